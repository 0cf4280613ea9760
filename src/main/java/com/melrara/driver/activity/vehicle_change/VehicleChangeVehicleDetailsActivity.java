/*
 * Collects a driver's new vehicle details and three photos, submits them, then moves on to the
 * document step. onCreate binds the views and calls loadServices, whose list fills the category
 * field. Picking a category calls loadMakeModels, which fetches plate rules, years and make/model
 * data for that service, then builds the photo slots, service tags and make/model fields. Photo
 * slots are VehiclePhotoItem objects that are all handed one preferences map, and picked images
 * come back through onActivityResult. Tapping next saves those preferences to the session and runs
 * submitVehicleDetails, which checks every field and photo before sending one request.
 */
package com.melrara.driver.activity.vehicle_change;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.vehicleChange.AddVehicleInfoV2Request;
import com.melrara.driver.repository.api.response.vehicleChange.v2.MakeModelDataV2;
import com.melrara.driver.repository.api.response.vehicleChange.v2.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import adapter.ServiceTypeAdapter;
import analytics.AnalyticsTracker;
import app.service.VehicleChangeApi;
import callback.ApiCallback;
import app.ui.VehiclePhotoItem;
import session.SessionManager;


/**
 * Form state lives in fields between asynchronous API callbacks. The category, make, model, year
 * and photo values are read back only at submit time, so these fields must stay bound to the views
 * found in onCreate.
 */
public class VehicleChangeVehicleDetailsActivity extends BaseActivity {
    //vehicle category views
    AutoCompleteTextView categoryEt;
    AutoCompleteTextView makeEt;
    AutoCompleteTextView modelEt;
    AutoCompleteTextView yearEt;
    AutoCompleteTextView colorEt;
    EditText plateNumberEt;
    LinearLayout nextBtnLay;
    LinearLayout goBackBtnLay;

    //UI vars
    private AnalyticsTracker analytics;
    private AnalyticsTracker eventTracker;
    CardView nextBtn;
    CardView topCard;
    private LinearLayout serviceTagsLay;
    CardView vehicleInfoCard;
    CardView vehiclePicturesCard;

    private ServiceTypeAdapter vehicleTypeAdapter;
    private String serviceTypesText = "";
    private String vehicleCategoryText = "";
    private String helpContent = "";
    private String plateNumber = "";
    /**
     * Selected service types handed to ServiceTypeAdapter; setupServiceTags rebuilds it to hold
     * just the lowercased default type.
     */
    private ArrayList<String> serviceTypeList = new ArrayList<>();
    ImageView artImage;
    ImageView goBackImage;
    ImageView goBackSummaryImage;

    private String defaultServiceType = "";
    private String serviceType="";
    /**
     * Last make/model response. setupServiceTags reads it, so it must be set before that call, as
     * loadMakeModels does.
     */
    private MakeModelDataV2 vehicleData;
    private final int PHOTO_TYPE_FRONT = 0;
    private final int PHOTO_TYPE_SIDE = 1;
    private final int PHOTO_TYPE_INTERIOR = 2;
    LinearLayout frontItemLay;
    LinearLayout sideItemLay;
    LinearLayout interiorItemLay;
    VehiclePhotoItem frontPhoto;
    VehiclePhotoItem sidePhoto;
    VehiclePhotoItem interiorPhoto;
    /**
     * The photo loop runs PHOTO_MAX_COUNT-4 times, and the value is also passed to each
     * VehiclePhotoItem.
     */
    private final int PHOTO_MAX_COUNT = 7;
    int []photoSlots;

    private final int REQUEST_FRONT=1;
    private final int REQUEST_SIDE=2;
    private final int REQUEST_INTERIOR=3;
    private final int RESULT_FRONT=4;
    private final int RESULT_SIDE=5;
    private final int RESULT_INTERIOR=6;

