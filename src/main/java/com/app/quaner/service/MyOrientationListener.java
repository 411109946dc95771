/*
 * Turns sensor events into a heading in degrees and hands it to the registered
 * OnOrientationListener. start() gets the sensor service and registers with the sensor it finds.
 * onSensorChanged then computes the heading, from the orientation sensor's first value or from the
 * rotation vector's azimuth. It notifies only when the heading moved more than a degree since the
 * previous event. stop() unregisters.
 */
package com.app.quaner.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听：把手机朝向（相对正北的角度）交给 OnOrientationListener。
 * Uses the orientation sensor, or the rotation-vector sensor when the device has no orientation
 * sensor. start() registers, stop() unregisters.
 */
public class MyOrientationListener implements SensorEventListener {

    private final Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Heading of the previous event, stored on every event even when nothing was sent; starts at
     * 0.
     */
    private float lastX;
    private OnOrientationListener onOrientationListener;

    public MyOrientationListener(Context context) {
        this.context = context;
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        // TYPE_ORIENTATION is deprecated but reports the heading in degrees directly; the rotation
        // vector is used only when it is absent.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        if (sensor != null) {
            // Without any sensor nothing is registered and no heading is ever delivered.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        // Does nothing when start never ran or got no sensor service.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x;
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            float[] rotation = new float[9];
            float[] orientation = new float[3];
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
            SensorManager.getOrientation(rotation, orientation);
            // getOrientation gives the azimuth in radians between -π and π; adding 360 before the
            // modulo maps e.g. -90° to 270°, so x lies in [0, 360).
            x = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // DATA_X is index 0, the azimuth in degrees.
            x = event.values[SensorManager.DATA_X];
        } else {
            return;
        }
        // 变化超过1度才通知
        if (Math.abs(x - lastX) > 1.0) {
            if (onOrientationListener != null) {
                onOrientationListener.onOrientationChanged(x);
            }
        }
        // Compared per event, so a slow turn under 1° per event never notifies; near north, 359.5
        // to 0.5 differs by 359 and does notify.
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
