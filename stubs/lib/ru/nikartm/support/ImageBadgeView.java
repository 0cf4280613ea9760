/*
 * Stand-in for Image-Support (ru.nikartm.support), which no package registry serves. A small
 * working replacement, own code: an image with a counter badge drawn over one corner. The badge
 * shows the value (or "max+" above the maximum), is hidden at 0 or when the counter is off, is a
 * circle for one digit and an oval for more when asked. Only the members the app calls.
 */
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageBadgeView extends AppCompatImageView {

    /** Badge corners, as setBadgePosition takes them. */
    public static final int TOP_RIGHT = 0;
    public static final int TOP_LEFT = 1;
    public static final int BOTTOM_RIGHT = 2;
    public static final int BOTTOM_LEFT = 3;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();

    private int badgeValue = 0;
    private int maxBadgeValue = 99;
    private boolean showCounter = true;
    private boolean ovalAfterFirst = false;
    private int badgePosition = TOP_RIGHT;
    private float badgePadding;

    public ImageBadgeView(Context context) {
        this(context, null);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(12));
        badgePadding = dp(4);
    }

    public ImageBadgeView setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        invalidate();
        return this;
    }

    public ImageBadgeView setMaxBadgeValue(int maxBadgeValue) {
        this.maxBadgeValue = maxBadgeValue;
        invalidate();
        return this;
    }

    public ImageBadgeView setShowCounter(boolean showCounter) {
        this.showCounter = showCounter;
        invalidate();
        return this;
    }

    public ImageBadgeView setBadgeOvalAfterFirst(boolean ovalAfterFirst) {
        this.ovalAfterFirst = ovalAfterFirst;
        invalidate();
        return this;
    }

    public ImageBadgeView setBadgeColor(int color) {
        badgePaint.setColor(color);
        invalidate();
        return this;
    }

    /** The badge text size in sp. */
    public ImageBadgeView setBadgeTextSize(float size) {
        textPaint.setTextSize(sp(size));
        invalidate();
        return this;
    }

    /** A Typeface style (Typeface.NORMAL, BOLD, ...). */
    public ImageBadgeView setBadgeTextStyle(int style) {
        textPaint.setTypeface(Typeface.defaultFromStyle(style));
        invalidate();
        return this;
    }

    /** One of TOP_RIGHT, TOP_LEFT, BOTTOM_RIGHT, BOTTOM_LEFT. */
    public ImageBadgeView setBadgePosition(int position) {
        this.badgePosition = position;
        invalidate();
        return this;
    }

    /** Space around the badge text in dp. */
    public ImageBadgeView setBadgePadding(int padding) {
        this.badgePadding = dp(padding);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showCounter || badgeValue <= 0) {
            return;
        }
        String text = badgeValue > maxBadgeValue ? maxBadgeValue + "+" : String.valueOf(badgeValue);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height = textHeight + 2 * badgePadding;
        float width = text.length() > 1 && ovalAfterFirst
                ? Math.max(height, textPaint.measureText(text) + 2 * badgePadding) : height;
        boolean right = badgePosition == TOP_RIGHT || badgePosition == BOTTOM_RIGHT;
        boolean top = badgePosition == TOP_RIGHT || badgePosition == TOP_LEFT;
        float left = right ? getWidth() - width : 0;
        float upper = top ? 0 : getHeight() - height;
        badgeRect.set(left, upper, left + width, upper + height);
        canvas.drawRoundRect(badgeRect, height / 2, height / 2, badgePaint);
        canvas.drawText(text, badgeRect.centerX(), badgeRect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
