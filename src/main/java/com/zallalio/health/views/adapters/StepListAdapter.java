/*
 * Shows each string of a list as one row inflated from list_step_item, bound to that row's text
 * view; changeItem swaps in a whole new list.
 */
package com.zallalio.health.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalio.health.R;

import java.util.List;

/**
 * 计步界面列表的adapter: one text row per string.
 */
public class StepListAdapter extends RecyclerView.Adapter<StepListAdapter.ViewHolder> {

    private List<String> mDataset;

    public StepListAdapter(List<String> myDataset) {
        mDataset = myDataset;
    }

    /**
     * Keeps the given list itself rather than a copy, and notifyDataSetChanged rebinds every row
     * because no single changed item is known.
     */
    public void changeItem(List<String> data) {
        mDataset = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_step_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder, so binding only sets text.
            textView = (TextView) itemView.findViewById(R.id.tv_item_step_list);
        }
    }
}
