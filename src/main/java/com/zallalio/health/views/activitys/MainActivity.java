package com.zallalio.health.views.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.zallalio.health.HealthApplication;
import com.zallalio.health.R;
import com.zallalio.health.services.StepCounterService;
import com.zallalio.health.views.fragments.HeartFragment;
import com.zallalio.health.views.fragments.StepFragment;

/**
 * 主界面: the big number over two tabs, 0 steps and 1 heart rate; the fragments write to both.
 */
public class MainActivity extends Activity {

    /**
     * Static so the fragments can write the big number; they reach the last created activity's
     * views.
     */
    public static TabLayout tabLayout;
    public static TextView numTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        numTextView = (TextView) findViewById(R.id.main_num);
        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                boolean step = tab.getPosition() == 0;
                // Shows the stored total at once, before the new fragment updates it.
                numTextView.setText("" + (step ? HealthApplication.total_step : HealthApplication.heart));
                // Each selection builds a new fragment, and replace drops the old one.
                getFragmentManager().beginTransaction()
                        .replace(R.id.main_content, step ? new StepFragment() : new HeartFragment())
                        .commit();
            }
        });
        // The first tab added is selected, which loads StepFragment and its handler on this
        // thread before the service's thread sends to it.
        tabLayout.addTab(tabLayout.newTab().setText("计步"));
        tabLayout.addTab(tabLayout.newTab().setText("心率"));
        // The service's own flag keeps it from being started again when this screen is created
        // anew.
        if (!StepCounterService.RUNNING) {
            startService(new Intent(this, StepCounterService.class));
        }
    }
}
