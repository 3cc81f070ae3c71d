/*
 * Runs as a foreground service that feeds accelerometer events to a StepDetector and holds a wake
 * lock while it lives. A polling thread checks StepDetector.CURRENT_STEP every 300 ms and filters
 * out short bursts against a base count. It then writes the step, distance, calorie and velocity
 * totals into HealthApplication's shared statics, signals StepFragment's handler and refreshes the
 * notification. The hourly saver thread started here stores those totals and calls resetStep when
 * the day changes.
 */
package com.zallalio.health.services;

import static com.zallalio.health.HealthApplication.calories;
import static com.zallalio.health.HealthApplication.distance;
import static com.zallalio.health.HealthApplication.step_length;
import static com.zallalio.health.HealthApplication.total_step;
import static com.zallalio.health.HealthApplication.velocity;
import static com.zallalio.health.HealthApplication.weight;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.zallalio.health.R;
import com.zallalio.health.utils.StepDetector;
import com.zallalio.health.utils.TimeThread;
import com.zallalio.health.views.activitys.MainActivity;
import com.zallalio.health.views.fragments.StepFragment;

public class StepCounterService extends Service {

    private PowerManager.WakeLock mWakeLock;//电源锁
    private SensorManager mSensorManager;
    private StepDetector detector;
    /**
     * Base and last-seen counts for the burst filter. They are static so that resetStep can clear
     * them from the day-change thread.
     */
    static int startTemp = 0;
    static int endTemp = 0;
    private PowerManager mPowerManager;
    /**
     * Milliseconds since the polling thread started, plus tempTime. Velocity is computed from it.
     */
    private long timer=0;// 计时器
    private long startTimer = 0;
    private long tempTime = 0;// 计时器

    public static Boolean RUNNING = false;

    private Thread thread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shows the ongoing notification with the step text in a custom layout and keeps the service
     * in the foreground. Every call reuses id 1, so it replaces the previous notification. Tapping
     * it opens MainActivity.
     */
    public void setNotify(String msg){
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        RemoteViews mRemoteViews = new RemoteViews(getPackageName(),R.layout.notification);
        mRemoteViews.setTextViewText(R.id.notification_step, msg);

        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, 0);
        mBuilder.setContent(mRemoteViews)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setTicker("正在计步中")
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_stat_action_loyalty);
        Notification notify = mBuilder.build();
        startForeground(1,notify);
    }

    @Override
    public void onCreate(){
        super.onCreate();
        setNotify("今天已走了"+total_step+"步");
        Log.d("StepCounterService","onCreate");
        // Starts the hourly saver thread, which also handles the day change.
        new TimeThread(10,this);
        detector = new StepDetector(this);
        mSensorManager = (SensorManager) this
                .getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(detector,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
        mPowerManager =  (PowerManager)getSystemService(
                Context.POWER_SERVICE);
        // Held for the service's whole life and released in onDestroy.
        mWakeLock = mPowerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "S");
        mWakeLock.acquire();
        RUNNING = true;
        if (thread == null){
            thread = new Thread(){
                @Override
                public void run() {
                    super.run();
                    startTemp = 0;
                    endTemp = 0;
                    startTimer = System.currentTimeMillis();
                    long startTime=0;
                    long endTime=0;
                    // Polls every 300 ms until onDestroy clears RUNNING.
                    while (RUNNING) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        if (endTemp != StepDetector.CURRENT_STEP) {
                            endTemp = StepDetector.CURRENT_STEP;
                            startTime = endTime;
                            endTime = System.currentTimeMillis();
                            Log.d("endTemp",endTemp+"");
                            // Burst filter. Suppose a change arrives more than 3 s after the
                            // previous change while no more than 9 steps lie above the base. The
                            // detector is then rolled back: with base 0, a count of 5 after a 4 s
                            // pause returns to 0. With more than 9 above the base, the same pause
                            // instead makes the current count the new base.
                            if ((endTemp - startTemp)<=9 && (endTime - startTime)>3000){
                                StepDetector.CURRENT_STEP = startTemp;
                                endTemp = startTemp;
                            }
                            if ((endTemp - startTemp)>9 && (endTime - startTime)>3000){
                                startTemp = endTemp;
                            }
                        }
                        if (startTimer != System.currentTimeMillis()) {
                            timer = tempTime + System.currentTimeMillis() - startTimer;
                        }
                        // Publishes only while the count is more than 9 above the base and differs
                        // from the shown total. A what of 257 is the signal StepFragment's handler
                        // receives.
                        if ((endTemp - startTemp)>9 && endTemp != total_step) {
                            countStep();
                            countDistance();
                            countOthers();
                            msg.what = 257;
                            StepFragment.handler.sendMessage(msg);
                            setNotify("今天已走了"+total_step+"步");
                        }
                    }
                }
            };
        }
        thread.start();
    }
    /**
     * Clears the filter and the detector count so that counting restarts from zero.
     */
    public static void resetStep(){
        startTemp = 0;
        endTemp = 0;
        StepDetector.CURRENT_STEP = 0;
    }

    /**
     * Counts three step lengths per two detector steps, plus one more for an odd count, and
     * converts cm to m. With 60 cm, 10 steps give 15 × 0.6 = 9.0 m and 11 steps give 16 × 0.6 =
     * 9.6 m.
     */
    private void countDistance(){
        if (StepDetector.CURRENT_STEP%2 == 0){
            distance = (StepDetector.CURRENT_STEP/2 * 3 )* step_length * 0.01;
        }else {
            distance = (StepDetector.CURRENT_STEP/2 * 3 + 1 )* step_length * 0.01;
        }
    }
    private void countStep(){
        if (StepDetector.CURRENT_STEP%2 == 0){
            total_step =  StepDetector.CURRENT_STEP;
        }else {
            total_step = (StepDetector.CURRENT_STEP + 1);
        }
        total_step = StepDetector.CURRENT_STEP;
    }
    /**
     * Calories are weight (kg) × distance (m) × 0.001, so 50 kg over 9 m gives 0.45. Both values
     * stay 0 until timer and distance are non-zero, which also keeps the division away from zero.
     */
    private void countOthers(){
        if (timer != 0 && distance != 0){
            calories = weight * distance * 0.001;
            velocity = (distance*1000)/timer;
        }else {
            calories = 0.0;
            velocity = 0.0;
        }
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d("StepCounterService","onDestroy");
        // The polling loop ends after its current 300 ms sleep.
        RUNNING = false;
        if (detector != null) {
            mSensorManager.unregisterListener(detector);

        }
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }
}
