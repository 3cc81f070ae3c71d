/*
 * Stand-in for the design library's TabLayout, which no registry here serves: a row of text tabs;
 * the first added tab is selected, a tap selects a tab, the selected one is drawn in the accent
 * colour and the listener hears of each selection.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {

    private Tab mSelected;
    private OnTabSelectedListener mListener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.mPosition = getChildCount();
        addView(tab.mView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tab.mark(false);
        if (mSelected == null) {
            tab.select();
        }
    }

    public int getSelectedTabPosition() {
        return mSelected == null ? -1 : mSelected.mPosition;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * This stub's listener lacks the design library's onTabUnselected and onTabReselected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
    }

    public final class Tab {
        private final TextView mView = new TextView(getContext());
        private int mPosition;

        private Tab() {
            mView.setGravity(Gravity.CENTER);
            mView.setPadding(0, 32, 0, 32);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            // Selecting the tab that is already selected calls onTabSelected again here, whereas
            // the design library calls onTabReselected.
            if (mSelected != null) {
                mSelected.mark(false);
            }
            mSelected = this;
            mark(true);
            if (mListener != null) {
                mListener.onTabSelected(this);
            }
        }

        private void mark(boolean selected) {
            mView.setBackgroundColor(selected ? Color.WHITE : 0xFFE0E0E0);
            mView.setTextColor(selected ? 0xFF009688 : 0xFF616161);
        }
    }
}
