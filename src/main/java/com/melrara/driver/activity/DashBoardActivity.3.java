package com.melrara.driver.activity;

import app.util.AppState;
import app.util.DriverState;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cb.IncentiveStatus;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DatabaseReference;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.APKCurrentModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.ProfileResponse;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import dashboard.DashboardDrawerAdapter;
import ib.SessionManager;
import java.util.ArrayList;
import jb.PlaceItem;
import oa.ApiCallback;
import oc.ConfigStore;
import oc.PercentagePeakSheet;

import org.json.JSONArray;
import org.json.JSONObject;

import t7.Cluster;
import t7.HeatClusterManager;
import ta.DashBoardCallbacks;

import v5.FailureListener;
import v5.OnSuccessListener;

import w7.MapClusterAlgorithm;

import app.service.CoreConfigApi;
import app.service.DriverShiftDomain;
import app.service.IncentiveDomain;
import app.service.NewsService;
import app.service.ProfileDomain;
import app.service.SupportDomain;

public class DashBoardActivity extends BaseActivity implements DashBoardCallbacks {

    private ProgressDialog progressDialog;

    private q6.TaskClient appUpdateManager;
    private DatabaseReference apkVersionRef;
    private ra.AnalyticsTracker eventLogger;

    private SharedPreferences prefs2;

    private BottomSheetBehavior bottomSheetBehavior;


