/*
 * Wires the thirty views of the profile screen into fields of a ProfileMainActivity and later
 * releases them. The constructor looks up each view by its resource id under the given root view,
 * checks the view's type and stores it on the target. unbind drops the target reference and sets
 * every one of those fields back to null. Both methods share the target field: the constructor
 * sets it and unbind clears it, so each binding can be unbound only once.
 */
package com.melrara.driver.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.material.appbar.AppBarLayout;
import com.melrara.driver.byod.R;

import butterknife.internal.Utils;

public class ProfileMainActivity_ViewBinding implements Unbinder {
    /**
     * Holds a value only between construction and unbind. A null value marks the bindings as
     * cleared, and a second unbind then throws.
     */
    private ProfileMainActivity target;

    /**
     * Every lookup is required. Utils.findRequiredViewAsType throws IllegalStateException when
     * source has no view with the id, and it also throws when the view is not of the class given.
     * A layout that lacks one of these ids therefore stops binding at that line. Fields assigned
     * before the failure stay set, and the later fields stay unset. The quoted text names the
     * field in that error message.
     */
    public ProfileMainActivity_ViewBinding(ProfileMainActivity target, View source) {
        this.target = target;

        // Fields are assigned here in the same order they are cleared in unbind. Adding a view
        // means adding a line in both places; a field left out of unbind keeps its view reference
        // after unbinding.
        target.profile_driver_img = Utils.findRequiredViewAsType(source, R.id.profile_driver_img, "field 'profile_driver_img'", ImageView.class);
        target.go_back_profile_main = Utils.findRequiredViewAsType(source, R.id.go_back_profile_main, "field 'go_back_profile_main'", ImageView.class);
        target.profile_driver_name_txt = Utils.findRequiredViewAsType(source, R.id.profile_driver_name_txt, "field 'profile_driver_name_txt'", TextView.class);
        target.profile_driver_id_txt = Utils.findRequiredViewAsType(source, R.id.profile_driver_id_txt, "field 'profile_driver_id_txt'", TextView.class);
        target.profile_myDetailsBtn = Utils.findRequiredViewAsType(source, R.id.profile_myDetailsBtn, "field 'profile_myDetailsBtn'", LinearLayout.class);
        target.profile_vehicleDetailsBtn = Utils.findRequiredViewAsType(source, R.id.profile_vehicleDetailsBtn, "field 'profile_vehicleDetailsBtn'", LinearLayout.class);
        target.profile_emergencyContactsBtn = Utils.findRequiredViewAsType(source, R.id.profile_emergencyContactsBtn, "field 'profile_emergencyContactsBtn'", LinearLayout.class);
        target.profile_insuranceBtn = Utils.findRequiredViewAsType(source, R.id.profile_insuranceBtn, "field 'profile_insuranceBtn'", LinearLayout.class);
        target.profile_settingsBtn = Utils.findRequiredViewAsType(source, R.id.profile_settingsBtn, "field 'profile_settingsBtn'", LinearLayout.class);
        // The logout control is bound as a CardView, unlike the LinearLayout buttons above it. The
        // layout must use that class, or a subclass, for this id or the type check throws.
        target.profile_logout_btn = Utils.findRequiredViewAsType(source, R.id.profile_logout_btn, "field 'profile_logout_btn'", CardView.class);
        // The field name and the resource id differ here: the view comes from
        // twProfilePicChangePendingApproval. Renaming either side means updating this line and the
        // matching line in unbind.
        target.profilePicChangePendingApprovalTextView = Utils.findRequiredViewAsType(source, R.id.twProfilePicChangePendingApproval, "field 'profilePicChangePendingApprovalTextView'", TextView.class);
        target.profilePicChangedLinearLayout = Utils.findRequiredViewAsType(source, R.id.profilePicChangedLinearLayout, "field 'profilePicChangedLinearLayout'", LinearLayout.class);
        target.loyalty_icon_iv = Utils.findRequiredViewAsType(source, R.id.loyalty_icon_iv, "field 'loyalty_icon_iv'", ImageView.class);
        // The referral and e-learning entries are CardViews as well, so a change of widget class
        // in the layout must be matched here.
        target.referral_cv = Utils.findRequiredViewAsType(source, R.id.referral_cv, "field 'referral_cv'", CardView.class);
        target.elearning_cv = Utils.findRequiredViewAsType(source, R.id.elearning_cv, "field 'elearning_cv'", CardView.class);
        target.rating_tv = Utils.findRequiredViewAsType(source, R.id.rating_tv, "field 'rating_tv'", TextView.class);
        target.period_tv = Utils.findRequiredViewAsType(source, R.id.period_tv, "field 'period_tv'", TextView.class);
        target.trips_tv = Utils.findRequiredViewAsType(source, R.id.trips_tv, "field 'trips_tv'", TextView.class);
        target.motivation_tv = Utils.findRequiredViewAsType(source, R.id.motivation_tv, "field 'motivation_tv'", TextView.class);
        target.languages_tv = Utils.findRequiredViewAsType(source, R.id.languages_tv, "field 'languages_tv'", TextView.class);
        target.city_tv = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'city_tv'", TextView.class);
        target.period_unit_tv = Utils.findRequiredViewAsType(source, R.id.period_unit_tv, "field 'period_unit_tv'", TextView.class);
        target.edit_bio_tv = Utils.findRequiredViewAsType(source, R.id.edit_bio_tv, "field 'edit_bio_tv'", TextView.class);
        target.completion_progress_lay = Utils.findRequiredViewAsType(source, R.id.completion_progress_lay, "field 'completion_progress_lay'", LinearLayout.class);
        target.completion_progress_tv = Utils.findRequiredViewAsType(source, R.id.completion_progress_tv, "field 'completion_progress_tv'", TextView.class);
        // RoundCornerProgressBar comes from a third-party library. The layout must declare that
        // class or a subclass for this id to pass the type check.
        target.in_progress_bar = Utils.findRequiredViewAsType(source, R.id.in_progress_bar, "field 'in_progress_bar'", RoundCornerProgressBar.class);
        target.app_bar_lay = Utils.findRequiredViewAsType(source, R.id.app_bar_lay, "field 'app_bar_lay'", AppBarLayout.class);
        target.expiry_indication_lay = Utils.findRequiredViewAsType(source, R.id.expiry_indication_lay, "field 'expiry_indication_lay'", LinearLayout.class);
        target.trip_count_lay = Utils.findRequiredViewAsType(source, R.id.trip_count_lay, "field 'trip_count_lay'", LinearLayout.class);
        target.vehicle_details_tv = Utils.findRequiredViewAsType(source, R.id.vehicle_details_tv, "field 'vehicle_details_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies the target to a local so the field can be nulled before the views are cleared. A
        // second call then fails the null check instead of clearing twice.
        ProfileMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point, any code in the activity that reads these fields sees null rather than
        // a view from the released layout.
        target.profile_driver_img = null;
        target.go_back_profile_main = null;
        target.profile_driver_name_txt = null;
        target.profile_driver_id_txt = null;
        target.profile_myDetailsBtn = null;
        target.profile_vehicleDetailsBtn = null;
        target.profile_emergencyContactsBtn = null;
        target.profile_insuranceBtn = null;
        target.profile_settingsBtn = null;
        target.profile_logout_btn = null;
        target.profilePicChangePendingApprovalTextView = null;
        target.profilePicChangedLinearLayout = null;
        target.loyalty_icon_iv = null;
        target.referral_cv = null;
        target.elearning_cv = null;
        target.rating_tv = null;
        target.period_tv = null;
        target.trips_tv = null;
        target.motivation_tv = null;
        target.languages_tv = null;
        target.city_tv = null;
        target.period_unit_tv = null;
        target.edit_bio_tv = null;
        target.completion_progress_lay = null;
        target.completion_progress_tv = null;
        target.in_progress_bar = null;
        target.app_bar_lay = null;
        target.expiry_indication_lay = null;
        target.trip_count_lay = null;
        target.vehicle_details_tv = null;
    }
}
