/*
 * WebViewClient for WebViewActivity that ties the activity's helper to page loading. onPageStarted
 * shows the helper and onPageFinished dismisses it. An IllegalArgumentException from either call
 * is logged, and the default WebViewClient handling still runs.
 */
package app.drawer;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansabex.emm.client.ui.home.menu.WebViewActivity;

import logging.Logger2;

public final class ProgressWebViewClient extends WebViewClient {
    public final WebViewActivity activity;

    public ProgressWebViewClient(final WebViewActivity activity) {
        this.activity = activity;
    }

    public final void onPageFinished(final WebView webView, final String s) {
        try {
            // Dismisses before the super call, so the indicator closes as soon as the page reports
            // finished.
            this.activity.helper.dismiss();

        } catch (IllegalArgumentException ex) {
            Logger2.error(WebViewActivity.class,
                    false,
                    "onPreExecute",
                    Log.getStackTraceString(ex));
        }

        super.onPageFinished(webView, s);
    }

    public final void onPageStarted(final WebView webView, final String s, final Bitmap bitmap) {
        try {
            // Called on every page start, so each navigation inside the WebView shows the helper
            // again.
            this.activity.helper.show();
        } catch (IllegalArgumentException ex) {
            Logger2.error(WebViewActivity.class,
                    false,
                    "onPreExecute",
                    Log.getStackTraceString(ex));
        }
        super.onPageStarted(webView, s, bitmap);
    }
}
