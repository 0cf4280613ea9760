/*
 * The constructor builds the whole view tree once: a full-screen dimmed FrameLayout that takes
 * clicks, holding the content view at the builder's size, gravity and top margin. show adds that
 * overlay to the activity's content frame and plays the entrance animation for the gravity.
 * dismiss removes the overlay and then calls the listener. The showing flag makes repeated show or
 * dismiss calls do nothing. The context must be an Activity, and a container must be set before
 * build, since the constructor casts the one and calls the other.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * A dialog drawn inside the activity's own content view: a dimmed overlay with the content
 * (from a DialogContent) at the bottom by default. It is built with create(context)...build(),
 * then shown with show(). Back or a tap on the overlay closes it only when it is cancelable;
 * dismiss() always closes it and tells the dismiss listener.
 */
public class DialogHelper {

    /**
     * Half-transparent black, which dims the screen behind the dialog.
     */
    private static final int OVERLAY_COLOR = Color.parseColor("#80000000");

    private final Context context;
    private final ViewGroup decorView;
    private final FrameLayout overlay;
    private final View contentView;
    private final boolean cancelable;
    private final int gravity;
    private final DismissListener dismissListener;
    private boolean showing = false;

    public static Builder create(Context context) {
        return new Builder(context);
    }

    private DialogHelper(Builder builder) {
        context = builder.context;
        cancelable = builder.cancelable;
        gravity = builder.gravity;
        dismissListener = builder.dismissListener;
        // android.R.id.content is the frame holding the activity's layout. The overlay is added
        // there as its last child, so it draws over that layout.
        decorView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

        overlay = new FrameLayout(context);
        overlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setBackgroundColor(OVERLAY_COLOR);
        // A clickable overlay takes every tap, so views underneath never get one, even when the
        // dialog is not cancelable.
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });

        DialogContent container = builder.container;
        // The content's own background resource is cleared; its color is set from the builder
        // below.
        container.setBackgroundResId(0);
        container.setKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles back once per press. A non-cancelable dialog
                // still takes the key so the activity does not see it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (cancelable) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        contentView = container.createView(LayoutInflater.from(context), overlay);
        contentView.setBackgroundColor(builder.backgroundColor);
        // A clickable content view takes taps inside the dialog, so they do not reach the
        // overlay's listener and close it.
        contentView.setClickable(true);
        // Gravity is always Gravity.BOTTOM, because the builder has no setter for it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(builder.width, builder.height, gravity);
        params.topMargin = builder.topMargin;
        overlay.addView(contentView, params);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        decorView.addView(overlay);
        // -1 means no animation for this gravity, so the content just appears.
        int animation = DialogAnimations.getAnimationRes(gravity, true);
        if (animation != -1) {
            Animation in = AnimationUtils.loadAnimation(context, animation);
            contentView.startAnimation(in);
        }
        // Focus lets the content view get key events, which the back-key listener needs.
        contentView.requestFocus();
        showing = true;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // The flag is cleared first, so a listener that calls show again starts from a closed
        // dialog.
        showing = false;
        // Stops an entrance animation that may still be running.
        contentView.clearAnimation();
        decorView.removeView(overlay);
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    /**
     * Settings of a DialogHelper. Width and height are layout sizes (MATCH_PARENT / WRAP_CONTENT
     * or pixels); the top margin is in pixels.
     */
    public static class Builder {
        private final Context context;
        private DialogContent container;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Final, and with no setter, so every dialog opens at the bottom.
         */
        private final int gravity = Gravity.BOTTOM;
        private int topMargin;
        /**
         * The default lets back or a tap outside the content close the dialog.
         */
        private boolean cancelable = true;
        private int backgroundColor = Color.WHITE;
        private DismissListener dismissListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setContainer(DialogContent container) {
            this.container = container;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setDismissListener(DismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public DialogHelper build() {
            return new DialogHelper(this);
        }
    }
}
