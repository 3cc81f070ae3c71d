package com.zallalio.health.views.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A round badge: the text drawn in white, centred on a circle filled with the given colour.
 */
public class TextDrawable extends ShapeDrawable {

    /**
     * Anti-aliased so the small white text has smooth edges.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;

    private TextDrawable(String text, int color) {
        super(new OvalShape());
        getPaint().setColor(color);
        // No size of its own (-1, not 0, which an ImageView skips), so it fills the view it is in.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        mText = text;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        // The circle is painted first so the text lands on top.
        super.draw(canvas);
        Rect bounds = getBounds();
        // Size follows the smaller side: a 100 x 80 badge gets 32 px text.
        mTextPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2.5f);
        // Baseline placed so the text's middle sits on the centre.
        float y = bounds.exactCenterY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        canvas.drawText(mText, bounds.exactCenterX(), y, mTextPaint);
    }

    public static Builder builder() {
        return new Builder();
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    public static class Builder implements IBuilder {

        // Round is the only shape the badges take.
        public IBuilder round() {
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
