/*
 * Runs the chat screen for one trip between a driver and a passenger. It shows the message history
 * and new messages, and lets the driver send typed text, tap a stock phrase chosen by trip status,
 * record a voice clip, or call the passenger. onCreate reads the trip from the launch intent and
 * sets up the phrase row, and onResume requests the chat configuration by trip id. Most views are
 * bound only when onChatConfigured runs, which also starts the chat service whose callbacks add
 * messages to ChatAdapter on the UI thread. A voice clip goes from AudioRecorder into a file, is
 * Base64-encoded and uploaded, and the string the upload returns is sent as a voice message.
 */
package com.melrara.driver.activity.chat;

import app.util.KeyboardLayoutResizer;
import app.util.KeyboardVisibilityDetector;
import app.util.PhoneDialer;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;
import app.driver.adapter.ChatAdapter;
import app.service.ChatService;
import app.service.VehicleChangeApi;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.bumptech.glide.Glide;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.vehicleChange.UploadAnyImage;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.chat.ChatConfigurationResponse;
import com.melrara.driver.repository.api.response.chat.ChatMessages;
import com.melrara.driver.repository.api.response.chat.ChatPreDefineMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2;
import com.melrara.driver.sendbird.service.CallService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import session.SessionManager;
import recorder.AudioRecorder;
import callback.ApiCallback;
import calls.DataCallLauncher;
import calloptions.CallOptionsSheet;

import com.devlomi.record_view.OnBasketAnimationEnd;
import com.devlomi.record_view.OnRecordClickListener;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordPermissionHandler;

/**
 * The activity listens for scroll changes on the phrase scroll view so it can show or hide the
 * left and right swipe hints in onScrollChanged.
 */
public class ChatActivity extends BaseActivity implements ViewTreeObserver.OnScrollChangedListener {

    EditText chatInput;
    ImageView sendButton;
    ImageView closeButton, driverImage, callButton;

    ChatAdapter messageAdapter;
    HorizontalScrollView tagsScrollView;
    LinearLayout swipeLeftLayout, swipeRightLayout;
    /**
     * Phrase texts for the current trip status in the current language, rebuilt from scratch on
     * each call to loadPredefinedMessages.
     */
    ArrayList<String> predefinedMessages;

    TextView driverNameView;
    RecyclerView messagesView, tagsView;

    RecordButton recordButton;
    RecordView recordView;
    ConstraintLayout tagsContainer;

    private AudioRecorder recorder;
    /**
     * The file of the clip being recorded, set when recording starts; it has the same path every
     * time, so each recording overwrites the one before.
     */
    private File audioFile;

    /**
     * Trip read from the launch intent in onCreate; when it is null, onResume skips the
     * configuration request, so bindViews and the parts that read this field never run.
     */
    private TripDetailsSummaryResponse tripDetails;
    /**
     * Set in onChatConfigured; while it is null, loadPredefinedMessages does not set a phrase
     * adapter.
     */
    private ChatConfigurationResponse chatConfiguration;

    /**
     * Built once on the first sound and reused for every later incoming message.
     */
    private Ringtone ringtone;