    /**
     * The same map instance goes to all three photo items, and savePreferences copies every entry
     * into the session.
     */
    private HashMap<String,String>preferences=new HashMap<>();
    /**
     * Filled from getServices. Its order must match the category options so that indexOf maps a
     * chosen name back to its service id.
     */
    private ArrayList<Service> services=new ArrayList<>();
    /**
     * Defaults to true and is overwritten from the intent extra. It is forwarded to the document
     * step on success.
     */
    private boolean isOwnVehicle=true;

    /**
     * onCreate reads both extras back under these same key strings, so the keys must match there.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
     */
    public static Intent getStartIntent(Context fromActivityContext, boolean isOwnVehicle, String serviceType) {
        Intent intent = new Intent(fromActivityContext, VehicleChangeVehicleDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IS_OWN_VEHICLE", isOwnVehicle);
        intent.putExtra("SERVICE_TYPE", serviceType);
        return intent;
    }

    /**
     * Fetches the service list and turns it into the category dropdown. Only onSuccess wires the
     * selection listener, so after an error or unauthorized reply the category field offers no
     * choices and no make/model load can start.
     */
    private void loadServices(){
        ProgressDialog waitingDialog = ProgressDialog.show(this, "", "Loading...", true);
        VehicleChangeApi vehicleChangeApi = new VehicleChangeApi(this);
        vehicleChangeApi.getServices(new ApiCallback<ArrayList<Service>>() {
            @Override
            public void onStart() {
                waitingDialog.show();
            }

            @Override
            public void onComplete() {
                waitingDialog.dismiss();
            }

            @Override
            public void onSuccess(ArrayList<Service> response) {
                waitingDialog.dismiss();
                services=response;
                // options[i] is the name of services[i]. For example, services [car id 3, bike id
                // 5] give options [car, bike], and picking bike resolves index 1 and id 5.
                ArrayList<String> options = new ArrayList<>();
                for (int i=0;i<services.size();i++){
                    options.add(services.get(i).getService());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(VehicleChangeVehicleDetailsActivity.this,android.R.layout.simple_spinner_dropdown_item, options);
                categoryEt.setAdapter(adapter);
                // A threshold of 1 starts filtering suggestions after the first typed character.
                categoryEt.setThreshold(1);

                categoryEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try{
                            // Make and model are cleared first so that a make from an earlier
                            // category does not stay with the new one.
                            makeEt.clearListSelection();
                            modelEt.clearListSelection();
                            makeEt.setText("");
                            modelEt.setText("");

                            Log.i("VEHICLE_CHANGE selected" , "Item selected");
                            Log.i("VEHICLE_CHANGE selected" , ""+(String)adapterView.getItemAtPosition(i));

                            // The clicked text is looked up in options, so the index stays correct
                            // when the dropdown shows a filtered subset. This relies on options
                            // being built in the same order as services.
                            loadMakeModels(services.get(options.indexOf((String)adapterView.getItemAtPosition(i))).getServiceId(),(String)adapterView.getItemAtPosition(i));
                        }catch (Exception e){

                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                waitingDialog.dismiss();
            }

            @Override
            public void onUnauthorized() {
                waitingDialog.dismiss();
            }
        });
    }

    private void refreshForm() {
    }

    /**
     * Fetches plate rules, manufacture years and make/model data for one service id, then builds
     * every input that depends on the category. The dependent setup runs only in onSuccess, so a
     * failed load leaves the previous category's inputs in place.
     */
    private void loadMakeModels(int serviceId,String serviceTypeName){
        ProgressDialog waitingDialog = ProgressDialog.show(this, "", "Loading...", true);
        VehicleChangeApi vehicleChangeApi = new VehicleChangeApi(this);
        vehicleChangeApi.getMakeModel(new ApiCallback<MakeModelDataV2>() {
            @Override
            public void onStart() {
                waitingDialog.show();
            }

            @Override
            public void onComplete() {
                waitingDialog.dismiss();
            }

            @Override
            public void onSuccess(MakeModelDataV2 response) {
                waitingDialog.dismiss();
                vehicleData=response;
                // The default type is stored before setupServiceTags runs, which marks it as the
                // single selected tag.
                defaultServiceType=vehicleData.getDefaultServiceType();

                TextView titleTxt=findViewById(R.id.txt_service_provided_title);
                titleTxt.setText(String.format(getResources().getString(R.string.srr_rides_pre_selected_des), defaultServiceType));
                //create map of <vehicle type <make,list<model>>>
                HashMap<String, HashMap<String,ArrayList<String>>> categorizedMakeModels = new HashMap<>();
                ArrayList<String> makes = new ArrayList<>();

                TextView plateExmplTxt=findViewById(R.id.txt_plate_example);
                TextView plateNoteTxt=findViewById(R.id.txt_plate_note);
                plateExmplTxt.setVisibility(View.VISIBLE);
                plateNoteTxt.setVisibility(View.VISIBLE);
                plateExmplTxt.setText(response.getPlateNumberConfig().getSample());
                plateNoteTxt.setText(response.getPlateNumberConfig().getNote());

                // The filters are replaced when a regex is configured. An empty regex clears the
                // filters left by a previous category.
                if (!response.getPlateNumberConfig().getRegex().equals("")){
                    // Android applies filters in array order, so the length filter caps the
                    // inserted text at the configured maximum before the regex check sees it.
                    plateNumberEt.setFilters(new InputFilter[] {
                            new InputFilter.LengthFilter(response.getPlateNumberConfig().getMaxLength()),
                            new InputFilter() {
                                // Android passes only the inserted text to a filter, so each typed
                                // character or pasted chunk is matched alone against the regex.
                                // Returning src keeps the chunk and returning an empty string
                                // drops it whole. The regex is read from response on every
                                // keystroke.
                                public CharSequence filter(CharSequence src, int start,
                                                           int end, Spanned dst, int dstart, int dend) {
                                    if (src.toString().matches(response.getPlateNumberConfig().getRegex())) {
                                        return src;
                                    } else {
                                        return "";
                                    }
                                }
                            }
                    });
                } else {
                    // An empty filter array also removes the length cap, so the field then accepts
                    // text of any length.
                    plateNumberEt.setFilters(new InputFilter[0]);
                }

                // Only the first make/model entry is read. Each of its details becomes a map key
                // by service type, valued by a make-to-models map. A make repeated within one
                // detail keeps only its last models list.
                if (response.getMakeModelData().size()>0){

                    for (int i=0;i<response.getMakeModelData().get(0).getDetails().size();i++){
                        HashMap<String, ArrayList<String>> models = new HashMap<>();
                        for (int j=0;j<response.getMakeModelData().get(0).getDetails().get(i).getMakeModelDetails().size();j++){
                            MakeModelDataV2.MakeModelDetail makeModelDetails = response.getMakeModelData().get(0).getDetails().get(i).getMakeModelDetails().get(j);
                            models.put(makeModelDetails.getMake(), makeModelDetails.getModels());
                            makes.add(makeModelDetails.getMake());
                        }
                        categorizedMakeModels.put(response.getMakeModelData().get(0).getDetails().get(i).getServiceType(),models);
                    }

                }

                Log.i("VEHICLE_CHANGE 2" , ""+response.getYearOfManufacture().size());
                ArrayList<String> year = response.getYearOfManufacture();

                // Years are offered in the order the server sends them, and the field still
                // accepts typed text that is not in the list.
                ArrayAdapter<String> adapterYr = new ArrayAdapter<String>(VehicleChangeVehicleDetailsActivity.this,android.R.layout.simple_spinner_dropdown_item, year);
                yearEt.setAdapter(adapterYr);
                yearEt.setThreshold(1);
                yearEt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {
                        refreshForm();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        refreshForm();
                    }
                });
                // The list opens on focus and on every touch, so all years show without typing;
                // otherwise the threshold would wait for a first character.
                yearEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if(hasFocus) {
                            yearEt.showDropDown();
                        }
                    }
                });
                yearEt.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        yearEt.showDropDown();
                        // Returning false lets the field handle the touch as well, so focus and
                        // cursor placement still happen.
                        return false;
                    }
                });

                // The category text picks the example pictures. Because this runs after every
                // successful load, fresh photo items are created for each new category.
                showVehiclePhotos(categoryEt.getText().toString());
                setupServiceTags(serviceTypeName);

                // The make map is keyed by the server's service type text, and containsKey needs
                // serviceTypeName to equal it exactly, case included. setupServiceTags, by
                // contrast, matches ignoring case.
                setupMakeModelInputs(categorizedMakeModels,serviceTypeName);
                refreshForm();
            }

            @Override
            public void onError(String error) {
                waitingDialog.dismiss();
            }

            @Override
            public void onUnauthorized() {
                waitingDialog.dismiss();
            }
        },serviceId);
    }

    /**
     * Shows or hides the photo card for a category and builds the three photo slots. New
     * VehiclePhotoItem objects replace the fields each time, so onActivityResult and
     * submitVehicleDetails work with the latest ones. The three fields are assigned only here and
     * always together.
     */
    private void showVehiclePhotos(String text) {
        // An empty category hides the card and leaves the photo fields unchanged. They stay null
        // until a category has loaded.
        if (text.equals("")) {
            vehiclePicturesCard.setVisibility(View.GONE);
        } else {
            vehiclePicturesCard.setVisibility(View.VISIBLE);

            int[] images;
            // Matching ignores case, so Car and CAR both pick the car images. Any other type falls
            // back to the same bordered drawable in all three slots.
            switch (text.toLowerCase()) {
                case "car":
                    images = new int[]{R.drawable.vi_car_ex_front, R.drawable.vi_car_ex_left, R.drawable.vi_mini_in_back};
                    break;

                case "bike":
                    images = new int[]{R.drawable.vi_bike_d_ex_front, R.drawable.vi_bike_d_ex_left, R.drawable.vi_bike_d_ex_seat};
                    break;

                case "mini":
                    images = new int[]{R.drawable.vi_mini_ex_front, R.drawable.vi_mini_ex_left, R.drawable.vi_mini_in_back};
                    break;
                case "van":
                    images = new int[]{R.drawable.vi_van_ex_front, R.drawable.vi_van_ex_left, R.drawable.vi_mini_in_front};
                    break;
                case "tuk":
                    images = new int[]{R.drawable.vi_tuk_ex_front, R.drawable.vi_tuk_ex_left, R.drawable.vi_tuk_in_back};
                    break;
                default:
                    images = new int[]{R.drawable.white_rounded_grey_border, R.drawable.white_rounded_grey_border, R.drawable.white_rounded_grey_border};

            }

            String[] titles = {getResources().getString(R.string.vi_attach_front), getResources().getString(R.string.srr_attach_side_view_photo), getResources().getString(R.string.srr_attach_interior_photo)};
            photoSlots = new int[]{PHOTO_TYPE_FRONT, PHOTO_TYPE_SIDE, PHOTO_TYPE_INTERIOR};
            // The side view has no description, so its subtitle is set to empty text.
            String[] descriptions = {getResources().getString(R.string.vi_must_show_des), "", getResources().getString(R.string.vi_must_show_passesnger_seat)};

            VehiclePhotoItem[] photoViews = new VehiclePhotoItem[3];
            frontPhoto = new VehiclePhotoItem(frontItemLay, preferences, nextBtn,PHOTO_MAX_COUNT,this);
            sidePhoto = new VehiclePhotoItem(sideItemLay, preferences, nextBtn,PHOTO_MAX_COUNT,this);
            interiorPhoto = new VehiclePhotoItem(interiorItemLay, preferences, nextBtn,PHOTO_MAX_COUNT,this);

            // Storing each item at its PHOTO_TYPE index keeps images, titles, descriptions and
            // slots aligned by position.
            photoViews[PHOTO_TYPE_FRONT] = frontPhoto;
            photoViews[PHOTO_TYPE_SIDE] = sidePhoto;
            photoViews[PHOTO_TYPE_INTERIOR] = interiorPhoto;

            // PHOTO_MAX_COUNT-4 is 7-4 = 3, so the loop visits indexes 0, 1 and 2, one per entry
            // of the three-element arrays.
            for (int index = 0; index < PHOTO_MAX_COUNT-4; ++index) {

                final VehiclePhotoItem photoItem = photoViews[index];
                // slot is copied into a final local so the click listener captures this pass's
                // value, not a later one.
                final int slot = photoSlots[index];

                photoItem.photoView.setImageResource(images[index]);

                photoItem.titleView.setText(titles[index]);

                photoItem.subtitleView.setText(descriptions[index]);


                photoItem.clickTarget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        photoItem.openPhotoSource(slot);
                    }
                });

            }
        }
    }

    /**
     * Shows the service tags for the chosen category and stores its help text. Only entries whose
     * type matches the selected name supply tags. With no service details the layout is still made
     * visible, but no adapter is attached.
     */
    private void setupServiceTags(String selectedService) {
        serviceTagsLay.setVisibility(View.VISIBLE);
        ArrayList serviceTypes = new ArrayList<>();

        if (vehicleData.getServiceDetails()!=null && vehicleData.getServiceDetails().size() >0){
            helpContent="";
            for (int i=0;i<vehicleData.getServiceDetails().size();i++){
                // helpContent is taken from the matching entry only.
                // Types are matched case-insensitively. If several entries match, their services
                // are all added.
                if (selectedService.toLowerCase().equals(vehicleData.getServiceDetails().get(i).getType().toLowerCase())){
                    helpContent=vehicleData.getServiceDetails().get(i).getHelpScreenContent();
                    serviceTypes.addAll(vehicleData.getServiceDetails().get(i).getServices());
                }
            }

            Log.i("COUNTVC 1" , ""+serviceTypes.size());
            // serviceTypeList is a field, so it is cleared before the current default type is added.
            serviceTypeList.clear();
            // Only the default type is marked. For example, a default of Car gives serviceTypeList
            // [car] and serviceTypesText "car".
            serviceTypeList.add(vehicleData.getDefaultServiceType().toLowerCase());
            serviceTypesText=TextUtils.join(", ", serviceTypeList);

            if (vehicleData.getMakeModelData().size()>0){
                plateNumber=vehicleData.getMakeModelData().get(0).getPlateNumber();
            }

            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getApplicationContext());
            layoutManager.setFlexDirection(0);
            layoutManager.setJustifyContent(4);
            layoutManager.setFlexWrap(1);

            // The adapter gets all matching services plus the selected list. vehicleTypeAdapter is
            // kept in a field so submitVehicleDetails can read the chosen preferences.
            vehicleTypeAdapter = new ServiceTypeAdapter(serviceTypes, serviceTypeList, R.layout.vc_service_type_list_item, getApplicationContext(),true);
            RecyclerView recyclerView = findViewById(R.id.recycler_vehicle_types);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setAdapter(vehicleTypeAdapter);
        }

    }

    /**
     * Makes one saveValue call per key of the shared map. With an empty map nothing is written.
     */
    private void savePreferences() {
        for (String key : preferences.keySet()) {
            SessionManager.saveValue(key, preferences.get(key), this);
        }
    }

    /**
     * Fills the make dropdown for one service type and, once a make is chosen, the model dropdown.
     * When the name is empty or is not a key of the map, nothing changes, so the make field keeps
     * any adapter set for an earlier category.
     */
    private void setupMakeModelInputs(HashMap<String, HashMap<String,ArrayList<String>>> categorizedMakeModels, String setDefaultByService) {

        if (!setDefaultByService.equals("") && categorizedMakeModels.containsKey(setDefaultByService)) {
            Log.i("VEHICLE_CHANGE 2 text","" + setDefaultByService);
            AutoCompleteTextView makeText = makeEt;
            AutoCompleteTextView modelText = modelEt;
            HashMap<String, ArrayList<String>> makeModels = categorizedMakeModels.get(setDefaultByService);
            Set<String> makes = makeModels.keySet();

            Log.i("VEHICLE_CHANGE 2" , ""+makeModels.size());
            // Makes come from a HashMap key set, so their dropdown order need not follow the
            // server's order.
            ArrayList<String> makeOptions = new ArrayList<>(makes);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, makeOptions);
            makeText.setAdapter(adapter);
            makeText.setThreshold(1);

            makeText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try{
                        // The model text is cleared so that a model from the previous make is not
                        // left behind.
                        modelText.setText("");
                        Log.i("VEHICLE_CHANGE selected","" + (String)adapterView.getItemAtPosition(i));
                        Log.i("VEHICLE_CHANGE selected","" + (String)makeModels.keySet().toArray()[i]);

                        // The make is looked up by the clicked text, not by position, so the right
                        // models load even when the dropdown shows a filtered subset.
                        ArrayList<String> modelList = makeModels.get((String)adapterView.getItemAtPosition(i));
                        ArrayAdapter<String> modelArrayAdapter = new ArrayAdapter<String>(VehicleChangeVehicleDetailsActivity.this,android.R.layout.simple_spinner_dropdown_item, modelList);
                        modelText.setAdapter(modelArrayAdapter);
                        modelText.setThreshold(1);

                        modelText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                refreshForm();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                refreshForm();
                            }
                        });
                    }catch (Exception e){

                    }

                }
            });

            makeText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    refreshForm();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    refreshForm();
                }
            });

        }
    }

    //*****************************************************************************************************
