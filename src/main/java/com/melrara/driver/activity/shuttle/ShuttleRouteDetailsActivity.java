/*
 * Shows one shuttle route's waypoints and lets the driver start or leave that route. onCreate
 * reads the ShuttleRoute and the optional from_Dash flag that createIntent or createIntentFromDash
 * put in the intent. It shows either the Drive or the Exit button depending on route.isSelected(),
 * and turns the route's waypoint strings into RouteWaypoint rows for WaypointAdapter. Each button
 * opens a confirmation dialog built by buildStartMessage or buildCancelMessage, and confirming
 * calls startDrivingRoute or exitRoute, which call ShuttleApi and send a
 * "com.melrara.driver.SHUTTLE" broadcast on success. An unauthorized reply to either call
 * disconnects MQTT, clears the session and returns to LaunchActivity.
 */
package com.melrara.driver.activity.shuttle;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.ArrayList;
import java.util.List;

import session.SessionManager;
import callback.ApiCallback;
import com.google.maps.android.PolyUtil;
import location.LocationProvider;
import geo.LocationData;
import shuttle.ShuttleRoute;
import app.service.ShuttleApi;

public class ShuttleRouteDetailsActivity extends BaseActivity {
    /**
     * Rows fed to the adapter, rebuilt in onCreate: the first waypoint becomes the header, the
     * last becomes the footer and the rest become normal entries.
     */
    private ArrayList<RouteWaypoint> waypoints;
    private WaypointAdapter adapter;
    /**
     * Set from the from_Dash extra in onCreate; it decides whether the back arrow restarts through
     * SplashActivity or only closes this screen.
     */
    private boolean fromDash=false;

    /**
     * One list row. The getters return each other's field: getType gives the display text and
     * getDescription gives the kind ("header", "normal" or "footer"). WaypointAdapter calls them
     * on that basis.
     */
    public class RouteWaypoint{
        private String type;
        private String description;

        public String getType() {
            return description;
        }

