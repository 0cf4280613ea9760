package com.melrara.driver.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrara.driver.byod.R;

public class PaymentPlacesNewActivity_ViewBinding implements Unbinder {
    private PaymentPlacesNewActivity target;

    public PaymentPlacesNewActivity_ViewBinding(PaymentPlacesNewActivity activity, View source) {
        this.target = activity;
        activity.toolbar = Utils.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.menuIv = Utils.c(source, R.id.menu_iv, "field 'menuIv'", ImageView.class);
        activity.filterIv = Utils.c(source, R.id.filter_iv, "field 'filterIv'", ImageView.class);
    }
}
