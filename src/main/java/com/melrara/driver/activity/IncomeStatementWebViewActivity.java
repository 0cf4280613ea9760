/*
 * Opens the driver's income statement in a WebView, using a page address built from the
 * registration portal base and the security token stored in the session. The back button opens
 * SplashActivity and closes this screen, and the home button and title are hidden.
 */
package com.melrara.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.byod.R;

import session.SessionManager;

public class IncomeStatementWebViewActivity extends BaseActivity {

    /**
     * Concatenates the stored portal base, a fixed path and the stored token, which becomes the
     * token query parameter.
     */
    private String buildStatementUrl() {
        return SessionManager.getString("registration_portal", this) + "/automated-income-statement/?token=" + SessionManager.getString("Security_token", this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_income_statement_web_view);
        ImageView imageView = (ImageView) findViewById(R.id.elearning_go_back_wenview);
        // Back goes to SplashActivity rather than the previous screen, and finish removes this one
        // from the stack.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Context context = IncomeStatementWebViewActivity.this;
                context.startActivity(SplashActivity.createIntent(context));
                IncomeStatementWebViewActivity.this.finish();
            }
        });
        ((ImageView) findViewById(R.id.btn_home)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.elearning_webview_title)).setVisibility(View.GONE);

        String statementUrl = buildStatementUrl();
        if (!statementUrl.equals("")) {
            // JavaScript and DOM storage are turned on for the page. Wide viewport with overview
            // mode fits it to the screen width, and pinch zoom works without on-screen zoom
            // buttons.
            WebView webView = (WebView) findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setCacheMode(2);
            // A plain WebViewClient keeps link navigation inside this WebView instead of passing
            // it to a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(statementUrl);
        }
    }
}
