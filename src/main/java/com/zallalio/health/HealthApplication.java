/*
 * Holds the app-wide running totals as static fields that the step service, the hourly saver
 * thread and the rest of the app read and write directly. On start it creates the single
 * UseDatabase instance, then restores state from the last row of each table: today's step totals
 * only when the latest step row is from today, the last heart reading and the last day counter.
 */
package com.zallalio.health;

import android.app.Application;

import com.zallalio.health.utils.DateUtils;
import com.zallalio.health.utils.UseDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base application class.
 *
 */
public class HealthApplication extends Application {

    /**
     * Distance is in metres, and velocity is in metres per second. StepCounterService recomputes
     * distance, calories and velocity from the detector's step count.
     */
    public static Double distance = 0.0;
    public static Double calories = 0.0;
    public static Double velocity = 0.0;

    public static int heart = 0;
    public static int date = 0;
    /**
     * Defaults used by the service's distance and calorie formulas.
     */
    public static double step_length = 60;//step_length:cm
    public static int weight = 50;//weight:kg
    public static int total_step = 0;

    public static UseDatabase useDatabase;


    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before the update calls below and before any static saver, since they all go
        // through this one instance.
        useDatabase = new UseDatabase(getApplicationContext());
        updateStep();
        updateHeart();
        updateDate();
    }

    private void updateStep(){
        JSONArray stepArray = useDatabase.selectStepList();
        JSONObject object = null;
        long time =0 ;
        try {
            if (stepArray.length()>0){
                object = stepArray.getJSONObject(stepArray.length() - 1);
                time = object.getLong("stime");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With an empty step table, time stays 0 and object stays null. Totals are restored only
        // when the latest row is from today, so a new day starts from the zero defaults.
        boolean isToday = DateUtils.isToday(time);
        if (isToday){
            try {
                total_step = object.getInt("sstep");
                distance = object.getDouble("sdistance");
                calories = object.getDouble("scalories");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateHeart(){
        JSONArray heartArray = useDatabase.selectHeartList();
        try {
            if (heartArray.length()>0){
                JSONObject object = heartArray.getJSONObject(heartArray.length() - 1);
                heart = object.getInt("sheart");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateDate(){
        JSONArray dateArray = useDatabase.selectDateList();
        try {
            if (dateArray.length()>0){
                JSONObject object = dateArray.getJSONObject(dateArray.length() - 1);
                date = object.getInt("sdate");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Called at a day change. Heart and date are left as they are.
     */
    public static void resetData(){
        distance = 0.0;
        calories = 0.0;
        velocity = 0.0;
        total_step = 0;
    }

}
