/*
 * Wraps the system orientation sensor: start registers this object at UI rate, and stop
 * unregisters it. The first value of each reading goes to the listener when it differs from the
 * previous reading by more than one degree. The listener can be set at any time; readings that
 * come before it are dropped but still update lastX.
 */
package com.wellano.chat.carfriend_bus.regularbus.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听，回调顺时针 0-360 度的方向
 */
public class MySensorListener implements SensorEventListener {
    private SensorManager mSensorManager;
    private OrientationListener mOrientationListener;
    /**
     * Previous reading for the comparison; it starts at 0, so a first reading within one degree of
     * 0 is not reported.
     */
    private float lastX;

    public MySensorListener(Context context) {
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // A device without this sensor gets no registration, so no callbacks follow.
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[SensorManager.DATA_X];
        // 变化超过 1 度才回调
        if (Math.abs(x - lastX) > 1.0 && mOrientationListener != null) {
            mOrientationListener.onOrientationChanged(x);
        }
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setMyOrientationListener(OrientationListener listener) {
        mOrientationListener = listener;
    }

    public interface OrientationListener {
        void onOrientationChanged(float x);
    }
}
