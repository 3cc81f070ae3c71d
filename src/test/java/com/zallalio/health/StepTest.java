/*
 * Tests the step path and its storage. Accelerometer events pass through StepDetector into
 * HealthApplication's totals, the step list, the number view and the foreground notification.
 * Other tests cover today's snapshot being restored at the next start while yesterday's is not,
 * concurrent database use, TimeThread's hourly save and day change, the monthly per-day list, the
 * detector's thresholds and DateUtils' month arithmetic. feed carries its own nanosecond clock, so
 * the detector's 0.2 s spacing is judged on it, not on real time.
 */
package com.zallalio.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallalio.health.utils.DateUtils;
import com.zallalio.health.utils.StepDetector;
import com.zallalio.health.utils.TimeThread;
import com.zallalio.health.utils.UseDatabase;
import com.zallalio.health.views.activitys.MainActivity;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class StepTest extends Host {

    private static final float G = SensorManager.GRAVITY_EARTH;
    /**
     * Event time in nanoseconds, kept across feed calls so consecutive calls stay 50 ms apart.
     */
    private long nanos;

    // Feeds the magnitudes to the listener as vertical accelerations, 50 ms apart.
    private void feed(Sensor sensor, ShadowSensorManager sensors, float... magnitudes) {
        for (float m : magnitudes) {
            nanos += 50000000L;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(new float[]{0, 0, m}).setTimestamp(nanos).build());
        }
    }

    @Test
    public void walkIsCountedShownAndNotified() throws InterruptedException {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before launch so the service has one to listen to.
        sensors.addSensor(accelerometer);
        long begun = System.currentTimeMillis();
        MainActivity activity = launch();
        // Each burst peaks once at G + 4, above the 2 m/s² margin, then falls and stays flat, so
        // 30 bursts can give up to 30 steps.
        for (int i = 0; i < 30; i++) {
            // One step each 0.5 s of the sensor's time, one each 100 ms of real time.
            feed(accelerometer, sensors, G, G + 1, G + 4, G + 1, G - 2, G - 1, G, G, G, G);
            // Real time between bursts gives the service's thread, which works in 300 ms rounds,
            // room to take up the count while walking goes on.
            Thread.sleep(100);
        }
        // 700 ms spans more than two such rounds, so the last count reaches the total; idling then
        // runs the posted screen updates.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();

        int steps = HealthApplication.total_step;
        // More than 9 of 30 allows for missed peaks, but the total must equal the detector's own
        // count.
        assertTrue("counted " + steps, steps > 9 && steps == StepDetector.CURRENT_STEP);
        // Distance in metres: each two steps add three lots of 60 × 0.01 and an odd step one, e.g.
        // 31 steps give (15 × 3 + 1) × 0.6 = 27.6.
        double distance = (steps / 2 * 3 + steps % 2) * 60 * 0.01;
        DecimalFormat df = new DecimalFormat("0.###");
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.fragment_step_list_rv);
        assertEquals("今日路程：" + df.format(distance) + "米", ((TextView) rows.getChildAt(0)).getText().toString());
        // Calories are 50 × distance × 0.001, e.g. 27.6 m gives 1.38.
        assertEquals("消耗热量：" + df.format(50 * distance * 0.001) + "卡路里",
                ((TextView) rows.getChildAt(1)).getText().toString());
        // Velocity is metres per second since the service started.
        assertTrue("velocity " + HealthApplication.velocity,
                HealthApplication.velocity >= distance * 1000 / (System.currentTimeMillis() - begun));
        assertEquals("" + steps, MainActivity.numTextView.getText().toString());
        // The last foreground notification's remote views are inflated to read the step text it
        // shows.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        View content = notification.contentView.apply(activity, new FrameLayout(activity));
        assertEquals("今天已走了" + steps + "步",
                ((TextView) content.findViewById(R.id.notification_step)).getText().toString());
    }

    @Test
    public void snapshotOfTodayIsRestoredAtTheNextStartAndYesterdaysIsNot() {
        long now = System.currentTimeMillis() / 1000;
        HealthApplication.total_step = 321;
        // A snapshot dated a day earlier is not restored, so the total starts again at 0.
        UseDatabase.saveStepData(now - 24 * 60 * 60);
        HealthApplication.resetData();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(0, HealthApplication.total_step);

        HealthApplication.total_step = 321;
        HealthApplication.distance = 288.0;
        // A snapshot saved at the current time restores both the steps and the distance.
        UseDatabase.saveStepData(now);
        HealthApplication.resetData();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(321, HealthApplication.total_step);
        assertEquals(288.0, HealthApplication.distance, 0);
    }

    @Test
    public void hourlySaveAndTheScreenCanUseTheDatabaseAtOnce() throws InterruptedException {
        // One heart row exists, so each of the 100 reads counts exactly one.
        UseDatabase.saveHeartData(0L, "72");
        Throwable[] failure = new Throwable[1];
        // A writer thread saves 100 step snapshots while this thread reads; any throwable it
        // raises is kept in failure and checked after join.
        Thread hourly = new Thread(() -> {
            try {
                for (long i = 0; i < 100; i++) {
                    UseDatabase.saveStepData(i);
                }
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        hourly.start();
        int read = 0;
        for (int i = 0; i < 100; i++) {
            read += HealthApplication.useDatabase.selectHeartList().length();
        }
        hourly.join();
        assertNull(failure[0]);
        // Every read saw the one heart row, and every write landed as its own step row.
        assertEquals(100, read);
        assertEquals(100, HealthApplication.useDatabase.selectStepList().length());
    }

    // TimeThread reads the clock that SystemClock sets here; the day it checks follows the zone.
    @Test
    @Config(instrumentedPackages = "com.zallalio.health.utils.TimeThread")
    public void hourlyThreadKeepsTheFinishedDaysTotalAndSavesAfterALateWake()
            throws InterruptedException, JSONException {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The start of the next whole hour, in seconds.
        long hour = calendar.getTimeInMillis() / 1000 + 3600;
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        TimeZone zone = TimeZone.getDefault();
        // A zone 14 hours east of UTC, or 12 hours west when the eastern one shares today's date,
        // gives a different local date at the same instant.
        TimeZone otherDay = TimeZone.getTimeZone("Etc/GMT-14");
        if (Calendar.getInstance(otherDay).get(Calendar.DAY_OF_YEAR) == today) {
            otherDay = TimeZone.getTimeZone("Etc/GMT+12");
        }
        try {
            // The instrumented TimeThread reads this clock, set two seconds before the hour.
            SystemClock.setCurrentTimeMillis(hour * 1000 - 2000);
            HealthApplication.total_step = 42;
            new TimeThread(10, RuntimeEnvironment.getApplication());
            // Each sleep gives the running thread time to act on the new clock or zone before the
            // checks.
            Thread.sleep(500);
            // A zone with another date: the day changes two seconds before the hour. Its total is
            // kept in it, then cleared.
            TimeZone.setDefault(otherDay);
            Thread.sleep(500);
            JSONArray rows = HealthApplication.useDatabase.selectStepList();
            assertEquals(1, rows.length());
            assertEquals(42, rows.getJSONObject(0).getInt("sstep"));
            assertEquals(hour - 1, rows.getJSONObject(0).getLong("stime"));
            assertEquals(0, HealthApplication.total_step);
            // Exactly one date entry results from the day change.
            assertEquals(1, HealthApplication.useDatabase.selectDateList().length());

            // The clock passes the hour while the thread sleeps; it saves when it wakes.
            HealthApplication.total_step = 7;
            // Five seconds past the hour, so the save carries that moment, hour + 5, rather than
            // the hour itself.
            SystemClock.setCurrentTimeMillis(hour * 1000 + 5000);
            Thread.sleep(500);
            rows = HealthApplication.useDatabase.selectStepList();
            // The last row is the newest save, holding 7.
            assertEquals(7, rows.getJSONObject(rows.length() - 1).getInt("sstep"));
            assertEquals(hour + 5, rows.getJSONObject(rows.length() - 1).getLong("stime"));
        } finally {
            // The default zone is restored even when an assertion fails, since later tests share
            // it.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void monthlyListHoldsEachDaysLastTotal() {
        // Months count from 1, so these are the local midnights of 1 March and 1 February 2024.
        long march = DateUtils.getTimeStampOfFirstDayByMonth(2024, 3);
        long february = DateUtils.getTimeStampOfFirstDayByMonth(2024, 2);
        // Offsets from 1 February: two rows on day 1, where the later 250 wins; none on day 2; the
        // last second of day 29; and one exactly at 1 March midnight that must not count.
        int[][] rows = {{0, 100}, {3600, 250}, {28 * 86400 + 86399, 77}, {29 * 86400, 999}};
        for (int[] row : rows) {
            HealthApplication.total_step = row[1];
            UseDatabase.saveStepData(february + row[0]);
        }
        // 2024 is a leap year, so February spans 29 days of 86400 s.
        assertEquals(march, february + 29 * 86400);
        Map<Integer, Integer> days = UseDatabase.getDailyStepList(2024, 2);
        // The map has one entry for each day of the month, and a day without a row holds 0.
        assertEquals(29, days.size());
        assertEquals(250, (int) days.get(1));
        assertEquals(0, (int) days.get(2));
        assertEquals(77, (int) days.get(29));
    }

    @Test
    public void stillPhoneJitterAndTooClosePeaksCountNothing() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        sensors.addSensor(accelerometer);
        // Registered directly without the service, so only this detector moves CURRENT_STEP.
        manager.registerListener(new StepDetector(RuntimeEnvironment.getApplication()), accelerometer, 0);
        // Rest at G and wobbles peaking at most 1.5 above it stay under the 2 m/s² margin.
        feed(accelerometer, sensors, G, G, G, G);
        feed(accelerometer, sensors, G + 1, G - 1, G + 1.5f, G - 0.5f, G + 1, G);
        assertEquals(0, StepDetector.CURRENT_STEP);
        // Two peaks 100 ms apart are one step; the next, 300 ms on, is another.
        feed(accelerometer, sensors, G + 4, G, G + 4, G, G, G, G + 4, G);
        // Counting happens on each falling sample: the first step is stamped 50 ms after its peak,
        // the second peak falls only 100 ms later and is skipped, and the third falls 300 ms later
        // and counts.
        assertEquals(2, StepDetector.CURRENT_STEP);
    }

    @Test
    public void monthsCountFromJanuaryAndFebruaryKnowsLeapYears() {
        // 2024 is a leap year and 2023 is not, and month 12 is December, confirming that months
        // count from 1.
        assertEquals(29, DateUtils.getDaysByYearMonth(2024, 2));
        assertEquals(28, DateUtils.getDaysByYearMonth(2023, 2));
        assertEquals(31, DateUtils.getDaysByYearMonth(2023, 12));
        // The first day's midnight formats back to local 00:00 of that date.
        assertEquals("2023-12-01 00:00", DateUtils.getDate("" + DateUtils.getTimeStampOfFirstDayByMonth(2023, 12)));
    }
}
