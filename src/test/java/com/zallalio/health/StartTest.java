/*
 * Checks that a fresh start restores today's step snapshot and the stored heart reading, shows
 * each in the number view according to the selected tab, and leaves the step service running.
 */
package com.zallalio.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.zallalio.health.services.StepCounterService;
import com.zallalio.health.utils.UseDatabase;
import com.zallalio.health.views.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends Host {

    @Test
    public void startRestoresTotalsShowsThemByTabAndRunsTheService() {
        HealthApplication.total_step = 1234;
        UseDatabase.saveStepData(System.currentTimeMillis() / 1000);
        ContentValues heart = new ContentValues();
        heart.put("sheart", 66);
        heart.put("stime", 1);
        HealthApplication.useDatabase.insert("hearttable", heart);
        // Clearing the totals and rerunning the application's onCreate makes the restore come from
        // the database alone.
        HealthApplication.resetData();
        RuntimeEnvironment.getApplication().onCreate();

        launch();
        assertEquals("1234", MainActivity.numTextView.getText().toString());
        // Selecting the heart tab replaces the step total with 66, the stored reading.
        MainActivity.tabLayout.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MainActivity.tabLayout.getSelectedTabPosition());
        assertEquals("66", MainActivity.numTextView.getText().toString());
        assertTrue(StepCounterService.RUNNING);
    }
}
