package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.tapsdk.tapad.internal.animation.g_2;

public class AccelerometerShakeListener implements SensorEventListener, com.tapsdk.tapad.internal.animation.a_2 {
    private static final int SHAKE_INTERVAL_MS = 70;
    private float eX;
    private float eY;
    private float eZ;
    private boolean firstSample = true;
    private long lastTime;
    private g_2 listener;
    private float thresholdX = 30.0f;
    private float thresholdY = 30.0f;
    private float thresholdZ = 30.0f;
    private boolean active = false;
    private boolean xEnabled = false;
    private boolean yEnabled = false;
    private boolean zEnabled = false;

    @Override // com.tapsdk.tapad.internal.animation.a_2
    public void a(g_2 listener) {
        this.listener = listener;
    }

    public void configure(boolean xEnabled, boolean yEnabled, boolean zEnabled, float thresholdX, float thresholdY, float thresholdZ) {
        this.xEnabled = xEnabled;
        this.yEnabled = yEnabled;
        this.zEnabled = zEnabled;
        this.thresholdX = thresholdX;
        this.thresholdY = thresholdY;
        this.thresholdZ = thresholdZ;
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent event) {
        if (this.listener == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        if (this.firstSample) {
            this.eX = event.values[0];
            this.eY = event.values[1];
            this.eZ = event.values[2];
            this.lastTime = System.currentTimeMillis();
            this.firstSample = false;
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastTime < 70) {
            return;
        }
        this.lastTime = currentTimeMillis;
        float abs = Math.abs(event.values[0] - this.eX) * 100.0f;
        float abs2 = Math.abs(event.values[1] - this.eY) * 100.0f;
        float abs3 = Math.abs(event.values[2] - this.eZ) * 100.0f;
        this.eX = event.values[0];
        this.eY = event.values[1];
        this.eZ = event.values[2];
        if (this.zEnabled && abs3 > this.thresholdZ) {
            this.listener.a(9);
        } else if (this.yEnabled && abs2 > this.thresholdY) {
            this.listener.a(8);
        } else if (this.xEnabled && abs > this.thresholdX) {
            this.listener.a(7);
        }
    }

    @Override // com.tapsdk.tapad.internal.animation.a_2
    public void reset() {
        this.firstSample = true;
    }
}
