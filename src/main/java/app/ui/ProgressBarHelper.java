package app.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Fills the registration progress strip of a self-registration step: a horizontal bar at the
 * step's percentage, animated up from 0.
 */
public class ProgressBarHelper {

    private final ProgressBar progressBar;

    public ProgressBarHelper(LinearLayout container, int percent, Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        container.removeAllViews();
        container.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBarAnimation animation = new ProgressBarAnimation(progressBar, 0, percent);
        animation.setDuration(600);
        progressBar.startAnimation(animation);
        progressBar.setProgress(percent);
    }
}
