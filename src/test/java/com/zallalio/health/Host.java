package com.zallalio.health;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zallalio.health.services.StepCounterService;
import com.zallalio.health.views.activitys.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part: MainActivity launched through the manifest and the service it asks for
 * started; afterwards the service stops and the static totals are cleared for the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    protected ServiceController<StepCounterService> service;

    protected MainActivity launch() {
        // setup() runs create, start and resume, so onCreate asks for the service.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start request is only recorded, so the service is built from that intent here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(StepCounterService.class, intent).create();
        // Runs what was posted while the activity and service were created.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void stop() throws InterruptedException {
        // null when a test never launched.
        if (service != null) {
            service.destroy();
            // The service's thread sees RUNNING cleared within one 300 ms round and ends.
            Thread.sleep(400);
        }
        // Static totals outlive a test in the same JVM, so they are cleared here.
        HealthApplication.resetData();
        HealthApplication.heart = 0;
        StepCounterService.resetStep();
    }
}
