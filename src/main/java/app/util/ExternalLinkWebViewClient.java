package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
     * Newer callback: opens each URL in an outside app with ACTION_VIEW. Returns true, so the
     * WebView stays on its current page.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(request.getUrl().toString()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles this link; stay on the current page.
        }

        return true;
    }
}
