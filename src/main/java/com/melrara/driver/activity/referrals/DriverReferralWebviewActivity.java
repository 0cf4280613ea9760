/*
 * Shows the page whose address arrives in the "url" extra in a WebView; DriverReferralMainActivity
 * uses it for the referral terms and conditions. The back icon and the "got it" button both close
 * the screen, and the button first records an analytics event.
 */
package com.melrara.driver.activity.referrals;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import analytics.AnalyticsTracker;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

public class DriverReferralWebviewActivity extends BaseActivity {

    /**
     * Created in onCreate and used only by the "got it" button.
     */
    private AnalyticsTracker analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_webview);

        analytics = new AnalyticsTracker(this);

        ImageView go_back = findViewById(R.id.go_back);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        MaterialButton btnGotIt=findViewById(R.id.btn_got_it);
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.trackEvent("DRIVER_REFERRAL_GOT_IT");
                finish();
            }
        });


        // The intent must carry extras with a "url" string; DriverReferralMainActivity sets it
        // only when the terms string is non-empty.
        String url = getIntent().getExtras().getString("url");

        // An empty URL leaves the WebView blank while the buttons still work.
        if(!url.equals("")){
            WebView mywebview = findViewById(R.id.webview);
            WebSettings webSettings = mywebview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(true);
            webSettings.setDomStorageEnabled(true);
            // LOAD_NO_CACHE fetches the page from the network each time instead of showing a
            // cached copy.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            mywebview.setWebViewClient(new WebViewClient());


            mywebview.loadUrl(url);
        }
    }
}
