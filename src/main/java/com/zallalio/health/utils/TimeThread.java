package com.zallalio.health.utils;

import android.content.ContentValues;
import android.content.Context;

import com.zallalio.health.HealthApplication;
import com.zallalio.health.services.StepCounterService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Saves a step snapshot at every whole-hour boundary and handles the change of day.
 */
public class TimeThread extends Thread {

    private int threadInterval = 60;

    /**
     * Neither argument is used; the interval comes from threadInterval, 60 minutes.
     */
    public TimeThread(int count, Context context) {
        super("TimeThread");
        start();
    }

    public void run(){
        long cnt = 0;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        long initTime = 0;
        try {
            // start of the current hour, in seconds
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date d = format.parse(new SimpleDateFormat("yyyy/MM/dd " + Calendar.getInstance().getTime().getHours() + ":0:0").format(new Date(System.currentTimeMillis())));
            // initTime is the start of the current hour in seconds; if parsing fails it stays 0.
            initTime = d.getTime()/1000 ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        while (true) {
            cnt += threadInterval*60;
            long operateTime = initTime + cnt;
            long currentTime = System.currentTimeMillis() / 1000;
            boolean flag = true;
            while (flag) {
                // Waits in rounds until the wall clock in seconds reaches the target. The gap is
                // in seconds but sleep takes milliseconds, so each round sleeps far shorter than
                // the gap and it is re-checked. A round that wakes past the target saves at once.
                if (currentTime < operateTime){
                    try {
                        sleep(Math.abs(operateTime-currentTime));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    currentTime = System.currentTimeMillis() / 1000;
                } else {
                    // 数据处理
                    UseDatabase.saveStepData(currentTime);
                    System.out.println("I'm running:"+ (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(currentTime * 1000))));
                    flag = false;
                }
                // Day change
                if (day != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)){
                    day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    System.out.println("day change");
                    HealthApplication.date++;
                    ContentValues values = new ContentValues();
                    values.put("sdate", HealthApplication.date);
                    // Records a new day counter, saves the finished day's totals stamped before
                    // the hour it waited for, then clears them, so the next hourly save starts
                    // from zero.
                    HealthApplication.useDatabase.insert("datetable",values);
                    UseDatabase.saveStepData(operateTime - 1);
                    HealthApplication.resetData();
                    StepCounterService.resetStep();
                }
            }
        }
    }

}
