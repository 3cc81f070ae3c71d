/*
 * Draws a grey line one density-independent pixel high at the bottom of each visible row of a
 * RecyclerView.
 */
package com.zallalio.health.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin grey line along the bottom of each row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final float mHeight;

    public DividerItemDecoration(Context context) {
        mPaint.setColor(0xFFDDDDDD);
        // The display density is one dp in pixels, e.g. 1 on a 160 dpi screen and 3 on a 480 dpi
        // one.
        mHeight = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line lies inside each child's bottom edge, so no item offsets are reserved for
            // it.
            c.drawRect(child.getLeft(), child.getBottom() - mHeight, child.getRight(), child.getBottom(), mPaint);
        }
    }
}
