/*
 * Binds the three views of an emergency-contact row to the fields of
 * EmergencyContactsAdapter.EmergencyContactsVH and releases them again. The constructor looks up
 * each view by id in the row's root view and casts it to the field's type. unbind clears those
 * fields and drops the holder reference.
 */
package com.melrara.driver.activity.profile.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class EmergencyContactsAdapter$EmergencyContactsVH_ViewBinding implements Unbinder {
    private EmergencyContactsAdapter.EmergencyContactsVH target;

    public EmergencyContactsAdapter$EmergencyContactsVH_ViewBinding(EmergencyContactsAdapter.EmergencyContactsVH target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent from the row layout or the
        // view there has another type.
        target.emergency_contacts_name_txt = Utils.findRequiredViewAsType(source, R.id.emergency_contacts_name_txt, "field 'emergency_contacts_name_txt'", TextView.class);
        target.emergency_contacts_delete_btn = Utils.findRequiredViewAsType(source, R.id.emergency_contacts_delete_btn, "field 'emergency_contacts_delete_btn'", ImageView.class);
        target.no_tv = Utils.findRequiredViewAsType(source, R.id.no_tv, "field 'no_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind call finds target already null and does nothing.
        if (target == null) {
            return;
        }
        target.emergency_contacts_name_txt = null;
        target.emergency_contacts_delete_btn = null;
        target.no_tv = null;
        target = null;
    }
}
