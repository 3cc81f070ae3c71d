/*
 * Shows today's distance and calories as a two-row list and keeps them, and the main screen's step
 * count, up to date. init builds the rows from HealthApplication values and creates the adapter.
 * The static handler calls updateData on what 257 messages; updateData rebuilds the same two rows
 * and, when tab 0 is selected, shows total_step on the main screen. Step data is saved with the
 * current time in seconds both when instance state is saved and when the fragment is destroyed.
 * updateData relies on init having already created data and mAdapter.
 */
package com.zallalio.health.views.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallalio.health.HealthApplication;
import com.zallalio.health.R;
import com.zallalio.health.utils.UseDatabase;
import com.zallalio.health.views.activitys.MainActivity;
import com.zallalio.health.views.adapters.StepListAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 计步界面
 *
 */
public class StepFragment extends Fragment {


    private RecyclerView mStepRecyclerView;
    private static StepListAdapter mAdapter;
    private static List<String> data;
    /**
     * The pattern gives up to three decimals with no trailing zeros and no grouping: 1234.5 prints
     * as "1234.5" and 2.0 prints as "2".
     */
    private static DecimalFormat df = new DecimalFormat("0.###");


    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 计步信息有更新
                case 257:
                    updateData();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step, container, false);
        init(view);
        return view;
    }


    private void init(View view) {

        mStepRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_step_list_rv);
        // 这里面要添加数据
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mStepRecyclerView.setLayoutManager(linearLayoutManager);
        mStepRecyclerView.setHasFixedSize(true);

        // A new list is made on every init. Because the field is static, updateData always writes
        // to the list held by the most recently created adapter.
        data = new ArrayList<>();

        data.add("今日路程：" + df.format(HealthApplication.distance) + "米");
        data.add("消耗热量：" + df.format(HealthApplication.calories) + "卡路里");

        mAdapter = new StepListAdapter(data);
        mStepRecyclerView.setAdapter(mAdapter);

    }

    // 更新界面
    public static void updateData() {

        // The large number on the main screen changes only while the tab at position 0 is
        // selected.
        if (MainActivity.tabLayout.getSelectedTabPosition() == 0) {
            MainActivity.numTextView.setText(df.format(HealthApplication.total_step));
        }

        // Clearing and re-adding keeps the row order fixed, with distance at index 0 and calories
        // at index 1.
        data.clear();
        data.add("今日路程：" + df.format(HealthApplication.distance) + "米");
        data.add("消耗热量：" + df.format(HealthApplication.calories) + "卡路里");
        mAdapter.changeItem(data);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The current time in seconds is the timestamp for the saved step data; onDestroy saves
        // the same way.
        Long time = System.currentTimeMillis() / 1000;
        UseDatabase.saveStepData(time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Long time = System.currentTimeMillis() / 1000;
        UseDatabase.saveStepData(time);
    }

    @Override
    public void onPause() {
        // Nothing is saved on pause; saving happens only in onSaveInstanceState and onDestroy.
        super.onPause();
    }
}
