package app.camera.exposure;

import android.annotation.SuppressLint;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import io.flutter.plugins.camera.CameraProperties;
import io.flutter.plugins.camera.features.CameraFeature;

/// 曝光锁定功能。
/// 控制曝光是否锁定，锁定后 AE 不再调整。
public class ExposureLockFeature extends CameraFeature<ExposureMode> {
    private @NonNull ExposureMode exposureMode = ExposureMode.auto;

    public ExposureLockFeature(@NonNull CameraProperties cameraProperties) {
        super(cameraProperties);
    }

    @Override
    public boolean checkIsSupported() {
        return true;
    }

    @Override
    public @NonNull String getDebugName() {
        return "ExposureLockFeature";
    }

    @Override
    public void updateBuilder(@NonNull CaptureRequest.Builder builder) {
        if (!checkIsSupported()) {
            return;
        }

        builder.set(CaptureRequest.CONTROL_AE_LOCK, exposureMode == ExposureMode.locked);
    }

    @SuppressLint("KotlinPropertyAccess")
    @Override
    public @NonNull ExposureMode getValue() {
        return exposureMode;
    }

    @Override
    public void setValue(@NonNull ExposureMode value) {
        exposureMode = value;
    }
}
