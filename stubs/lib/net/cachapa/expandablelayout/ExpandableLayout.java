/*
 * Stand-in for ExpandableLayout (net.cachapa.expandablelayout), which no package registry serves.
 * A small working replacement, own code: a frame whose content is shown (expanded) or hidden
 * (collapsed, the start state), at once or with a height animation. Only the members the app
 * calls.
 */
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * setExpanded cancels any running animation, measures the content at full width with unbounded
 * height, animates the layout-params height between the current and target heights, then restores
 * the original height and sets the visibility.
 */
public class ExpandableLayout extends FrameLayout {

    private static final long DURATION_MS = 300;

    private boolean expanded = false;
    private ValueAnimator animator;
    /** The height the layout asked for, put back when an animation ends. */
    private Integer layoutHeight;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts collapsed whatever the layout XML says, because attributes such as el_expanded
        // are not read here.
        setVisibility(View.GONE);
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        expanded = expand;
        if (!animate || !isLaidOut()) {
            resetHeight();
            setVisibility(expand ? View.VISIBLE : View.GONE);
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : ((View) getParent()).getWidth(), MeasureSpec.EXACTLY);
        measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int full = getMeasuredHeight();
        int from = getVisibility() == View.VISIBLE ? getHeight() : 0;
        int to = expand ? full : 0;
        if (layoutHeight == null && getLayoutParams() != null) {
            layoutHeight = getLayoutParams().height;
        }
        setVisibility(View.VISIBLE);
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    params.height = (Integer) animation.getAnimatedValue();
                    setLayoutParams(params);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    resetHeight();
                    setVisibility(expanded ? View.VISIBLE : View.GONE);
                }
            }
        });
        animator.start();
    }

    private void resetHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && layoutHeight != null && params.height != layoutHeight) {
            params.height = layoutHeight;
            setLayoutParams(params);
        }
    }
}