    private void checkApkVersion(String key) {
        // Any exception ends the version check with nothing logged, and the dashboard carries on.
        try {


            // A missing key reads as 0, so on a first launch any real version code counts as new
            // and the remote node is written.
            int last_ver_code = prefs2.getInt(key, 0);

            Log.d("FBAPK", "app launched - ver code " + last_ver_code);

            if (last_ver_code < getAppVersionCode()) {
                Log.d("FBAPK", "new apk found - updating node");



                APKCurrentModel apkCurrentModel = new APKCurrentModel();
                apkCurrentModel.setCurrent_apk_version(getAppVersionCode());
                apkCurrentModel.setInstalled_time(System.currentTimeMillis());

                // The saved version code is written only after the remote write succeeds. If the
                // write fails, the saved code stays lower, so the next launch with the same key
                // tries the write again.
                apkVersionRef.setValue(apkCurrentModel)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d("FBAPK", "successfully written to firebase");
                                savePreferenceInt("PMDVerCode", getAppVersionCode());

                            }
                        })
                        .addOnFailureListener(new FailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.d("FBAPK", e.toString());
                            }
                        });
            }

        } catch (Exception e) {
        }

    }



    public static Intent newIntent(Context context) {
        return new Intent(context, DashBoardActivity.class);
    }




    private BroadcastReceiver directionalReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // A missing "directional_active" extra reads as false.
            boolean status=intent.getExtras().getBoolean("directional_active");
            setDirectionalActive(status);
        }
    };

    private BroadcastReceiver shuttleReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action hides the shuttle layout before the location is sent.
            LinearLayout shuttle_lay = findViewById(com.melrara.driver.byod.R.id.shuttle_lay);
            shuttle_lay.setVisibility(View.GONE);
            sendShuttleLocation();
         }
    };

    public ConfigStore clusterSheet;
    public PercentagePeakSheet boostDialog;
    private HeatClusterManager<DriverState> flatPeakLayer;

    private HeatClusterManager<DriverState> percentagePeakLayer;
    private HeatClusterManager<DriverState> defaultTileLayer;
    private m5.ClusterMap map;
    private MapClusterAlgorithm heatmapManager;

    private DashboardDrawerAdapter blockController;


    /**
     * This alias lets the anonymous callbacks reach the activity without DashBoardActivity.this.
     */
    private Activity activity = this;

    private boolean isSheetExpanded = false;
    /**
     * Loads the driver profile, uses it to choose the bottom sheet state and saves the
     * bank-details flag, then hands the profile to the drawer.
     */
    private void loadProfile() {
        new ProfileDomain(activity).getProfile(new ApiCallback() {
            @Override
            public void onUnauthorized() {
                // Callbacks can arrive after the activity is destroyed. This guard stops them from
                // touching views or starting activities then.
                if (activity.isDestroyed()) return;
                //generate Session expired and log out
                MqttManager.disconnect(activity);
                SessionManager.clear(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                if (activity.isDestroyed()) return;
                ProfileResponse response1=(ProfileResponse)response;
                DashBoardActivity dashBoardActivity=DashBoardActivity.this;
                // The stored flag gets the same value as isSheetExpanded, which is true when
                // hasIncompleteBankDetails reports incomplete details.
                dashBoardActivity.isSheetExpanded = dashBoardActivity.hasIncompleteBankDetails(response1);
                SharedPreferences.Editor editor=getSharedPreferences("DriverBankDetailsAvailablePreferences", Context.MODE_PRIVATE).edit();
                editor.putBoolean("isBankDetailsAvailable",isSheetExpanded);
                editor.apply();
                // A failure while setting the sheet state is only logged, so the drawer still
                // receives the profile below.
                try {
                    if (isSheetExpanded) {
                        bottomSheetBehavior.q0(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    } else {
                        bottomSheetBehavior.q0(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }catch (Exception e){
                    Log.i("DashBoardActivity","Exception "+e.toString());
                }

                blockController.setProfileResponse(DashBoardActivity.this,response1);

            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) return;

            }

            @Override
            public void onFinish() {
                if (activity.isDestroyed()) return;

            }
        }, Integer.parseInt(SessionManager.getDriverId(this)), SessionManager.getDriverToken(this));
    }

    private void loadServiceIcons(Context context) {
        new CoreConfigApi(context).getServiceIcons(new ApiCallback() {
            @Override
            public void onUnauthorized() {
                //generate Session expired and log out
                MqttManager.disconnect(activity);
                SessionManager.clear(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                ServiceIconsModel ser_icons_data=(ServiceIconsModel) response;
                // The icons are kept in AppState before the loop runs. The loop only logs each
                // service's image URL and id.
                AppState.serviceIcons=ser_icons_data;

                for(int i=0;i<ser_icons_data.getServices().size();i++){
                    Log.d("SERVICESIMG", "onSuccess: "+ser_icons_data.getServices().get(i).getImageUrl());
                    Log.d("SERVICESIMG", "onSuccess: "+ser_icons_data.getServices().get(i).getId());

                }

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onFinish() {

            }
        },SessionManager.getDriverToken(context));
    }


    /**
     * A failure while saving is swallowed, and the value simply stays unsaved.
     */
    private void savePreferenceInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = prefs2.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
        }
    }


    /**
     * All three receivers are registered as not exported, so broadcasts from other apps are not
     * delivered to them. The else branch covers devices below API 34 and builds that target below
     * 34.
     */
    private void registerReceivers() {
        // Apps targeting API 34 must state whether a runtime receiver is exported
        if (Build.VERSION.SDK_INT >= 34
                && getApplicationInfo().targetSdkVersion >= 34) {
            registerReceiver(directionalReceiver, new IntentFilter("com.melrara.driver.DIRECTION_HIRE"), Context.RECEIVER_NOT_EXPORTED);

            registerReceiver(shuttleReceiver, new IntentFilter("com.melrara.driver.SHUTTLE"),Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(
                    languageChangeReceiver,
                    new IntentFilter("com.melrara.driver.LOCALE_CHANGED"),
                    Context.RECEIVER_NOT_EXPORTED
            );


        }else{
            ContextCompat.registerReceiver(this, directionalReceiver, new IntentFilter("com.melrara.driver.DIRECTION_HIRE"), ContextCompat.RECEIVER_NOT_EXPORTED);


            ContextCompat.registerReceiver(this, shuttleReceiver, new IntentFilter("com.melrara.driver.SHUTTLE"), ContextCompat.RECEIVER_NOT_EXPORTED);

            ContextCompat.registerReceiver(
                    this,
                    languageChangeReceiver,
                    new IntentFilter("com.melrara.driver.LOCALE_CHANGED"),
                    ContextCompat.RECEIVER_NOT_EXPORTED
            );
        }


    }

    /**
     * Shows only the first news entry. The news API is called without a driver token, and an
     * unauthorized reply is ignored.
     */
    private void loadNews(Context context) {
        new NewsService(context).getNews(new ApiCallback<JSONObject>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                String description = "";
                String url = "";
                try {
                    JSONArray data = response.getJSONArray("data");
                    if (data.length() > 0) {
                        description = data.getJSONObject(0).has("description")
                                ? data.getJSONObject(0).getString("description") : "";
                        // The description is optional but the url is not. If "url" is absent,
                        // getString throws and url stays "" while a description already read is
                        // kept. An empty array or a parse failure still reaches showNews, with
                        // empty strings.
                        url = data.getJSONObject(0).getString("url");
                    }
                } catch (Exception e) {
                }
                blockController.showNews(DashBoardActivity.this, description, url);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onUnauthorized() {

            }
        });
    }

    private void dismissProgressDialog() {
        // Dialogs must not be touched once the activity is destroyed. The null and isShowing
        // checks make repeated calls harmless.
        if (activity.isDestroyed()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void fetchAndStartShift(DriverShiftRequest shiftRequest) {
        // ProgressDialog.show already displays the dialog, and onStart calls show again. Each
        // later callback dismisses it, so it closes whichever of onSuccess, onError or onFinish
        // arrives first.
        ProgressDialog pd = ProgressDialog.show(activity, "", "Loading...", true);
        new IncentiveDomain(activity).fetchIncentiveStatus(new ApiCallback<IncentiveStatus>() {
            @Override
            public void onUnauthorized() {
                if (activity.isDestroyed()) return;
                pd.dismiss();
                //generate Session expired and log out
                MqttManager.disconnect(activity);
                SessionManager.clear(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }

            @Override
            public void onStart() {
                if (activity.isDestroyed()) return;
                pd.show();
            }

            @Override
            public void onSuccess(IncentiveStatus incentiveStatus) {
                if (activity.isDestroyed()) return;
                pd.dismiss();
                // On success, the shift update is left to showOfflineAlert with the same request,
                // so this path does not call updateDriverShift itself.
                showOfflineAlert(activity, incentiveStatus, shiftRequest);
            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) return;
                pd.dismiss();
                eventLogger.track("DASHBOARD_OFFLINE");
                playOnlineTone();
                // On an incentive lookup error, the shift is set to "OUT" at once, without the
                // offline alert that onSuccess shows.
                new DriverShiftDomain(activity).updateDriverShift(shiftStatusCallback, shiftRequest, "OUT");

            }

            @Override
            public void onFinish() {
                if (activity.isDestroyed()) return;
                pd.dismiss();
            }

        });
    }


    private void registerMarkerListeners() {

        map.setClusterAlgorithm(heatmapManager);

        // Flat and percentage layers open a ConfigStore sheet, and the default tile layer opens a
        // PercentagePeakSheet. Each tap first closes the other kind if it is visible, so only one
        // kind is on screen at a time.
        flatPeakLayer.setOnClusterClickListener(new HeatClusterManager.ClusterClickListener<DriverState>() {
            @Override
            public boolean onClusterClick(Cluster<DriverState> driverStateCluster) {
                if (boostDialog != null && boostDialog.isVisible())
                    boostDialog.dismiss();

                if (clusterSheet == null) {
                    clusterSheet = new ConfigStore(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                } else {
                    // The old sheet is dismissed and replaced on every tap, even on the same spot,
                    // so there is never more than one sheet of this kind alive.
                    clusterSheet.dismiss();
                    clusterSheet = new ConfigStore(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                }
                return false;
            }
        });
        flatPeakLayer.setOnItemClickListener(new HeatClusterManager.ItemClickListener<DriverState>() {
            @Override
            public boolean onItemClick(DriverState driverState) {
                if (boostDialog != null && boostDialog.isVisible())
                    boostDialog.dismiss();
                if (clusterSheet == null) {
                    clusterSheet = new ConfigStore(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                } else {
                    clusterSheet.dismiss();
                    clusterSheet = new ConfigStore(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                }
                return false;
            }
        });

        percentagePeakLayer.setOnClusterClickListener(new HeatClusterManager.ClusterClickListener<DriverState>() {
            @Override
            public boolean onClusterClick(Cluster<DriverState> driverStateCluster) {
                if (boostDialog != null && boostDialog.isVisible())
                    boostDialog.dismiss();

                if (clusterSheet == null) {
                    clusterSheet = new ConfigStore(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                } else {
                    clusterSheet.dismiss();
                    clusterSheet = new ConfigStore(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                }
                return false;
            }
        });
        percentagePeakLayer.setOnItemClickListener(new HeatClusterManager.ItemClickListener<DriverState>() {
            @Override
            public boolean onItemClick(DriverState driverState) {
                if (boostDialog != null && boostDialog.isVisible())
                    boostDialog.dismiss();

                if (clusterSheet == null) {
                    clusterSheet = new ConfigStore(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                } else {
                    clusterSheet.dismiss();
                    clusterSheet = new ConfigStore(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    clusterSheet.show(getSupportFragmentManager(), clusterSheet.getTag());
                }
                return false;
            }
        });

        defaultTileLayer.setOnClusterClickListener(new HeatClusterManager.ClusterClickListener<DriverState>() {
            @Override
            public boolean onClusterClick(Cluster<DriverState> driverStateCluster) {
                if (clusterSheet != null && clusterSheet.isVisible())
                    clusterSheet.dismiss();
                if (boostDialog == null) {
                    boostDialog = new PercentagePeakSheet(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                } else {
                    boostDialog.dismiss();
                    boostDialog = new PercentagePeakSheet(driverStateCluster.getPosition().latitude, driverStateCluster.getPosition().longitude);
                    boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                }
                return false;
            }
        });
        defaultTileLayer.setOnItemClickListener(new HeatClusterManager.ItemClickListener<DriverState>() {
            @Override
            public boolean onItemClick(DriverState driverState) {
                if (clusterSheet != null && clusterSheet.isVisible())
                    clusterSheet.dismiss();
                if (boostDialog == null) {
                    boostDialog = new PercentagePeakSheet(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                } else {
                    boostDialog.dismiss();
                    boostDialog = new PercentagePeakSheet(driverState.getPosition().latitude, driverState.getPosition().longitude);
                    boostDialog.show(getSupportFragmentManager(), boostDialog.getTag());
                }
                return false;
            }
        });
    }

    private void fetchNearbyRoutes(double lat, double lng, int radius) {
        ProgressDialog pd = ProgressDialog.show(activity, "", "Loading...", true);
        // The same guard and dismiss pattern applies here. Only a successful response updates the
        // incentive list, and the coordinates and radius are passed through unchanged.
        new SupportDomain(activity).fetchPaymentPlaces(new ApiCallback<ArrayList<PlaceItem>>() {
            @Override
            public void onUnauthorized() {
                if (activity.isDestroyed()) return;
                pd.dismiss();
                //generate Session expired and log out
                MqttManager.disconnect(activity);
                SessionManager.clear(activity);
                startActivity(LaunchActivity.createIntent(activity));
                finish();
            }

            @Override
            public void onStart() {
                if (activity.isDestroyed()) return;
                pd.show();
            }

            @Override
            public void onSuccess(ArrayList<PlaceItem> response) {
                if (activity.isDestroyed()) return;
                pd.dismiss();
                updateIncentiveList(response);
            }

            @Override
            public void onError(String message) {
                if (activity.isDestroyed()) return;
                pd.dismiss();
            }

            @Override
            public void onFinish() {
                if (activity.isDestroyed()) return;
                pd.dismiss();
            }
        }, lat, lng, radius);


    }

    private LatLng computeBoundsCenter(ArrayList<LatLng> driverTailsList){
        LatLngBounds.Builder builder=new LatLngBounds.Builder();
        for(int i=0;i<driverTailsList.size();i++){
            builder.include(driverTailsList.get(i));
        }

        // This is the centre of the bounding box, not the mean of the points. For (0,0), (0,2) and
        // (0,10) it gives (0,5), not (0,4). LatLngBounds.Builder.build throws
        // IllegalStateException when the list is empty, so callers must pass at least one point.
        return builder.build().getCenter();
    }


  
}
