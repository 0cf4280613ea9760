/*
 * Lets the user pick a boost region from a spinner and see that region's child areas in a list.
 * onCreate reads the region_id extra, wires the back button and calls loadRegions, which fetches
 * regions through BoostService behind a progress dialog. On success the spinner is filled, with a
 * placeholder first, and the RecyclerView is created empty. Each spinner selection then swaps in a
 * list adapter built from that region's children and shows or hides the area layout. An expired
 * session ends in a return to the launch screen.
 */
package com.melrara.driver.activity.boost_new;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.BoostService;

import adapter.RegionChildAdapter;
import adapter.RegionSpinnerAdapter;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.boost_new.BoostRegion;
import com.melrara.driver.repository.api.response.boost_new.BoostRegionChild;
import com.melrara.driver.repository.api.response.boost_new.BoostRegionsResponse;

import session.SessionManager;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;

public class AreaSelectionActivity extends BaseActivity {
    private Context context;
    private RecyclerView areaRecyclerView;
    private List<BoostRegionChild> regionChildren;
    private RegionChildAdapter regionAdapter;
    /**
     * Set from the region_id extra, or -1 when the extra is absent. It is passed unchanged to
     * every RegionChildAdapter this screen builds.
     */
    private int regionId;
    LinearLayout selectAreaLayout;


    private void loadRegions() {
        // The dialog is already visible once show returns, so the later call in onStart is only a
        // repeat. Each callback first checks isDestroyed, so a response that arrives after the
        // screen is gone touches no views.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);

        BoostService boostService = new BoostService(context);
        boostService.fetchBoostRegions(new ApiCallback<BoostRegionsResponse>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BoostRegionsResponse boostRegionsResponse) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The spinner's selection listener calls setAdapter on areaRecyclerView, and that
                // field is only assigned in setupRecyclerView.
                setupRegionSpinner(boostRegionsResponse.getRegions());
                setupRecyclerView();
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                // The isShowing check keeps this from dismissing twice when onSuccess or onError
                // has already closed the dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast(error, 1);
            }

            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // MQTT is disconnected and the session cleared before the launch screen starts.
                // Finishing this screen keeps the back button from returning to it.
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        });
    }

    private void setupRecyclerView() {
        areaRecyclerView = findViewById(R.id.area_rv);
        areaRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts with an empty list, so no areas show until a region is selected in the spinner.
        regionChildren = new ArrayList<>();
        regionAdapter = new RegionChildAdapter(context, regionChildren, regionId);
        areaRecyclerView.setAdapter(regionAdapter);
    }

    private void setupBackButton() {
        findViewById(R.id.go_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void setupRegionSpinner(List<BoostRegion> regions) {
        // Placeholder entry shown at the top of the spinner before a region is chosen
        BoostRegion boostRegion = new BoostRegion("-", -1, "none", "", new ArrayList<BoostRegionChild>());
        // Inserts into the list taken from the response. The placeholder at index 0 has id -1 and
        // no children.
        regions.add(0, boostRegion);

        Spinner spinner = findViewById(R.id.spinner);
        spinner.setAdapter(new RegionSpinnerAdapter(this, regions));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                BoostRegion region = (BoostRegion) adapterView.getItemAtPosition(i);
                regionChildren = region.getChildren();
                // A new adapter is built for every selection rather than updating the old one in
                // place.
                regionAdapter = new RegionChildAdapter(context, regionChildren, regionId);
                areaRecyclerView.setAdapter(regionAdapter);
                // Selecting the placeholder gives zero children, so the area layout is hidden. A
                // region with, say, three children shows it.
                if(regionChildren.size()>0){
                    selectAreaLayout.setVisibility(View.VISIBLE);
                } else {
                    selectAreaLayout.setVisibility(View.GONE);
                }
                ((TextView) view.findViewById(R.id.district_tv)).setTextColor(getResources().getColor(R.color.br_orange));
                view.findViewById(R.id.upto_tv).setVisibility(View.GONE);
                view.findViewById(R.id.value_tv).setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_selection);

        Intent intent = getIntent();
        if (intent != null) {
            // Stays at 0, the int default, when there is no intent at all.
            regionId = intent.getIntExtra("region_id", -1);
        }

        selectAreaLayout = findViewById(R.id.select_area_lay);
        // Must be set before loadRegions, which passes context to the dialog, the service and
        // every callback.
        context = this;
        setupBackButton();
        loadRegions();
    }
}
