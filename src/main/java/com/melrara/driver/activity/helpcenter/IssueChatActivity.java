/*
 * Shows the chat thread for one help-center complaint and lets the driver reply, attach images and
 * rate the outcome. loadChat fetches the complaint by the id from the launching intent, and
 * ChatAdapter draws it as one header entry followed by the replies, all read from the shared issue
 * and messages fields. Sending runs from processImages: images are compressed on a worker thread
 * into imagePaths, the handler moves control back to the main thread, and sendMessages uploads one
 * path per request, chaining through its success callback until the queue is empty and then
 * calling refreshIssue. A "Resolved" status swaps the reply bar for a rating bar, whose buttons
 * post the rating through submitRating. An unauthorized response from any request ends the session
 * and returns to the launch screen.
 */
package com.melrara.driver.activity.helpcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import callback.ApiCallback;
import app.complaint.Complaint;
import app.complaint.ComplaintReply;
import app.service.ComplaintRepository;
import session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueChatActivity extends BaseActivity {

    private Context context;
    private ImageView sendButton, backButton, refreshButton, goodButton, badButton;
    private RelativeLayout attachButton;
    private RecyclerView chatRecycler;
    private EditText messageInput;
    private LinearLayout ratingLayout, replyLayout;
    private TextView thankYouText, issueIdText, imageCountText;

    /**
     * Latest complaint from the server, set by loadChat or refreshIssue. The adapter's header
     * entry and the "Resolved" checks read it, so the adapter must not be created before the first
     * fetch succeeds.
     */
    private Complaint issue;
    /**
     * Created in loadChat's success callback, or by refreshIssue if that runs first; refreshIssue
     * otherwise reuses it and only notifies it.
     */
    private ChatAdapter chatAdapter;
    /**
     * Taken from the "ISSUE_ID" extra, or -1 when the extra is absent. It is sent with every
     * repository call and shown in the toolbar and on the first reply.
     */
    private int issueId;
    /**
     * The reply list the adapter reads by index with an offset of one for the header; replacing
     * this reference and then notifying the adapter is how a refresh redraws.
     */
    private List<ComplaintReply> messages;
    private String issueName;
    /**
     * Uris returned by the picker. Cleared on every attach tap and after a fully successful send;
     * its size drives the counter badge.
     */
    private List<Parcelable> selectedImages = new ArrayList<>();
    private float maxUploadSize;
    /**
     * One dialog shared by the whole chained upload: processImages creates it, and sendMessages
     * dismisses it only when the queue empties, on error, or when a request completes.
     */
    private ProgressDialog progressDialog;
    /**
     * Set only after a rating succeeds. refreshIssue checks it after setting visibility from the
     * status, so a re-fetch of a resolved issue does not bring the rating buttons back.
     */
    private boolean feedbackGiven = false;

    /**
     * Upload queue of compressed file paths. sendMessages always sends the head element and
     * removes it once the request succeeds, so a failed send leaves the same head ready for retry.
     */
    private List<String> imagePaths = new ArrayList<>();

    /**
     * Built on the main thread while the activity is constructed, so the empty message posted by
     * the compression thread in processImages runs handleMessage on the main thread, where the UI
     * callbacks of sendMessages can run.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no images, the empty queue itself is passed, so only the typed text goes out.
            if (imagePaths.size() > 0) {
                sendMessages(imagePaths.subList(0, 1)); //send one image at a time
            } else {
                sendMessages(imagePaths); //send text only

            }
        }
    };

    @SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of the chat and its images.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help_center_issue_chat);
        context = this;

        sendButton = findViewById(R.id.send_iv);
        backButton = findViewById(R.id.go_back);
        refreshButton = findViewById(R.id.refresh_iv);
        attachButton = findViewById(R.id.attach_iv);
        chatRecycler = findViewById(R.id.issue_chat_rv);
        messageInput = findViewById(R.id.enter_msg_et);
        ratingLayout = findViewById(R.id.rate_lay);
        replyLayout = findViewById(R.id.reply_lay);
        goodButton = findViewById(R.id.good_iv);
        badButton = findViewById(R.id.bad_iv);
        thankYouText = findViewById(R.id.thank_u_feedback_tv);
        issueIdText = findViewById(R.id.issue_id_tv);
        imageCountText = findViewById(R.id.img_count_tv);

        // The send button shows the driver's avatar while idle and switches to the send icon once
        // there is text or a selected image.
        loadDriverImage(sendButton);

        Intent intent = getIntent();
        issueId = intent.getIntExtra("ISSUE_ID", -1);
        // The toolbar is labelled with the raw id, so a missing extra shows "#-1".
        issueIdText.setText(getResources().getString(R.string.issue_id) + " #" + issueId);
        issueName = intent.getStringExtra("ISSUE_NAME");

        // Starts as an empty object, so if the "CHAT_SETTING" extra cannot be parsed its length
        // stays 0 and the attach block below is skipped.
        JSONObject settingsObject = new JSONObject();
        try {
            settingsObject = new JSONObject(intent.getStringExtra("CHAT_SETTING"));
        } catch (JSONException e) {
            Log.i("IssueChat", e.toString());
        }

        // The fetch is asynchronous; the list stays empty until its success callback attaches the
        // adapter.
        loadChat();

        //get the max image upload size
        SharedPreferences preferences = getSharedPreferences("KEY", Context.MODE_PRIVATE);
        maxUploadSize = preferences.getFloat("max_upload_size", 5);

        sendButton.setOnClickListener(view -> {
            // processImages does nothing unless an image is selected or the input has text.
            processImages();
        });

        goodButton.setOnClickListener(view -> submitRating(true));

        badButton.setOnClickListener(view -> submitRating(false));

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit shows the send icon. Clearing the field back to empty restores the
                // avatar, even if images are still selected.
                sendButton.setImageResource(R.drawable.ic_send_button);

                if (charSequence.length() == 0)
                    loadDriverImage(sendButton);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The attach button is wired and made visible only when "share_images" is true. A missing
        // key makes getBoolean throw, which is logged, and the button keeps the visibility set by
        // the layout.
        if (settingsObject.length() != 0) {
            try {
                if (settingsObject.getBoolean("share_images")) {
                    attachButton.setOnClickListener(view -> {
                        // Clearing here means each new pick replaces the earlier selection instead
                        // of adding to it.
                        selectedImages.clear();

                        final String permission;

                        // From API 33 (TIRAMISU), reading gallery images is governed by
                        // READ_MEDIA_IMAGES; earlier versions use READ_EXTERNAL_STORAGE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            permission = Manifest.permission.READ_MEDIA_IMAGES;
                        } else {
                            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                        }

                        int result = ContextCompat.checkSelfPermission(IssueChatActivity.this, permission);

                        if (result == PackageManager.PERMISSION_GRANTED) {
                            openImagePicker();
                            Log.i("PERMISSION", "onClick: Permission granted");
                        } else {
                            // Without the permission, a non-cancelable explanation is shown first,
                            // and the system request (request code 1) is made only when the user
                            // taps OK.
                            androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(IssueChatActivity.this);
                            alertBuilder.setTitle("Storage Permission Access");
                            alertBuilder.setCancelable(false);
                            alertBuilder.setMessage("This app needs access to your storage");

                            alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(IssueChatActivity.this, new String[]{permission}, 1);
                                }
                            });

                            androidx.appcompat.app.AlertDialog alert = alertBuilder.create();
                            alert.show();
                        }
                    });

                    attachButton.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                Log.i("IssueChat", e.toString());
            }
        }

        backButton.setOnClickListener(view -> {
            // Starts the home screen as a new activity; this activity is not finished here.
            Intent backIntent = new Intent(context, HelpCenterHomeActivity.class);
            startActivity(backIntent);
        });

        refreshButton.setOnClickListener(view -> {
            refreshIssue();
        });
    } //OnCreate

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1111 is the request code passed by openImagePicker.
        if (requestCode == 1111) {
            if (resultCode == RESULT_OK) {
                // A multi-select result arrives as ClipData and a single pick as getData, so
                // ClipData is checked first. For example, three picked images give a count of 3
                // and add three Uris.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();

                    for (int i = 0; i < count; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();

                        selectedImages.add(imageUri);
                    }
                } else if (data.getData() != null) {
                    Uri imageUri = data.getData();

                    selectedImages.add(imageUri);
                }

                if (selectedImages.size() != 0) {
                    // Loading the icon through Glide replaces any avatar request still pending on
                    // this view, so a late avatar load cannot overwrite the icon.
                    Glide.with(context).load(R.drawable.ic_send_button).into(sendButton);

                    // The badge shows the count as text, for example "3" after picking three
                    // images.
                    imageCountText.setText("" + selectedImages.size());
                    imageCountText.setVisibility(View.VISIBLE);
                } else
                    loadDriverImage(sendButton);
            } else {
                loadDriverImage(sendButton);
            }
        }
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating. For example, 92 dp at a
     * density of 2.0 gives 184 px.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Turns "YYYY-MM-DDThh:mm:ss..." into "DD/MM/YY, hh:mm" by splitting at the first 'T',
     * reversing the three date parts and keeping two year digits and the first five time
     * characters. Any input without a 'T', with fewer than three date parts, with a time under
     * five characters, or null throws inside the try and yields "".
     */
    private String formatDate(String dateStr) {
        try {
            String[] splitStr = dateStr.split("T", 2);
            String date = splitStr[0];
            String time = splitStr[1];

            String[] splitDate = date.split("-", 3);
            date = splitDate[2] + "/" + splitDate[1] + "/" + splitDate[0].substring(2);
            time = time.substring(0, 5);

            return date + ", " + time;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens a chooser for ACTION_GET_CONTENT over image types with multiple selection allowed. The
     * result comes back to onActivityResult under request code 1111.
     */
    private void openImagePicker() {
        Intent pickerIntent = new Intent();
        pickerIntent.setType("image/*");
        pickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        pickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(pickerIntent, "Select images"), 1111);
    }

    /**
     * Posts the driver's verdict (true for the good button, false for the bad one) for issueId
     * through setComplaintFlag. ProgressDialog.show already displays the dialog, so the extra show
     * in onStart has no further effect. On success the rating row is replaced by the thank-you
     * text and feedbackGiven is recorded for later refreshes.
     */
    private void submitRating(boolean rating) {
        ProgressDialog dialog = ProgressDialog.show(context, "", "Loading...", true);

        new ComplaintRepository(context).setComplaintFlag(new ApiCallback<String>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                ratingLayout.setVisibility(View.GONE);
                thankYouText.setVisibility(View.VISIBLE);
                feedbackGiven = true;
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                dialog.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, issueId, rating);
    }

    /**
     * Re-fetches the complaint and redraws. Unlike loadChat, it leaves the issue's image list as
     * fetched, so two or three issue images appear together in the header grid.
     */
    private void refreshIssue() {
        ProgressDialog dialog = ProgressDialog.show(context, "", "Loading...", true);

        new ComplaintRepository(context).getComplaint(new ApiCallback<Complaint>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(Complaint complaint) {
                dialog.dismiss();
                issue = complaint;

                // The status decides which bottom bar is shown: "Resolved" shows the rating bar
                // and hides the reply bar, and any other status does the reverse.
                if (issue.getStatus().equals("Resolved")) {
                    ratingLayout.setVisibility(View.VISIBLE);
                    replyLayout.setVisibility(View.GONE);
                } else {
                    ratingLayout.setVisibility(View.GONE);
                    replyLayout.setVisibility(View.VISIBLE);
                }

                // Replaces the list the adapter reads and redraws everything. The adapter is
                // created here if loadChat did not create it.
                messages = issue.getReplies();
                if (chatAdapter == null) {
                    chatAdapter = new ChatAdapter(context);
                    chatRecycler.setAdapter(chatAdapter);
                } else chatAdapter.notifyDataSetChanged();
                // The adapter holds one item more than the reply count, so scrolling to position
                // size() lands on the last reply. For example, with 4 replies, position 4 is the
                // last of 5 items.
                chatRecycler.smoothScrollToPosition(issue.getReplies().size());

                // Checked after the status branch so that a rating already given overrides the
                // rating bar that a "Resolved" status would show.
                if (feedbackGiven) {
                    ratingLayout.setVisibility(View.GONE);
                    thankYouText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                dialog.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, issueId);
    }

    /**
     * The parameter shadows the queue field; callers pass either a one-element view of the queue's
     * head or the empty queue itself. The text is read from the input when the call is made.
     * Because success clears the input before the next chained call, only the first request
     * carries the text. For example, with three images: request one sends path 0 and the text,
     * request two sends path 1 with "", request three sends path 2, and then the reset and refresh
     * run.
     */
    private void sendMessages(List<String> imagePaths) {
        long start = System.nanoTime();

        ComplaintRepository compRepo = new ComplaintRepository(context);

        compRepo.submitComplaint(new ApiCallback<String>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result) {
                // The sent head is removed only after success, so any failure keeps it at the
                // front of the queue.
                if (IssueChatActivity.this.imagePaths.size() > 0)
                    IssueChatActivity.this.imagePaths.remove(0);

                messageInput.setText("");

                // An empty queue means everything has gone: the send button, selection and badge
                // are reset, and the thread is re-fetched to show the new replies.
                if (IssueChatActivity.this.imagePaths.size() == 0) {
                    progressDialog.dismiss();
                    loadDriverImage(sendButton);

                    selectedImages.clear();
                    imageCountText.setText("0");
                    imageCountText.setVisibility(View.GONE);

                    refreshIssue();
                } else sendMessages(IssueChatActivity.this.imagePaths.subList(0, 1));
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                long stop = System.nanoTime();
                // Elapsed time is logged in whole seconds by integer division of nanoseconds, so
                // 2.7 s logs as 2.
                Log.i("complaint", "Execution time in seconds : " + (stop - start) / 1000000000);
                // An empty error string is shown as the "please type a message" toast. Any other
                // error offers Retry or Cancel, both handled by retryListener.
                if (error.equals("")) {
                    Toast.makeText(context, getResources().getString(R.string.cms_pls_type_a_msg), Toast.LENGTH_SHORT).show();
                } else {
                    showAlertDialog(getResources().getString(R.string.cms_complaint_unsuccessful), getResources().getString(R.string.cms_failed), getResources().getString(R.string.retry_upper), getResources().getString(R.string.cancel_upper), retryListener);
                }
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, issueId, messageInput.getText().toString(), imagePaths);
    }

    /**
     * First fetch of the complaint. Besides setting the bars, it moves extra issue images into the
     * thread and always creates a new adapter.
     */
    private void loadChat() {
        ProgressDialog loader = ProgressDialog.show(context, "", "Loading...", true);

        new ComplaintRepository(context).getComplaint(new ApiCallback<Complaint>() {
            @Override
            public void onStart() {
                loader.show();
            }

            @Override
            public void onSuccess(Complaint complaint) {
                loader.dismiss();
                issue = complaint;

                if (issue.getStatus().equals("Resolved")) {
                    ratingLayout.setVisibility(View.VISIBLE);
                    replyLayout.setVisibility(View.GONE);
                } else {
                    ratingLayout.setVisibility(View.GONE);
                    replyLayout.setVisibility(View.VISIBLE);
                }

                messages = issue.getReplies();

                // with two or three issue images, every image after the first is shown as its own chat entry
                if (issue.getImageUrls().size() < 4 && issue.getImageUrls().size() > 1) {
                    for (int index = 1; index < issue.getImageUrls().size(); index++) {
                        // Each inserted entry has an empty message and the issue's creation time,
                        // so the adapter hides its text bubble and shows only the image.
                        messages.add(index - 1, new ComplaintReply(0, "", issue.getCreatedAt(),
                                0, "", "", "",
                                0, 0, true, new ArrayList<>(Arrays.asList(issue.getImageUrls().get(index))),
                                ""));
                    }

                    issue.setImageUrls(new ArrayList<>(Arrays.asList(issue.getImageUrls().get(0))));
                }

                // Created only now because getItemCount and the header binding dereference
                // messages and issue.
                chatAdapter = new ChatAdapter(context);
                chatRecycler.setAdapter(chatAdapter);
                chatRecycler.smoothScrollToPosition(issue.getReplies().size());
            }

            @Override
            public void onComplete() {
                loader.dismiss();
            }

            @Override
            public void onError(String error) {
                loader.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                loader.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, issueId);
    }

    /**
     * matches("") is true only for an empty string, so a message of spaces still counts as text.
     * Compression runs on a new thread and its result replaces imagePaths. Posting to the handler
     * afterwards hands control back to the main thread, and the message ensures the assignment is
     * done before sendMessages reads the queue.
     */
    private void processImages() {
        if (!selectedImages.isEmpty() || !messageInput.getText().toString().matches("")) {
            progressDialog = ProgressDialog.show(context, "", "Loading...", true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The cast holds because selectedImages is always an ArrayList from its
                    // initializer.
                    imagePaths = HelpCenterStepThreeActivity.compressImages((ArrayList<Parcelable>) selectedImages, context);

                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    /**
     * Loads the URL formed by joining the two session values "noimage_base" and
     * "driver_profile_image", crops it to a circle and shows ic_no_dp while loading. It is used
     * for the idle send button and the avatar on header and driver-side entries.
     */
    public void loadDriverImage(ImageView imageSlot) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.circleCrop();

        String baseUrl = SessionManager.getValue("noimage_base", context);
        String imageFilename = SessionManager.getValue("driver_profile_image", context);

        Glide.with(context).load(baseUrl + imageFilename).apply(requestOptions).placeholder(R.drawable.ic_no_dp).into(imageSlot);
    }

    /**
     * The same listener serves both buttons, so it must tell them apart by the button value it
     * receives.
     */
    public void showAlertDialog(String message, String title, String positiveText, String negativeText, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);

        builder.setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, clickListener)
                .setNegativeButton(negativeText, clickListener);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Button colours are set after show() because AlertDialog.getButton returns null until the
        // dialog has been shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));

    }

    /**
     * Sizes the grid to 92 dp per row: one or two images get one row, and zero or three and more
     * get two rows. For example, 2 images give 92 dp and 5 images give 184 dp. Counts above the
     * grid's capacity still get two rows.
     */
    public void setGridHeight(GridView imageGrid, int imageCount, Context context) {
        int row = 2;

        if (imageCount > 0 && imageCount < 3)
            row = 1;

        ViewGroup.LayoutParams params = imageGrid.getLayoutParams();
        params.height = dpToPx(row * 92, context);
        imageGrid.setLayoutParams(params);
    }

    public void showImageDialog(List<String> images) {
        Dialog dialog = new Dialog(context);

        // requestFeature must run before content is set on the window, which happens later in
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View view = getLayoutInflater().inflate(R.layout.help_center_issue_chat_image_dialog, null);
        ImageView imageViewLeft = view.findViewById(R.id.left_iv);
        ImageView imageViewRight = view.findViewById(R.id.right_iv);
        ViewPager2 pager2 = view.findViewById(R.id.view_pager);

        // Dims an arrow to 0.12 alpha at the matching end: the left arrow on page 0 and the right
        // arrow on the last page. The single-image check runs last so that both arrows are dimmed
        // when there is nothing to page through.
        pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if (position == 0) {
                    imageViewLeft.setAlpha(0.12f);
                    imageViewRight.setAlpha(1f);
                } else if (position == images.size() - 1) {
                    imageViewLeft.setAlpha(1f);
                    imageViewRight.setAlpha(0.12f);
                } else {
                    imageViewLeft.setAlpha(1f);
                    imageViewRight.setAlpha(1f);
                }

                if (images.size() == 1) {
                    imageViewLeft.setAlpha(0.12f);
                    imageViewRight.setAlpha(0.12f);
                }
            }
        });

        // The arrows step one page and are bounds-checked against 0 and images.size(), so taps at
        // either end do nothing.
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = pager2.getCurrentItem();

                position--;

                if (position >= 0)
                    pager2.setCurrentItem(position);
            }
        });

        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = pager2.getCurrentItem();

                position++;

                if (position < images.size())
                    pager2.setCurrentItem(position);
            }
        });

        // The pager starts at page 0, so tapping any grid cell opens the gallery at the first
        // image, not at the tapped one.
        pager2.setAdapter(new ImagePagerAdapter(images));

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Only Retry acts: it resends the queue head left in place by the failed request, or the empty
     * queue for a text-only message. Cancel leaves the queue and selection as they are; the next
     * send tap recompresses selectedImages and replaces the queue.
     */
    DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (i == DialogInterface.BUTTON_POSITIVE) {
                if (imagePaths.size() > 0)
                    sendMessages(imagePaths.subList(0, 1)); //send one image at a time
                else
                    sendMessages(imagePaths); //send text only
            }
        }
    };

    /**
     * Position 0 is a header built from issue and the intent's issue name; position p from 1
     * onward shows messages[p - 1].
     */
    private class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        ChatAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // One extra item for the header; messages must be non-null before this adapter is
            // attached.
            return messages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The header always uses type 0. Replies use type 0 when isDriver() is true and type 1
            // otherwise.
            if (position == 0)
                return 0;

            return messages.get(position - 1).isDriver() ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.help_center_issue_chat_listitem_admin, parent, false);
                return new AdminMessageHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.help_center_issue_chat_listitem_user, parent, false);
                return new UserMessageHolder(view);
            }

            // Only reached for a view type other than 0 or 1, which getItemViewType never returns.
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                AdminMessageHolder _holder = (AdminMessageHolder) holder;
                // The header combines the issue label, the issue name passed in the intent, the
                // details label and the complaint description; the title line shows the trip id.
                _holder.messageText.setText(getResources().getString(R.string.issue) + " :\n" + issueName + "\n \n" + getResources().getString(R.string.issue_details) + " : \n" + issue.getDescription());
                _holder.messageText.setVisibility(View.VISIBLE);
                _holder.dateText.setText(formatDate(issue.getCreatedAt()));
                _holder.titleText.setText(getResources().getString(R.string.trip_id) + " #" + issue.getTripId());
                _holder.titleText.setVisibility(View.VISIBLE);
                _holder.iconImage.setImageResource(R.drawable.ic_exclaimation);
                _holder.iconImage.setVisibility(View.VISIBLE);
                loadDriverImage(_holder.avatarImage);

                try {
                    // The cast assumes the model returns an ArrayList. Any exception here,
                    // including a null list, hides both image views and is logged.
                    ArrayList<String> images = (ArrayList<String>) issue.getImageUrls();

                    // No images hide both views, exactly one uses the large single-image card, and
                    // two or more use the grid sized by setGridHeight.
                    if (images.size() == 0) {
                        ((AdminMessageHolder) holder).singleImageCard.setVisibility(View.GONE);
                        ((AdminMessageHolder) holder).imageGrid.setVisibility(View.GONE);
                    } else if (images.size() == 1) {
                        Glide.with(context).load(images.get(0)).into(((AdminMessageHolder) holder).singleImage);

                        ((AdminMessageHolder) holder).singleImageCard.setVisibility(View.VISIBLE);
                        ((AdminMessageHolder) holder).imageGrid.setVisibility(View.GONE);

                        ((AdminMessageHolder) holder).singleImageCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showImageDialog(images);
                            }
                        });
                    } else {
                        setGridHeight(((AdminMessageHolder) holder).imageGrid, issue.getImageUrls().size(), context);
                        ((AdminMessageHolder) holder).imageGrid.setAdapter(new ImageGridAdapter((ArrayList<String>) issue.getImageUrls(), context));

                        ((AdminMessageHolder) holder).imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                showImageDialog(images);
                            }
                        });

                        ((AdminMessageHolder) holder).imageGrid.setVisibility(View.VISIBLE);
                        ((AdminMessageHolder) holder).singleImageCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    _holder.imageGrid.setVisibility(View.GONE);
                    _holder.singleImageCard.setVisibility(View.GONE);
                    Log.i("CMS", "" + e.toString());
                }
            } else {
                ComplaintReply message;
                message = messages.get(position - 1);

                if (holder instanceof AdminMessageHolder) {
                    AdminMessageHolder _holder = (AdminMessageHolder) holder;
                    _holder.messageText.setText(message.getMessage());

                    // Image-only entries, such as those inserted by loadChat, have empty text, so
                    // the bubble is hidden and only the picture shows.
                    if (message.getMessage().isEmpty()) {
                        _holder.messageText.setVisibility(View.GONE);
                    } else {
                        _holder.messageText.setVisibility(View.VISIBLE);
                    }

                    _holder.dateText.setText(formatDate(message.getCreatedAt()));
                    loadDriverImage(_holder.avatarImage);
                    // Title and icon are hidden on every type-0 reply, so a recycled header view
                    // does not carry its trip line into a reply.
                    _holder.titleText.setVisibility(View.GONE);
                    _holder.iconImage.setVisibility(View.GONE);

                    try {
                        ArrayList<String> images = (ArrayList<String>) message.getImageUrls();

                        if (images.size() == 0) {
                            ((AdminMessageHolder) holder).singleImageCard.setVisibility(View.GONE);
                            ((AdminMessageHolder) holder).imageGrid.setVisibility(View.GONE);
                        } else if (images.size() == 1) {
                            Glide.with(context).load(images.get(0)).into(((AdminMessageHolder) holder).singleImage);

                            ((AdminMessageHolder) holder).singleImageCard.setVisibility(View.VISIBLE);
                            ((AdminMessageHolder) holder).imageGrid.setVisibility(View.GONE);

                            ((AdminMessageHolder) holder).singleImageCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showImageDialog(images);
                                }
                            });
                        } else {
                            setGridHeight(((AdminMessageHolder) holder).imageGrid, messages.get(position - 1).getImageUrls().size(), context);
                            ((AdminMessageHolder) holder).imageGrid.setAdapter(new ImageGridAdapter((ArrayList<String>) message.getImageUrls(), context));

                            ((AdminMessageHolder) holder).imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    showImageDialog(images);
                                }
                            });

                            ((AdminMessageHolder) holder).imageGrid.setVisibility(View.VISIBLE);
                            ((AdminMessageHolder) holder).singleImageCard.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        _holder.imageGrid.setVisibility(View.GONE);
                        _holder.singleImageCard.setVisibility(View.GONE);
                        Log.i("CMS", "" + e.toString());
                    }
                } else {
                    UserMessageHolder _holder = (UserMessageHolder) holder;
                    _holder.messageText.setText(message.getMessage());
                    _holder.dateText.setText(formatDate(message.getCreatedAt()));

                    Log.i("Complaint", "" + message.getRepliedByImageUrl());

                    try {
                        ArrayList<String> images = (ArrayList<String>) message.getImageUrls();

                        // This layout has no single-image card, so even one image goes into the
                        // grid, sized to one row.
                        if (images.size() != 0) {
                            setGridHeight(((UserMessageHolder) holder).imageGrid, images.size(), context);
                            ((UserMessageHolder) holder).imageGrid.setAdapter(new ImageGridAdapter(images, context));

                            ((UserMessageHolder) holder).imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    showImageDialog(images);
                                }
                            });

                            ((UserMessageHolder) holder).imageGrid.setVisibility(View.VISIBLE);
                        } else {
                            ((UserMessageHolder) holder).imageGrid.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        _holder.imageGrid.setVisibility(View.GONE);
                        Log.i("CMS", "" + e.toString());
                    }

                    // The first reply is labelled with the issue id and an envelope icon, and
                    // every later one as "in review". The title and icon are set in both branches,
                    // so recycled views never keep stale values.
                    if (position == 1) {
                        _holder.titleText.setText(getResources().getString(R.string.issue_id) + " #" + issueId);
                        _holder.iconImage.setImageResource(R.drawable.ic_envelope);
                    } else {
                        _holder.titleText.setText(getResources().getString(R.string.issue) + " " + getResources().getString(R.string.in_review));
                        _holder.iconImage.setImageResource(R.drawable.ic_in_review);
                    }

                    // Position messages.size() is the last item. When the issue is resolved, it
                    // overrides the label set above, even when the last reply is also the first.
                    if (position == messages.size() && issue.getStatus().equals("Resolved")) {
                        _holder.titleText.setText(getResources().getString(R.string.issue) + " " + getResources().getString(R.string.resolved));
                        _holder.iconImage.setImageResource(R.drawable.ic_resolved);
                    }
                }
            }
        }

        /**
         * Type-0 row holding the text, date, title, avatar, status icon, the single-image card and
         * the multi-image grid. Both typefaces are read from assets each time a holder is created.
         */
        public class AdminMessageHolder extends RecyclerView.ViewHolder {
            private TextView messageText, dateText, titleText;
            private ImageView avatarImage, iconImage, singleImage;
            private GridView imageGrid;
            private CardView singleImageCard;
            View itemView;

            public AdminMessageHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;

                Typeface tfhm = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
                Typeface tfr = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

                messageText = this.itemView.findViewById(R.id.message_tv);
                messageText.setTypeface(tfr);

                dateText = this.itemView.findViewById(R.id.date_tv);
                dateText.setTypeface(tfr);

                titleText = this.itemView.findViewById(R.id.title_tv);
                titleText.setTypeface(tfhm);

                avatarImage = this.itemView.findViewById(R.id.dp_iv);

                iconImage = this.itemView.findViewById(R.id.icon_iv);
                imageGrid = this.itemView.findViewById(R.id.grid_gv);

                singleImage = this.itemView.findViewById(R.id.one_img_iv);
                // Center-crop fills the fixed card without letterboxing.
                singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                singleImageCard = this.itemView.findViewById(R.id.one_img_cv);
            }
        }

        /**
         * Type-1 row. Its avatar and icon views are found, but binding only sets the icon, title,
         * text, date and grid.
         */
        public class UserMessageHolder extends RecyclerView.ViewHolder {
            private TextView messageText, dateText, titleText;
            private ImageView avatarImage, iconImage;
            private GridView imageGrid;
            View itemView;

            public UserMessageHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;

                Typeface tfhm = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
                Typeface tfr = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

                messageText = this.itemView.findViewById(R.id.message_tv);
                messageText.setTypeface(tfr);

                dateText = this.itemView.findViewById(R.id.date_tv);
                dateText.setTypeface(tfr);

                titleText = this.itemView.findViewById(R.id.title_tv);
                titleText.setTypeface(tfhm);

                avatarImage = this.itemView.findViewById(R.id.dp_iv);
                iconImage = this.itemView.findViewById(R.id.icon_iv);
                imageGrid = this.itemView.findViewById(R.id.grid_gv);
            }
        }
    }

    /**
     * Backs the image grids with a list of URLs. getItem and getItemId carry no data, and the
     * grid's click listeners do not use them.
     */
    class ImageGridAdapter extends BaseAdapter {

        private List<String> images;
        private Context context;
        private LayoutInflater inflater;

        public ImageGridAdapter(ArrayList<String> imageUris, Context context) {
            this.images = imageUris;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated only when none is recycled. The scale type is set once then,
            // because it stays on the reused view.
            if (view == null) {
                view = inflater.inflate(R.layout.help_center_issue_chat_grid_item, viewGroup, false);
                ImageView imageView = view.findViewById(R.id.img_iv);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // Glide replaces any earlier request on a recycled cell, so a late load for a previous
            // URL cannot land in this cell.
            Glide.with(context).load(images.get(i)).into((ImageView) view.findViewById(R.id.img_iv));

            return view;
        }
    }

    /**
     * Full-page gallery for showImageDialog, with one page per URL in the order given.
     */
    public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder> {

        private List<String> images;

        ImagePagerAdapter(List<String> images) {
            this.images = images;
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Uses the activity's context for Glide, so the loads follow the activity's lifecycle.
            Glide.with(context).load(images.get(position)).into(holder.imageView);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attach=false keeps the item layout's params, and
            // ViewPager2 requires each page to fill the pager.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_issue_chat_image_adapter_item, parent, false);
            return new ImageViewHolder(view);
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public ImageViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.main_iv);
            }
        }
    }
}
