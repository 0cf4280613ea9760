package com.melrara.driver.sendbird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melrara.driver.R;
import com.melrara.driver.sendbird.service.CallService;

import util.UserIdFormatter;

/**
 * The voice call screen. It is opened to dial a passenger (do_dial with callee_id_to_dial), to
 * take an incoming call the driver accepted (do_accept), to end one the driver declined (do_end),
 * or to come back to a call in progress. It keeps CallService.callInfo up to date and, while a
 * call is open, runs CallService for the ongoing-call notification. Ending the call sends
 * "com.melrara.driver.data_call_end" so the ringing screen closes too.
 */
public class VoiceCallActivity extends CallActivity {

    public static final String ACTION_CALL_END = "com.melrara.driver.data_call_end";

    private TextView remoteUserText;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_voice_call);

        remoteUserText = findViewById(R.id.call_remote_user_tv);
        statusText = findViewById(R.id.call_status_tv);
        Button endButton = findViewById(R.id.call_end_btn);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
            }
        });

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        CallService.CallInfo info = CallService.callInfo;
        if (intent.hasExtra("call_id")) {
            String callId = intent.getStringExtra("call_id");
            info.callId = callId == null ? "" : callId;
        }
        info.isVideoCall = intent.getBooleanExtra("is_video_call", false);
        String callee = intent.getStringExtra("callee_id_to_dial");
        if (callee != null) {
            info.calleeIdToDial = callee;
        }
        info.doDial = intent.getBooleanExtra("do_dial", false);
        info.doAccept = intent.getBooleanExtra("do_accept", false);
        info.doLocalVideoStart = intent.getBooleanExtra("do_local_video_start", false);

        if (intent.getBooleanExtra("do_end", false)) {
            endCall();
            return;
        }

        if (info.doDial) {
            info.setState(State.STATE_OUTGOING);
        } else if (info.doAccept || info.callState == State.STATE_ACCEPTING) {
            info.setState(State.STATE_CONNECTED);
        } else {
            Object state = intent.getSerializableExtra("call_state");
            if (state instanceof State) {
                info.setState((State) state);
            }
        }
        if (info.callState == State.STATE_OUTGOING || info.callState == State.STATE_CONNECTED) {
            CallService.start(this);
        }
        showCall();
    }

    private void showCall() {
        CallService.CallInfo info = CallService.callInfo;
        String remote = CallService.currentCall != null
                ? UserIdFormatter.format(CallService.currentCall.getRemoteUser())
                : info.calleeIdToDial;
        remoteUserText.setText(remote);
        switch (info.callState) {
            case STATE_OUTGOING:
                statusText.setText(R.string.call_calling);
                break;
            case STATE_CONNECTED:
                statusText.setText(R.string.call_connected);
                break;
            case STATE_ACCEPTING:
                statusText.setText(R.string.call_ringing);
                break;
            default:
                statusText.setText(R.string.call_ended);
                break;
        }
    }

    private void endCall() {
        CallService.callInfo.setState(State.STATE_ENDED);
        if (CallService.currentCall != null) {
            // the calls SDK ends the call too, so it no longer counts as ongoing
            CallService.currentCall.end();
        }
        CallService.currentCall = null;
        CallService.activeCallId = "";
        CallService.stop(this);
        Intent ended = new Intent(ACTION_CALL_END);
        ended.setPackage(getPackageName());
        sendBroadcast(ended);
        showCall();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The call is left with the end button, not with back.
    }
}
