/*
 * Shows the incoming-call screen for the call held in CallService's static state. On create it
 * wakes the device, shows over the lock screen, and fills in the remote user's id and picture. It
 * then builds two intents for VoiceCallActivity from CallService.callInfo, one to accept the call
 * and one to end it. Accept needs RECORD_AUDIO: if the permission is missing, a dialog asks for
 * it, and the result handler then accepts or declines the same way the buttons do. Each path logs
 * an analytics event, starts the call screen and finishes this one. While resumed, it listens for
 * the call-end broadcast and stops the floating widget.
 */
package com.melrara.driver.sendbird.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import base.BaseActivity2;

import analytics.AnalyticsTracker;

import com.melrara.driver.byod.R;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.sendbird.service.CallService;
import com.sendbird.calls.DirectCall;

import java.util.HashMap;

import util.ImageLoader;
import util.UserIdFormatter;

public class IncomingCallActivity extends BaseActivity2 {

	/**
	 * Closes this screen when the call ends elsewhere. It is registered in onResume and removed in
	 * onDestroy.
	 */
	private BroadcastReceiver callEndReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	// method to check record audio permission
	private boolean hasRecordAudioPermission(){
		return  checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Copies every callInfo field into extras. doEnd is the only input that differs between
	 * accepting (false) and declining (true). The flags start the screen in a new task, reuse or
	 * clear an instance already on top, and keep it out of recents.
	 */
	private static Intent buildCallIntent(Context context, CallService.CallInfo callInfo, boolean doEnd) {
		Intent callIntent = null;

		if (!callInfo.isVideoCall) {
			callIntent = new Intent(context, VoiceCallActivity.class);
		}

		callIntent.putExtra("call_state", callInfo.state);
		callIntent.putExtra("call_id", callInfo.callId);
		callIntent.putExtra("is_video_call", callInfo.isVideoCall);
		callIntent.putExtra("callee_id_to_dial", callInfo.calleeIdToDial);
		callIntent.putExtra("do_dial", callInfo.doDial);
		callIntent.putExtra("do_accept", callInfo.doAccept);
		callIntent.putExtra("do_local_video_start", callInfo.doLocalVideoStart);
		callIntent.putExtra("do_end", doEnd);
		callIntent.addFlags(
				          Intent.FLAG_ACTIVITY_SINGLE_TOP
				        | Intent.FLAG_ACTIVITY_NEW_TASK
				        | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		return callIntent;
	}

	/**
	 * A null call gives an empty string, so the text view shows nothing instead of throwing.
	 */
	private String formatRemoteUserId(DirectCall call) {
		return call != null ? UserIdFormatter.format(call.getRemoteUser()) : "";
	}

	/**
	 * Left empty so the back key can't dismiss the call screen. The user has to accept or decline.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Sticky immersive mode hides the navigation bar. A swipe shows it briefly, then it hides
	 * again.
	 */
	private static int getSystemUiFlags() {
		return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}

	/**
	 * Explains why the microphone is needed before the system prompt appears. The dialog can't be
	 * cancelled, so OK is the only way out. OK sends the request with code 162, which
	 * onRequestPermissionsResult matches. If the permission is already granted, this does nothing.
	 */
	private void requestRecordAudioPermission(){
		if(!hasRecordAudioPermission()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.record_audio_permission_title))
				.setCancelable(false).setMessage(getResources().getString(R.string.record_audio_permission_des)).setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							ActivityCompat.requestPermissions(IncomingCallActivity.this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 162);
						}
				});

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets an incoming call turn the screen on and appear over the lock screen. Keeps the
		// screen on while this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
								WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().getDecorView().setSystemUiVisibility(getSystemUiFlags());
		setContentView(R.layout.activity_incoming_call);

		// Any failure here is swallowed so the buttons below still get wired. For example, if
		// currentCall is null, the id becomes empty and no picture is set.
		try {

			ImageView imageViewProfile = (ImageView) findViewById(R.id.image_view_profile);

			TextView textViewUserId = (TextView) findViewById(R.id.text_view_user_id);
			textViewUserId.setText(formatRemoteUserId(CallService.currentCall));
			String url = CallService.currentCall.getRemoteUser().getProfileUrl();
			// A null or empty profile URL falls back to a bundled background image instead of
			// loading one.
			if (TextUtils.isEmpty(url)) {
				imageViewProfile.setBackgroundResource(2131231882);
			} else {
				ImageLoader.load(this, url, imageViewProfile);
			}
		} catch (Exception ignore) {
		}

		// Get current time
		long currentTime = System.currentTimeMillis();

		// Both intents are built once, from the callInfo present now. Accept hands over with
		// do_end false and Decline with do_end true.
		Intent acceptCallIntent = buildCallIntent(IncomingCallActivity.this, CallService.callInfo, false);
		Intent declineCallIntent = buildCallIntent(IncomingCallActivity.this, CallService.callInfo, true);
		ImageView btnAccept = (ImageView) findViewById(R.id.btn_accept);
		ImageView btnDecline = (ImageView) findViewById(R.id.btn_decline);

		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without microphone permission the call isn't accepted yet.
				// onRequestPermissionsResult later either completes the accept or turns it into a
				// decline.
				if(hasRecordAudioPermission()) {
					// Analytics errors are caught, so the hand-over below runs even when tracking
					// fails.
					try {
						AnalyticsTracker analyticsTracker = new AnalyticsTracker(IncomingCallActivity.this);
						HashMap<String, Object> properties = new HashMap<>();
						properties.put("TripId", CallService.tripId);
						properties.put("PassengerId", CallService.passengerId);
						properties.put("TravelStatus", CallService.travelStatus);
						properties.put("ServiceGroup", CallService.serviceGroup);
						properties.put("Caller", CallService.currentCall.getCaller().getUserId());
						properties.put("Callee", CallService.currentCall.getCallee().getUserId());
						analyticsTracker.trackEventWithData("Accept_Call", properties);
					} catch (Exception ignore) {
					}
					// Hands the call to the voice-call screen and closes this one, so the two
					// screens aren't stacked.
					IncomingCallActivity.this.startActivity(acceptCallIntent);
					finish();
				}else{
					// request for Record audio permission
					requestRecordAudioPermission();
				}

			}
		});  btnDecline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Declining needs no microphone permission. It goes straight to the voice-call
				// screen with do_end set true.
				try {
					AnalyticsTracker analyticsTracker = new AnalyticsTracker(IncomingCallActivity.this);
					HashMap<String, Object> properties = new HashMap<>();
					properties.put("TripId", CallService.tripId);
					properties.put("PassengerId", CallService.passengerId);
					properties.put("TravelStatus", CallService.travelStatus);
					properties.put("ServiceGroup", CallService.serviceGroup);
					properties.put("Caller", CallService.currentCall.getCaller().getUserId());
					properties.put("Callee", CallService.currentCall.getCallee().getUserId());
					analyticsTracker.trackEventWithData("Reject_Call", properties);
				} catch (Exception ignore) {
				}
				IncomingCallActivity.this.startActivity(declineCallIntent);
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The try in unregisterCallEndReceiver covers the case where the receiver was never
		// registered.
		unregisterCallEndReceiver();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			switch (requestCode) {
				// Only the code sent from the permission dialog is handled. Other request codes
				// are ignored.
				case 162:
					Intent acceptCallIntent = null;
					try {
						// A grant accepts exactly as the Accept button does. A denial, or an empty
						// result from a cancelled request, builds the do_end true intent and logs
						// Reject_Call. So refusing the permission declines the call.
						if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							acceptCallIntent = buildCallIntent(IncomingCallActivity.this, CallService.callInfo, false);
							try {
							AnalyticsTracker analyticsTracker = new AnalyticsTracker(this);
							HashMap<String, Object> properties = new HashMap<>();
							properties.put("TripId", CallService.tripId);
							properties.put("PassengerId", CallService.passengerId);
							properties.put("TravelStatus", CallService.travelStatus);
							properties.put("ServiceGroup", CallService.serviceGroup);
							properties.put("Caller", CallService.currentCall.getCaller().getUserId());
							properties.put("Callee", CallService.currentCall.getCallee().getUserId());
							analyticsTracker.trackEventWithData("Accept_Call", properties);
							}catch (Exception e){}
							startActivity(acceptCallIntent);
							finish();
						} else {
							acceptCallIntent = buildCallIntent(IncomingCallActivity.this, CallService.callInfo, true);
							try {
								AnalyticsTracker analyticsTracker = new AnalyticsTracker(this);
								HashMap<String, Object> properties = new HashMap<>();
								properties.put("TripId", CallService.tripId);
								properties.put("PassengerId", CallService.passengerId);
								properties.put("TravelStatus", CallService.travelStatus);
								properties.put("ServiceGroup", CallService.serviceGroup);
								properties.put("Caller", CallService.currentCall.getCaller().getUserId());
								properties.put("Callee", CallService.currentCall.getCallee().getUserId());
								analyticsTracker.trackEventWithData("Reject_Call", properties);
							}catch (Exception e){}
							startActivity(acceptCallIntent);
							finish();
						}
					}catch (Exception e){}
					break;
				default:
					break;
			}
	}


	@Override
	protected void onResume() {
		try{
			// Tells the floating widget to stop while the call screen is in front. A send failure
			// is ignored so the receiver below still gets registered.
			Intent widgetIntent = new Intent(MelraRaFloatingViewService.ACTION_UPDATE_WIDGET);
			widgetIntent.putExtra("stopwidget", true);
			sendBroadcast(widgetIntent);
		} catch (Exception ignore){

		}
		registerCallEndReceiver();
		super.onResume();
	}

	private void registerCallEndReceiver() {
		IntentFilter filter = new IntentFilter(VoiceCallActivity.ACTION_CALL_END);
		// On Android 14 and later, apps targeting that level must give an export flag when
		// registering for non-system broadcasts. RECEIVER_EXPORTED lets the call-end broadcast
		// reach this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			registerReceiver(callEndReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(callEndReceiver, filter);
		}
	}

	private void unregisterCallEndReceiver() {
		try {
			unregisterReceiver(callEndReceiver);
		} catch (Exception ignored) {}
	}
}
