/*
 * Stand-in for the support library's RecyclerView, which no registry here serves: a vertical list
 * that creates and binds a view for every item of its adapter, scrolls by touch, rebuilds on
 * notifyDataSetChanged and lets its item decorations draw over the rows.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    private Adapter mAdapter;
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private int mContentHeight;
    private float mLastY;
    private boolean mDirty;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores the layout manager and always stacks rows vertically, whereas the real
     * RecyclerView skips layout when none is set.
     */
    public void setLayoutManager(LayoutManager layout) {
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        invalidate();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // A null adapter throws here, while the real RecyclerView accepts null.
        adapter.mRecyclerView = this;
        refresh();
    }

    // Like the real list, the rows are made from the adapter at the next layout pass.
    private void refresh() {
        mDirty = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDirty) {
            mDirty = false;
            removeAllViewsInLayout();
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                // Each item gets a new holder of view type 0; unlike the real list, this stub
                // never calls getItemViewType or recycles holders.
                ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
                mAdapter.onBindViewHolder(holder, i);
                addViewInLayout(holder.itemView, -1, holder.itemView.getLayoutParams(), true);
            }
        }
        mContentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                    MeasureSpec.UNSPECIFIED);
            mContentHeight += child.getMeasuredHeight();
        }
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(mContentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, child.getMeasuredWidth(), top += child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Decorations' onDraw runs after the rows here, so it paints over them; the real
        // RecyclerView calls onDraw beneath the rows.
        for (ItemDecoration decor : mDecorations) {
            decor.onDraw(canvas, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int y = getScrollY() + (int) (mLastY - event.getY());
            scrollTo(0, Math.max(0, Math.min(y, mContentHeight - getHeight())));
        }
        mLastY = event.getY();
        return true;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.refresh();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }
}
