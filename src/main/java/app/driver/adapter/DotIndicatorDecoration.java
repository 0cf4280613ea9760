/*
 * Draws a row of page dots over the bottom of a horizontal RecyclerView and moves a highlighted
 * dot as the list scrolls. getItemOffsets reserves a bottom band on every item; onDrawOver centres
 * the dots in that band, draws one inactive ring per item, then draws the active ring at the first
 * visible position, shifted by how far that child has scrolled off the left edge. It expects a
 * LinearLayoutManager and an attached adapter.
 */
package app.driver.adapter;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DotIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * The sizes below are given in dp and multiplied by the system display density; at density 2 a
     * 4 dp dot is 8 px.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;
    private final float dotSize;
    private final float dotStrokeWidth;
    private final float dotGap;

    private final int edgeOffset;

    private final Interpolator interpolator;
    private final Paint paint;
    /**
     * ARGB values: black at alpha 0xDE for the active dot and 0x33 for inactive ones.
     */
    private int activeColor = 0xDE000000;
    private int inactiveColor = 0x33000000;

    public DotIndicatorDecoration() {
        this.edgeOffset = (int) (16 * density);
        this.dotStrokeWidth = 4 * density;
        this.dotSize = 4 * density;
        this.dotGap = 8 * density;

        this.interpolator = new AccelerateDecelerateInterpolator();
        this.paint = new Paint();
        this.paint.setStrokeWidth(dotStrokeWidth);
        // STROKE style draws each dot as a ring whose line width equals the dot size.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
    }

    private void drawActiveDot(Canvas c, float cx, float cy, int pos, float partialOffset) {
        paint.setColor(this.activeColor);
        float dotFullSize = this.dotSize + this.dotGap;
        if (partialOffset == 0) {
            c.drawCircle(cx + dotFullSize * pos, cy, dotSize / 2, paint);
        } else {
            // Shift the active dot towards the next one while scrolling
            float offset = dotSize * partialOffset + dotGap * partialOffset;
            c.drawCircle(cx + (dotFullSize * pos + offset), cy, dotSize / 2, paint);
        }
    }

    private void drawInactiveDots(Canvas c, float cx, float cy, int itemCount) {
        paint.setColor(this.inactiveColor);
        float dotFullSize = this.dotSize + this.dotGap;

        for (int i = 0; i < itemCount; i++) {
            c.drawCircle(cx, cy, dotSize / 2, paint);
            cx += dotFullSize;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = edgeOffset;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int itemCount = parent.getAdapter().getItemCount();
        float totalDotsSize = this.dotSize * itemCount;
        // Example at density 1 with 3 items: 3*4 + 2*8 = 28 px, so on a 360 px wide list drawing
        // starts at x = 166.
        float totalDotsGaps = this.dotGap * Math.max(0, itemCount - 1);
        float totalDotsWidth = totalDotsSize + totalDotsGaps;

        float dotCenterX = (parent.getWidth() - totalDotsWidth) / 2;
        // Vertically the dots sit in the middle of the bottom band reserved by getItemOffsets.
        float dotCenterY = parent.getHeight() - (this.edgeOffset / 2.f);

        drawInactiveDots(c, dotCenterX, dotCenterY, itemCount);

        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        // Nothing is highlighted while no item is visible, for example on an empty list.
        if (activePosition == RecyclerView.NO_POSITION) return;

        View activeChild = layoutManager.findViewByPosition(activePosition);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();

        int right = activeChild.getRight();

        // Progress is the fraction of the child scrolled past the left edge: left = -90 with width
        // 360 gives 0.25 before easing, and the accelerate-decelerate curve slows the dot near
        // each end.
        float progress = interpolator.getInterpolation(left * -1 / (float) width);
        drawActiveDot(c, dotCenterX, dotCenterY, activePosition, progress);
    }
}