// Description: make submission of information to the server here
//*****************************************************************************************************
    private void submitVehicleDetails() {
        // Checks run in screen order. Each failure focuses that field and stops, so one tap flags
        // only the first empty field. The photo checks that follow report by toast instead.
        if (categoryEt.getText().toString().equals("")) {
            categoryEt.requestFocus();
            return;
        }

        if (plateNumberEt.getText().toString().equals("")) {
            plateNumberEt.requestFocus();
            return;
        }

        if (makeEt.getText().toString().equals("")) {
            makeEt.requestFocus();
            return;
        }

        if (modelEt.getText().toString().equals("")) {
            modelEt.requestFocus();
            return;
        }
        if (yearEt.getText().toString().equals("")) {
            yearEt.requestFocus();
            return;
        }

        // A null frontPhoto means no category has loaded yet, so no photo slot exists. Because the
        // three items are created together, the side and interior checks below can use theirs
        // directly.
        if (frontPhoto == null || frontPhoto.getPhotoPath().equals("")) {
            showToast(getResources().getString(R.string.vi_attach_front), 1);
            return;
        }

        if (sidePhoto.getPhotoPath().equals("")) {
            showToast(getResources().getString(R.string.srr_attach_side_view_photo),1);
            return;
        }

        if (interiorPhoto.getPhotoPath().equals("")) {
            showToast(getResources().getString(R.string.srr_attach_interior_photo),1);
            return;
        }

        //add vehicle information in the request form
        AddVehicleInfoV2Request request = new AddVehicleInfoV2Request();
        // The driver id is stored in the session as text and must parse as an int, or parseInt
        // throws.
        request.setDriverId(Integer.parseInt(SessionManager.getDriverId(this)));
        request.setExpiryDate("");

        request.setMake(makeEt.getText().toString());
        request.setManufacturedYear(Integer.parseInt(yearEt.getText().toString().equals("")?"0":yearEt.getText().toString()));
        request.setModel(modelEt.getText().toString());
        request.setNoExpiryDate(true);
        request.setPlateNumber(plateNumberEt.getText().toString());
        request.setServiceType(categoryEt.getText().toString());
        Log.i("CHANGEVEHICLE1", ""+serviceType.toLowerCase());
        Log.i("CHANGEVEHICLE1", ""+categoryEt.getText().toString().toLowerCase());
        Log.i("CHANGEVEHICLE1", ""+serviceType.toLowerCase().equals(categoryEt.getText().toString().toLowerCase()));
        // Compares the service type from the launching intent with the chosen category, ignoring
        // case. Car against car gives false; Car against Bike gives true.
        if (serviceType.toLowerCase().equals(categoryEt.getText().toString().toLowerCase())){
            request.setDifferentServiceType(false);
        }else {
            request.setDifferentServiceType(true);
        }


        // Preferences are sent as one comma-separated string; for example, selections a and b give
        // "a, b". No adapter, no list or an empty list sends an empty string.
        request.setDriverPreferences((vehicleTypeAdapter==null || vehicleTypeAdapter.getSelectedPreferences()==null || vehicleTypeAdapter.getSelectedPreferences().size()<=0)? "":TextUtils.join(", ", vehicleTypeAdapter.getSelectedPreferences()));

        ArrayList<AddVehicleInfoV2Request.Image> images = new ArrayList<>();

        // Image is an inner class, so each one needs an enclosing AddVehicleInfoV2Request
        // instance. A throwaway instance supplies it, and the list is attached to request below.
        images.add(new AddVehicleInfoV2Request().new Image("VEHICLE","NEW_VEHICLE_FRONT_VIEW", frontPhoto.getPhotoPath()));
        images.add(new AddVehicleInfoV2Request().new Image("VEHICLE","NEW_VEHICLE_SIDE_VIEW", sidePhoto.getPhotoPath()));
        images.add(new AddVehicleInfoV2Request().new Image("VEHICLE","NEW_VEHICLE_INTERIOR_VIEW", interiorPhoto.getPhotoPath()));


        request.setImages(images);
        Log.i("CHANGEVEHICLE1", ""+request.isDifferentServiceType());
        Log.i("DOC_UPLOAD", "Vehicle_UPLOAD " + images.size());

        ProgressDialog waitingDialog = ProgressDialog.show(this, "", "Loading...", true);


        new VehicleChangeApi(this).addVehicleInfo(new ApiCallback<Object>() {
            @Override
            public void onStart() {
                waitingDialog.show();
            }

            @Override
            public void onComplete() {
                // The isDestroyed check avoids dismissing a dialog whose window is already gone
                // when the reply arrives after the screen has closed.
                if (!isDestroyed() && waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (isDestroyed()) {
                    return;
                }
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                showToast(error, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Object response) {
                // Each outcome returns early on a destroyed screen, so no toast, dialog change or
                // navigation runs for a closed screen.
                if (isDestroyed()) {
                    return;
                }
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }

                // On success the category text and ownership flag go to the document step. finish
                // then removes this screen, so back does not return to the submitted form.
                Intent vehicleDocIntent = VehicleChangeVehicleDocActivity.getServiceIntent(VehicleChangeVehicleDetailsActivity.this, isOwnVehicle, categoryEt.getText().toString());
                startActivity(vehicleDocIntent);
                finish();
            }

            @Override
            public void onUnauthorized() {
                if (isDestroyed()) {
                    return;
                }
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                // An unauthorized reply ends the session: MQTT is disconnected and the session
                // cleared before the launch screen starts, and this screen finishes.
                MqttManager.disconnect(VehicleChangeVehicleDetailsActivity.this);
                SessionManager.clearSession(VehicleChangeVehicleDetailsActivity.this);
                startActivity(LaunchActivity.createIntent(VehicleChangeVehicleDetailsActivity.this));
                finish();
            }
        },request);
    }

    /**
     * Routes a picked image to the matching photo item by request code. A request code outside the
     * three slots is ignored, and a cancel falls through to the last branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri fileUri = data.getData();
            // request code is the photo slot that was opened
            switch (requestCode){
                case PHOTO_TYPE_FRONT:
                    frontPhoto.setPhoto(fileUri, "VC_VEHICLE_FRONT",PHOTO_TYPE_FRONT);
                    break;
                case PHOTO_TYPE_SIDE:
                    sidePhoto.setPhoto(fileUri, "VC_VEHICLE_SIDE",PHOTO_TYPE_SIDE);
                    break;
                case PHOTO_TYPE_INTERIOR:
                    interiorPhoto.setPhoto(fileUri, "VC_VEHICLE_INTER",PHOTO_TYPE_INTERIOR);
                    break;
            }
        } else if (resultCode == 64) {
            // image picker reported an error
            Toast.makeText(this, com.github.dhaval2404.imagepicker.ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Views are bound before loadServices runs, because its callbacks fill categoryEt and the
     * make, model and year fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_vehicle_details);

        analytics = new AnalyticsTracker(this);
        eventTracker = new AnalyticsTracker(this);
        Intent intent = getIntent();
        if (intent != null) {
            isOwnVehicle = intent.getBooleanExtra("IS_OWN_VEHICLE", true);
            if (isOwnVehicle) {
                // Only a true flag is written, so a false value leaves any earlier session value
                // as it was.
                SessionManager.saveValue("EMGCY_OWNER_FLAG", "true", this);
            }
            // serviceType keeps the type this flow started with; submitVehicleDetails compares it
            // with the chosen category.
            serviceType=intent.getExtras().getString("SERVICE_TYPE");
        }

        ImageView infoIcon =  findViewById(R.id.question_mark_iv);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // helpContent is read at tap time, so the help screen shows the text for the
                // latest loaded category, or an empty string before any category has loaded.
                startActivity(VehicleChangeServiceChangeHelpActivity.getStartIntent(VehicleChangeVehicleDetailsActivity.this,helpContent));
            }
        });

        serviceTagsLay = findViewById(R.id.lay_service_tags_lay);
        categoryEt = findViewById(R.id.vehicle_category_et);
        plateNumberEt = findViewById(R.id.vehicle_plate_num_et);

        makeEt = findViewById(R.id.make_et);
        modelEt = findViewById(R.id.model_et);
        yearEt = findViewById(R.id.year_et);
        colorEt = findViewById(R.id.color_et);

        nextBtn = findViewById(R.id.next_btn);

        frontItemLay = findViewById(R.id.front_item);
        sideItemLay = findViewById(R.id.side_item);
        interiorItemLay = findViewById(R.id.interior_item);

        vehicleInfoCard = findViewById(R.id.vehicle_information_cv);
        vehiclePicturesCard = findViewById(R.id.vehicle_pictures_cv);
        nextBtnLay = findViewById(R.id.next_btn_lay);
        goBackBtnLay = findViewById(R.id.go_back_btn);

        artImage = findViewById(R.id.art_iv);
        goBackSummaryImage = findViewById(R.id.go_back_iv_summary);
        topCard = findViewById(R.id.top_cv);

        goBackImage = findViewById(R.id.go_back_iv);
        goBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back reopens the ownership step with the current category text and closes
                // this screen.
                startActivity(VehicleChangeOwnership.getStartIntent(VehicleChangeVehicleDetailsActivity.this,categoryEt.getText().toString()));
                finish();
            }
        });

        nextBtn.setEnabled(true);

        plateNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshForm();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The service load starts only after every view it touches has been bound.
        loadServices();


        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.trackEvent("VEHICLE_CHANGE_VEHICLE_DETAILS_CONTINUE");
                eventTracker.logEvent("VEHICLE_CHANGE_VEHICLE_DETAILS_CONTINUE");
                // Preferences are saved before validation, so they reach the session even when
                // submitVehicleDetails stops on an empty field.
                savePreferences();
                submitVehicleDetails();
            }
        });
    }
}
