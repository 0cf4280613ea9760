/*
 * Connects JobBoardActivity's no-trips text field to its layout view when constructed and clears
 * it on unbind. A second unbind is refused.
 */
package com.melrara.driver.activity.jobboard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

public class JobBoardActivity_ViewBinding implements Unbinder {
    private JobBoardActivity target;

    public JobBoardActivity_ViewBinding(JobBoardActivity target, View view) {
        this.target = target;
        // Throws if the root holds no view with this id or that view is not a TextView; the quoted
        // name labels that error.
        target.job_board_no_trips_txt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.job_board_no_trips_txt, "field 'job_board_no_trips_txt'", TextView.class);
    }

    @Override
    public void unbind() {
        JobBoardActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.job_board_no_trips_txt = null;
        }
    }
}
