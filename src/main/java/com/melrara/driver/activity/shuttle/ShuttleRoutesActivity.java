/*
 * Lists shuttle routes near the driver and marks the route they are subscribed to. Each onResume
 * reads the last known location and, when it is not both zeros, calls loadRoutesForLocation. That
 * method asks ShuttleApi for the driver's current subscription, then calls loadRouteList with the
 * subscribed route id, or with 0 if the request fails. loadRouteList fetches routes for the
 * coordinates, flags the matching route as selected and puts a new adapter on recyclerView, which
 * onResume must have looked up first. Tapping a row opens ShuttleRouteDetailsActivity, and
 * returning from it runs onResume again, which reloads the list.
 */
package com.melrara.driver.activity.shuttle;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.model.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import session.SessionManager;
import callback.ApiCallback;
import location.LocationProvider;
import geo.LocationData;
import shuttle.ShuttleRoute;
import app.service.ShuttleApi;

public class ShuttleRoutesActivity extends BaseActivity {
    /**
     * Replaced with a new list on each successful fetch; RouteAdapter reads its rows from it.
     */
    private List<ShuttleRoute> routes;
    /**
     * Assigned in onResume rather than onCreate, before any load starts, so the load callbacks can
     * use it.
     */
    private RecyclerView recyclerView;
    private RouteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuttle_routes);

        routes = new ArrayList<ShuttleRoute>();

    }

    private void loadRoutesForLocation(LocationData location) {

        // This spinner covers the subscription lookup; loadRouteList opens a second one for the
        // route fetch.
        ProgressDialog loadingSpinner = ProgressDialog.show(ShuttleRoutesActivity.this, "", "Loading...", true);

        ShuttleApi api = new ShuttleApi(this);

        ApiCallback callback = new ApiCallback<KeyValuePair>() {
            @Override
            public void onUnauthorized() {

                loadingSpinner.dismiss();
                MqttManager.disconnect(ShuttleRoutesActivity.this);
                SessionManager.clearSession(ShuttleRoutesActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleRoutesActivity.this));
                finish();
            }

            @Override
            public void onSuccess(KeyValuePair data) {


                loadingSpinner.dismiss();

                // data.key holds the subscribed route id as text and must parse as an integer. The
                // id is passed on so that route shows as selected.
                loadRouteList(location.latitude, location.longitude, Integer.parseInt(data.key));  //load with the active route selected
            }

            @Override
            public void onError(String message) {

                loadingSpinner.dismiss();

                // A failed lookup still loads the list, with 0 meaning no route is selected.
                loadRouteList(location.latitude, location.longitude, 0);   //load without a selected route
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

        api.requestSubscription(
                callback,
                SessionManager.getValue("Security_token", this),
                SessionManager.getValue("Id", this)
        );
    }

    private void loadRouteList(double latitude, double longitude, final int selectedRouteId) {

        ProgressDialog loadingSpinner = ProgressDialog.show(ShuttleRoutesActivity.this, "", "Loading...", true);

        ShuttleApi api = new ShuttleApi(this);

        ApiCallback callback = new ApiCallback<ArrayList<ShuttleRoute>>() {
            @Override
            public void onUnauthorized() {
                loadingSpinner.dismiss();
                MqttManager.disconnect(ShuttleRoutesActivity.this);
                SessionManager.clearSession(ShuttleRoutesActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleRoutesActivity.this));
                finish();
            }

            @Override
            public void onSuccess(ArrayList<ShuttleRoute> data) {
                loadingSpinner.dismiss();
                routes = new ArrayList<ShuttleRoute>();
                // 0 skips the matching. Otherwise every route whose id equals selectedRouteId is
                // flagged; for example, id 12 marks route 12 wherever it sits in the list.
                if(selectedRouteId != 0){
                    for(int i=0; i < data.size(); i++){
                        if (selectedRouteId == data.get(i).getId()){
                            data.get(i).setSelected(true);
                            Log.i("shuttle TTTTTTT","IN");
                            Log.i("shuttle TTTTTTT",""+data.get(i).getId());
                        }
                    }
                }
                routes.addAll(data);
                // A new adapter and layout manager are installed on every successful load, which
                // replaces the previous list entirely.
                adapter = new RouteAdapter(routes);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                loadingSpinner.dismiss();
                // On failure, any list already shown stays on screen.
                Toast.makeText(ShuttleRoutesActivity.this, message, Toast.LENGTH_SHORT).show();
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

        api.fetchRoutes(
                callback,
                SessionManager.getValue("Security_token", this),
                SessionManager.getValue("Id", this),
                latitude,
                longitude
        );
    }

    @Override
    protected void onResume() {
        // The back listener and the recyclerView lookup are redone on every resume, before the
        // location check.
        ImageView goBack = findViewById(R.id.shuttle_goback);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShuttleRoutesActivity.this.finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_shuttle_routes);
        //load the data
        LocationData location = LocationProvider.getLastLocation(this);
        // Without a usable location nothing loads, and the list keeps whatever it showed before.
        if(location!=null && (location.latitude != 0 || location.longitude != 0)){
            loadRoutesForLocation(location);
        }
        else{
            Log.i("shuttle","no Location!!!!!!!!");
        }
        super.onResume();
    }

    public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.RouteViewHolder> {

        private List<ShuttleRoute> routes;
        private View rowView;

        public RouteAdapter(List<ShuttleRoute> routes){
            this.routes = routes;
        }

        @Override
        public int getItemCount() {
            return routes.size();
        }

        @Override
        public void onBindViewHolder(RouteViewHolder holder, int position) {
            ShuttleRoute route = routes.get(position);
            // Distance is shown rounded up to kilometres unless it is 0. A distance of 2300.0
            // becomes ceil(2.3) = 3.0, so the title reads "Name (3.0 KM)".
            holder.title.setText(route.getName() + (route.getDistance() == 0 ? "" : " (" + Math.ceil(route.getDistance()/1000) + " KM)"));
            holder.subtitle.setText(route.getStartLocation() + " - " + route.getEndLocation());

            if (route.isSelected()) {
                //the route the driver is already on
                holder.selectedIcon.setImageResource(R.drawable.ic_selected_check);
                holder.typeLogo.setImageResource(R.drawable.ic_shuttle_day );
                // Selected rows blink their title, subtitle and both icons.
                blinkView(holder.title);
                blinkView(holder.subtitle);
                blinkView(holder.selectedIcon);
                blinkView(holder.typeLogo);

            } else {
                //a route the driver is not on
                holder.stopAnimation();
                holder.selectedIcon.setImageResource(R.drawable.ic_go_front );
                holder.typeLogo.setImageResource(R.drawable.ic_shuttle_night );
            }
        }

        @Override
        public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shuttle_route_list_item, parent, false);
            return new RouteViewHolder(view);
        }

        /**
         * Fades from fully visible to invisible over 300 ms, then repeats 3 more times in reverse
         * (out, in, out, in). That makes four passes, 1.2 s in total, ending fully visible.
         */
        private void blinkView(View v) {
            Animation anim = new AlphaAnimation(1, 0);
            anim.setDuration(300); //You can manage the blinking time with this parameter
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(3);
            anim.setRepeatMode(Animation.REVERSE);
            v.startAnimation(anim);
        }

        public class RouteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView title;
            public TextView subtitle;
            public ImageView selectedIcon;
            public ImageView typeLogo;

            public RouteViewHolder(View view) {
                super(view);
                rowView = view;
                view.setOnClickListener(this);
                title = (TextView) view.findViewById(R.id.txt_shuttle_route_title);
                subtitle = (TextView) view.findViewById(R.id.txt_shuttle_route_descrption);
                selectedIcon = (ImageView) view.findViewById(R.id.shuttle_selected_or_not);
                typeLogo = (ImageView) view.findViewById(R.id.shuttle_type_logo);
            }

            /**
             * Holders are recycled, so binding an unselected route first clears any blink still
             * running from an earlier binding to the selected route.
             */
            public void stopAnimation() {
                itemView.clearAnimation();
                title.clearAnimation();
                subtitle.clearAnimation();
                selectedIcon.clearAnimation();
                typeLogo.clearAnimation();
            }

            @Override
            public void onClick(View v) {
                //Navigate to details page
                ShuttleRoute route = routes.get(getLayoutPosition());
                Log.i("shuttle clicked",""+route.getName());
                // Uses createIntent without from_Dash, so the details screen's back arrow simply
                // returns here.
                startActivity(ShuttleRouteDetailsActivity.createIntent(ShuttleRoutesActivity.this, route));
            }

        }
    }
}
