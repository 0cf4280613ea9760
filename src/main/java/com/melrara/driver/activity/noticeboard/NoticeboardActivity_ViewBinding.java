/*
 * Connects NoticeboardActivity's newslist and newsbanner fields to the RecyclerViews with ids
 * newslistRV and newsbannerRV under a root view, and binding fails if either id is absent. unbind
 * nulls both fields and forgets the target, so a second call throws IllegalStateException.
 */
package com.melrara.driver.activity.noticeboard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.byod.R;

public class NoticeboardActivity_ViewBinding implements Unbinder {
    private NoticeboardActivity target;

    public NoticeboardActivity_ViewBinding(NoticeboardActivity target, View view) {
        this.target = target;
        target.newslist = Utils.findRequiredViewAsType(view, R.id.newslistRV, "field 'newslist'", RecyclerView.class);
        target.newsbanner = Utils.findRequiredViewAsType(view, R.id.newsbannerRV, "field 'newsbanner'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NoticeboardActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newslist = null;
        target.newsbanner = null;
    }
}
