/*
 * Finds the map settings screen's back icon, switch and two check boxes by id and assigns them to
 * the activity. Utils.findRequiredViewAsType throws on a missing or wrongly typed view. unbind
 * forgets the activity without clearing its fields and throws if called a second time.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class MapSettingsActivity_ViewBinding implements Unbinder {
    private MapSettingsActivity target;


    /**
     * Lookups run in field order, so the first missing id throws and the rest are never assigned.
     */
    public MapSettingsActivity_ViewBinding(MapSettingsActivity target, View source) {
        this.target = target;

        target.go_back_map_settings = Utils.findRequiredViewAsType(
                source, R.id.go_back_map_settings, "field 'go_back_map_settings'",
                ImageView.class);
        target.switch1 = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'switch1'",
                SwitchCompat.class);

        target.payNGoCb = Utils.findRequiredViewAsType(source, R.id.pay_n_go_cb, "field 'payNGoCb'",
                CheckBox.class);
        target.banksCb = Utils.findRequiredViewAsType(source, R.id.banks_cb, "field 'banksCb'",
                CheckBox.class);

    }

    
    public void unbind() {
        MapSettingsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

    }
}
