package com.zallalio.health.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zallalio.health.HealthApplication;

/**
 * Counts a step at each peak of the acceleration magnitude that rises clearly above resting
 * gravity; StepCounterService reads and resets CURRENT_STEP.
 */
public class StepDetector implements SensorEventListener {

    /**
     * Static, so one count is shared by every detector and by StepCounterService.
     */
    public static int CURRENT_STEP = 0;

    // A peak must pass gravity by this much (m/s²), so jitter of a phone lying still counts nothing.
    private static final float PEAK_ABOVE_GRAVITY = 2f;
    // Peaks closer than 0.2 s to the last step are part of it, faster than any walk.
    private static final long MIN_STEP_INTERVAL_NS = 200000000L;

    /**
     * Starts at 0, so the first sample always counts as rising.
     */
    private float lastMagnitude;
    private boolean rising;
    private long lastStepTime;

    public StepDetector(Context context) {
        // Counting goes on from the total that HealthApplication restored for today.
        CURRENT_STEP = HealthApplication.total_step;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        // The last sample was a peak when the magnitude rose to it and falls now.
        if (rising && magnitude < lastMagnitude
                && lastMagnitude > SensorManager.GRAVITY_EARTH + PEAK_ABOVE_GRAVITY
                && event.timestamp - lastStepTime >= MIN_STEP_INTERVAL_NS) {
            // Example: samples G+1, G+4, G+1 make G+4 the peak, and about 13.8 passes the 11.8
            // threshold.
            CURRENT_STEP++;
            // Timed from counted steps only, so a rejected close peak does not push the next step
            // back.
            lastStepTime = event.timestamp;
        }
        // An equal magnitude clears rising, so a flat top of two equal samples is never taken as a
        // peak.
        rising = magnitude > lastMagnitude;
        lastMagnitude = magnitude;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
