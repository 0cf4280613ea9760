/*
 * Runs the last help-center step for one issue; earlier steps saved its id, name, chat setting,
 * form settings and article list in the "KEY" preferences. Articles become tappable rows that open
 * their URL. The yes answer posts a helpful reply through ComplaintRepository, and the no answer
 * opens FeedbackActivity, whose result can hide the yes/no row. Submitting checks the form against
 * the mandatory flags, creates the complaint, sends any picked photos to it as one compressed
 * upload, then opens IssueChatActivity and finishes. Any unauthorized reply logs the driver out.
 */
package com.melrara.driver.activity.helpcenter;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.complaint.AttachmentItem;
import app.service.ComplaintRepository;
import callback.ApiCallback;
import session.SessionManager;

/**
 * Third help-center step: the issue chosen earlier, read from the "KEY" preferences. It shows the
 * issue's help articles, asks whether they helped, and offers the report form whose fields
 * (trip id, description, photos) follow the issue's form settings. A sent report opens its chat.
 * "from" is HELP when opened from step two and HOME when opened from the driver block screen.
 */
public class HelpCenterStepThreeActivity extends BaseActivity {

    /**
     * Request codes that tell the photo picker's result apart from the feedback screen's result in
     * onActivityResult.
     */
    private final int pickImagesRequestCode = 1112;
    private final int feedbackRequestCode = 1113;
    /**
     * Longest side, in pixels, that an uploaded photo may keep.
     */
    private static final int MAX_IMAGE_SIDE = 1024;

    private Context context;
    private int issueId;
    private String issueName;
    private String chatSetting;
    private JSONObject formSettings;
    private EditText tripIdEt;
    private EditText descriptionEt;
    private TextView imageCountTv;
    private LinearLayout thumbsLay;
    /**
     * Content URIs from the latest pick; a new pick replaces them, and they are read only when the
     * report is sent.
     */
    private final ArrayList<Parcelable> selectedImages = new ArrayList<>();

