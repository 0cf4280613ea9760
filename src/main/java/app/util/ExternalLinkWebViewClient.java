package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ExternalLinkWebViewClient extends WebViewClient {

    private Activity activity;

    public ExternalLinkWebViewClient(Activity act){
        this.activity = act;
    }

    /**
     * Older callback: loads every URL inside this WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    /**
     * Newer callback: opens each URL in an outside app with ACTION_VIEW. The base call returns
     * false, so the WebView loads it too.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(request.getUrl().toString()));
        activity.startActivity(intent);

        return super.shouldOverrideUrlLoading(view, request);
    }
}