        public String getDescription() {
            return type;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Renders RouteWaypoint rows with three view types: 1 for header, 2 for normal and 3 for
     * footer. getItemViewType picks the type from the row's kind, onCreateViewHolder inflates the
     * matching layout, and the holder binds the TextView found in that layout.
     */
    public class WaypointAdapter extends RecyclerView.Adapter<WaypointAdapter.WaypointViewHolder> {

        /**
         * The same list instance the activity passes in; it is not copied here.
         */
        private ArrayList<RouteWaypoint> waypoints;
        private LayoutInflater inflater;

        public WaypointAdapter(Context context, ArrayList<RouteWaypoint> waypoints){
            this.inflater = LayoutInflater.from(context);
            this.waypoints = waypoints;
        }

        @Override
        public int getItemCount() {
            return waypoints.size();
        }

        @Override
        public int getItemViewType(int position) {
            // getDescription returns the kind, so a "header" row maps to 1 and a "footer" row maps
            // to 3. Anything else, including "normal", maps to 2.
            if (waypoints.get(position).getDescription().equals("header")) {
                return 1;
            } else if (waypoints.get(position).getDescription().equals("footer")) {
                return 3;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(WaypointViewHolder holder, int position) {
            // Every kind sets the same text, the waypoint string read through getType; only the
            // layout chosen in onCreateViewHolder differs.
            Log.i("shuttle type", waypoints.get(position).getDescription());
            if(waypoints.get(position).getDescription().equals("header")) {
                holder.description.setText(waypoints.get(position).getType());
            } else if(waypoints.get(position).getDescription().equals("footer")) {
                holder.description.setText(waypoints.get(position).getType());
            } else {
                holder.description.setText(waypoints.get(position).getType());
            }
        }

        @Override
        public WaypointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            WaypointViewHolder holder;
            // The viewType passed to the holder must match the inflated layout, because the holder
            // looks up a different TextView id for each type.
            switch (viewType){
                case 1:
                    //header
                    itemView = inflater.inflate(R.layout.shuttle_waypoint_header, parent, false);
                    holder = new WaypointViewHolder(itemView, 1);
                    break;
                case 2:
                    //normal
                    itemView = inflater.inflate(R.layout.shuttle_waypoint_item, parent, false);
                    holder = new WaypointViewHolder(itemView, 2);
                    break;
                case 3:
                    //footer
                    itemView = inflater.inflate(R.layout.shuttle_waypoint_footer, parent, false);
                    holder = new WaypointViewHolder(itemView, 3);
                    break;
                default:
                    //unknown types fall back to a normal item
                    itemView = inflater.inflate(R.layout.shuttle_waypoint_item, parent, false);
                    holder = new WaypointViewHolder(itemView, 2);
            }

            return holder;
        }

        class WaypointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView description;

            /**
             * A viewType other than 1, 2 or 3 would leave description null; onCreateViewHolder
             * only ever passes those three values.
             */
            public WaypointViewHolder(View itemView, int viewType) {
                super(itemView);
                itemView.setOnClickListener(this);
                if (viewType == 2) {//2= normal
                    description = (TextView) itemView.findViewById(R.id.txt_waypoint_descrption);
                } else if (viewType == 1) {//1= header
                    description = (TextView) itemView.findViewById(R.id.txt_shuttle_waypoint_header_description);
                } else if (viewType == 3) {//3= footer
                    description = (TextView) itemView.findViewById(R.id.txt_shuttle_waypoint_footer_description);
                }
            }

            @Override
            public void onClick(View v) {
            }

        }
    }

    /**
     * Builds the intent used by the route list. Without from_Dash, onCreate reads false and the
     * back arrow only finishes. FLAG_ACTIVITY_NEW_TASK lets the intent be started from a
     * non-activity context.
     */
    public static Intent createIntent(Context context, ShuttleRoute route) {
        Intent intent = new Intent(context, ShuttleRouteDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SHUTTLE_ROUTE", route);
        return intent;
    }

    /**
     * Same as createIntent plus the from_Dash extra; passing true makes the back arrow restart
     * through SplashActivity.
     */
    public static Intent createIntentFromDash(Context context, ShuttleRoute route, boolean fromDash) {
        Intent intent = new Intent(context, ShuttleRouteDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SHUTTLE_ROUTE", route);
        intent.putExtra("from_Dash", fromDash);
        return intent;
    }

    /**
     * Wraps the start and end locations in angle brackets between localized texts. For example,
     * start "North Gate" and end "Mall" give [prompt text] <North Gate> [to text] <Mall> [closing
     * text].
     */
    private String buildStartMessage(ShuttleRoute route) {

        String msg;

        msg = getResources().getString(R.string.shuttle_do_you_want_to_start_driving) +
                " <" + route.getStartLocation() + "> " +
                getResources().getString(R.string.shuttle_to) + " <" +
                route.getEndLocation() + "> " +
                getResources().getString(R.string.shuttle_do_you_want_to_start_driving_shuttle_route);

        return msg;
    }


    /**
     * Same layout as buildStartMessage but opens with the cancel prompt string; it is shown when
     * the Exit button is tapped.
     */
    private String buildCancelMessage(ShuttleRoute route) {

        String msg;

        msg = getResources().getString(R.string.shuttle_do_you_want_to_cancel_driving) +
                " <" + route.getStartLocation() + "> " +
                getResources().getString(R.string.shuttle_to) + " <" +
                route.getEndLocation() + "> " +
                getResources().getString(R.string.shuttle_do_you_want_to_start_driving_shuttle_route);

        return msg;
    }

    /**
     * Subscribes the driver to the route at the given position. On success it announces shuttle
     * mode with a "com.melrara.driver.SHUTTLE" broadcast, restarts the app flow through
     * SplashActivity and closes this screen.
     */
    private void startDrivingRoute(String routeId, double latitude, double longitude) {

        // Shown at once, so the screen is blocked before the request begins. onRequestStart shows
        // it again, and onRequestEnd and each result callback dismiss it.
        ProgressDialog loadingSpinner = ProgressDialog.show(ShuttleRouteDetailsActivity.this, "", "Loading...", true);

        ShuttleApi api = new ShuttleApi(this);

        ApiCallback callback = new ApiCallback<Long>() {
            @Override
            public void onUnauthorized() {
                loadingSpinner.dismiss();
                MqttManager.disconnect(ShuttleRouteDetailsActivity.this);
                SessionManager.clearSession(ShuttleRouteDetailsActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleRouteDetailsActivity.this));
                finish();
            }

            @Override
            public void onSuccess(Long data) {
                //notify listeners that shuttle mode is active

                loadingSpinner.dismiss();
                Intent broadcastIntent = new Intent("com.melrara.driver.SHUTTLE");
                broadcastIntent.putExtra("shuttle_active", true);
                sendBroadcast(broadcastIntent);
                startActivity(SplashActivity.createIntent(ShuttleRouteDetailsActivity.this));
                finish();
            }

            @Override
            public void onError(String message) {
                loadingSpinner.dismiss();
                // The screen stays open after an error, so the driver can tap Drive and confirm
                // again.
                showToast(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onRequestStart() {
                loadingSpinner.show();
            }

            @Override
            public void onRequestEnd() {
                loadingSpinner.dismiss();
            }
        };

        // The token and driver Id come from SessionManager. routeId is the route id as text, and
        // the coordinates are the last known location captured when Drive was tapped.
        api.subscribe(
                callback,
                SessionManager.getValue("Security_token", this),
                SessionManager.getValue("Id", this),
                routeId,
                latitude,
                longitude
        );
    }

    /**
     * Unsubscribes the driver from the current route, broadcasts on "com.melrara.driver.SHUTTLE"
     * and closes. The route list underneath reloads itself in onResume.
     */
    private void exitRoute() {

        // Same spinner handling as in startDrivingRoute.
        ProgressDialog loadingSpinner = ProgressDialog.show(ShuttleRouteDetailsActivity.this, "", "Loading...", true);

        ShuttleApi api = new ShuttleApi(this);

        ApiCallback callback = new ApiCallback<String>() {
            @Override
            public void onUnauthorized() {
                loadingSpinner.dismiss();
                MqttManager.disconnect(ShuttleRouteDetailsActivity.this);
                SessionManager.clearSession(ShuttleRouteDetailsActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleRouteDetailsActivity.this));
                finish();
            }

            @Override
            public void onSuccess(String data) {
                loadingSpinner.dismiss();
                Intent broadcastIntent = new Intent("com.melrara.driver.SHUTTLE");
                broadcastIntent.putExtra("shuttle_active", true);
                sendBroadcast(broadcastIntent);
                // Unlike startDrivingRoute, success here only finishes, which returns to the
                // screen that opened this one.
                finish();
            }

            @Override
            public void onError(String message) {
                loadingSpinner.dismiss();
                showToast(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onRequestStart() {
                loadingSpinner.show();
            }

            @Override
            public void onRequestEnd() {
                loadingSpinner.dismiss();
            }
        };

        // Unsubscribe carries no route id; only the token and the driver Id are sent.
        api.unsubscribe(
                callback,
                SessionManager.getValue("Security_token", this),
                SessionManager.getValue("Id", this)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuttle_route_details);

        Intent intent = getIntent();
        // All setup happens inside this check, so a null intent leaves the layout with no
        // listeners and no list.
        if (intent != null) {
            Bundle extras=intent.getExtras();
            // The route arrives as a Serializable extra under SHUTTLE_ROUTE, put there by
            // createIntent or createIntentFromDash.
            ShuttleRoute route = (ShuttleRoute) intent.getSerializableExtra("SHUTTLE_ROUTE");
            // A missing from_Dash extra reads as false, so the back arrow then simply finishes.
            fromDash = extras.getBoolean("from_Dash");
            Log.i("shuttle bool",""+fromDash);

            ImageView goBack = findViewById(R.id.shuttle_goback);
            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fromDash){
                        startActivity(SplashActivity.createIntent(ShuttleRouteDetailsActivity.this));
                        finish();
                    }
                    else{
                        ShuttleRouteDetailsActivity.this.finish();
                    }

                }
            });
            MaterialButton exitBtn = (MaterialButton) findViewById(R.id.route_details_exit_route);
            MaterialButton driveBtn = (MaterialButton) findViewById(R.id.route_details_drive);

            //If the route is already selected then put Exit button
            if (route.isSelected()) {
                driveBtn.setVisibility(View.GONE);
                exitBtn.setVisibility(View.VISIBLE);
            } else {
                driveBtn.setVisibility(View.VISIBLE);
                exitBtn.setVisibility(View.GONE);
            }
            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // exitRoute runs only after Yes; No or a cancel just closes the dialog.
                    AlertDialog alert = new AlertDialog.Builder(ShuttleRouteDetailsActivity.this)
                            .setTitle(route.getName())
                            .setMessage(buildCancelMessage(route))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.btn_yes_no_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    exitRoute();
                                }
                            })
                            .setNegativeButton(getString(R.string.btn_yes_no_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();

                    // Style the positive and negative buttons
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    // AlertDialog buttons exist only after show(), which is why all styling comes
                    // after the builder call.
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.WHITE);
                    LinearLayout.LayoutParams negativeButtonLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A right margin of 20 pixels separates the negative button from the positive
                    // one.
                    negativeButtonLL.setMargins(0, 0, 20, 0);
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setLayoutParams(negativeButtonLL);

                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
                }
            });

            driveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting needs a last known location that is not both coordinates at zero.
                    // Otherwise the tap shows no dialog and does nothing.
                    LocationData location = LocationProvider.getLastLocation(ShuttleRouteDetailsActivity.this);
                    if (location != null && (location.latitude != 0.0 || location.longitude != 0.0)) {
                        AlertDialog alert = new AlertDialog.Builder(ShuttleRouteDetailsActivity.this)
                                .setTitle(route.getName())
                                .setMessage(buildStartMessage(route))
                                .setCancelable(true)
                                .setPositiveButton(getString(R.string.btn_yes_no_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The location captured at tap time is passed on, and the
                                        // numeric route id is turned into text by the string
                                        // concatenation.
                                        startDrivingRoute(route.getId() + "", location.latitude, location.longitude);
                                    }
                                })
                                .setNegativeButton(getString(R.string.btn_yes_no_no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                        // Style the positive and negative buttons
                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.WHITE);
                        LinearLayout.LayoutParams negativeButtonLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        negativeButtonLL.setMargins(0, 0, 20, 0);
                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setLayoutParams(negativeButtonLL);

                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
                    }
                }
            });

            // Populate the waypoints for this specific route
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_shuttle_route_with_header_footer);
            // Built fresh in onCreate; it stays empty when the route has no waypoints, which gives
            // an empty list.
            waypoints = new ArrayList<RouteWaypoint>();

            // The polyline is decoded only in this non-empty case, and the decoded points are used
            // just to log the middle entries.
            if (route.getWaypoints().size() > 0) {
                Log.i("shuttle child",""+route.getPolyline());
                final List<LatLng> waypointsArr = PolyUtil.decode(route.getPolyline());
                Log.i("shuttle child",""+route.getWaypoints().size());

                for (int i=0;i< route.getWaypoints().size();i++) {
                    RouteWaypoint waypoint = new RouteWaypoint();
                    // Index 0 becomes the header and the last index becomes the footer. One
                    // waypoint adds only a header; two add just a header and a footer.
                    if (i == 0) {
                        waypoint.setType("header");
                        waypoint.setDescription(route.getWaypoints().get(0));
                        waypoints.add(waypoint);
                    } else if (i == route.getWaypoints().size() - 1) {
                        RouteWaypoint waypointFooter = new RouteWaypoint();
                        waypointFooter.setType("footer");
                        waypointFooter.setDescription(route.getWaypoints().get(route.getWaypoints().size() - 1));
                        waypoints.add(waypointFooter);
                    } else {
                        // Reads the decoded polyline point at the same index as the waypoint, so
                        // the polyline needs at least as many points as there are waypoints.
                        Log.i("shuttle child",""+waypointsArr.get(i).latitude);
                        Log.i("shuttle child",""+waypointsArr.get(i).longitude);
                        Log.i("shuttle child",""+route.getWaypoints().get(i));
                        RouteWaypoint waypointNormal = new RouteWaypoint();
                        waypointNormal.setType("normal");
                        waypointNormal.setDescription(route.getWaypoints().get(i));
                        waypoints.add(waypointNormal);
                    }
                }
            }

            // populate data for display
            adapter = new WaypointAdapter(this, waypoints);
            recyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
        }

    }
}
