/*
 * Detects shaking from accelerometer readings and reports it to a single listener. onSensorChanged
 * processes at most one sample per 100 ms, rates how fast the sum of the three axes changes,
 * counts consecutive samples above a threshold, and fires once the count reaches five and at least
 * two seconds have passed since the last fire. start and stop register and unregister the detector
 * with the sensor manager.
 */
package com.valleria.bestrecorderformusic.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeDetector implements SensorEventListener {
    private Context context;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    private OnShakeListener listener;

    /**
     * Compared against the scaled rate computed in onSensorChanged.
     */
    private static final int MIN_SHAKE_THRESHOLD = 350;
    private static final int MIN_SHAKE_COUNT = 5;
    /**
     * Milliseconds without a strong sample after which the count resets.
     */
    private static final int MAX_SHAKE_DURATION = 500;
    /**
     * Minimum milliseconds between processed samples.
     */
    private static final int MIN_SAMPLE_DURATION = 100;
    /**
     * Minimum milliseconds between two shake callbacks.
     */
    private static final int SHAKE_DELAY = 2000;

    private int shakeCount = 0;
    private long lastMotionTime;
    private long lastSampleTime;
    private long lastShakeTime;
    /**
     * The first sample is compared with (-1, -1, -1). Because lastSampleTime starts at 0, its
     * diffTime is the whole epoch time, so its force comes out near zero.
     */
    private float lastX = -1.0f;
    private float lastY = -1.0f;
    private float lastZ = -1.0f;

    public ShakeDetector(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
            this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } else {
            throw new UnsupportedOperationException("Sensors not supported");
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void start() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public interface OnShakeListener {
        void onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastMotionTime > MAX_SHAKE_DURATION) {
            shakeCount = 0;
        }

        long diffTime = currentTime - lastSampleTime;

        if (diffTime > MIN_SAMPLE_DURATION) {
            float curX = values[0];
            float curY = values[1];
            float curZ = values[2];

            // Absolute change in x+y+z per elapsed millisecond, times 10000. For example, a change
            // of 4 over 110 ms gives 4 / 110 * 10000 ≈ 364, which exceeds 350.
            float force = Math.abs(curX + curY + curZ - lastX - lastY - lastZ) / diffTime * 10000;
            Log.d("AndroidLog", "onSensorChanged: " + force);

            if (force > MIN_SHAKE_THRESHOLD) {
                // The fifth consecutive strong sample fires if more than 2000 ms have passed since
                // the last fire. During that cooldown the count keeps rising, so the first strong
                // sample after the cooldown fires.
                if (++shakeCount >= MIN_SHAKE_COUNT && (currentTime - lastShakeTime) > SHAKE_DELAY) {
                    // trigger shake event
                    lastShakeTime = currentTime;
                    shakeCount = 0;
                    if (listener != null) {
                        listener.onShake();
                    }
                }
                lastMotionTime = currentTime;
            } else {
                // A weak sample resets the count, so strong samples must be consecutive.
                shakeCount = 0;
            }

            // Updated only for processed samples, so each difference spans the same window as
            // diffTime.
            lastSampleTime = currentTime;
            lastX = values[0];
            lastY = values[1];
            lastZ = values[2];
        }
    }
}
