/*
 * Previews one captured photo and lets the driver keep it or take it again. It receives the row
 * index (POSITION), the photo path (IMAGE) and the document from AddPhotosActivity and shows the
 * image with Glide. Retake runs the same camera flow as the list screen and replaces imagePath
 * with the new photo; confirm stores imagePath in the document under the photo type at that index
 * and opens a new AddPhotosActivity with the updated document.
 */
package com.melrara.driver.activity.doc_expiry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import media.ImagePathResolver;
import model.DrivingLicenseDocument;

public class CapturedPhotoActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.photo_iv)
    ImageView photoIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.confirm_btn)
    LinearLayout confirmBtn;
    @BindView(R.id.retake_btn)
    LinearLayout retakeBtn;

    /**
     * Request code for the retake capture; onActivityResult does not compare it.
     */
    private final int requestCode = 0;
    private Context context;
    /**
     * Path of the file the retake capture writes to, set by createImageFile.
     */
    private String photoFilePath;
    private DrivingLicenseDocument document;
    /**
     * Path currently on screen; starts as the IMAGE extra and is replaced after each successful
     * retake, so confirm stores the latest photo.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doc_exp_captured_photo);
        ButterKnife.bind(this);
        context = this;


        Intent intent = getIntent();
        // Defaults to -1 when POSITION is missing; confirm indexes the photo types with it, so
        // callers must pass a valid row.
        int position = intent.getIntExtra("POSITION", -1);
        imagePath = intent.getStringExtra("IMAGE");
        document = intent.getParcelableExtra("DOCUMENT");

        titleTv.setText(document.getTitle());

        // Glide loads asynchronously, so the preview can appear after onCreate returns.
        Glide.with(context).load(Uri.parse(imagePath)).into(photoIv);

        //set on click listener
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back does not save the photo: the document is passed on unchanged.
                Intent intent = new Intent(context, AddPhotosActivity.class);
                intent.putExtra("DOCUMENT", document);
                startActivity(intent);
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, AddPhotosActivity.class);
                // The photo type at the chosen row is the key under which AddPhotosActivity and
                // the upload look up this path; storing it lets that row show the done icon and
                // can enable the done button.
                String documentType = document.getPhotoTypes().get(position);
                document.putPhotoPath(documentType, imagePath);
                intent.putExtra("DOCUMENT", document);
                startActivity(intent);
            }
        });

        retakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retake stays on this screen; the new photo replaces the preview in
                // onActivityResult.
                dispatchTakePictureIntent();
            }
        });
    }

    /**
     * Same naming scheme as in AddPhotosActivity, but the path is kept in photoFilePath.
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
        photoFilePath = image.getAbsolutePath();
        return image;
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(context, "Could not create image file",
                        Toast.LENGTH_SHORT).show();
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.melrara.driver.byod.provider",
                        photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {

            File photoFile = new File(photoFilePath);

            try {
                ImagePathResolver imagePathResolver = new ImagePathResolver(context);

                imagePath = imagePathResolver.resolve(Uri.fromFile(photoFile)
                        .toString().substring(5));

                Glide.with(context).load(Uri.parse(imagePath)).into(photoIv);

            } catch (Exception ex) {
                // If resolve throws, imagePath keeps the previous photo, and confirm stores that
                // one.
                Toast.makeText(context, "File not found",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
