/*
 * Lets the driver choose a destination and returns it to the caller as a RESULT_OK intent with
 * "address", "lat" and "lng" extras. Typing in the location field hides the recent-locations list
 * and runs the autocomplete adapter's Filter. That Filter fetches Places autocomplete predictions
 * on a worker thread and publishes their main texts on the UI thread. Tapping a prediction
 * geocodes its text into coordinates, while tapping a recent location returns the coordinates the
 * server already supplied. Recent locations load once through DirectionalHireApi in onCreate; if
 * the session has expired, the screen instead disconnects MQTT, clears the session and opens
 * LaunchActivity.
 */
package com.melrara.driver.activity.directional;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.model.RecentLocation;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.service.DirectionalHireApi;

import session.SessionManager;

import callback.ApiCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionalAddressActivity extends BaseActivity {

    /**
     * Its window token is used on every exit path to hide the soft keyboard before finish.
     */
    private EditText locationEditText;
    private ListView autocompleteListView;
    private PlacesAutocompleteAdapter autocompleteAdapter;
    /**
     * Stays null until recent locations arrive with at least one entry, which is why it is
     * null-checked before being hidden.
     */
    private ListView historyListView;
    private String placesLabel = "Google Places Autocomplete";
    /**
     * Default prefix for autocomplete requests; performFiltering can swap in a base URL supplied
     * by the server instead.
     */
    private String placesBaseUrl = "https://maps.googleapis.com/maps/api/place";
    private String autocompletePath = "/autocomplete";
    private String jsonFormat = "/json";
    /**
     * Empty until onCreate copies a non-empty "places_api" session value into it; it is sent as
     * the key parameter on every autocomplete request.
     */
    private String placesApiKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directional_address);


        Button backBtn = (Button) findViewById(R.id.btn_backto_directional_map);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(locationEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
        });


        // Only a non-empty stored key replaces the field value.
        if(!(SessionManager.getString("places_api", this).equals(""))) {
            placesApiKey = SessionManager.getString("places_api", this);
        }

        autocompleteAdapter = new PlacesAutocompleteAdapter(this, R.layout.directional_location_autocomplete_listitem);

        autocompleteListView = (ListView) findViewById(R.id.autocomplete_listview);

        autocompleteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Greys the tapped row as feedback while the geocoder runs.
                view.setBackgroundColor(DirectionalAddressActivity.this.getResources().getColor(android.R.color.darker_gray));

                // The item is the prediction's main text, not a full address, and that text is
                // what gets geocoded.
                String locationDeatil = (String) autocompleteListView.getItemAtPosition(i);

                Geocoder geocoder = new Geocoder(DirectionalAddressActivity.this);

                try {
                    // Asks for at most one match. An empty list or an exception from the geocoder
                    // leaves the screen open with no result set.
                    List<Address> addressList = geocoder.getFromLocationName(locationDeatil, 1);
                    if(addressList.size() > 0) {
                        double destinationLatitude = addressList.get(0).getLatitude();
                        double destinationLongitude = addressList.get(0).getLongitude();

                        Intent intent = new Intent();
                        intent.putExtra("address", locationDeatil);
                        intent.putExtra("lat", destinationLatitude);
                        intent.putExtra("lng", destinationLongitude);
                        // Uses the same result shape as the recent-location path, so the caller
                        // reads address, lat and lng the same way for both.
                        setResult(RESULT_OK, intent);

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(locationEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        DirectionalAddressActivity.this.finish();
                        return;
                    }
                } catch (Exception ex) {
                }
            }
        });


        locationEditText = (EditText) findViewById(R.id.edEnterLocation);
        // Makes the window focusable for input methods and asks for the keyboard to stay visible
        // whenever the window has focus, so the driver can type straight away.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        autocompleteListView.setAdapter(autocompleteAdapter);
        autocompleteListView.setTextFilterEnabled(true);

        locationEditText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the driver types, the history list is hidden, and only onSuccess ever sets
                // it visible again.
                if(historyListView != null) {
                    historyListView.setVisibility(View.GONE);
                }
                // Each change starts a filter pass: performFiltering makes the network call off
                // the UI thread, and publishResults swaps the new list in.
                autocompleteAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        locationEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(historyListView != null) {
                    historyListView.setVisibility(View.GONE);
                }
                // Returning false lets the EditText handle the touch as usual, for focus and
                // cursor placement.
                return false;
            }
        });

        DirectionalHireApi api = new DirectionalHireApi(this);

        // Recent locations load asynchronously once per creation; the start, completion and error
        // callbacks do nothing.
        api.getRecentLocations(new ApiCallback<ArrayList<RecentLocation>>() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSessionExpired() {
                // Tears down the MQTT connection and the stored session before sending the driver
                // to LaunchActivity, and finishes so that Back does not return to this screen.
                MqttManager.disconnect(DirectionalAddressActivity.this);
                SessionManager.clearSession( DirectionalAddressActivity.this);
                startActivity(LaunchActivity.createIntent(DirectionalAddressActivity.this));
                DirectionalAddressActivity.this.finish();

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onSuccess(final ArrayList<RecentLocation> recentLocations) {

                // The history list is wired up only when there is at least one entry; an empty
                // response just shows a toast.
                if(recentLocations.size() > 0) {
                    RecentLocationAdapter recentLocationAdapter = new RecentLocationAdapter(DirectionalAddressActivity.this, R.layout.directional_history_listitem, recentLocations);
                    historyListView = (ListView) findViewById(R.id.history_listview);
                    historyListView.setVisibility(View.VISIBLE);
                    historyListView.setAdapter(recentLocationAdapter);
                    historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            Intent intent = new Intent();
                            intent.putExtra("address", recentLocations.get(i).getAddress());
                            // The coordinates come straight from the stored location, so unlike a
                            // prediction no geocoding is needed.
                            intent.putExtra("lat", recentLocations.get(i).getCoordinates().latitude);
                            intent.putExtra("lng", recentLocations.get(i).getCoordinates().longitude);
                            setResult(RESULT_OK, intent);

                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(locationEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                            DirectionalAddressActivity.this.finish();
                        }
                    });

                } else {
                    Toast.makeText(DirectionalAddressActivity.this, "No Recent Locations", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Passes no list to the ArrayAdapter constructor, so getItem and getCount are overridden to
     * read the recentLocations list held here; a null list counts as empty.
     */
    class RecentLocationAdapter extends ArrayAdapter {

        private Context context;
        private int itemLayoutId;
        private ArrayList<RecentLocation> recentLocations;

        public RecentLocationAdapter(Context context, int itemLayoutId, ArrayList<RecentLocation> recentLocations) {
            super(context, itemLayoutId);
            this.context = context;
            this.itemLayoutId = itemLayoutId;
            this.recentLocations = recentLocations;
        }

        @Override
        public String getItem(int position) {
            return recentLocations.get(position).getAddress();
        }

        @Override
        public int getCount() {
            if (recentLocations != null)
                return recentLocations.size();
            return 0;

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Reuses the recycled row when the ListView supplies one and inflates the item layout
            // only otherwise; either way the row's txt_data view receives the address.
            if(view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                view = layoutInflater.inflate(itemLayoutId, parent, false);
            }

            TextView textView = (TextView) view.findViewById(R.id.txt_data);
            textView.setText(getItem(position));

            return view;
        }
    }


    /**
     * Holds the latest prediction texts published by its Filter. predictions is null before the
     * first publish, and getCount then returns 0, so the list starts empty.
     */
    class PlacesAutocompleteAdapter extends ArrayAdapter implements Filterable {

        private Context context;
        private int itemLayoutId;
        private ArrayList<String> predictions;

        public PlacesAutocompleteAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
            this.context = context;
            this.itemLayoutId = itemLayoutId;
        }

        /**
         * Calls the autocomplete endpoint under placesBaseUrl for the given text, limited to
         * country lk, and returns each prediction's structured_formatting.main_text. For example,
         * "Main St" becomes
         * .../place/autocomplete/json?key=<key>&components=country:lk&input=Main+St. It returns
         * null on a malformed URL or an IOException; any other exception is only logged, and
         * whatever was read still goes to the JSON parse.
         */
        public ArrayList<String> fetchPredictions(String str) {

            ArrayList<String> resultList = null;

            HttpURLConnection connection = null;
            StringBuilder jsonResults = new StringBuilder();

            try {

                StringBuilder sb = new StringBuilder(placesBaseUrl + autocompletePath + jsonFormat);
                sb.append("?key=" + placesApiKey);
                sb.append("&components=country:lk");
                // URLEncoder turns spaces into + and escapes reserved characters, so the typed
                // text stays within the input parameter.
                sb.append("&input=" + URLEncoder.encode(str, "utf8"));

                URL url = new URL(sb.toString());
                connection = (HttpURLConnection) url.openConnection();
                InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());

                int read;
                char[] buff = new char[1024];
                // Reads the body in chunks of up to 1024 chars until read returns -1 at end of
                // stream.
                while ((read = inputStreamReader.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
                inputStreamReader.close();
            } catch (MalformedURLException e) {
                Log.e("New Directional", "Error processing Places API URL", e);
                return resultList;
            } catch (IOException e) {
                Log.e("New Directional", "Error connecting to Places API", e);
                return resultList;
            } catch (Exception e) {
                Log.e("New Directional", "Error connecting to Places API", e);
            } finally {
                // The disconnect runs on every path, including the early returns.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            try {
                Log.d("yo", jsonResults.toString());

                final JSONObject jsonObjectRoot = new JSONObject(jsonResults.toString());
                JSONArray predsJsonArray = jsonObjectRoot.getJSONArray("predictions");
                ArrayList<String> predictionDescriptions = new ArrayList<String>(predsJsonArray.length());
                // resultList is assigned before the loop, so a JSONException part-way through
                // returns the texts collected so far; a missing "predictions" array returns null.
                resultList = new ArrayList<String>(predsJsonArray.length());

                for (int i = 0; i < predsJsonArray.length(); i++) {
                     predictionDescriptions.add(predsJsonArray.getJSONObject(i).toString());
                     // Keeps only the short main_text of each prediction, which is what the list
                     // shows and what the item click geocodes.
                     resultList.add(predsJsonArray.getJSONObject(i).getJSONObject("structured_formatting").getString("main_text"));

                }
            } catch (JSONException e) {
                Log.e("New Directional", "Cannot process JSON results", e);
            }

            return resultList;
        }


        /**
         * Makes the same request and parse as fetchPredictions, but with the base URL passed in.
         * The filter builds baseUrl as the stored URL plus "maps/api/place", so the stored value
         * must end in "/" to give .../maps/api/place/autocomplete/json.
         */
        public ArrayList<String> fetchPredictionsFromBase(String baseUrl, String str) {

            ArrayList<String> resultList = null;

            HttpURLConnection conn = null;
            StringBuilder jsonResults = new StringBuilder();

            try {

                StringBuilder sb = new StringBuilder(baseUrl + autocompletePath + jsonFormat);
                sb.append("?key=" + placesApiKey);
                sb.append("&components=country:lk");
                sb.append("&input=" + URLEncoder.encode(str, "utf8"));

                URL url = new URL(sb.toString());
                conn = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
                in.close();
            } catch (MalformedURLException e) {
                Log.e("New Directional", "Error processing Places API URL", e);
                return resultList;
            } catch (IOException e) {
                Log.e("New Directional", "Error connecting to Places API", e);
                return resultList;
            } catch (Exception e) {
                Log.e("New Directional", "Error connecting to Places API", e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            try {
                Log.d("yo", jsonResults.toString());

                final JSONObject jsonObjectRoot = new JSONObject(jsonResults.toString());
                JSONArray predsJsonArray = jsonObjectRoot.getJSONArray("predictions");
                ArrayList<String> predictionDescriptions = new ArrayList<String>(predsJsonArray.length());
                resultList = new ArrayList<String>(predsJsonArray.length());

                for (int i = 0; i < predsJsonArray.length(); i++) {
                    predictionDescriptions.add(predsJsonArray.getJSONObject(i).toString());
                    resultList.add(predsJsonArray.getJSONObject(i).getJSONObject("structured_formatting").getString("main_text"));

                }
            } catch (JSONException e) {
                Log.e("New Directional", "Cannot process JSON results", e);
            }

            return resultList;
        }

        /**
         * getView only asks for rows below getCount, so this is reached only once predictions is
         * non-null.
         */
        @Override
        public String getItem(int position) {
            return predictions.get(position);
        }

        @Override
        public int getCount() {
            if (predictions != null)
                return predictions.size();
            return 0;

        }

        @Override
        public Filter getFilter() {

            // A new Filter is built on every getFilter call, so each keystroke runs through its
            // own instance.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    FilterResults filterResults = new FilterResults();
                    // This runs on the worker thread, so the texts go into this local list and the
                    // adapter takes them in publishResults, on the UI thread that reads them.
                    ArrayList<String> predictions;

                    // A null constraint leaves the results empty, with values null and count 0.
                    if(charSequence != null) {

                        // Only when both passenger_map_api_is_google and passenger_map_api_url are
                        // non-empty does the request go to the stored URL; otherwise it uses
                        // placesBaseUrl.
                        if(!(SessionManager.getString("passenger_map_api_is_google", DirectionalAddressActivity.this).equals(""))) {

                            if (!(SessionManager.getString("passenger_map_api_url", DirectionalAddressActivity.this).equals(""))) {
                                predictions = fetchPredictionsFromBase(SessionManager.getString("passenger_map_api_url", DirectionalAddressActivity.this) + "maps/api/place", charSequence.toString());
                            } else {
                                predictions = fetchPredictions(charSequence.toString());
                            }
                        } else {
                            predictions = fetchPredictions(charSequence.toString());
                        }

                        filterResults.values = predictions;
                        filterResults.count = predictions.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults results) {
                    // Assigned even when the result is empty, so the adapter then shows no rows;
                    // on zero results the ListView is told the data set is invalid rather than
                    // merely changed.
                    predictions = (ArrayList<String>) results.values;
                    if(results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };

            return filter;
        }

        /**
         * Binds rows the same way as RecentLocationAdapter: it reuses the recycled row or inflates
         * the layout, then puts the prediction text in txt_data.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            if(view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                view = layoutInflater.inflate(itemLayoutId, parent, false);
            }

            TextView textView = (TextView) view.findViewById(R.id.txt_data);
            textView.setText(getItem(position));

            return view;
        }
    }
}
