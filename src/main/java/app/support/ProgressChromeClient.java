/*
 * WebChromeClient that forwards each WebView progress update to the host's handler as a new
 * ProgressUpdateTask carrying the root layout, host, progress value and error layout, so the view
 * updates run on that handler's thread instead of inside the callback.
 */
package app.support;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ProgressChromeClient extends WebChromeClient {

    public final static int initialValue = 0;

    public final SupportViewController host;

    public final ConstraintLayout rootLayout, errorLayout;

    public ProgressChromeClient(
            SupportViewController supportView, ConstraintLayout supportLayout,
            ConstraintLayout errorLayout) {

        super();
        this.host = supportView;
        this.rootLayout = supportLayout;
        this.errorLayout = errorLayout;

    }

    // WebView 로딩중 상태 표시(Progressbar)
    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        Log.d("SupportView", "onProgressChanged progress" + newProgress);
        // The host's handler must already exist when loading starts, or this callback fails.
        host.handler.post(new ProgressUpdateTask(
                rootLayout, host, newProgress, errorLayout)
        );
    }

}
