package calls;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.melrara.driver.sendbird.activity.CallActivity;
import com.melrara.driver.sendbird.service.CallService;
import com.sendbird.calls.SendBirdCall;
import com.melrara.driver.sendbird.activity.IncomingCallActivity;
import com.melrara.driver.sendbird.activity.VoiceCallActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AppConfig;

/**
 * Entry point of the in-app (data) calls to passengers. start sets the calls app id, which is also
 * the host part of the calls REST address (https://api-<host>.sendbird.com/). registerDevice keeps
 * the caller id ("d_" + driver id) and push token the call service is registered with; clearSession
 * forgets them at logout. launch opens the voice call screen dialling a callee ("p_" + passenger
 * id), and process turns a call push into the ringing screen.
 */
public final class DataCallLauncher {

    private static final String TAG = "DataCallLauncher";
    private static final String PREFS_NAME = "DataCall";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String PUSH_KEY = "sendbird_call";

    public static String sendBirdAppId = "";
    public static String sendBirdHost = "";

    private static Context appContext;

    private DataCallLauncher() {
    }

    /**
     * Base URL of the calls REST API: https://api-<host>.sendbird.com/, or AppConfig.sendBirdApiUrl
     * when that setting is given.
     */
    public static String apiUrl() {
        return AppConfig.sendBirdApiUrl.isEmpty() ? "https://api-" + sendBirdHost + ".sendbird.com/" : AppConfig.sendBirdApiUrl;
    }

    public static void start(Context context, String appId) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sendBirdAppId = appId;
        sendBirdHost = appId;
    }

    /**
     * Registers this device for calls to userId with the given push token. Nothing changes while
     * the same pair is already registered.
     */
    public static void registerDevice(String userId, String pushToken) {
        if (appContext == null) {
            Log.w(TAG, "registerDevice before start");
            return;
        }
        SharedPreferences prefs = prefs(appContext);
        if (userId.equals(prefs.getString(KEY_USER_ID, "")) && pushToken.equals(prefs.getString(KEY_PUSH_TOKEN, ""))) {
            return;
        }
        prefs.edit().putString(KEY_USER_ID, userId).putString(KEY_PUSH_TOKEN, pushToken).apply();
        Log.i(TAG, "registered " + userId);
    }

    /**
     * Forgets the registered caller and push token, so no further calls reach this device.
     */
    public static void clearSession(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * The same as clearSession; used on the sign-out paths.
     */
    public static void launch(Context context) {
        clearSession(context);
    }

    public static void stop(Context context) {
        clearSession(context);
    }

    /**
     * Opens the voice call screen dialling calleeId. callerName is only logged.
     */
    public static void launch(Context context, String calleeId, String callerName) {
        Log.i(TAG, "dial " + calleeId + " as " + callerName);
        Intent intent = new Intent(context, VoiceCallActivity.class);
        intent.putExtra("is_video_call", false);
        intent.putExtra("callee_id_to_dial", calleeId);
        intent.putExtra("do_dial", true);
        intent.putExtra("do_accept", false);
        intent.putExtra("do_local_video_start", false);
        intent.putExtra("do_end", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void start(Context context, String calleeId, String callerName) {
        launch(context, calleeId, callerName);
    }

    /**
     * A push carrying a call ("sendbird_call" in its data) opens the ringing screen. Returns
     * whether the push was a call; other pushes are left to the caller.
     */
    public static boolean process(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null || !data.containsKey(PUSH_KEY)) {
            return false;
        }
        // the calls SDK turns the push into a ringing call, which the call screens and the splash
        // screen then find
        SendBirdCall.handleFirebaseMessageData(data);
        try {
            String callId = new JSONObject(data.get(PUSH_KEY)).optString("call_id");
            CallService.currentCall = SendBirdCall.getCall(callId);
            CallService.callInfo.setState(CallActivity.State.STATE_ACCEPTING);
            CallService.callInfo.callId = callId;
        } catch (JSONException e) {
            Log.w(TAG, "unreadable call push");
        }
        if (appContext == null) {
            Log.w(TAG, "call push before start");
            return true;
        }
        Intent intent = new Intent(appContext, IncomingCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        appContext.startActivity(intent);
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
