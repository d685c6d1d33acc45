/*
 * Holds the chosen noise-reduction mode for a camera and writes its numeric value into each
 * capture request's NOISE_REDUCTION_MODE key when the camera reports any supported modes. The
 * constructor maps each mode enum to its camera2 integer constant and starts in the fast mode.
 * Callers change the mode through d and read it through c, and a new mode takes effect the next
 * time e fills a request builder.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import io.flutter.plugins.camera.b0_2;
import io.flutter.plugins.camera.features.a_2;
import io.flutter.plugins.camera.v0_2;

import java.util.HashMap;

public class NoiseReductionFeature extends a_2<NoiseReductionMode> {
    private final HashMap<NoiseReductionMode, Integer> modeValues;

    @NonNull
    private NoiseReductionMode mode;

    public NoiseReductionFeature(@NonNull b0_2 cameraProperties) {
        super(cameraProperties);
        this.mode = NoiseReductionMode.fast;
        this.modeValues = new HashMap<>();
        this.modeValues.put(NoiseReductionMode.off, 0);
        // The mode field already holds fast here, so this entry maps fast to 1.
        this.modeValues.put(this.mode, 1);
        this.modeValues.put(NoiseReductionMode.highQuality, 2);
        // Minimal and zero-shutter-lag get values only when v0_2.d() is true; otherwise modeValues
        // has no entry for them.
        if (v0_2.d()) {
            this.modeValues.put(NoiseReductionMode.minimal, 3);
            this.modeValues.put(NoiseReductionMode.zeroShutterLag, 4);
        }
    }

    @Override // io.flutter.plugins.camera.features.a_2
    public boolean a() {
        int[] modes = this.a_5.q();
        return modes != null && modes.length > 0;
    }

    @Override // io.flutter.plugins.camera.features.a_2
    @NonNull
    public String b() {
        return "NoiseReductionFeature";
    }

    @Override // io.flutter.plugins.camera.features.a_2
    public void e(@NonNull CaptureRequest.Builder requestBuilder) {
        if (a()) {
            requestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, this.modeValues.get(this.mode));
        }
    }

    @Override // io.flutter.plugins.camera.features.a_2
    @SuppressLint({"KotlinPropertyAccess"})
    @NonNull
    public NoiseReductionMode c() {
        return this.mode;
    }

    @Override // io.flutter.plugins.camera.features.a_2
    public void d(@NonNull NoiseReductionMode newMode) {
        this.mode = newMode;
    }
}
