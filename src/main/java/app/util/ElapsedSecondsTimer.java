/*
 * Wraps CountDownTimer to report whole seconds elapsed, counted from the start, instead of time
 * remaining. Subclasses implement onSecondElapsed and CountDownTimer's abstract onFinish.
 */
package app.util;

import android.os.CountDownTimer;

public abstract class ElapsedSecondsTimer extends CountDownTimer  {

    private final long totalMillis;

    protected ElapsedSecondsTimer(long totalMillis) {
        super(totalMillis, 1000);
        this.totalMillis = totalMillis;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates; for example, a total of 10000 with 6990 left gives 3010 /
        // 1000 = 3.
        int secondsElapsed = (int) ((totalMillis - millisUntilFinished) / 1000);
        onSecondElapsed(secondsElapsed);
    }

    public abstract void onSecondElapsed(int secondsElapsed);
}
