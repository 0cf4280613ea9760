/*
 * Stand-in for the Sneaker library (com.irozon.sneaker), which no package registry serves. A small
 * working replacement, own code: a banner laid over the top of the activity's window, showing
 * either a title and message (error or success colours) or a custom view, hidden again after the
 * duration when auto-hide is on, or by hide(). A new banner replaces the one shown in the same
 * window. Only the members the app calls.
 */
package com.irozon.sneaker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Sneaker {

    private static final String TAG_BANNER = "sneaker_banner";
    private static final int COLOR_ERROR = Color.parseColor("#E53935");
    private static final int COLOR_SUCCESS = Color.parseColor("#43A047");

    private final Activity activity;
    private final LinearLayout layout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String title = "";
    private String message = "";
    private int duration = 3000;
    private boolean autoHide = true;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int cornerRadius = 0;
    private int margin = 0;

    private Sneaker(Activity activity) {
        this.activity = activity;
        this.layout = new LinearLayout(activity);
        this.layout.setOrientation(LinearLayout.VERTICAL);
        this.layout.setTag(TAG_BANNER);
        this.layout.setClickable(true);
    }

    public static Sneaker with(Context context) {
        return new Sneaker(activityOf(context));
    }

    /** The banner's container: custom views are inflated against it, then passed to sneakCustom. */
    public ViewGroup getView() {
        return layout;
    }

    public Sneaker setTitle(String title) {
        this.title = title != null ? title : "";
        return this;
    }

    public Sneaker setMessage(String message) {
        this.message = message != null ? message : "";
        return this;
    }

    /** How long the banner stays, in milliseconds, when auto-hide is on. */
    public Sneaker setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Sneaker autoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    /** The banner's height in pixels, or a ViewGroup.LayoutParams constant such as WRAP_CONTENT. */
    public Sneaker setHeight(int height) {
        this.height = height;
        return this;
    }

    /** Rounded corners and a margin around the banner, both in dp. */
    public Sneaker setCornerRadius(int radius, int margin) {
        this.cornerRadius = radius;
        this.margin = margin;
        return this;
    }

    public void sneakError() {
        sneakText(COLOR_ERROR);
    }

    public void sneakSuccess() {
        sneakText(COLOR_SUCCESS);
    }

    /** Shows the given view (inflated against getView()) as the banner, with its own background. */
    public Sneaker sneakCustom(View view) {
        layout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        layout.addView(view);
        show();
        return this;
    }

    public void hide() {
        handler.removeCallbacksAndMessages(null);
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
    }

    private void sneakText(int color) {
        layout.removeAllViews();
        int padding = dp(16);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(cornerRadius));
        layout.setBackground(background);
        if (!title.isEmpty()) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            layout.addView(titleView);
        }
        if (!message.isEmpty()) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            layout.addView(messageView);
        }
        show();
    }

    private void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View previous = decor.findViewWithTag(TAG_BANNER);
        if (previous != null && previous != layout) {
            decor.removeView(previous);
        }
        if (layout.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
            int m = dp(margin);
            params.setMargins(m, m, m, m);
            decor.addView(layout, params);
        }
        handler.removeCallbacksAndMessages(null);
        if (autoHide) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, duration);
        }
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private static Activity activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        throw new IllegalArgumentException("Sneaker needs an activity context");
    }
}