    /**
     * Scales each picked image to at most 1024 px on its longer side and returns it as Base64 JPEG
     * text, in the order picked. Images that cannot be read are left out.
     */
    public static List<String> compressImages(ArrayList<Parcelable> images, Context context) {
        List<String> encoded = new ArrayList<>();
        for (Parcelable image : images) {
            if (!(image instanceof Uri)) {
                continue;
            }
            try (InputStream input = context.getContentResolver().openInputStream((Uri) image)) {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                if (bitmap == null) {
                    continue;
                }
                // Only larger images are scaled, and the aspect ratio is kept: a 4000 x 3000 photo
                // gets scale 1024 / 4000 = 0.256 and becomes 1024 x 768, while an 800 x 600 photo
                // is left as it is.
                int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (longer > MAX_IMAGE_SIDE) {
                    float scale = (float) MAX_IMAGE_SIDE / longer;
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
                }
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Saved as JPEG at quality 70 and encoded with NO_WRAP, so the Base64 text has no
                // line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
                encoded.add(Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                // Any read or decode failure is only logged and that image is skipped, so the
                // returned list can be shorter than the input.
                Log.i("Complaint", "image not read: " + e);
            }
        }
        return encoded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots, like the other help-center steps.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help_center_step_three);
        context = this;

        // Defaults apply when an earlier step saved no value: issue id -1, an empty name, a chat
        // setting with share_images false, and no form settings.
        SharedPreferences prefs = getSharedPreferences("KEY", MODE_PRIVATE);
        issueId = prefs.getInt("sub_category_issue_id", -1);
        issueName = prefs.getString("sub_category_issue_name", "");
        chatSetting = prefs.getString("cms_chat_setting", "{\"share_images\":false}");
        try {
            formSettings = new JSONObject(prefs.getString("cms_form_properties", "{}"));
        } catch (Exception e) {
            // Bad form JSON falls back to an empty object, which makes every field enabled and
            // none mandatory.
            formSettings = new JSONObject();
        }
        // Gson returns null for a stored JSON null, which is why the list is null-checked below.
        List<AttachmentItem> articles = new Gson().fromJson(prefs.getString("faq_list", "[]"),
                new TypeToken<List<AttachmentItem>>() {
                }.getType());

        ImageView goBackIv = findViewById(R.id.hc3_back);
        TextView issueNameTv = findViewById(R.id.hc3_issue_name);
        LinearLayout articlesLay = findViewById(R.id.hc3_articles);
        thumbsLay = findViewById(R.id.hc3_thumbs);
        TextView yesTv = findViewById(R.id.hc3_yes);
        TextView noTv = findViewById(R.id.hc3_no);
        tripIdEt = findViewById(R.id.hc3_trip_id);
        descriptionEt = findViewById(R.id.hc3_description);
        MaterialButton attachBtn = findViewById(R.id.hc3_attach);
        imageCountTv = findViewById(R.id.hc3_image_count);
        MaterialButton submitBtn = findViewById(R.id.hc3_submit);

        issueNameTv.setText(issueName);
        goBackIv.setOnClickListener(v -> finish());

        if (articles != null) {
            for (AttachmentItem article : articles) {
                TextView row = new TextView(this);
                row.setText(article.getName());
                row.setPadding(0, 24, 0, 24);
                row.setOnClickListener(v -> {
                    try {
                        // If no app can open the URL or it fails to parse, the URL is shown in a
                        // toast instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(article.getUrl())));
                    } catch (Exception e) {
                        Toast.makeText(context, article.getUrl(), Toast.LENGTH_SHORT).show();
                    }
                });
                articlesLay.addView(row);
            }
        }
        // The yes/no row shows only when there are articles to rate.
        thumbsLay.setVisibility(articles == null || articles.isEmpty() ? View.GONE : View.VISIBLE);

        yesTv.setOnClickListener(v -> sendHelpful());
        noTv.setOnClickListener(v -> {
            Intent intent = new Intent(context, FeedbackActivity.class);
            intent.putExtra("SUB_CATEGORY_ISSUE_ID", issueId);
            startActivityForResult(intent, feedbackRequestCode);
        });

        // Each form field is hidden when its settings mark it as disabled.
        tripIdEt.setVisibility(isEnabled("trip") ? View.VISIBLE : View.GONE);
        descriptionEt.setVisibility(isEnabled("description") ? View.VISIBLE : View.GONE);
        attachBtn.setVisibility(isEnabled("attachment") ? View.VISIBLE : View.GONE);

        attachBtn.setOnClickListener(v -> {
            Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
            picker.setType("image/*");
            // Lets the picker return several images at once; onActivityResult handles both the
            // single and the multiple reply.
            picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(picker, getString(R.string.attach_photos)), pickImagesRequestCode);
        });

