package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tapsdk.tapad.internal.animation.g_2;

public class RotationTiltListener implements SensorEventListener, com.tapsdk.tapad.internal.animation.a_2 {
    private boolean azimuthEnabled = false;
    private boolean first = true;
    private g_2 listener = null;
    private boolean pitchEnabled = false;
    private boolean rollEnabled = false;
    private int minRoll = 0;
    private int maxRoll = 0;
    private int minPitch = 0;
    private int maxPitch = 0;
    private int minAzimuth = 0;
    private int maxAzimuth = 0;
    private int rollThreshold = 0;
    private int pitchThreshold = 0;
    private int azimuthThreshold = 0;

    @Override // com.tapsdk.tapad.internal.animation.a_2
    public void a(g_2 listener) {
        this.listener = listener;
    }

    public void configure(boolean pitchEnabled, boolean rollEnabled, boolean azimuthEnabled, int pitchThreshold, int rollThreshold, int azimuthThreshold) {
        this.pitchEnabled = pitchEnabled;
        this.rollEnabled = rollEnabled;
        this.azimuthEnabled = azimuthEnabled;
        this.pitchThreshold = pitchThreshold;
        this.rollThreshold = rollThreshold;
        this.azimuthThreshold = azimuthThreshold;
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent event) {
        if (this.listener == null || event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }
        float[] fArr = new float[16];
        SensorManager.getRotationMatrixFromVector(fArr, event.values);
        float[] fArr2 = new float[3];
        SensorManager.getOrientation(fArr, fArr2);
        if (this.first) {
            int degrees = (int) Math.toDegrees(fArr2[0]);
            this.minAzimuth = degrees;
            this.maxAzimuth = degrees;
            int degrees2 = (int) Math.toDegrees(fArr2[1]);
            this.minPitch = degrees2;
            this.maxPitch = degrees2;
            int degrees3 = (int) Math.toDegrees(fArr2[2]);
            this.minRoll = degrees3;
            this.maxRoll = degrees3;
            this.first = false;
            return;
        }
        int azimuth = (int) Math.toDegrees(fArr2[0]);
        int azimuthCenter = (this.minAzimuth + this.maxAzimuth) / 2;
        while (azimuth - azimuthCenter > 180) {
            azimuth -= 360;
        }
        while (azimuth - azimuthCenter < -180) {
            azimuth += 360;
        }
        this.maxAzimuth = Math.max(this.maxAzimuth, azimuth);
        this.maxPitch = Math.max(this.maxPitch, (int) Math.toDegrees(fArr2[1]));
        this.maxRoll = Math.max(this.maxRoll, (int) Math.toDegrees(fArr2[2]));
        this.minAzimuth = Math.min(this.minAzimuth, azimuth);
        this.minPitch = Math.min(this.minPitch, (int) Math.toDegrees(fArr2[1]));
        this.minRoll = Math.min(this.minRoll, (int) Math.toDegrees(fArr2[2]));
        if (this.azimuthEnabled && this.maxAzimuth - this.minAzimuth > this.azimuthThreshold) {
            this.listener.a(6);
        } else if (this.rollEnabled && this.maxRoll - this.minRoll > this.rollThreshold) {
            this.listener.a(5);
        } else if (this.pitchEnabled && this.maxPitch - this.minPitch > this.pitchThreshold) {
            this.listener.a(4);
        }
    }

    @Override // com.tapsdk.tapad.internal.animation.a_2
    public void reset() {
        this.first = true;
    }
}
