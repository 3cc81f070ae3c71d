/*
 * Runs the heart-rate path end to end on Robolectric. The heart tab is opened,
 * HeartMonitorActivity is started from its button, and synthetic camera frames pulsing at a chosen
 * rate are fed until the measure ends. The reading is then checked in HealthApplication.heart, the
 * list rows, the database and the number view. Another test seeds the database directly and checks
 * the list's order, range titles, dates and badge colours.
 */
package com.zallalio.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalio.health.utils.DateUtils;
import com.zallalio.health.views.activitys.HeartMonitorActivity;
import com.zallalio.health.views.activitys.MainActivity;
import com.zallalio.health.views.widgets.ColorGenerator;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HeartTest extends Host {

    private MainActivity main;

    /**
     * Clicking the second tab's view selects it, and idling the main looper lets the fragment
     * replacement commit before rows are read.
     */
    private MainActivity openHeartTab() {
        main = launch();
        MainActivity.tabLayout.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The fab's click starts the monitor by intent; that intent is taken from the shadow and built
     * into a created, started and resumed activity.
     */
    private HeartMonitorActivity openMonitor() {
        main.findViewById(R.id.fragment_heart_fab).performClick();
        return Robolectric.buildActivity(HeartMonitorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // Taps the button and feeds 640x480 NV21 frames, 50 ms apart, whose brightness (and so red)
    // pulses at the given rate, or stays steady at 0, until ProgressGenerator completes.
    private Camera measure(HeartMonitorActivity monitor, int bpm) {
        monitor.findViewById(R.id.heart_monitor_button).performClick();
        // The camera is captured before the loop because onComplete sets the field to null once
        // the measure ends.
        Camera camera = ReflectionHelpers.getField(monitor, "mCamera");
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // The field turning null ends the loop; idleFor moves the main looper's clock 50 ms per
        // frame, so the frame spacing and the uptime the activity stamps beats with advance
        // together.
        for (int t = 0; ReflectionHelpers.getField(monitor, "mCamera") != null; t += 50) {
            // Luma swings 160 ± 10 at bpm cycles per minute, e.g. at 72 one period is about 833
            // ms, or 17 frames; at 0 the sine stays 0 and every frame is 160.
            double level = 160 + 10 * Math.sin(2 * Math.PI * bpm * t / 60000.0);
            Arrays.fill(frame, 0, 640 * 480, (byte) level);
            // The chroma half is a neutral 128, so red follows the luma alone.
            Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
            shadowOf(camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return camera;
    }

    private String rowText(int row, int id) {
        View rows = main.findViewById(R.id.fragment_heart_list_rv);
        return ((TextView) ((ViewGroup) rows).getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void measurementReachesTheListTheDatabaseAndTheNumberView() {
        openHeartTab();
        HeartMonitorActivity monitor = openMonitor();
        Camera camera = measure(monitor, 72);
        // A successful measure releases the camera and finishes the monitor.
        assertTrue(shadowOf(camera).isReleased() && monitor.isFinishing());

        // The reading may miss by 5 bpm either way, since beat times fall on 50 ms frames.
        assertTrue("read " + HealthApplication.heart, Math.abs(HealthApplication.heart - 72) <= 5);
        assertEquals("心率正常", rowText(0, R.id.tv_title_item_heart_list));
        // Only the date part is compared, so the check holds even if the minute turns during the
        // test.
        String today = DateUtils.getDate("" + System.currentTimeMillis() / 1000).substring(0, 10);
        assertTrue(rowText(0, R.id.tv_date_item_heart_list).startsWith(today));
        // One measure stores exactly one row, and its sheart matches the reading.
        JSONArray saved = HealthApplication.useDatabase.selectHeartList();
        assertEquals(1, saved.length());
        assertEquals("" + HealthApplication.heart, saved.optJSONObject(0).optString("sheart"));
        assertEquals("" + HealthApplication.heart, MainActivity.numTextView.getText().toString());
    }

    @Test
    public void otherRatesAreReadAndSteadyFramesGiveNoReading() {
        openHeartTab();
        HeartMonitorActivity monitor = openMonitor();
        Camera camera = measure(monitor, 0);
        // Steady frames give no beat: the camera is released, but the monitor stays open with the
        // toast and nothing is saved.
        assertTrue(shadowOf(camera).isReleased() && !monitor.isFinishing());
        assertEquals("没有测到心跳，请用手指盖住摄像头", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HealthApplication.useDatabase.selectHeartList().length());

        // The same monitor can measure again, because the failure left mCamera null and the button
        // reset.
        measure(monitor, 120);
        assertTrue("read " + HealthApplication.heart, Math.abs(HealthApplication.heart - 120) <= 5);
        assertEquals("心率过高", rowText(0, R.id.tv_title_item_heart_list));
        // A new monitor is opened for 40 because the 120 measure finished the previous one.
        measure(openMonitor(), 40);
        assertTrue("read " + HealthApplication.heart, Math.abs(HealthApplication.heart - 40) <= 5);
        assertEquals("心率过低", rowText(0, R.id.tv_title_item_heart_list));
        assertEquals(2, HealthApplication.useDatabase.selectHeartList().length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedHistoryIsListedNewestFirstWithRangeTitlesDatesAndBadges() {
        // The pairs 49/50 and 100/101 straddle the range borders: normal spans 50 to 100, so the
        // newest, 101, is high and the oldest, 49, is low.
        int[] readings = {49, 50, 100, 101};
        for (int i = 0; i < readings.length; i++) {
            ContentValues row = new ContentValues();
            row.put("sheart", readings[i]);
            // The times are an hour apart, so insertion order and time order agree.
            row.put("stime", 1700000000 + i * 3600);
            HealthApplication.useDatabase.insert("hearttable", row);
        }
        openHeartTab();
        String[] titles = {"心率过高", "心率正常", "心率正常", "心率过低"};
        for (int row = 0; row < 4; row++) {
            // Row r holds the reading inserted at index 3 - r, newest first, and its time string
            // keys both the shown date and the badge colour.
            String time = "" + (1700000000 + (3 - row) * 3600);
            assertEquals(titles[row], rowText(row, R.id.tv_title_item_heart_list));
            assertEquals(DateUtils.getDate(time), rowText(row, R.id.tv_date_item_heart_list));
            View badge = main.findViewById(R.id.fragment_heart_list_rv);
            badge = ((ViewGroup) badge).getChildAt(row).findViewById(R.id.iv_item_heart_list);
            // The badge is drawn into a bitmap of its own size so a pixel of the circle's fill can
            // be read.
            Bitmap bitmap = Bitmap.createBitmap(badge.getWidth(), badge.getHeight(), Bitmap.Config.ARGB_8888);
            badge.draw(new Canvas(bitmap));
            // The badge's top edge, above its text, shows the circle's colour.
            assertEquals(ColorGenerator.MATERIAL.getColor(time), bitmap.getPixel(bitmap.getWidth() / 2, 4));
        }
    }
}
