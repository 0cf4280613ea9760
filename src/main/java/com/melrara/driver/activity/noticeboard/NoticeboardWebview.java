/*
 * Displays one news page in a WebView, with an optional posted-on line. The url and time come from
 * intent extras set by NoticeboardActivity. JavaScript and DOM storage are enabled, and navigation
 * goes through ExternalLinkWebViewClient. The close button starts a fresh NoticeboardActivity.
 */
package com.melrara.driver.activity.noticeboard;

import app.util.ExternalLinkWebViewClient;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

public class NoticeboardWebview extends BaseActivity {

    private WebView webView = null;
    private String url;
    private ImageView closeButton;
    private TextView timeText;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticeboard_webview);

        Bundle data = getIntent().getExtras();
            // Without extras, both url and time stay null, and the WebView is then asked to load a
            // null url.
            if (data != null) {
                url=data.getString("url");
                Log.d("RX_NF ", url);
                time=data.getString("time");
        }

        webView = (WebView) findViewById(R.id.newsfeed_webview);
        closeButton = (ImageView) findViewById(R.id.news_cross);
        timeText = (TextView) findViewById(R.id.time_tv);

        // A null or empty time hides the line. Otherwise the text is the nb_posted_on string
        // followed directly by the time, with no separator added.
        if(time!=null && !time.equals("")){
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(getResources().getString(R.string.nb_posted_on)+time);
        }else{
            timeText.setVisibility(View.GONE);
        }
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        ExternalLinkWebViewClient mWebViewClient = new ExternalLinkWebViewClient(this);
        webView.setWebViewClient(mWebViewClient);
        webView.loadUrl(url);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This starts a new board screen instead of finishing, so this page stays beneath
                // it on the back stack.
                startActivity(NoticeboardActivity.newIntent(NoticeboardWebview.this));
            }
        });
    }
}
