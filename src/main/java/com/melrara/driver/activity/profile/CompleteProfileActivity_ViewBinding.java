/*
 * Connects CompleteProfileActivity's seven view fields to its layout and clears them on unbind.
 * Some field names differ from their ids: my_bio_lay is bound to profile_myDetailsBtn, and
 * sos_contacts_lay is bound to profile_emergencyContactsBtn. Renaming either layout id therefore
 * means changing it here, not in the field name. Each lookup throws if the view is absent or of
 * another type.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class CompleteProfileActivity_ViewBinding implements Unbinder {
  private CompleteProfileActivity target;

  public CompleteProfileActivity_ViewBinding(CompleteProfileActivity target, View source) {
    this.target = target;

    target.completion_progress_lay = Utils.findRequiredViewAsType(source, R.id.completion_progress_lay, "field 'completion_progress_lay'", LinearLayout.class);
    target.completion_progress_tv = Utils.findRequiredViewAsType(source, R.id.completion_progress_tv, "field 'completion_progress_tv'", TextView.class);
    target.in_progress_bar = Utils.findRequiredViewAsType(source, R.id.in_progress_bar, "field 'in_progress_bar'", RoundCornerProgressBar.class);
    target.my_bio_lay = Utils.findRequiredViewAsType(source, R.id.profile_myDetailsBtn, "field 'my_bio_lay'", LinearLayout.class);
    target.bank_info_lay = Utils.findRequiredViewAsType(source, R.id.bank_info_lay, "field 'bank_info_lay'", LinearLayout.class);
    target.sos_contacts_lay = Utils.findRequiredViewAsType(source, R.id.profile_emergencyContactsBtn, "field 'sos_contacts_lay'", LinearLayout.class);
    target.go_back_iv = Utils.findRequiredViewAsType(source, R.id.go_back_iv, "field 'go_back_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompleteProfileActivity target = this.target;
    // this.target is nulled just after this check, so a repeated unbind call throws here instead
    // of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.completion_progress_lay = null;
    target.completion_progress_tv = null;
    target.in_progress_bar = null;
    target.my_bio_lay = null;
    target.bank_info_lay = null;
    target.sos_contacts_lay = null;
    target.go_back_iv = null;
  }
}