    /**
     * Plays the incoming-message sound, and the path depends on the ringer mode. Normal and
     * vibrate modes take the same path, and silent mode first returns early on Android M and later
     * unless notification policy access is granted. Each path builds the ringtone only if it is
     * not cached, and stops any sound still playing before it plays. Every exception is caught and
     * printed, so a sound failure never disturbs message handling.
     */
    private void playNotificationSound() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // On Android M and later, silent mode without notification policy access gives
                    // no sound at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                        return;
                    }

                    // Lazy creation: a later message in this mode reuses the cached ringtone and
                    // goes straight to stop and play.
                    if (ringtone == null) {
                        Uri notification = Uri.parse("android.resource://com.melrara.driver.byod/2131820581");
                        AudioManager audioMng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int streamMaxVolume = audioMng.getStreamVolume(AudioManager.STREAM_RING);
                        audioMng.setStreamVolume(AudioManager.STREAM_RING, streamMaxVolume, 0);
                        ringtone = RingtoneManager.getRingtone(this, notification);
                    }

                    // Stopping first means that when messages arrive close together, the sound
                    // starts again instead of being asked to play while already playing.
                    stopRingtone();

                    ringtone.play();
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");
                    if (ringtone == null) {
                        Uri notification = Uri.parse("android.resource://com.melrara.driver.byod/2131820581");
                        AudioManager audioMng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int streamMaxVolume = audioMng.getStreamVolume(AudioManager.STREAM_RING);
                        audioMng.setStreamVolume(AudioManager.STREAM_RING, streamMaxVolume, 0);
                        ringtone = RingtoneManager.getRingtone(this, notification);
                    }

                    stopRingtone();

                    ringtone.play();

                    break;
                case AudioManager.RINGER_MODE_VIBRATE:

                    Log.i("MyApp", "Vibrate mode");

                    if (ringtone == null) {
                        Uri notification = Uri.parse("android.resource://com.melrara.driver.byod/2131820581");
                        AudioManager audioMng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int streamMaxVolume = audioMng.getStreamVolume(AudioManager.STREAM_RING);
                        audioMng.setStreamVolume(AudioManager.STREAM_RING, streamMaxVolume, 0);
                        ringtone = RingtoneManager.getRingtone(this, notification);
                    }

                    stopRingtone();

                    ringtone.play();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    /**
     * The delete flag is true for a cancelled or too-short recording, which throws the file away,
     * and false on finish, which keeps it to be encoded and uploaded.
     */
    private void stopRecording(boolean delete) {
        recorder.stop();
        if (audioFile != null && delete) audioFile.delete();
    }


    /**
     * Created in onCreate; its listener is added in onResume, removed in onPause and released in
     * onDestroy, so it acts only while the screen is in the foreground.
     */
    private KeyboardLayoutResizer lifecycleHelper;

    /**
     * Hides the given container while the soft keyboard is open and shows it again when the
     * keyboard closes, which leaves more room for the message list while typing.
     */
    private void bindKeyboardVisibility(ConstraintLayout container) {
        KeyboardVisibilityDetector.addListener(this, new KeyboardVisibilityDetector.KeyboardListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean open) {
                if (open) {
                    container.setVisibility(View.GONE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns minutes and seconds as "mm:ss". The seconds are the total seconds minus whole
     * minutes times sixty; for example 75000 ms gives 1 minute and 75 - 60 = 15 seconds, so
     * "01:15". Minutes are not wrapped at 60.
     */
    private String formatDuration(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Builds the launch intent; the trip goes in under "TRIP_REQ_DETAILS", the same key onCreate
     * reads back with getSerializableExtra.
     */
    public static Intent createIntent(Context context, TripDetailsSummaryResponse tripDetails) {
        //Creating the Explicit Intent
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra("TRIP_REQ_DETAILS", tripDetails);
        return i;
    }

    /**
     * Turns the numeric travel status into the trip-status name used in the chat configuration.
     * Only 9, 3 and 2 have their own names, and any other value, for example 5, gives "ENDED".
     */
    private String travelStatusName(int travelStatus) {
        if (travelStatus == 9) return "ACCEPTED";
        if (travelStatus == 3) return "ARRIVED";
        if (travelStatus == 2) return "STARTED";
        return "ENDED";
    }

    /**
     * Binds the chat views and wires their listeners. It needs tripDetails to be set, because the
     * call button and the adapter read it, and it needs tagsContainer from onCreate. It runs on
     * each onChatConfigured, so the message adapter and every listener are built again each time.
     */
    private void bindViews() {
        closeButton = findViewById(R.id.imgClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        driverImage = findViewById(R.id.imgDriver);
        driverNameView = findViewById(R.id.txtDriverName);

        messagesView = findViewById(R.id.recycleViewMessages);
        recordView = findViewById(R.id.record_view);
        recordButton = findViewById(R.id.record_button);
        recordButton.setRecordView(recordView);
        recordButton.setListenForRecord(true);
        callButton = findViewById(R.id.flt_call);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is built as "(code)number" and passed to callPassenger, which
                // compares it with the plain form only in its logging.
                String passengerNumber = "(" + tripDetails.getPassengerContactCountryCode() + ")" + tripDetails.getPassengerContact();
                callPassenger(passengerNumber);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messagesView.setLayoutManager(layoutManager);

        // The adapter gets the passenger's name when it is created, so a new adapter is needed if
        // the trip changes.
        messageAdapter = new ChatAdapter(this, tripDetails.getPassengerName());
        messagesView.setAdapter(messageAdapter);

        chatInput = findViewById(R.id.etChatInput);
        sendButton = findViewById(R.id.imgSendMessage);


        // An empty "chat_record_audio" preference means text only, with the send button shown; any
        // other value starts with the record button. The text watcher below switches the buttons
        // only when the value is exactly "true".
        if (SessionManager.getPreference("chat_record_audio", this).equals("")) {
            sendButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);

        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is refused, so text made only of spaces is still
                // sent as it is.
                if (!chatInput.getText().toString().equals("")) {
                    sendTextChatMessage(chatInput.getText().toString(), "");
                    chatInput.setText("");
                } else {
                    showToast("No Message", Toast.LENGTH_LONG);
                }
            }
        });

        chatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Here the text is trimmed, so typing "hi" shows the send button, and clearing the
                // field or typing only spaces brings the mic back.
                if (SessionManager.getPreference("chat_record_audio", ChatActivity.this).equals("true")) {

                    if (!charSequence.toString().trim().isEmpty()) {
                        sendButton.setVisibility(View.VISIBLE);
                        recordButton.setVisibility(View.GONE);
                        recordView.setVisibility(View.GONE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                        recordButton.setVisibility(View.VISIBLE);
                        recordView.setVisibility(View.VISIBLE);

                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Hides the phrase row while the keyboard is open, using the container bound in onCreate.
        bindKeyboardVisibility(tagsContainer);


        recordButton.setOnRecordClickListener(new OnRecordClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ChatActivity.this, "RECORD BUTTON CLICKED", Toast.LENGTH_SHORT).show();
                Log.d("RecordButton", "RECORD BUTTON CLICKED");
            }
        });


        // A clip is capped at 30000 ms. With less-than-a-second not allowed, a very short press
        // goes to onLessThanSecond instead of onFinish.
        recordView.setCancelBounds(8);
        recordView.setTimeLimit(30000);
        recordView.setSmallMicColor(Color.parseColor("#c2185b"));
        recordView.setLessThanSecondAllowed(false);
        recordView.setSlideToCancelText("Slide To Cancel");
        recordView.setCustomSounds(R.raw.record_start, R.raw.record_finished, 0);


        Log.d("RecordView", "before setOnRecordListener");
        recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onStart() {
                // The text field is hidden while recording, and the cancel, too-short and finish
                // callbacks show it again.
                chatInput.setVisibility(View.GONE);
                Log.d("RecordView", "before onStart");
                try {
                    // The clip goes in the app's private files directory under a fixed name.
                    audioFile = new File(getFilesDir(), "soundclip.m4a");
                    Log.d("RecordView", "file " + audioFile);
                    recorder.start(audioFile.getAbsolutePath());
                } catch (Exception e) {
                    Log.d("RecordView", "error 123 " + e.toString());
                    e.printStackTrace();
                    // If the recorder fails to start, the file is deleted and the method returns
                    // before the "Recording now" toast.
                    audioFile.delete();
                    Toast.makeText(ChatActivity.this, "Recording failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("RecordView", "onStart");
                Toast.makeText(ChatActivity.this, "Recording now", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                stopRecording(true);
                chatInput.setVisibility(View.VISIBLE);
                Toast.makeText(ChatActivity.this, "Recording Cancelled", Toast.LENGTH_SHORT).show();
                Log.d("RecordView", "onCancel");
            }

            @Override
            public void onLessThanSecond() {
                stopRecording(true);
                chatInput.setVisibility(View.VISIBLE);
                Toast.makeText(ChatActivity.this, "OnLessThanSecond", Toast.LENGTH_SHORT).show();
                Log.d("RecordView", "onLessThanSecond");
            }

            @Override
            public void onFinish(long recordTime, boolean limitReached) {
                // The file is kept here, because it is read straight back for encoding.
                stopRecording(false);
                chatInput.setVisibility(View.VISIBLE);
                String time = formatDuration(recordTime);
                Log.d("RecordView", "onFinish Limit Reached? " + limitReached);
                Log.d("RecordTime", time);
                // The encoder returns an empty string on any read failure, and in that case
                // nothing is uploaded and no toast appears.
                String base64String = encodeAudioToBase64(audioFile.getAbsolutePath());
                if (!base64String.equals("")) {
                    // The "sent" toast shows before the upload finishes; if the upload fails, its
                    // error callback shows a separate failure toast.
                    Toast.makeText(ChatActivity.this, "Audio clip sent", Toast.LENGTH_SHORT).show();
                    uploadVoiceClip(ChatActivity.this, base64String);

                }
            }
        });

        recordView.setOnBasketAnimationEndListener(new OnBasketAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                Log.d("RecordView", "Basket Animation Finished");
            }
        });

        // Before Android M, permissions are granted at install, so recording may always go ahead.
        // On later versions, the record, external write and external read permissions must all be
        // granted. If any one is missing, all three are requested with request code 0 and false is
        // returned, so this press does not record.
        recordView.setRecordPermissionHandler(new RecordPermissionHandler() {
            @Override
            public boolean isPermissionGranted() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
                boolean recordPermissionAvailable = androidx.core.content.ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                boolean writeExternalFile = androidx.core.content.ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                boolean readExternalFile = androidx.core.content.ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (recordPermissionAvailable && writeExternalFile && readExternalFile) {
                    return true;
                }
                ActivityCompat.requestPermissions(ChatActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);

                return false;
            }
        });
    }

    /**
     * Uses the passenger's display name from the trip and keeps the view's current typeface,
     * adding bold.
     */
    private void showPassengerName() {
        driverNameView.setText(tripDetails.getPassengerNameSpacial());
        driverNameView.setTypeface(driverNameView.getTypeface(), Typeface.BOLD);
    }

    /**
     * Builds the phrase list for the trip's current status and the app locale. It takes the first
     * configuration entry whose trip status matches travelStatusName case-insensitively, and adds
     * that entry's phrases in Sinhala for "si", Tamil for "ta", and English otherwise. For
     * example, travel status 3 with locale "ta" picks the "ARRIVED" entry and its Tamil texts.
     * With no matching entry, the adapter gets an empty list and no tags show.
     */
    private void loadPredefinedMessages() {

        String locale = getLocale();
        predefinedMessages = new ArrayList<>();
        List<ChatPreDefineMessage> chatPreDefineMessages = new ArrayList<>();

        if (chatConfiguration != null) {
            for (ChatMessages chatMessage : chatConfiguration.getData().getChatMessages()) {
                if (chatMessage.getTripStatus().equalsIgnoreCase(travelStatusName(tripDetails.getTravelStatus()))) {
                    chatPreDefineMessages = chatMessage.getChatPreDefineMessages();
                    for (ChatPreDefineMessage chatMsg : chatPreDefineMessages) {
                        if (locale.equalsIgnoreCase("si")) {
                            predefinedMessages.add(chatMsg.getMessageInSinhala());
                        } else if (locale.equalsIgnoreCase("ta")) {
                            predefinedMessages.add(chatMsg.getMessageInTamil());
                        } else {
                            predefinedMessages.add(chatMsg.getMessageInEnglish());
                        }
                    }
                    // Only the first matching entry is used; any later entries with the same
                    // status are ignored.
                    break;
                }
            }
            TagsAdapter tagsAdapter = new TagsAdapter(this, predefinedMessages);
            tagsView.setAdapter(tagsAdapter);
        }
    }

    /**
     * When chat is disabled, the message is only logged; the screen stays open and no views are
     * bound.
     */
    @Override
    public void onChatDisabled(String message) {
        Log.i("CHAT", message);
    }

    /**
     * Runs once the configuration arrives. bindViews must come first, because showPassengerName
     * and the message callbacks use the views and the adapter it creates. The chat service starts
     * last, so any messages it delivers find the adapter in place.
     */
    @Override
    public void onChatConfigured(ChatConfigurationResponse chatConfigurationResponse) {
        chatConfiguration = chatConfigurationResponse;
        bindViews();
        showPassengerName();
        loadPredefinedMessages();
        // The driver id is read from the "Id" preference as a string.
        String driverId = SessionManager.getPreference("Id", ChatActivity.this);
        Log.i("CHAT", "HERE");
        Log.i("CHAT", chatConfigurationResponse.getData().getChatMessages().size() + "");
        // The trip id is turned into a string by joining it with "", and the final argument is
        // passed through as true.
        startChatService(tripDetails.getTripId() + "", driverId, tripDetails.getPassengerId(), true);
    }

    /**
     * Handles one incoming message. A message from anyone other than the driver plays the sound.
     * The message is added and the list scrolled on the UI thread, since views may only be changed
     * there. Then the chat settings are updated for the message's room with the user type
     * "driver".
     */
    @Override
    public void onChatMessageReceived(ChatUserMessage message) {
        Log.i("CHAT", "Got One " + message.getMessage());
        ArrayList<Integer> messageIds = new ArrayList<>();
        if (!message.getUserType().equals("driver")) {
            playNotificationSound();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.addMessage(message);
                messagesView.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });

        // A new service instance is made for each message; only success is logged, and errors are
        // ignored.
        ChatService chatService = new ChatService(this);

        chatService.updateChatSettings(new ApiCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                Log.i("CHAT", data);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onComplete() {
            }
        }, SessionManager.getUserId(this), messageIds, message.getRoom(), "driver");

    }

    /**
     * Handles one incoming message in the newer format. It plays the sound for non-driver messages
     * and adds the message on the UI thread, and only passenger messages are marked as seen, using
     * their id and text.
     */
    @Override
    public void onChatMessageV2Received(ChatUserMessageV2 message) {
        Log.i("CHAT", "Got One " + message.getMessage());
        List<Integer> messageIds = new ArrayList<>();
        if (!message.getUserType().equals("driver")) {
            playNotificationSound();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.addMessageV2(message);
                messagesView.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });


        if (message.getUserType().equals("passenger")) {
            //update seen only if user type is passengers
            sendSeenMessage(message.getId(), message.getMessage());
        }

    }

    /**
     * Sends a "Call_Customer" analytics event with the trip, passenger and service group taken
     * from CallService's static fields, the travel status from this trip, the call type and the
     * screen path. Every exception is swallowed, so a tracking failure never stops the call that
     * follows.
     */
    private void logCallEvent(String callType, String chat) {
        try {
            AnalyticsTracker mTrackerCommon = new AnalyticsTracker(this);
            HashMap<String, Object> body = new HashMap<>();
            body.put("TripId", CallService.tripId);
            body.put("PassengerId", CallService.passengerId);
            body.put("TravelStatus", tripDetails.getTravelStatus());
            body.put("ServiceGroup", CallService.serviceGroup);
            body.put("CallType", callType);
            body.put("Path", chat);
            mTrackerCommon.trackEventWithData("Call_Customer", body);
        } catch (Exception e) {

        }

    }

    /**
     * Sets up only what does not depend on the trip: the recorder, the keyboard helper, the phrase
     * row and its scroll listener. Then it reads the trip from the intent; everything else waits
     * for onResume and onChatConfigured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_re);

        recorder = new AudioRecorder();
        lifecycleHelper = new KeyboardLayoutResizer(this);


        tagsScrollView = findViewById(R.id.horizontalScrollView);
        swipeLeftLayout = findViewById(R.id.swipe_left_lay);
        swipeRightLayout = findViewById(R.id.swipe_right_lay);
        tagsView = findViewById(R.id.tags_rv);
        tagsContainer = findViewById(R.id.tag_cons_lay);

        tagsScrollView.getViewTreeObserver().addOnScrollChangedListener(this);

        // Phrases are laid out one per row, and the list itself does not scroll.
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(this)
                .setChildGravity(2)
                .setScrollingEnabled(false)
                .setMaxViewsInRow(1)
                .build();

        tagsView.setLayoutManager(chipsLayoutManager);

        Intent intent = getIntent();
        if (intent != null) {
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
        }


    }

    /**
     * Releases the keyboard helper created in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.release();
    }

    /**
     * Removes the keyboard listener added in onResume, so it does not act while the screen is in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.removeListener();
    }

    /**
     * The configuration is fetched again on every resume, so onChatConfigured, and with it the
     * view binding and service start, can run more than once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tripDetails != null) {
            fetchChatConfiguration(tripDetails.getTripId() + "");
        }

        lifecycleHelper.addListener();
    }

    /**
     * Shows a swipe hint on each side that still has hidden content. The left hint hides when
     * scrollX is at most 0. The right hint hides when the last child's right edge is no further
     * than width plus scrollX; for example, right 900, width 400 and scrollX 500 give 900 - 900 =
     * 0, so it hides, while scrollX 100 gives 400, so it shows.
     */
    @Override
    public void onScrollChanged() {
        View view = tagsScrollView.getChildAt(tagsScrollView.getChildCount() - 1);
        int leftDiff = tagsScrollView.getScrollX();
        int diff = view.getRight() - (tagsScrollView.getWidth() + tagsScrollView.getScrollX());
        if (leftDiff <= 0) {
            swipeLeftLayout.setVisibility(View.GONE);
        } else {
            swipeLeftLayout.setVisibility(View.VISIBLE);
        }

        if (diff <= 0) {
            swipeRightLayout.setVisibility(View.GONE);
        } else {
            swipeRightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only calls the superclass; recording and the ringtone are not stopped here.
     */
    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Handles a batch of messages in the older format. It adds them all and scrolls to the end on
     * the UI thread, then reports the ids greater than 0 for the room of the first message. Last,
     * it loads the avatar from the first message not sent by the driver.
     */
    @Override
    public void onChatMessagesReceived(List<ChatUserMessage> chatMessages) {
        Log.i("CHAT", "Called " + chatMessages.size());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.addMessages(chatMessages);
                messagesView.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });

        ArrayList<Integer> messageIds = new ArrayList<>();
        for (int index = 0; index < chatMessages.size(); index++) {
            // Ids of zero or less are skipped, so a batch with no real ids makes no settings call.
            if (chatMessages.get(index).getId() > 0)
                messageIds.add(chatMessages.get(index).getId());
        }

        String chatRoomId = "";
        // An empty batch leaves the room as "", but then no ids were collected either, so the call
        // below is skipped.
        if (chatMessages.size() > 0)
            chatRoomId = chatMessages.get(0).getRoom();

        if (messageIds.size() > 0) {

            ChatService chatService = new ChatService(this);

            chatService.updateChatSettings(new ApiCallback<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String data) {
                    Log.i("CHAT", data);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onError(String error) {

                }

                @Override
                public void onComplete() {

                }
            }, SessionManager.getUserId(this), messageIds, chatRoomId, "driver");
        }


        // The break means the first non-driver message's image is used, even if later messages
        // carry a different one.
        for (int index = 0; index < chatMessages.size(); index++) {
            ChatUserMessage message = chatMessages.get(index);
            if (!message.getUserType().equals("driver")) {
                Glide.with(ChatActivity.this).load(message.getUserImage())
                        .placeholder(getResources().getDrawable(R.drawable.chat_dp_placeholder)).into(driverImage);
                break;
            }
        }
    }

    /**
     * Handles a batch in the newer format. The adapter merges the batch instead of appending it,
     * and every passenger message in it is marked as seen. An avatar load is posted for each
     * non-driver message, so the last such message's image is the one that stays shown.
     */
    @Override
    public void onChatMessagesV2Received(List<ChatUserMessageV2> chatMessages) {
        Log.i("CHAT", "Called " + chatMessages.size());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.mergeMessagesV2(chatMessages);
                messagesView.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });


        if (chatMessages.size() > 0) {


            for (int index = 0; index < chatMessages.size(); index++) {
                ChatUserMessageV2 message = chatMessages.get(index);
                if (message.getUserType().equals("passenger")) {
                    Log.i("CHATNEWNEW", "Status about to update " + message.getStatus());
                    Log.i("CHAT READ", message.getId() + "");
                    Log.i("CHAT READ", message.getMessage() + "");
                    sendSeenMessage(message.getId(), message.getMessage());
                }

                if (!message.getUserType().equals("driver")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(ChatActivity.this).load(message.getUserImage())
                                    .placeholder(getResources().getDrawable(R.drawable.chat_dp_placeholder)).into(driverImage);
                        }
                    });
                }

            }


        }
    }

    /**
     * Chooses how to call the passenger. If the "driver_call_type" preference is empty, or the
     * trip has data calls off, it dials a normal phone call. Otherwise the preference must be
     * numeric, because Integer.parseInt throws on anything else: 0 dials a phone call, 1 starts a
     * data call to "p_" plus the passenger id, and 2 opens the call options sheet. Any other
     * number does nothing.
     */
    public void callPassenger(String passengerNumber) {


        // The plain code-plus-number form is used only in the comparison logged below.
        String adapterOneNumber = tripDetails.getPassengerContactCountryCode() + tripDetails.getPassengerContact();

        Log.i("CHECKCALL", "details " + adapterOneNumber);
        Log.i("CHECKCALL", "adapter " + passengerNumber);
        Log.i("CHECKCALL", "equal " + passengerNumber.equals(adapterOneNumber));
        Log.i("CHECKCALL", "call type " + SessionManager.getPreference("driver_call_type", this));
        Log.i("CHECKCALL", "px has data call " + tripDetails.getDataCallStatus());
        Log.i("CHECKCALL", "p_" + tripDetails.getPassengerId());


        if (!SessionManager.getPreference("driver_call_type", this).equals("")
                && tripDetails.getDataCallStatus()) {

            int intCallType = Integer.parseInt(SessionManager.getPreference("driver_call_type", this));

            if (intCallType == 0) {
                logCallEvent("GSM", "Chat");
                PhoneDialer.dial(this, passengerNumber);
            } else if (intCallType == 1) {

                // A data call needs a passenger id; an empty id means nothing happens and no event
                // is logged.
                if (!tripDetails.getPassengerId().equals("")) {
                    logCallEvent("Data", "Chat");
                    DataCallLauncher.launch(this, "p_" + tripDetails.getPassengerId(), "");
                }

            } else if (intCallType == 2) {

                if (!tripDetails.getPassengerId().equals("")) {
                    String tokenId = tripDetails.getPassengerId();

                    // Any sheet already shown is dismissed first, so only one call options sheet
                    // is open at a time.
                    if (callOptionsSheet != null) {
                        callOptionsSheet.dismiss();
                    }

                    callOptionsSheet = new CallOptionsSheet(passengerNumber, tripDetails.getPassengerId(), tripDetails.getPassengerName());
                    callOptionsSheet.show(getSupportFragmentManager(), callOptionsSheet.getTag());
                }
            }


        } else {
            logCallEvent("GSM", "Chat");
            PhoneDialer.dial(this, passengerNumber);
        }
    }

    /**
     * Holds the last call options sheet shown, so the next call can dismiss it.
     */
    private CallOptionsSheet callOptionsSheet;

    /**
     * Shows the stock phrases. It is an inner class so that a tap can call the activity's
     * sendTextChatMessage and reach chatInput.
     */
    public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> {
        private ArrayList<String> tags;
        private Context context;

        public TagsAdapter(Context context, ArrayList<String> tags) {
            this.context = context;
            this.tags = tags;
        }

        // Return the number of tags (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The list given to the adapter is used directly, so the count follows that list.
            return tags.size();
        }

        // Create new views (invoked by the layout manager)
        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view


            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_tag_item, parent, false);

            return new TagViewHolder(view);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final TagViewHolder holder, int position) {

            // The phrase is captured for this position so the click handler sends the text that
            // was bound.
            final String tag = tags.get(position);

            holder.tagText.setText(tag);

            holder.tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap sends the phrase at once and clears the input, which also throws away
                    // any draft the driver was typing.
                    sendTextChatMessage(tag, "");
                    chatInput.setText("");

                }
            });
        }


        // Provide a reference to the views for each data item
        public class TagViewHolder extends RecyclerView.ViewHolder {
            // each data item is just a string in this case
            private TextView tagText;
            private LinearLayout tagLayout;

            /**
             * Looks up the text and the tap area inside the chat_tag_item layout.
             */
            public TagViewHolder(View v) {
                super(v);
                tagText = (TextView) v.findViewById(R.id.tag_tv);
                tagLayout = (LinearLayout) v.findViewById(R.id.tag_lay);
            }
        }
    }


    /**
     * Reads the whole file and returns it as one Base64 line, since NO_WRAP adds no line breaks.
     * On Android O and later it uses Files.readAllBytes. Earlier versions size a buffer from
     * file.length() and fill it with a single read call. Any exception is logged and gives "",
     * which callers take as failure.
     */
    public String encodeAudioToBase64(String audioPath) {
        Log.d("RecordView", "path " + audioPath);
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                byte[] bytes = Files.readAllBytes(new File(audioPath).toPath());
                return Base64.encodeToString(bytes, Base64.NO_WRAP);
            } else {
                File file = new File(audioPath);
                byte[] bytes = new byte[(int) file.length()];
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                bufferedInputStream.read(bytes, 0, bytes.length);
                bufferedInputStream.close();
                return Base64.encodeToString(bytes, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            Log.d("RecordView", "Exception 111 " + e.toString());
            return "";
        }
    }


    /**
     * Uploads the Base64 clip through the image-upload API as type "VOICE", under the driver id
     * from the session. The session value must be numeric, or Integer.parseInt throws before any
     * request is made. On success, the returned string is sent on as the voice message; on error,
     * a toast tells the driver the clip was not sent.
     */
    public void uploadVoiceClip(Context context, String voiceBase64String) {

        UploadAnyImage uploadAnyImage = new UploadAnyImage();
        uploadAnyImage.setDriverId(Integer.parseInt(SessionManager.getDriverId(context)));
        uploadAnyImage.setImageType("VOICE");
        uploadAnyImage.setImages(voiceBase64String);

        VehicleChangeApi vehicleChangeApi = new VehicleChangeApi(context);

        vehicleChangeApi.uploadImage(new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) {
                Log.d("RecordView", "cdnUrl " + data);
                sendVoiceChatMessage(data);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {
                Log.d("RecordView", "upload error " + error);
                Toast.makeText(context, "Audio clip could not be sent", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        }, uploadAnyImage);

    }
}
