/*
 * Routes an incoming Branch deep link to the matching app screen. onStart starts a Branch session
 * with the launching intent's data, and onResume reads the latest referring parameters. A type of
 * "other" loads the link's picurl image and shows a dismiss button. Any other type either closes
 * the screen when the stored token is empty or is passed to handleDeepLink. handleDeepLink starts
 * the activity mapped to each known type string and finishes this one, and two routes read an
 * extra value from the same parameters.
 */
package com.melrara.driver.activity.deeplink;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import base.BaseActivity2;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.DriverPerformanceActivity;
import com.melrara.driver.activity.DriverSupportActivity;
import com.melrara.driver.activity.FinanceActivity;
import com.melrara.driver.activity.IncomeStatementWebViewActivity;
import com.melrara.driver.activity.PaymentPlacesActivity;
import com.melrara.driver.activity.e_learning.ELearningActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.incentive.IncentiveListActivity;
import com.melrara.driver.activity.jobboard.JobBoardActivity;
import com.melrara.driver.activity.myfinance.MyFinanceActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardWebview;
import com.melrara.driver.activity.referrals.DriverReferralMainActivity;
import com.melrara.driver.activity.walkthrough.DemoActivity;
import com.melrara.driver.byod.R;

import session.SessionManager;

import com.bumptech.glide.request.RequestOptions;

import org.json.JSONObject;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

public class DeepLinkRedirectActivity extends BaseActivity2 {


    // Opens the screen that matches the deep link type
    private void handleDeepLink(String shortPath) {
        // Matches are exact and case-sensitive. A type that matches no branch starts nothing and
        // leaves this screen open.
        if (shortPath.equals("finance")) {
            Intent intent = new Intent(DeepLinkRedirectActivity.this, FinanceActivity.class);
            startActivity(intent);
            finish();
        } else if (shortPath.equals("finance_summary")) {
            Intent intent = new Intent(DeepLinkRedirectActivity.this, MyFinanceActivity.class);
            startActivity(intent);
            finish();
        } else if (shortPath.equals("income")) {
            Intent intent = new Intent(DeepLinkRedirectActivity.this, IncomeStatementWebViewActivity.class);
            startActivity(intent);
            finish();
        } else if (shortPath.equals("incentive")) {
            Intent intent = new Intent(DeepLinkRedirectActivity.this, IncentiveListActivity.class);
            startActivity(intent);
            finish();
        } else if (shortPath.equals("performance")) {
            Intent intent = new Intent(DeepLinkRedirectActivity.this, DriverPerformanceActivity.class);
            startActivity(intent);
            finish();
        } else if (shortPath.equals("notice_board")) {
            // "notice_board" opens the job board, while the separate "noticeboard" key further
            // down opens the web notice board.
            Intent intent = new Intent(DeepLinkRedirectActivity.this, JobBoardActivity.class);
            startActivity(intent);
            finish();
        } else if (shortPath.equals("demo")) {
            Intent intent = new Intent(DeepLinkRedirectActivity.this, DemoActivity.class);
            startActivity(intent);
            finish();
        } else if (shortPath.equals("e_learning")) {
            Intent intent = new Intent(DeepLinkRedirectActivity.this, ELearningActivity.class);
            startActivity(intent);
            finish();
        } else if (shortPath.equals("driver_support")) {
            try {
                // getInt throws when the link has no numeric tripid. The empty catch then skips
                // the launch, so this screen stays open.
                Intent intent = DriverSupportActivity.createIntent(DeepLinkRedirectActivity.this, Branch.getInstance().getLatestReferringParams().getInt("tripid"));
                startActivity(intent);
                finish();
            } catch (Exception e) {

            }
        } else if (shortPath.equals("payment_places")) {
            Intent intent = new Intent(DeepLinkRedirectActivity.this, PaymentPlacesActivity.class);
            startActivity(intent);
            finish();
        } else if (shortPath.equals("help_center")) {
            Intent intent = new Intent(DeepLinkRedirectActivity.this, HelpCenterHomeActivity.class);
            startActivity(intent);
            finish();
        } else if (shortPath.equals("referral")) {
            Intent intent = new Intent(DeepLinkRedirectActivity.this, DriverReferralMainActivity.class);
            startActivity(intent);
            finish();
        } else if (shortPath.equals("noticeboard")) {
            try {
                Intent intent = new Intent(DeepLinkRedirectActivity.this, NoticeboardWebview.class);
                // The page address comes from the link's weburl, and a missing value throws and
                // skips the launch the same way. The time extra is always sent as an empty string.
                intent.putExtra("url", Branch.getInstance().getLatestReferringParams().getString("weburl"));
                intent.putExtra("time", "");
                startActivity(intent);
                finish();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link_redirect);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            Log.e("BRANCH", Branch.getInstance().getLatestReferringParams().toString());
            Log.e("BRANCH", Branch.getInstance().getLatestReferringParams().getString("type"));

            // getString throws JSONException when the parameters have no type. That lands in the
            // outer catch, which only logs, and the screen stays as laid out.
            String shortPath = Branch.getInstance().getLatestReferringParams().getString("type");

            if (shortPath.equals("other")) {
                ImageView img = findViewById(R.id.linked_bg);
                MaterialButton btnDismiss = findViewById(R.id.btn_dismiss);
                try {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.circleCrop();
                    // The inner catch keeps a missing picurl from skipping the dismiss-button
                    // setup below. The image view simply keeps its layout content.
                    Glide.with(DeepLinkRedirectActivity.this).load(Branch.getInstance().getLatestReferringParams().getString("picurl")).apply(requestOptions).into(img);
                } catch (Exception e) {

                }

                btnDismiss.setVisibility(View.VISIBLE);

                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });


            } else {
                // When getToken returns an empty string the link is dropped and the screen closes
                // instead of routing.
                if (SessionManager.getToken(DeepLinkRedirectActivity.this).equals("")) {
                    finish();
                } else {
                    handleDeepLink(shortPath);
                }
            }


        } catch (Exception e) {
            Log.e("BRANCH", "" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs before onResume in the activity lifecycle. It starts the Branch session with this
        // intent's URI, and the listener only logs errors, leaving routing to onResume.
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
