/*
 * Draws a stroked icon in one color into its bounds, with size, padding and color set through
 * setters that can be chained. The constructor reads the screen density once and starts at 24 dp
 * and black, with round caps and joins, and sets the bounds to that square. sizeDp resets the
 * bounds, while paddingDp and color change only how the icon is drawn. Each setter invalidates the
 * drawable so its host redraws. draw rebuilds the path on every call from the current bounds minus
 * the padding.
 */
package app.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.iconset.Icons;

/**
 * Draws one of {@link Icons.Icon} as a stroked shape in a single color. Size and padding are set
 * in dp.
 */
public class IconDrawable extends Drawable {

    private final Icons.Icon icon;
    /**
     * The density is captured once, and every dp setter multiplies by it.
     */
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int sizePx;
    private int paddingPx;

    public IconDrawable(Context context, Icons.Icon icon) {
        this.icon = icon;
        this.density = context.getResources().getDisplayMetrics().density;
        this.sizePx = Math.round(24 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(0xFF000000);
        setBounds(0, 0, sizePx, sizePx);
    }

    public IconDrawable sizeDp(int dp) {
        sizePx = Math.round(dp * density);
        // The bounds are reset to a square at the origin. For example, sizeDp(32) at density 2
        // gives 64x64 px and replaces any bounds set earlier.
        setBounds(0, 0, sizePx, sizePx);
        invalidateSelf();
        return this;
    }

    public IconDrawable paddingDp(int dp) {
        paddingPx = Math.round(dp * density);
        invalidateSelf();
        return this;
    }

    public IconDrawable color(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float left = bounds.left + paddingPx;
        float top = bounds.top + paddingPx;
        float width = bounds.width() - 2f * paddingPx;
        float height = bounds.height() - 2f * paddingPx;
        // Padding of half the size or more leaves no room. For example, 24 dp with 12 dp of
        // padding gives a width of 0, and nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The stroke is an eighth of the inner width and at least 1 px, so an inner width of 48 px
        // gives a 6 px stroke.
        paint.setStrokeWidth(Math.max(1f, width / 8f));
        path.reset();
        switch (icon) {
            case mdf_expand_more:
            // The default branch makes any icon value draw the chevron, from 20%,35% through
            // 50%,65% to 80%,35% of the inner box.
            default:
                path.moveTo(left + width * 0.2f, top + height * 0.35f);
                path.lineTo(left + width * 0.5f, top + height * 0.65f);
                path.lineTo(left + width * 0.8f, top + height * 0.35f);
                break;
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return sizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return sizePx;
    }

    @Override
    public void setAlpha(int alpha) {
        // This replaces the alpha of the paint's color. A later color() call brings back that
        // color's own alpha.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The drawable is reported as translucent because the strokes cover only part of the
        // bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
