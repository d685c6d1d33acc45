/*
 * Singleton that forwards device rotation and linear acceleration readings to the script bridge.
 * Each sensor has an enabled flag set by the game and a registered flag that tracks the listener.
 * enable turns the flag on and registers, and disable turns it off and unregisters. register and
 * unregister on their own pause and resume an enabled sensor without changing that flag. init must
 * run first to obtain the sensor manager, and release unregisters everything and drops the
 * manager.
 */
package com.selbeza.creator.phone;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.selbeza.creator.bind.SelbezaJsb;

public class SensorHelper implements SensorEventListener {

    private SensorManager sensorManager;

    /**
     * The enabled flags record that a sensor is wanted. The registered flags stop the listener
     * from being added or removed twice.
     */
    private boolean linearAccelEnabled = false;
    private boolean rotationEnabled = false;
    private boolean linearAccelRegistered = false;
    private boolean rotationRegistered = false;

    private SensorHelper() {}

    private static class SensorHolder {
        private static final SensorHelper INSTANCE = new SensorHelper();

        static SensorHelper getInstance() {
            return INSTANCE;
        }
    }

    public static SensorHelper getInstance() {
        return SensorHelper.SensorHolder.getInstance();
    }

    public void init(Context context) {
        if (sensorManager != null) {
            return;
        }
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerLinearAccel() {
        // Skipped if the sensor is not enabled or is already registered, so repeated calls add
        // only one registration.
        if (!linearAccelEnabled || linearAccelRegistered) {
            return;
        }
        // Requires init to have run, because sensorManager is null before that.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_NORMAL);
        linearAccelRegistered = true;
    }

    public void enableLinearAccel() {
        linearAccelEnabled = true;
        registerLinearAccel();
    }

    public void registerRotation() {
        if (!rotationEnabled || rotationRegistered) {
            return;
        }
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_NORMAL);
        rotationRegistered = true;
    }

    public void enableRotation() {
        rotationEnabled = true;
        registerRotation();
    }

    private void stopAll() {
        unregisterLinearAccel();
        unregisterRotation();
        // Both flags are cleared after unregistering, so a later register call does nothing until
        // the matching enable is called again.
        linearAccelEnabled = rotationEnabled = false;
    }

    public void release() {
        stopAll();
        // After release, a new init call fetches the manager again.
        sensorManager = null;
    }

    public void unregisterLinearAccel() {
        if (linearAccelRegistered) {
            // Removes only this sensor type, so the other sensor stays registered on the shared
            // listener.
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION));
            linearAccelRegistered = false;
        }
    }

    public void disableLinearAccel() {
        linearAccelEnabled = false;
        unregisterLinearAccel();
    }

    public void unregisterRotation() {
        if (rotationRegistered) {
            sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR));
            rotationRegistered = false;
        }
    }

    public void disableRotation() {
        rotationEnabled = false;
        unregisterRotation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The rotation vector becomes a 3x3 rotation matrix, then azimuth, pitch and roll in
        // radians in values[0], values[1] and values[2].
        if (event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {
            float[] rotationMatrix = new float[9];
            float[] values = new float[3];
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, values);
            // x is the negated pitch in degrees; for example, a pitch of -0.5 rad gives about
            // 28.6.
            Double xDegree = 0 - Math.toDegrees(values[1]);

            Double zDegree = Math.toDegrees(values[2]);

            // Azimuth in -180..180 is mapped onto 0..360 with its direction reversed: -30 becomes
            // 30, 30 becomes 330, and 0 becomes 360.
            Double yDegree = Math.toDegrees(values[0]);
            if (yDegree < 0) {
                yDegree = 0 - yDegree;
            } else {
                yDegree = 360 - yDegree;
            }
            // The angles are passed in the order x (pitch), z (roll), y (azimuth).
            SelbezaJsb.onAngleChanged(xDegree.floatValue(), zDegree.floatValue(), yDegree.floatValue());
        }

        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            float[] values = event.values;
            // Acceleration along the device's x, y and z axes is passed on unchanged.
            SelbezaJsb.onSpeedChanged(values[0], values[1], values[2]);
        }
    }
}
