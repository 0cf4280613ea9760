/*
 * Creates and shares a Branch link from a floating action button. Each tap shows a snackbar and
 * describes a shareable content item and its link properties. It then requests a short URL whose
 * result is only logged, and opens Branch's share sheet, which builds its own link from the same
 * item and properties. onStart starts a Branch session with the launching intent's data and logs
 * any error.
 */
package com.melrara.driver.activity.deeplink;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import base.BaseActivity2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melrara.driver.byod.R;

import org.json.JSONObject;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper.SHARE_WITH;

public class DeeplinkHomeActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink_home);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snackbar action has a null listener, so its label shows but tapping it does
                // nothing.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                // Content object describing the item to share
                io.branch.indexing.BranchUniversalObject buo = new io.branch.indexing.BranchUniversalObject()
                        .setCanonicalIdentifier("item/12345")
                        .setTitle("Suits")
                        .setContentDescription("Great suits here")
                        .setContentImageUrl("http://steezo.com/wp-content/uploads/2012/12/man-in-suit.jpg")
                        .setContentIndexingMode(io.branch.indexing.BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                        .addContentMetadata("picurl", "http://steezo.com/wp-content/uploads/2012/12/man-in-suit.jpg");

                // Link properties, including fallback URLs for other platforms
                io.branch.referral.util.LinkProperties lp = new io.branch.referral.util.LinkProperties()
                        .setChannel("facebook")
                        .setFeature("sharing")
                        .addControlParameter("$desktop_url", "http://www.yahoo.com")
                        .addControlParameter("$ios_url", "http://www.microsoft.com");
                // generateShortUrl reports back asynchronously with either a URL or an error. The
                // URL is only logged and is not handed to the share sheet below, which creates its
                // own.
                buo.generateShortUrl(DeeplinkHomeActivity.this, lp, new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        if (error == null) {
                            Log.i("BRANCH", "got my Branch link to share: " + url);
                        } else {
                            Log.e("BRANCH", error.toString());
                        }
                    }
                });

                // Share sheet style
                io.branch.referral.util.ShareSheetStyle ss = new io.branch.referral.util.ShareSheetStyle(DeeplinkHomeActivity.this, "Check this out!", "This stuff is awesome: ")
                        .setMoreOptionStyle(getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                        .addPreferredSharingOption(SHARE_WITH.FACEBOOK)
                        .addPreferredSharingOption(SHARE_WITH.EMAIL);

                // Create the link and show the share sheet in one call
                buo.showShareSheet(DeeplinkHomeActivity.this, lp, ss, new Branch.BranchLinkShareListener() {

                    // Of these share callbacks, only onLinkShareResponse does anything, writing a
                    // log entry once a share response arrives.
                    @Override
                    public void onShareLinkDialogLaunched() {
                    }

                    @Override
                    public void onShareLinkDialogDismissed() {

                    }
                    @Override
                    public void onChannelSelected(String sharedChannel) {

                    }

                    @Override
                    public void onLinkShareResponse(String sharedChannel, String sharedLink, BranchError error) {
                        Log.e("LinkShared",
                                "success");

                    }

                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Same session start as in the redirect screen: passing the intent's URI lets Branch read
        // the link that opened this activity, and errors are only logged.
        Branch branch = Branch.getInstance(this, "key_live_YOUR_BRANCH_KEY");
        branch.initSession(new Branch.BranchReferralInitListener() {
                      @Override
                      public void onInitFinished(JSONObject referringParams, BranchError error) {
                          if (error != null) {
                              Log.i("BRANCH", error.getMessage());
                          }
                      }
                  }
                , getIntent().getData(), this);
    }
}
