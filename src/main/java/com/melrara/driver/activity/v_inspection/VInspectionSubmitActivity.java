/*
 * Shows the last step of a vehicle inspection. Every photo taken in the earlier steps is laid out
 * in two-column grids by group, any of them can be retaken with the camera, and after the user
 * agrees, all taken photos are uploaded one at a time. onCreate reads the service type from the
 * session and the shared photo array from VInspectionExteriorActivity, splits that array into
 * exterior plus either interior or accessories views, and picks the matching server keys. A retake
 * stores its group and position in fields, passes through the camera permission request and the
 * camera app, and onActivityResult writes the new image into both the group array and the shared
 * array. Submitting gathers the non-placeholder photos into parallel lists on a background thread,
 * and uploadPhotoAt walks them through chained callbacks, ending on VInspectionThankUActivity.
 */
package com.melrara.driver.activity.v_inspection;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.ServiceTypeParser;

import session.SessionManager;
import media.ImagePathResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import callback.ApiCallback;

import params.com.stepview.StatusViewScroller;

import app.service.ProfileDomain;

public class VInspectionSubmitActivity extends BaseActivity {

    @BindView(R.id.goback_iv)
    ImageView goBackIv;
    @BindView(R.id.about_iv)
    ImageView aboutIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.submit_for_review_tv)
    TextView submitForReviewTv;
    @BindView(R.id.recheck_des_tv)
    TextView recheckDesTv;
    @BindView(R.id.vi_vehicle_exterior_tv)
    TextView vehicleExteriorTv;
    @BindView(R.id.vi_vehicle_interior_tv)
    TextView vehicleInteriorTv;
    @BindView(R.id.vi_vehicle_accessories_tv)
    TextView vehicleAccessoriesTv;
    @BindView(R.id.vi_bikeStepView)
    StatusViewScroller bikeStepView;
    @BindView(R.id.vi_otherStepView)
    StatusViewScroller otherStepView;
    @BindView(R.id.exterior_images_rv)
    RecyclerView exteriorRv;
    @BindView(R.id.interior_images_rv)
    RecyclerView interiorRv;
    @BindView(R.id.accessories_images_rv)
    RecyclerView accessoriesRv;

    @BindView(R.id.interior_lay)
    LinearLayout interiorLay;
    @BindView(R.id.accessories_lay)
    LinearLayout accessoriesLay;

    @BindView(R.id.submit_btn)
    MaterialButton submitBtn;

    /**
     * Created when the user confirms in the agreement sheet; the upload callbacks dismiss it when
     * the chain ends or the session is rejected.
     */
    private ProgressDialog progressDialog;

    /**
     * Parsed from the session in onCreate. Values 5 and 6 select the seat-and-accessories layout,
     * and any other value selects the interior layout; it also picks the photoKeys set.
     */
    private int serviceType;
    /**
     * The retake target. Set by an adapter's menu handler before the camera starts and read back
     * in onActivityResult, so it is saved and restored across recreation.
     */
    private int photoPosition, photoGroup;
    /**
     * Server-side names for each slot, where index i pairs with allPhotoUris[i] and comments[i];
     * collectUploads depends on that alignment.
     */
    private String[] photoKeys;

    /**
     * Group codes stored in photoGroup and matched in the onActivityResult switch. They must be
     * compile-time constants for use as case labels.
     */
    private final int exteriorGroup = 0;
    private final int interiorGroup = 1;
    private final int accessoriesGroup = 2;

    private Context context;
    /**
     * Absolute path of the file the camera writes into. createImageFile sets it, and
     * onActivityResult opens it.
     */
    String currentPhotoPath;
    String[] exteriorLabels, interiorLabels, accessoriesLabels;
    String[] exteriorPhotos, interiorPhotos, accessoriesPhotos;
    private String[] comments;
    /**
     * Master photo array shared with the other inspection screens. Exterior slots come first, then
     * interior or accessories slots, and a single space marks a slot with no photo.
     */
    private String[] allPhotoUris;
    /**
     * Maps each position in the filtered interiorPhotos back to its index in allPhotoUris, so a
     * retaken interior photo lands in the right master slot.
     */
    private ArrayList<Integer> selectedInteriorIndices = new ArrayList<>();
    ExteriorAdapter exteriorAdapter;
    InteriorAdapter interiorAdapter;
    AccessoriesAdapter accessoriesAdapter;

    /**
     * Three parallel lists filled by collectUploads. Entry i of each describes the same photo, and
     * uploadPhotoAt indexes all three with the same value.
     */
    private ArrayList<String> uploadLabels = new ArrayList<>();
    private ArrayList<String> uploadPhotoUris = new ArrayList<>();
    private ArrayList<String> uploadComments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_submit);
        context = this;
        // Must follow setContentView, because binding looks up the views in the inflated layout.
        ButterKnife.bind(this);
        // Runs after context is assigned and views are bound, since it uses both to load fonts and
        // set the title.
        applyTypefaces();

        // The camera app may cause this activity to be recreated. Restoring these three fields
        // keeps onActivityResult pointed at the file and slot that the retake targeted.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            photoGroup = savedInstanceState.getInt("photoGroup");
            photoPosition = savedInstanceState.getInt("photoPosition");
        }

        // The parsed value drives both the layout branch below and the photoKeys switch further
        // down.
        serviceType =
                ServiceTypeParser.parse(
                        SessionManager.getString("vi_service_type", context));

        Intent intent = getIntent();
        allPhotoUris =
                VInspectionExteriorActivity.getVehicleInspectionPhotos(context);
        // Per-slot comments from the previous step. They are passed back unchanged on back
        // navigation and read by index in collectUploads.
        comments = intent.getStringArrayExtra("COMMENTS");

        Log.i("VehicleInspection", "Here Ok 1");

        // Service types 5 and 6 show five exterior slots (including a seat) plus three
        // accessories, and hide the interior section and its step view. All other types show four
        // exterior slots plus interior slots.
        if ((serviceType != 5) && (serviceType != 6)) {
            accessoriesLay.setVisibility(View.GONE);
            bikeStepView.setVisibility(View.GONE);

            exteriorLabels =
                    new String[] {
                        getResources().getString(R.string.vi_front),
                        getResources().getString(R.string.vi_rear),
                        getResources().getString(R.string.vi_left),
                        getResources().getString(R.string.vi_right)
                    };

            // Type 0 has four interior slots, type 4 has five with the truck bed second, and the
            // rest have five with the trunk area third; each order matches its photoKeys list.
            if (serviceType == 0) {
                interiorLabels =
                        new String[] {
                            getResources().getString(R.string.vi_front_row),
                            getResources().getString(R.string.vi_back_row),
                            getResources().getString(R.string.vi_passenger_floor_mats),
                            getResources().getString(R.string.vi_hand_sanitizer)
                        };
            } else if (serviceType == 4) {
                interiorLabels =
                        new String[] {
                            getResources().getString(R.string.vi_front_row),
                            getResources().getString(R.string.vi_truck_bed),
                            getResources().getString(R.string.vi_back_row),
                            getResources().getString(R.string.vi_passenger_floor_mats),
                            getResources().getString(R.string.vi_hand_sanitizer)
                        };
            } else {
                interiorLabels =
                        new String[] {
                            getResources().getString(R.string.vi_front_row),
                            getResources().getString(R.string.vi_back_row),
                            getResources().getString(R.string.vi_trunk_area),
                            getResources().getString(R.string.vi_passenger_floor_mats),
                            getResources().getString(R.string.vi_hand_sanitizer)
                        };
            }

            // Keep only the interior photos that were taken, remembering their original index
            ArrayList<String> takenInteriorPhotos = new ArrayList<>();
            // Slot allPhotoUris[4 + k] pairs with interiorLabels[k], so the loop starts at 4, past
            // the exterior slots. For example, with eight slots where slot 5 is a single space,
            // indices 4, 6 and 7 are kept, and selectedInteriorIndices becomes [4, 6, 7].
            ArrayList<String> takenInteriorLabels = new ArrayList<>();
            for (int photoIndex = 4; photoIndex < allPhotoUris.length; photoIndex++) {
                if (!allPhotoUris[photoIndex].equals(" ")) {
                    selectedInteriorIndices.add(photoIndex);
                    takenInteriorPhotos.add(allPhotoUris[photoIndex]);
                    takenInteriorLabels.add(interiorLabels[photoIndex - 4]);
                }
            }

            // A copy of the first four slots, not a view of them, so retakes must write both here
            // and into allPhotoUris.
            exteriorPhotos = Arrays.copyOfRange(allPhotoUris, 0, 4);
            interiorPhotos = takenInteriorPhotos.toArray(new String[0]);
            // The labels are replaced with the filtered ones so that adapter position i shows the
            // label and photo of the same slot.
            interiorLabels = takenInteriorLabels.toArray(new String[0]);

            GridLayoutManager interiorLayoutManager =
                    new GridLayoutManager(this, 2);
            interiorLayoutManager.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            // The last item of an odd-sized list spans both columns
                            int fillSpace = 1;
                            // With three interior photos, position 2 gives (2+1)==3 and 3%2==1, so
                            // it spans both columns. With four photos, position 3 gives 4%2==0 and
                            // keeps one column.
                            if (((i + 1) == interiorPhotos.length)
                                    && ((i + 1) % 2 > 0)) {
                                fillSpace = 2;
                            }
                            return fillSpace;
                        }
                    });

            interiorRv.setLayoutManager(interiorLayoutManager);
            // Receives the field arrays themselves, which onActivityResult later writes into
            // before it builds a replacement adapter.
            interiorAdapter =
                    new InteriorAdapter(interiorLabels, interiorPhotos);
            interiorRv.setAdapter(interiorAdapter);
            // Nested scrolling is switched off so each grid scrolls with the page instead of on
            // its own.
            interiorRv.setNestedScrollingEnabled(false);
        } else {
            interiorLay.setVisibility(View.GONE);
            otherStepView.setVisibility(View.GONE);

            exteriorLabels =
                    new String[] {
                        getResources().getString(R.string.vi_front),
                        getResources().getString(R.string.vi_rear),
                        getResources().getString(R.string.vi_left),
                        getResources().getString(R.string.vi_right),
                        getResources().getString(R.string.vi_seat)
                    };

            if (serviceType == 5) {
                accessoriesLabels =
                        new String[] {
                            getResources().getString(R.string.vi_rider_helmet),
                            getResources().getString(R.string.vi_delivery_bag_ex),
                            getResources().getString(R.string.vi_delivery_bag_interior)
                        };

            } else {
                accessoriesLabels =
                        new String[] {
                            getResources().getString(R.string.vi_rider_helmet),
                            getResources().getString(R.string.vi_passenger_helmet_ex),
                            getResources().getString(R.string.vi_passenger_helmet_interior)
                        };
            }

            // The first five slots are exterior, including the seat, and everything after them is
            // accessories. This offset of 5 is mirrored when a retaken accessories photo is
            // written back.
            exteriorPhotos = Arrays.copyOfRange(allPhotoUris, 0, 5);
            accessoriesPhotos =
                    Arrays.copyOfRange(allPhotoUris, 5, allPhotoUris.length);

            Log.i("VehicleInspection", "Here Ok 2");

            GridLayoutManager accessoriesLayoutManager =
                    new GridLayoutManager(this, 2);
            accessoriesLayoutManager.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int i) {
                            int fillSpace = 1;
                            // Same rule as the other grids, applied to the accessories count. With
                            // three items, position 2 spans both columns.
                            if (((i + 1) == accessoriesPhotos.length)
                                    && ((i + 1) % 2 > 0)) {
                                fillSpace = 2;
                            }
                            return fillSpace;
                        }
                    });

            accessoriesRv.setLayoutManager(accessoriesLayoutManager);
            accessoriesAdapter =
                    new AccessoriesAdapter(accessoriesLabels, accessoriesPhotos);
            accessoriesRv.setAdapter(accessoriesAdapter);
            accessoriesRv.setNestedScrollingEnabled(false);

            Log.i("VehicleInspection", "Here Ok 3");
        }

        // Shared by both layout branches. exteriorPhotos has 4 or 5 entries at this point, so only
        // the 5-entry seat layout makes its last tile span both columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        int fillSpace = 1;
                        if (((i + 1) == exteriorPhotos.length)
                                && ((i + 1) % 2 > 0)) {
                            fillSpace = 2;
                        }
                        return fillSpace;
                    }
                });

        exteriorRv.setLayoutManager(layoutManager);
        exteriorAdapter = new ExteriorAdapter(exteriorLabels, exteriorPhotos);
        exteriorRv.setAdapter(exteriorAdapter);
        exteriorRv.setNestedScrollingEnabled(false);

        // Back navigation targets whichever screen produced the second group of photos.
        goBackIv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i;
                        if ((serviceType == 5) || (serviceType == 6)) {
                            i =
                                    new Intent(
                                            context,
                                            VInspectionAccessoriesActivity
                                                    .class);
                        } else {
                            i =
                                    new Intent(
                                            context,
                                            VInspectionInteriorActivity.class);
                        }
                        // Saves the master array first, so retakes made here are seen by the
                        // earlier screen. The comments are forwarded so they are not lost.
                        VInspectionExteriorActivity.saveVehicleInspectionPhotos(
                                allPhotoUris, context);
                        i.putExtra("COMMENTS", comments);
                        VInspectionSubmitActivity.this.startActivity(i);
                    }
                });

        submitBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAgreementSheet();
                    }
                });

        // Each list has one key per slot of allPhotoUris, in the same order as the labels chosen
        // above. For example, in case 4 the truck bed is the second interior key, matching its
        // label. The last interior-layout key is an accessories key for the hand sanitizer slot.
        switch (serviceType) {
            case 0:
                photoKeys =
                        new String[] {
                            "EXTERIOR_FRONT_SIDE",
                            "EXTERIOR_REAR_SIDE",
                            "EXTERIOR_LEFT_SIDE",
                            "EXTERIOR_RIGHT_SIDE",
                            "INTERIOR_FRONT_ROW",
                            "INTERIOR_BACK_ROW",
                            "INTERIOR_FLOOR_MATS",
                            "ACCESSORIES_HAND_SANITIZER"
                        };
                break;
            case 4:
                photoKeys =
                        new String[] {
                            "EXTERIOR_FRONT_SIDE",
                            "EXTERIOR_REAR_SIDE",
                            "EXTERIOR_LEFT_SIDE",
                            "EXTERIOR_RIGHT_SIDE",
                            "INTERIOR_FRONT_ROW",
                            "INTERIOR_TRUNK_BED",
                            "INTERIOR_BACK_ROW",
                            "INTERIOR_FLOOR_MATS",
                            "ACCESSORIES_HAND_SANITIZER"
                        };
                break;
            case 5:
                photoKeys =
                        new String[] {
                            "EXTERIOR_FRONT_SIDE",
                            "EXTERIOR_REAR_SIDE",
                            "EXTERIOR_LEFT_SIDE",
                            "EXTERIOR_RIGHT_SIDE",
                            "EXTERIOR_SEAT",
                            "ACCESSORIES_RIDER_HELMET",
                            "ACCESSORIES_BAG_OUTSIDE",
                            "ACCESSORIES_BAG_INSIDE"
                        };
                break;
            case 6:
                photoKeys =
                        new String[] {
                            "EXTERIOR_FRONT_SIDE",
                            "EXTERIOR_REAR_SIDE",
                            "EXTERIOR_LEFT_SIDE",
                            "EXTERIOR_RIGHT_SIDE",
                            "EXTERIOR_SEAT",
                            "ACCESSORIES_RIDER_HELMET",
                            "ACCESSORIES_PASSENGER_HELMET_OUTSIDE",
                            "ACCESSORIES_PASSENGER_HELMET_INSIDE"
                        };
                break;
            default:
                photoKeys =
                        new String[] {
                            "EXTERIOR_FRONT_SIDE",
                            "EXTERIOR_REAR_SIDE",
                            "EXTERIOR_LEFT_SIDE",
                            "EXTERIOR_RIGHT_SIDE",
                            "INTERIOR_FRONT_ROW",
                            "INTERIOR_BACK_ROW",
                            "INTERIOR_TRUNK_AREA",
                            "INTERIOR_FLOOR_MATS",
                            "ACCESSORIES_HAND_SANITIZER"
                        };
        }

        // Opens the about screen on top of this one without touching any inspection state.
        aboutIv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VInspectionSubmitActivity.this.startActivity(
                                new Intent(
                                        context,
                                        VInspectionAboutActivity.class));
                    }
                });
    }

    /**
     * Applies the medium typeface (NotoSansMedium) to all title and heading TextView
     * elements in this Activity, and the regular weight (notosansregular) to descriptive text views.
     * The vehicle plate number is also pulled from SessionManager and set as the title text.
     */
    private void applyTypefaces() {
        // Both fonts are loaded from the app's assets folder on every call; the medium weight goes
        // to headings and the regular weight to the recheck description.
        Typeface typeFaceMedium =
                Typeface.createFromAsset(
                        context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface typeFaceRegular =
                Typeface.createFromAsset(
                        context.getAssets(), "fonts/notosansregular.ttf");

        titleTv.setText(SessionManager.getString("vi_plate_number", context));

        titleTv.setTypeface(typeFaceMedium);
        submitForReviewTv.setTypeface(typeFaceMedium);
        recheckDesTv.setTypeface(typeFaceRegular);
        vehicleExteriorTv.setTypeface(typeFaceMedium);
        vehicleInteriorTv.setTypeface(typeFaceMedium);
        vehicleAccessoriesTv.setTypeface(typeFaceMedium);
    }

    /**
     * Bundles all non-placeholder photos and their corresponding labels and comments into
     * parallel lists that are ready for sequential upload. Photos that still hold the
     * placeholder value (" ") are skipped.
     */
    private void collectUploads() {
        // The lists are cleared first, so a second submission does not send the photos from an
        // earlier one again.
        uploadLabels.clear();
        uploadPhotoUris.clear();
        uploadComments.clear();
        // Loops over the number of keys, so allPhotoUris and comments must each hold at least
        // photoKeys.length entries for the active service type.
        for (int photoIndex = 0; photoIndex < photoKeys.length; photoIndex++) {
            if (!allPhotoUris[photoIndex].equals(" ")) {
                uploadLabels.add(photoKeys[photoIndex]);
                uploadPhotoUris.add(allPhotoUris[photoIndex]);
                uploadComments.add(comments[photoIndex]);
            }
        }
    }

    /**
     * Uploads a single photo to the server. On each successful upload the method
     * advances to the next index. On an error the same photo is retried up to two more
     * times before being skipped. An unauthorized callback triggers a logout and redirect to
     * {@link LaunchActivity}. Once all photos are handled, the user is taken to {@link VInspectionThankUActivity}.
     *
     * @param currentIndex The index of the photo currently being uploaded.
     * @param retryCount   The number of times the current photo has been retried so far.
     */
    private void uploadPhotoAt(final int currentIndex, final int retryCount) {
        // The label, Base64 image and comment for currentIndex are read before the request is
        // sent. The first call runs on the UploadTask thread; later calls run wherever ApiCallback
        // delivers its results, and each call builds a new ProfileDomain.
        new ProfileDomain((context))
                .submitVehicleInspection(
                        new ApiCallback<String>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String response) {
                                Log.i(
                                        "VehicleInspectionSubmit",
                                        "Start of onSuccess");
                                // Success starts the next photo with a fresh retry count, so the
                                // chain runs strictly one request at a time in list order.
                                final int nextIndex = currentIndex + 1;
                                if (nextIndex < uploadLabels.size()) {
                                    Log.i(
                                            "VehicleInspectionSubmit",
                                            "Inside onSuccess, Position : "
                                                    + nextIndex);
                                    uploadPhotoAt(nextIndex, 0);
                                } else {
                                    // Reached after the last index succeeds. The dialog is closed
                                    // and the thank-you screen opened, and this activity stays on
                                    // the back stack.
                                    progressDialog.dismiss();
                                    startActivity(
                                            new Intent(
                                                    context,
                                                    VInspectionThankUActivity
                                                            .class));
                                }
                                Log.i("VehicleInspectionSubmit", "End of onSuccess");
                            }

                            @Override
                            public void onError(String error) {
                                Log.i(
                                        "VehicleInspectionSubmit",
                                        "Start of onError");
                                // A photo is tried at most three times. Retry counts 0 and 1 lead
                                // to another attempt, and a failure at count 2 gives nextRetry 3,
                                // which moves on to the next index without recording the failure.
                                final int nextRetry = retryCount + 1;
                                if (nextRetry < 3) {
                                    // Retry the same item up to 2 more times
                                    uploadPhotoAt(currentIndex, nextRetry);
                                } else {
                                    // All retries exhausted — skip to next item
                                    int nextIndex = currentIndex + 1;
                                    if (nextIndex < uploadLabels.size()) {
                                        uploadPhotoAt(nextIndex, 0);
                                    } else {
                                        // Last item failed too, wrap up
                                        progressDialog.dismiss();
                                        startActivity(
                                                new Intent(
                                                        context,
                                                        VInspectionThankUActivity
                                                                .class));
                                    }
                                }
                                Log.i("VehicleInspectionSubmit", "End of onError");
                            }

                            @Override
                            public void onFinish() {
                                // Runs after each request. The success and error paths close the
                                // dialog once the last photo is handled.
                            }

                            @Override
                            public void onUnauthorized() {
                                // A rejected session stops the chain at once. Messaging is
                                // disconnected, the session is cleared, the launch screen is
                                // opened, and this activity finishes.
                                progressDialog.dismiss();
                                MqttManager.disconnect(context);
                                SessionManager.clearSession(context);
                                Intent i =
                                        LaunchActivity.createIntent(context);
                                startActivity(i);
                                finish();
                            }
                        },
                        uploadLabels.get(currentIndex),
                        encodeImageToBase64(uploadPhotoUris.get(currentIndex)),
                        uploadComments.get(currentIndex));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the retake target before the system may destroy the activity while the camera
        // app is in front.
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putInt("photoGroup", photoGroup);
        outState.putInt("photoPosition", photoPosition);
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, not the request code. A successful capture means the
        // camera wrote to currentPhotoPath.
        if (resultCode == RESULT_OK) {

            File imgFile = new File(currentPhotoPath);

            String resizedPhoto = null;

            ImagePathResolver imagePathResolver =
                    new ImagePathResolver(context);

            Uri photoUri = Uri.fromFile(imgFile);

            resizedPhoto =
                    imagePathResolver.resolve(
                            photoUri.toString().substring(5));

            // The new image goes into both the group's own array and the master array, so the
            // grid, the uploads and back navigation all see it.
            switch (photoGroup) {
                case exteriorGroup:
                    exteriorPhotos[photoPosition] = resizedPhoto;
                    allPhotoUris[photoPosition] = resizedPhoto;
                    // A new adapter is set rather than notifying the old one, which rebinds every
                    // tile with the updated array.
                    exteriorRv.setAdapter(new ExteriorAdapter(exteriorLabels, exteriorPhotos));
                    break;
                case interiorGroup:
                    interiorPhotos[photoPosition] = resizedPhoto;
                    // photoPosition is a position in the filtered interior list, so it is mapped
                    // back through selectedInteriorIndices. For example, position 1 with indices
                    // [4, 6, 7] writes allPhotoUris[6].
                    allPhotoUris[selectedInteriorIndices.get(photoPosition)] = resizedPhoto;
                    interiorRv.setAdapter(new InteriorAdapter(interiorLabels, interiorPhotos));
                    break;
                case accessoriesGroup:
                    accessoriesPhotos[photoPosition] = resizedPhoto;
                    // Accessories start after the five exterior slots, so position 0 writes
                    // allPhotoUris[5].
                    allPhotoUris[photoPosition + 5] = resizedPhoto;
                    accessoriesRv.setAdapter(new AccessoriesAdapter(accessoriesLabels, accessoriesPhotos));
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Request code 0 is the one used by requestCameraPermission. On grant, the pending retake
        // continues straight to the camera.
        if (requestCode == 0) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                dispatchTakePictureIntent();

            } else {
                Toast.makeText(
                                context,
                                "Camera permission is required to use camera!",
                                Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Base for the three grid adapters. The item count comes from labels, so photoUris must be at
     * least as long and index-aligned with it.
     */
    public abstract class ItemAdapter
            extends RecyclerView.Adapter<InspectionViewHolder> {
        String[] labels;
        String[] photoUris;

        public ItemAdapter(String[] labels, String[] photoUris) {
            this.labels = labels;
            this.photoUris = photoUris;
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        @Override
        public InspectionViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            // Each tile is inflated without attaching it, because RecyclerView attaches it itself;
            // the tile's child views are looked up once in InspectionViewHolder.
            View view =
                    ((LayoutInflater)
                                    parent.getContext()
                                            .getSystemService(
                                                    Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(
                                    R.layout.v_inspection_submit_griditem,
                                    parent,
                                    false);
            InspectionViewHolder viewHolder =
                    new InspectionViewHolder(view);

            return viewHolder;
        }
    }

    /**
     * Binds exterior tiles. A retake from here targets exteriorGroup at the tapped position.
     */
    public class ExteriorAdapter extends ItemAdapter {
        public ExteriorAdapter(String[] labels, String[] photoUris) {
            super(labels, photoUris);
        }

        @Override
        public void onBindViewHolder(
                final InspectionViewHolder holder, final int position) {
            // Glide loads the image from the stored URI string, so each entry must be parseable as
            // a Uri.
            holder.titleView.setText(this.labels[position]);

            Glide.with(context)
                    .load(Uri.parse(photoUris[position]))
                    .into(holder.imageView);

            holder.toolbar.setOnMenuItemClickListener(
                    new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId()
                                    == R.id.action_retake) {
                                photoGroup = exteriorGroup;
                                // The position captured at bind time is stored. Since every retake
                                // replaces the adapter, the positions stay current.
                                photoPosition = position;
                                requestCameraPermission();
                                return true;
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Same binding as the exterior adapter, but the position it records is in the filtered
     * interior list and is remapped in onActivityResult.
     */
    public class InteriorAdapter extends ItemAdapter {
        public InteriorAdapter(String[] labels, String[] photoUris) {
            super(labels, photoUris);
        }

        @Override
        public void onBindViewHolder(
                final InspectionViewHolder holder, final int position) {
            holder.titleView.setText(this.labels[position]);

            Glide.with(context)
                    .load(Uri.parse(photoUris[position]))
                    .into(holder.imageView);

            holder.toolbar.setOnMenuItemClickListener(
                    new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId()
                                    == R.id.action_retake) {
                                photoGroup = interiorGroup;
                                photoPosition = position;
                                requestCameraPermission();
                                return true;
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Same binding as the exterior adapter, but the position it records is offset by five when
     * written back to the master array.
     */
    public class AccessoriesAdapter extends ItemAdapter {
        public AccessoriesAdapter(String[] labels, String[] photoUris) {
            super(labels, photoUris);
        }

        @Override
        public void onBindViewHolder(
                final InspectionViewHolder holder, final int position) {
            holder.titleView.setText(this.labels[position]);

            Glide.with(context)
                    .load(Uri.parse(photoUris[position]))
                    .into(holder.imageView);

            holder.toolbar.setOnMenuItemClickListener(
                    new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId()
                                    == R.id.action_retake) {
                                photoGroup = accessoriesGroup;
                                photoPosition = position;
                                requestCameraPermission();
                                return true;
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Looks up the tile views once per holder and gives each tile's toolbar the retake menu that
     * the adapters listen to.
     */
    public class InspectionViewHolder
            extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;
        Toolbar toolbar;

        public InspectionViewHolder(View itemView) {
            super(itemView);
            imageView =
                    (ImageView)
                            itemView.findViewById(
                                    R.id.image_iv);
            titleView =
                    (TextView) itemView.findViewById(R.id.title_tv);
            toolbar = (Toolbar) itemView.findViewById(R.id.toolbar_tb);
            // The menu is inflated here, so each holder's toolbar gets it once when the holder is
            // created.
            toolbar.inflateMenu(R.menu.vi_retake_menu);
            toolbar.setOverflowIcon(
                    androidx.core.content.ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_vi_more_vert_24_px));
        }
    }

    /**
     * Creates an empty JPEG file in the app's external pictures folder. The name uses the pattern
     * yyyyMMdd_HHmmss, and createTempFile adds a unique part before ".jpg".
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(
                        new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir =
                getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image =
                File.createTempFile(
                        imageFileName, /* prefix */
                        ".jpg", /* suffix */
                        storageDir /* directory */);

        // Setting the path here is what tells onActivityResult which file to read after capture.
        currentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Starts the camera only when some activity can handle the capture intent and the target file
     * was created; otherwise nothing happens, apart from a toast on a file error.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager())
                != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(context, "Could not create image file", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file is shared through a FileProvider content URI with this authority, which
                // must match the provider declared for the app.
                Uri photoURI =
                        FileProvider.getUriForFile(
                                this,
                                "com.melrara.driver.byod.provider",
                                photoFile);
                // EXTRA_OUTPUT makes the camera write the full image into the file, so the result
                // Intent's data is not used.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(
                        takePictureIntent, 1);
            }
        }
    }

    /**
     * Reads the photo at the given URI and returns it as a Base64-encoded string.
     * Returns an empty string if the URI is the placeholder.
     *
     * @param uri The URI string pointing to the photo.
     * @return A Base64 string of the raw bytes, or an empty string on error.
     */
    private String encodeImageToBase64(String uri) {
        // A placeholder slot yields an empty payload. Any failure to open or read the stream also
        // returns an empty string instead of throwing.
        if (uri.equals(" ")) return "";

        Uri imageUri = Uri.parse(uri);

        ContentResolver contentResolver = getContentResolver();
        if (contentResolver != null) {
            InputStream is = null;
            byte[] imageBytes;

            try {
                is = contentResolver.openInputStream(imageUri);
                if (is != null) {
                    imageBytes = readStreamToBytes(is);
                } else {
                    return "";
                }

            } catch (Exception e) {
                return "";
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // NO_WRAP produces one line with no line breaks inserted.
            return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        }
        return "";
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns the collected bytes; closing the
     * stream is left to the caller.
     */
    public byte[] readStreamToBytes(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];

        // read returns -1 only at end of stream, and only the nRead bytes actually filled are
        // copied on each pass.
        while ((nRead = is.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }

        return buffer.toByteArray();
    }

    /**
     * If permission is missing, the request's answer arrives in onRequestPermissionsResult with
     * code 0. Otherwise the camera opens at once, using the photoGroup and photoPosition already
     * set by the caller.
     */
    void requestCameraPermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                        this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[] {Manifest.permission.CAMERA},
                    0);
        } else {
            dispatchTakePictureIntent();
        }
    }

    /**
     * Shows a bottom sheet asking the user to agree before uploading. On confirmation,
     * a {@link UploadTask} runnable is launched in a background thread and a
     * {@link ProgressDialog} is shown while the photos are submitted.
     */
    public void showAgreementSheet() {
        // The layout is inflated with a null parent because the bottom sheet supplies its own
        // container.
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout =
                inflater.inflate(
                        R.layout
                                .fragment_v_inspection_agree_continue,
                        null);
        MaterialButton submitBtn =
                (MaterialButton)
                        dialogLayout.findViewById(
                                R.id.submit_btn);
        TextView declineTv =
                (TextView)
                        dialogLayout.findViewById(
                                R.id.decline_tv);

        final BottomSheetDialog dialog =
                new BottomSheetDialog(context);
        dialog.setContentView(dialogLayout);

        submitBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Indeterminate and shown on the UI thread before the upload thread
                        // starts, so the callbacks can dismiss it.
                        progressDialog =
                                ProgressDialog.show(
                                        context,
                                        "",
                                        "Uploading...",
                                        true);

                        // The lists are built and the first request is sent off the UI thread,
                        // which includes Base64-encoding the first photo.
                        Thread thread = new Thread(new UploadTask());
                        thread.start();
                    }
                });

        declineTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining only closes the sheet, and no upload state is touched.
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * A {@link Runnable} that collects all photos to upload via {@link #collectUploads()}
     * and then starts the sequential upload loop by calling {@link #uploadPhotoAt(int, int)}
     * starting from index 0.
     */
    class UploadTask implements Runnable {

        @Override
        public void run() {
            // The lists must be filled before the first upload, since uploadPhotoAt reads index 0
            // from them at once.
            collectUploads();
            uploadPhotoAt(0, 0);
        }
    }
}
