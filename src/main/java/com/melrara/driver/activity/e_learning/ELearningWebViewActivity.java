/*
 * Shows a titled in-app browser for the url and title extras it is started with. Back finishes to
 * the previous screen, and home restarts at SplashActivity.
 */
package com.melrara.driver.activity.e_learning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;

public class ELearningWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_elearning_web_view);

        ImageView imgGoBack = findViewById(R.id.elearning_go_back_wenview);
        imgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        ImageView imgHome = findViewById(R.id.btn_home);
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SplashActivity.createIntent(ELearningWebViewActivity.this));
                finish();
            }
        });

        Intent intent = getIntent();
        String title = intent.getExtras().getString("title");
        String url = intent.getExtras().getString("url");

        ((TextView)findViewById(R.id.elearning_webview_title)).setText(title);

        // An empty url skips all WebView setup, leaving only the title bar showing.
        if(!url.equals("")){
            WebView myWebView = findViewById(R.id.webview);
            // JavaScript and DOM storage are enabled for the loaded pages. Wide viewport together
            // with overview mode scales a desktop-width page to fit the screen.
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setUseWideViewPort(true);

            myWebView.getSettings().setBuiltInZoomControls(true);
            myWebView.getSettings().setDisplayZoomControls(true);
            myWebView.getSettings().setDomStorageEnabled(true);
            // LOAD_NO_CACHE makes each load fetch from the network rather than from the cache.
            myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // URLs to an external browser.
            myWebView.setWebViewClient(new WebViewClient());
            myWebView.loadUrl(url);
        }
    }
}
