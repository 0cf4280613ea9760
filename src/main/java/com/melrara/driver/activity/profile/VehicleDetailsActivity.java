/*
 * Shows a driver's vehicle plate number, make, model and year of manufacture from a
 * ProfileResponse passed in the intent. onCreate reads the ProfileDataObj extra and fills the four
 * text fields, and the back icon closes the screen.
 */
package com.melrara.driver.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

public class VehicleDetailsActivity extends BaseActivity2 {
    EditText profile_license_edit, profile_vehicle_make_edit, profile_vehicle_model_edit, profile_vehicle_yom_edit;
    ImageView profile_license_btn, profile_edit_vehicle_make_btn, profile_edit_vehicle_model_btn, profile_edit_vehicle_yom_btn, go_back_vehicle_details;

    /**
     * Read from the ProfileDataObj serializable extra in onCreate.
     */
    private ProfileResponse profileResponse;
    /**
     * Returns an intent with no extras; onCreate expects a ProfileResponse under ProfileDataObj.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, VehicleDetailsActivity.class);
    }

    private void populateVehicleDetails() {
        // Comparing with "" ignoring case is just an emptiness test. An empty make displays "N/A",
        // while any other text is shown as it is. Each getter must return a non-null string.
        profile_license_edit.setText((profileResponse.getPlateNumber().equalsIgnoreCase("") ? "N/A" : profileResponse.getPlateNumber()));
        profile_vehicle_make_edit.setText((profileResponse.getMake().equalsIgnoreCase("") ? "N/A" : profileResponse.getMake()));
        profile_vehicle_model_edit.setText((profileResponse.getModel().equalsIgnoreCase("") ? "N/A" : profileResponse.getModel()));
        profile_vehicle_yom_edit.setText((profileResponse.getYearOfManufacture().equalsIgnoreCase("") ? "N/A" : profileResponse.getYearOfManufacture()));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The cast requires the extra to be a ProfileResponse.
            profileResponse = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            populateVehicleDetails();
        }

        go_back_vehicle_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
