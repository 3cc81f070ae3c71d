/*
 * Binds a list of Record objects to RecyclerView rows. Each row is inflated from list_heart_item,
 * ViewHolder looks up its three views once, and onBindViewHolder copies the record's title, date
 * and drawable into them. The list is held by reference, and changeItem swaps it and redraws every
 * row.
 */
package com.zallalio.health.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.health.R;
import com.zallalio.health.models.Record;

import java.util.List;

/**
 * 主界面心率列表的adapter
 *
 */
public class HeartListAdapter extends RecyclerView.Adapter<HeartListAdapter.ViewHolder> {
    private List<Record> mDataset;



    // 提供一套实现了的构造方法
    public HeartListAdapter(List<Record> myDataset) {
        // Only the reference is stored, so later changes the caller makes to this list are shown
        // after the next notify.
        mDataset = myDataset;
    }


    // 修改record;
    public void changeItem(List<Record> data){
        mDataset = data;
        // A full-set notification is needed even when the same list instance is passed back, as
        // HeartFragment does, because the adapter cannot see changes made to the list itself.
        notifyDataSetChanged();
    }


    // 创建新的刷新（调用 layout manager）
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still applies its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_heart_item, parent, false);
        return new ViewHolder(v);
    }

    // 用数据刷新视图（用数据集中的元素替换内容）
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Record record = mDataset.get(position);
        holder.titleTextView.setText(record.getTitle());
        holder.dateTextView.setText(record.getDate());
        holder.avatarImageView.setImageDrawable(record.getTextDrawable());

    }

    //返回数据集大小
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    // 提供一套实现了的view viewholder来缓存listview的子view
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTextView;
        public TextView dateTextView;
        public ImageView avatarImageView;


        /**
         * The findViewById lookups run once per inflated row, so rebinding a recycled row does not
         * search the view tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            titleTextView = (TextView) itemView.findViewById(R.id.tv_title_item_heart_list);
            dateTextView = (TextView) itemView.findViewById(R.id.tv_date_item_heart_list);
            avatarImageView = (ImageView) itemView.findViewById(R.id.iv_item_heart_list);
        }
    }

}
