/*
 * Stand-in for the Branch deep-linking SDK (io.branch.sdk.android:library). The served version
 * links and loads, but the SDK resolves every link and session through Branch's servers, which
 * this machine must not call. Plain: a session's link data are the query parameters of the link
 * that opened the screen (what Branch's servers would return for it); short links and the share
 * sheet need those servers and report an error. Only the members the app calls.
 */
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    private static Branch instance;

    private JSONObject latestReferringParams = new JSONObject();

    private Branch() {
    }

    public static synchronized Branch getInstance(Context context, String branchKey) {
        return getInstance();
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    /** The link data of the latest session (empty before the first one). */
    public JSONObject getLatestReferringParams() {
        return latestReferringParams;
    }

    /**
     * Starts a session for the link that opened the activity (null when none). The callback comes
     * on the main thread, as from the SDK.
     */
    public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        try {
            params.put("+clicked_branch_link", data != null);
            if (data != null && data.isHierarchical()) {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            }
        } catch (JSONException ignored) {
        }
        latestReferringParams = params;
        final JSONObject result = params;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFinished(result, null);
                }
            });
        }
        return true;
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    public interface BranchLinkShareListener {
        void onShareLinkDialogLaunched();

        void onShareLinkDialogDismissed();

        void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error);

        void onChannelSelected(String channelName);
    }
}
