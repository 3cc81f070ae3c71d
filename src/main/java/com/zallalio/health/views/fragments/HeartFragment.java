/*
 * Shows heart-rate readings as a newest-first list. init clears a static list shared with the
 * adapter and refills it from the database, walking the JSON array backward. The static handler
 * takes new readings from what 258 messages, with the value in arg1, and passes them to
 * updateData. updateData prepends a record, shows the value on the main screen when tab 1 is
 * selected, stores it in HealthApplication.heart and saves it to the database. The adapter, list
 * and drawable builder are static, so updateData depends on init having run at least once.
 */
package com.zallalio.health.views.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallalio.health.HealthApplication;
import com.zallalio.health.R;
import com.zallalio.health.models.Record;
import com.zallalio.health.utils.DateUtils;
import com.zallalio.health.utils.UseDatabase;
import com.zallalio.health.views.activitys.HeartMonitorActivity;
import com.zallalio.health.views.activitys.MainActivity;
import com.zallalio.health.views.adapters.HeartListAdapter;
import com.zallalio.health.views.widgets.ColorGenerator;
import com.zallalio.health.views.widgets.DividerItemDecoration;
import com.zallalio.health.views.widgets.TextDrawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心率界面的
 *
 */
public class HeartFragment extends Fragment {


    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 收到新的心率数据
                case 258:
                    // The integer reading is turned into text because updateData and
                    // judgeHeartRange take a string and parse it themselves.
                    updateData(msg.arg1 + "");
                    break;
                default:
                    break;
            }
        }
    };
    private FloatingActionButton mHeartFAB;
    private RecyclerView mHeartRecyclerView;
    private static HeartListAdapter mAdapter;
    private static List<Record> mDataset = new ArrayList<>();
    // 定义时间显示的TextDrawable的builder
    private static TextDrawable.IBuilder mDrawableBuilder;
    // 定义时间显示的TextDrawable的颜色生成器
    private static ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;


    public static void updateData(String result) {
        // The time in seconds is used as the record's date, as the colour key and as the saved
        // time, so all three describe the same moment.
        Long time = System.currentTimeMillis() / 1000;
        Record record = new Record();
        record.setTitle(judgeHeartRange(result));
        record.setDate(DateUtils.getDate("" + time));
        // The round badge shows the reading itself, and its colour is picked from the time string.
        TextDrawable drawable = mDrawableBuilder.build(result, mColorGenerator.getColor("" + time));
        record.setTextDrawable(drawable);
        // Inserting at index 0 keeps the newest reading on top, which matches the reversed load in
        // init.
        mDataset.add(0, record);

        // The large number on the main screen changes only while the tab at position 1 is
        // selected.
        if (MainActivity.tabLayout.getSelectedTabPosition() == 1) {
            MainActivity.numTextView.setText(result);
        }
        HealthApplication.heart = Integer.parseInt(result);
        // The same list instance is passed back, so the only effect is the full redraw in
        // changeItem.
        mAdapter.changeItem(mDataset);
        // 插入数据库
        UseDatabase.saveHeartData(time, result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heart, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mHeartFAB = (FloatingActionButton) view.findViewById(R.id.fragment_heart_fab);
        mHeartRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_heart_list_rv);

        // The builder must exist before the load loop below and before any updateData call,
        // because both build drawables with it.
        mDrawableBuilder = TextDrawable.builder()
                .round();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter wraps the static list before it is refilled. This works because the adapter
        // reads the list only when it lays out rows.
        mAdapter = new HeartListAdapter(mDataset);

        mHeartRecyclerView.setHasFixedSize(true);
        mHeartRecyclerView.setLayoutManager(mLayoutManager);
        mHeartRecyclerView.setAdapter(mAdapter);
        mHeartRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mHeartRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // recycleview赋值;
        mDataset.clear();
        // Each element is expected to carry "sheart" and "stime" as strings. Going from the last
        // index down puts the array's final element first; for example, rows [a, b, c] appear as
        // c, b, a.
        JSONArray heartList = HealthApplication.useDatabase.selectHeartList();
        for (int i = heartList.length() - 1; i >= 0; i--) {
            // A row missing a key is skipped with its stack trace printed, and the rest still
            // load.
            try {
                JSONObject object = heartList.getJSONObject(i);
                Record record = new Record();
                record.setTitle(judgeHeartRange(object.getString("sheart")));
                record.setDate(DateUtils.getDate(object.getString("stime")));
                // The colour key is stime, the same kind of seconds string that updateData uses.
                TextDrawable drawable = mDrawableBuilder.build(object.getString("sheart"),
                        mColorGenerator.getColor(object.getString("stime")));
                record.setTextDrawable(drawable);
                mDataset.add(record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        mHeartFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HeartMonitorActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Classifies a reading: below 50 is low, 50 to 100 inclusive is normal, and above 100 is high.
     * For example, 100 gives normal and 101 gives high. Text that is not an integer throws
     * NumberFormatException to the caller.
     */
    private static String judgeHeartRange(String result) {
        int heart = Integer.parseInt(result);
        String judge;
        if (heart < 50) {
            judge = "心率过低";
        } else if (heart >= 50 && heart <= 100) {
            judge = "心率正常";
        } else if (heart > 100) {
            judge = "心率过高";
        } else {
            judge = "心率异常";
        }
        return judge;
    }
}