        submitBtn.setOnClickListener(v -> submitReport());
    }

    private boolean isEnabled(String field) {
        JSONObject setting = formSettings.optJSONObject(field);
        // A field with no settings, or settings without an enabled key, counts as enabled.
        return setting == null || setting.optBoolean("enabled", true);
    }

    private boolean isMandatory(String field) {
        JSONObject setting = formSettings.optJSONObject(field);
        // Mandatory needs the field to be enabled and an explicit true, so
        // {"trip":{"enabled":false,"mandatory":true}} is not mandatory, and a field with no
        // settings never is.
        return isEnabled(field) && setting != null && setting.optBoolean("mandatory", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickImagesRequestCode && resultCode == RESULT_OK && data != null) {
            // A new pick replaces the earlier selection rather than adding to it; a multi-select
            // reply comes as ClipData, a single one through getData.
            selectedImages.clear();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    selectedImages.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                selectedImages.add(data.getData());
            }
            imageCountText();
        } else if (requestCode == feedbackRequestCode && resultCode == RESULT_OK
                && data != null && data.getBooleanExtra("HIDE_THUMBS", false)) {
            // FeedbackActivity can report that feedback was given, and the yes/no row is then
            // hidden.
            thumbsLay.setVisibility(View.GONE);
        }
    }

    private void imageCountText() {
        // Blank when nothing is picked, otherwise the number of photos, such as "3".
        imageCountTv.setText(selectedImages.isEmpty() ? "" : String.valueOf(selectedImages.size()));
    }

    private void sendHelpful() {
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        // Runs for the yes answer; on success the yes/no row is hidden, so the answer cannot be
        // sent again from this screen.
        new ComplaintRepository(context).submitComplaintReply(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                thumbsLay.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.thanks_feedback), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                logout();
            }
        }, issueId, true, "");
    }

    private void submitReport() {
        String tripIdText = tripIdEt.getText().toString().trim();
        String description = descriptionEt.getText().toString().trim();
        // An empty mandatory field stops the submit with one shared message; a disabled field is
        // never mandatory, so its hidden input cannot block sending.
        if ((isMandatory("trip") && tripIdText.isEmpty())
                || (isMandatory("description") && description.isEmpty())
                || (isMandatory("attachment") && selectedImages.isEmpty())) {
            Toast.makeText(context, getString(R.string.fill_required), Toast.LENGTH_SHORT).show();
            return;
        }
        int tripId = 0;
        try {
            // An empty trip id is sent as 0; text that is not an int, such as "12a" or a number
            // above Integer.MAX_VALUE, stops the submit with the same message.
            tripId = tripIdText.isEmpty() ? 0 : Integer.parseInt(tripIdText);
        } catch (NumberFormatException e) {
            Toast.makeText(context, getString(R.string.fill_required), Toast.LENGTH_SHORT).show();
            return;
        }
        // The report time is the device's local clock with no zone, formatted with Locale.US so
        // the digits stay ASCII.
        String arisedAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());

        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        new ComplaintRepository(context).createComplaint(new ApiCallback<String[]>() {
            @Override
            public void onSuccess(String[] result) {
                // The first element of the result is taken as the new complaint's id.
                int complaintId = Integer.parseInt(result[0]);
                if (selectedImages.isEmpty()) {
                    progressDialog.dismiss();
                    openChat(complaintId);
                } else {
                    // With photos, the dialog is handed on and stays up until the upload answers.
                    uploadImages(progressDialog, complaintId);
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                logout();
            }
        }, tripId, issueId, description, arisedAt);
    }

    /**
     * The photos are sent as one message on the new report. The chat opens either way; the
     * driver can send photos again from there.
     */
    private void uploadImages(ProgressDialog progressDialog, int complaintId) {
        // compressImages runs while this call's arguments are evaluated, so every photo is read
        // and encoded before the request starts.
        new ComplaintRepository(context).submitComplaint(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                openChat(complaintId);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(context, getString(R.string.photos_not_sent), Toast.LENGTH_SHORT).show();
                openChat(complaintId);
            }
        }, complaintId, "", compressImages(selectedImages, context));
    }

    private void openChat(int complaintId) {
        // The chat gets the new report's id plus the issue name and chat setting read in onCreate;
        // this screen then finishes, so back from the chat skips the filled form.
        Intent intent = new Intent(context, IssueChatActivity.class);
        intent.putExtra("ISSUE_ID", complaintId);
        intent.putExtra("ISSUE_NAME", issueName);
        intent.putExtra("CHAT_SETTING", chatSetting);
        startActivity(intent);
        finish();
    }

    private void logout() {
        // Used for every unauthorized reply: it stops MQTT, clears the session, opens the launch
        // screen and closes this one.
        MqttManager.disconnect(context);
        SessionManager.clearSession(context);
        startActivity(LaunchActivity.createIntent(context));
        finish();
    }
}
