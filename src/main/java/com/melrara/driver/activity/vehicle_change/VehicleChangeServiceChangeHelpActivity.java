package com.melrara.driver.activity.vehicle_change;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;

/**
 * Help page for a service change. It shows either a page given by URL (the terms from the
 * service change screen) or help text given as HTML (from the vehicle details screen).
 */
public class VehicleChangeServiceChangeHelpActivity extends BaseActivity {

    private static final String EXTRA_CONTENT = "HELP_CONTENT";

    /**
     * content is the URL of the terms page.
     */
    public static Intent createIntent(Context context, String content) {
        Intent intent = new Intent(context, VehicleChangeServiceChangeHelpActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        return intent;
    }

    /**
     * content is the help text of the service, as HTML.
     */
    public static Intent getStartIntent(Context context, String content) {
        return createIntent(context, content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_help);

        ImageView goBackIv = findViewById(R.id.vc_help_back);
        WebView contentWv = findViewById(R.id.vc_help_content);
        goBackIv.setOnClickListener(v -> finish());

        contentWv.setWebViewClient(new WebViewClient());
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        if (content == null) {
            content = "";
        }
        if (content.startsWith("http://") || content.startsWith("https://")) {
            contentWv.loadUrl(content);
        } else {
            contentWv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
}
