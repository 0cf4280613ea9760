/*
 * Stand-in for the Branch deep-linking SDK (see io.branch.referral.Branch for why). The content a
 * link points to. Making a short link or showing the share sheet needs Branch's servers, so both
 * report ERR_BRANCH_NO_CONNECTIVITY to their listener on the main thread. Only the members the
 * app calls.
 */
package io.branch.indexing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.HashMap;

/**
 * Every setter only stores its value and nothing reads any of them back, so the content, context
 * and link properties change no outcome: each link request fails the same way.
 */
public class BranchUniversalObject {

    public enum CONTENT_INDEX_MODE {
        PUBLIC
    }

    private String canonicalIdentifier;
    private String title;
    private String description;
    private String imageUrl;
    private CONTENT_INDEX_MODE indexMode;
    private final HashMap<String, String> metadata = new HashMap<>();

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE indexMode) {
        this.indexMode = indexMode;
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public void generateShortUrl(Context context, LinkProperties linkProperties,
                                 final Branch.BranchLinkCreateListener callback) {
        final BranchError error = noServer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLinkCreate(null, error);
            }
        });
    }

    public void showShareSheet(Activity activity, LinkProperties linkProperties, ShareSheetStyle style,
                               final Branch.BranchLinkShareListener callback) {
        final BranchError error = noServer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only onLinkShareResponse is ever called, with no link and no channel; the
                // dialog-launched, dialog-dismissed and channel-selected callbacks never fire
                // here.
                callback.onLinkShareResponse(null, null, error);
            }
        });
    }

    private static BranchError noServer() {
        return new BranchError("Branch links need Branch's servers, which are not reachable here",
                BranchError.ERR_BRANCH_NO_CONNECTIVITY);
    }
}
