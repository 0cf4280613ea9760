/*
 * Lets a driver photograph each page a document needs and then uploads the photos. The
 * DrivingLicenseDocument passed in as DOCUMENT drives the screen: its photo names and types feed
 * PhotoAdapter as parallel arrays, and its photo-path map, keyed by type, marks which rows already
 * have a photo. Tapping a row records it in selectedPosition, checks the camera permission and
 * starts the camera with a fresh file whose path is kept in currentPhotoPath; the result goes to
 * CapturedPhotoActivity with the position and document. Once every type has a path the done button
 * is enabled; it uploads the photos one at a time on a background thread and then opens
 * DocExpHomeActivity.
 */
package com.melrara.driver.activity.doc_expiry;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import session.SessionManager;
import model.DrivingLicenseDocument;
import media.ImagePathResolver;
import callback.ApiCallback;
import androidx.core.content.ContextCompat;
import app.service.ProfileDomain;

public class AddPhotosActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.doc_type_tv)
    TextView docTypeTv;
    @BindView(R.id.des_tv)
    TextView desTv;
    @BindView(R.id.add_imgs_rv)
    RecyclerView addImgsRv;
    @BindView(R.id.done_btn)
    LinearLayout doneBtn;
    @BindView(R.id.done_tv)
    TextView doneTv;

    /**
     * Set to this activity in onCreate and used by the click listeners, the upload callbacks and
     * the camera flow.
     */
    private Context context;
    private DrivingLicenseDocument document;
    /**
     * Absolute path of the file the camera was last told to write to; set by createImageFile and
     * read in onActivityResult, so it is also saved in onSaveInstanceState.
     */
    private String currentPhotoPath;
    /**
     * Row of PhotoAdapter that started the current capture; passed to CapturedPhotoActivity as
     * POSITION, where it indexes the photo types.
     */
    private int selectedPosition;
    /**
     * Shown by startUpload and dismissed when the upload chain ends, fails, meets an unreadable
     * photo or the session expires.
     */
    private ProgressDialog progressDialog;

    /**
     * Read once per instance; updateDoneButton compares it with JELLY_BEAN to pick a background
     * setter that exists on the running platform.
     */
    final int sdkVersion = Build.VERSION.SDK_INT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doc_exp_add_photo);
        ButterKnife.bind(this);
        context = this;

        // Restores the capture state, so onActivityResult can still find the photo file if the
        // activity was recreated while the camera app was in front.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            selectedPosition = savedInstanceState.getInt("selectedPosition");
        }

        Intent intent = getIntent();
        // Callers must supply DOCUMENT: it is dereferenced a few lines below without a null check.
        document = intent.getParcelableExtra("DOCUMENT");

        // set custom fonts
        Typeface fontMedium =  Typeface.createFromAsset(context.getAssets(),  "fonts/NotoSansMedium.ttf");
        Typeface fontRegular =  Typeface.createFromAsset(context.getAssets(),  "fonts/notosansregular.ttf");

        titleTv.setTypeface(fontMedium);
        docTypeTv.setTypeface(fontMedium);
        desTv.setTypeface(fontRegular);
        doneTv.setTypeface(fontMedium);

        // Stays disabled until updateDoneButton, called at the end of onCreate, finds a path for
        // every photo type.
        doneBtn.setEnabled(false);
        titleTv.setText(document.getTitle());

        // The description is made visible only when exactly two photo types are needed; otherwise
        // it keeps whatever visibility the layout gives it.
        if(document.getPhotoTypes().size() == 2){
            desTv.setVisibility(View.VISIBLE);
        }

        // Types 1 and 2 show the document title and a description; 3 to 6 set only the type label
        // from a string resource; any other value leaves the label as the layout has it.
        switch (document.getDocumentType()){
            case 1:
                docTypeTv.setText(document.getTitle());
                desTv.setText(getResources().getString(R.string.doc_exp_take_photos_nic));
                break;
            case 2:
                docTypeTv.setText(document.getTitle());
                desTv.setText(getResources().getString(R.string.doc_exp_take_photos_driving_license));
                break;
            case 3:
                docTypeTv.setText(getResources().getString(R.string.doc_upload_bank_passbook));
                break;
            case 4:
                docTypeTv.setText(getResources().getString(R.string.doc_upload_rev_license));
                break;
            case 5:
                docTypeTv.setText(getResources().getString(R.string.doc_upload_vehicle_registration_document));
                break;
            case 6:
                docTypeTv.setText(getResources().getString(R.string.doc_exp_upload_veh_insurance));
        }

        addImgsRv.setLayoutManager(new LinearLayoutManager(context));
        addImgsRv.setHasFixedSize(true);
        addImgsRv.setItemViewCacheSize(2);

        Log.i("AddPhotosActivity", "names " + document.getPhotoNames().toArray(new String[0]).length);
        Log.i("AddPhotosActivity", "types " + document.getPhotoTypes().toArray(new String[0]).length);
        Log.i("AddPhotosActivity", "map " + document.getPhotoPaths().size());

        // Names and types are read by the same index, so the document must list them in matching
        // order with at least as many types as names; the map is looked up by type.
        PhotoAdapter adapter = new PhotoAdapter(document.getPhotoNames().toArray(new String[0]),
                document.getPhotoTypes().toArray(new String[0]),
                document.getPhotoPaths());

        addImgsRv.setAdapter(adapter);

        //set on click listener
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Documents that also need an expiry date go back to the date screen carrying the
                // current document, so photos taken so far travel with it; photo-only documents
                // return to the home screen. This activity is not finished in either case.
                if(!document.isPhotoOnly()){
                    Intent intent = new Intent(context, EnterDOEActivity.class);
                    intent.putExtra("DOCUMENT", document);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context, DocExpHomeActivity.class);
                    startActivity(intent);
                }
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reachable once updateDoneButton has enabled the button.
                startUpload();
            }
        });

        updateDoneButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 101 is the request code used by requestCameraPermission.
            case 101: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The row chosen before the request is still in selectedPosition, so the
                    // capture continues for that row.
                    dispatchTakePictureIntent();

                } else {
                    Toast.makeText(context, "Camera permission is required to use camera!",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Starts the camera at once when permission is already held; otherwise the camera starts later
     * from onRequestPermissionsResult, and only if the user grants it.
     */
    void requestCameraPermission() {
        // Check Camera Permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Camera permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    101
            );
        } else {
            // Camera permission has been granted
            dispatchTakePictureIntent();
        }
    }

    /**
     * File.createTempFile inserts generated characters between prefix and suffix, so two captures
     * in the same second still get distinct files, named like
     * JPEG_<yyyyMMdd_HHmmss>_<generated>.jpg in the app's own Pictures folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path to read the captured photo later
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * If no app can handle ACTION_IMAGE_CAPTURE, nothing happens and no message is shown.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = null;

            try {
                // If the file cannot be created, photoFile stays null, so the camera is not
                // started and a message is shown.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(context, "Could not create image file", Toast.LENGTH_SHORT).show();
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider gives the camera app a content URI instead of a raw file path; the
                // authority must match a provider declared in the manifest, or getUriForFile
                // throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.melrara.driver.byod.provider",
                        photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                // Request code 1 is not checked in onActivityResult, which acts on any RESULT_OK.
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putInt("selectedPosition", selectedPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {

            // Relies on currentPhotoPath still naming the file given to the camera, which is why
            // it is saved across recreation.
            File photoFile = new File(currentPhotoPath);

            try {

                ImagePathResolver imagePathResolver = new ImagePathResolver(context);

                String path = imagePathResolver.resolve(Uri.fromFile(photoFile)
                        .toString().substring(5));

                // The photo is not stored in the document here; CapturedPhotoActivity does that on
                // confirm and comes back with a new AddPhotosActivity.
                Intent intent = new Intent(context, CapturedPhotoActivity.class);
                intent.putExtra("POSITION", selectedPosition);
                intent.putExtra("IMAGE", path);
                intent.putExtra("DOCUMENT", document);
                startActivity(intent);

            } catch (Exception ex) {
                // Any exception while resolving the path or starting the preview ends in this
                // message and no preview.
                Toast.makeText(context, "File not found",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One row per photo name; each row shows the name and either the add-photo icon or, once the
     * map holds a non-empty path for its type, the done icon.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        private String[] names;
        private String[] types;
        private Map<String, String> documentMap;

        public PhotoAdapter(@NonNull String[] nameArray, String[] typeArray, Map<String, String> map) {
            names = nameArray;
            types = typeArray;
            documentMap = map;
        }

        @NonNull
        @Override
        public PhotoAdapter.PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.doc_exp_add_photo_item, parent, false);

            return new PhotoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoAdapter.PhotoViewHolder holder, final int position) {

            holder.nameTv.setText(names[position]);

            // Each type must have an entry in the map, since its value is dereferenced directly; a
            // non-empty path swaps the add icon for the done icon.
            if(!documentMap.get(types[position]).isEmpty()){
                holder.addPhotoIv.setVisibility(View.GONE);
                holder.doneIv.setVisibility(View.VISIBLE);
            }

            holder.addPhotoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bound position is remembered before the permission check, because the
                    // capture finishes asynchronously and onActivityResult must know which row it
                    // was for.
                    selectedPosition = position;
                    requestCameraPermission();
                }
            });

        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            TextView nameTv;
            ImageView addPhotoIv;
            ImageView doneIv;

            public PhotoViewHolder(@NonNull View itemView) {
                super(itemView);

                nameTv = (TextView) itemView.findViewById(R.id.img_name_tv);
                addPhotoIv = (ImageView) itemView.findViewById(R.id.add_photo_iv);
                doneIv = (ImageView) itemView.findViewById(R.id.done_iv);
            }
        }
    }

    /**
     * Enables the button only when every photo type maps to a non-empty path; with types front and
     * back and back still empty, isEn ends false and the button stays disabled and uncoloured. It
     * never disables the button again.
     */
    private void updateDoneButton() {
        boolean isEn = true;

        for(String types : document.getPhotoTypes()){
            if(document.getPhotoPaths().get(types).isEmpty()){
                isEn = false;
            }
        }

        if(isEn){
            doneBtn.setEnabled(true);
            // setBackground exists only from JELLY_BEAN on; older versions use the deprecated
            // setBackgroundDrawable.
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                doneBtn.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded));
            } else {
                doneBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded));
            }
        }
    }

    /**
     * The dialog is created here on the UI thread; encoding and the first upload call then run on
     * a new thread so the screen is not blocked.
     */
    private void startUpload() {

        progressDialog = ProgressDialog.show(
                context,"","Uploading...",true);

        BackgroundThread backgroundThread = new BackgroundThread();
        new Thread(backgroundThread).start();
    }

    class BackgroundThread implements Runnable{

        @Override
        public void run() {
            uploadDocument(0, 0);
        }
    }

    // Uploads the photos one by one; a failed upload is retried up to three times
    private void uploadDocument(final int index, int attemptCount) {

        // Reads the path stored for the photo type at index and encodes that file; index must lie
        // within the photo types list.
        String image = encodeImageToBase64(document.getPhotoPaths().get(document.getPhotoTypes().get(index)));
        // A photo that can no longer be read is not sent: the chain stops here, as on a failure,
        // and the driver is told, so the photo can be taken again.
        if (image == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // A new ProfileDomain is made for every attempt.
        ProfileDomain profileDomain = new ProfileDomain(context);

        // Arguments after the callback are the document type as text, the photo-only flag, the
        // expiry date, the document id, the photo type being sent and the Base64 image.
        profileDomain.updateDocumentExpiry(new ApiCallback<String>() {


                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {

                    // Stops the chain: the dialog closes and the remaining photos are not sent.
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String error) {

                    // Retries the same photo while attemptCount is below 2: attempts 0 and 1 fail
                    // and retry, a failed attempt 2 gives nextCount 3, and the chain moves to the
                    // next photo, or ends and opens the home screen if this was the last. A photo
                    // that failed three times is not sent again.
                    int nextCount = attemptCount + 1;
                    if(nextCount < 3) {
                        uploadDocument(index, nextCount);
                    }else{

                        int nextIndex = index + 1;
                        if (nextIndex < document.getPhotoTypes().size()) {
                            uploadDocument(nextIndex, 0);
                        }else {
                            progressDialog.dismiss();

                            Intent intent = new Intent(context,
                                    DocExpHomeActivity.class);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onSuccess(String data) {

                    // Moves to the next type with a fresh attempt count; with two types, success
                    // at index 0 sends index 1, and its success closes the dialog and opens the
                    // home screen.
                    int nextIndex = index + 1;
                    if(nextIndex < document.getPhotoTypes().size()) {
                        uploadDocument(nextIndex, 0);
                    }
                    else{
                        progressDialog.dismiss();

                        Intent intent = new Intent(context,
                                DocExpHomeActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onSessionExpired() {
                    progressDialog.dismiss();

                    // Tears down the MQTT link and the session before relaunching, and finishes
                    // this screen so it is not returned to.
                    MqttManager.disconnect(context);
                    SessionManager.clearSession(context);
                    startActivity(LaunchActivity.createIntent(context));
                    AddPhotosActivity.this.finish();
                }
            }, String.valueOf(document.getDocumentType()), document.isPhotoOnly(), document.getExpiryDate(), document.getDocumentId(), document.getPhotoTypes().get(index),
                image
        );
    }

    private String encodeImageToBase64(String imagePath) {
        // A path of a single space yields an empty string, not null, so uploadDocument still sends
        // that type, with an empty image.
        if(imagePath.equals(" ")){
            return "";
        }
        // The stored path is parsed as a URI and opened through the content resolver, which
        // accepts content:, file: and android.resource: schemes.
        Uri uri = Uri.parse(imagePath);
        // A photo that cannot be opened or read yields null, not an empty image, so uploadDocument
        // stops instead of sending it.
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            // NO_WRAP leaves out line breaks, so the image is one continuous string.
            return Base64.encodeToString(
                    readAllBytes(inputStream), Base64.NO_WRAP);
        }catch (Exception e){
            return null;
        }finally {
            // The stream is closed on every way out, including after a read failure; a failure to
            // close is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Copies the stream into memory in reads of at most 1024 bytes until read returns -1; a
     * 2500-byte file needs at least three reads, such as 1024, 1024 and 452. The whole photo is
     * held in memory, and the stream is not closed here.
     */
    public byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int readLen;

        while ((readLen = inputStream.read(buf)) != -1)
            outputStream.write(buf, 0, readLen);

        return outputStream.toByteArray();
    }
}
