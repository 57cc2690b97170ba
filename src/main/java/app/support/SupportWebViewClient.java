/*
 * Serves the support page's WebView. When a page finishes it hides the loading layout, and it logs
 * load and HTTP failures under readable names. Certificate errors go through a user prompt guarded
 * by a flag shared with ClickActionListener. Pending SslErrorHandlers are pushed onto
 * owner.sslRequests, and each decision later removes the last entry, so the list is used as a
 * stack. URL override decisions are delegated to owner.handleUrlLoading.
 */
package app.support;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public final class SupportWebViewClient extends WebViewClient {
    /**
     * False until the user accepts a certificate; ClickActionListener mode 1 sets it true.
     */
    public final kotlin.jvm.internal.Ref.BooleanRef sslState;
    public final SupportViewController owner;
    public final ConstraintLayout rootLayout;
    public final Button retryButton;
    public final TextView messageView;
    public static final int defaultCode =0;

    public SupportWebViewClient(kotlin.jvm.internal.Ref.BooleanRef sslState, SupportViewController owner, Button retryButton, TextView messageView, ConstraintLayout rootLayout) {
        super();
        this.sslState = sslState;
        this.owner = owner;
        this.retryButton = retryButton;
        this.messageView = messageView;
        this.rootLayout = rootLayout;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        // Posted on each page finish, so the loading layout is hidden through the owner's handler.
        owner.handler.post(new HideViewTask(rootLayout, 0));
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Legacy callback: it only logs and does not change what the WebView shows.
        Log.d("SupportView", "deprecation onReceivedError errorMsg:" + describeErrorCode(Integer.valueOf(errorCode)) + " errorCode:" + errorCode + " failingUrl:" + failingUrl);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // API 23 and later report the real code; older versions report -1, which maps to
        // "ERROR_UNKNOWN". A null error gives null, which maps to "ERROR_UNKNOWN code(null)".
        Integer valueOf = Build.VERSION.SDK_INT >= 23 ? webResourceError == null ? null : Integer.valueOf(webResourceError.getErrorCode()) : Integer.valueOf(-1);
        Log.d("SupportView", "onReceivedError errorMsg:" + describeErrorCode(valueOf) + " errorCode:" + valueOf);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

        // Above API 21 the real status is read; otherwise -1 is used. For example, 404 logs "Page
        // not found", 405, -1 or a null response log "Unknown error", and 200 logs the text
        // "null".
        Integer valueOf = Build.VERSION.SDK_INT > 21 ? webResourceResponse == null ? null : Integer.valueOf(webResourceResponse.getStatusCode()) : Integer.valueOf(-1);
        // success codes log no message
        Log.d("SupportView", "onReceivedHttpError errorMsg:" + String.valueOf((valueOf != null && (valueOf.intValue() == 200 || valueOf.intValue() == 201 || valueOf.intValue() == 202 || valueOf.intValue() == 203 || valueOf.intValue() == 204 || valueOf.intValue() == 206)) ? null : (valueOf == null || valueOf.intValue() != 400) ? (valueOf == null || valueOf.intValue() != 403) ? (valueOf == null || valueOf.intValue() != 404) ? (valueOf == null || valueOf.intValue() != 500) ? (valueOf == null || valueOf.intValue() != 502) ? (valueOf == null || valueOf.intValue() != 503) ? "Unknown error" : "Service Unavailable" : "Bad gateway" : "Internal server error" : "Page not found" : "Forbidden" : "Bad Request") + " statusCode:" + valueOf);
    }

    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
        // Logs the flag as it stands before deciding whether to prompt or cancel.
        Log.d("SupportView", kotlin.jvm.internal.Intrinsics.stringPlus("onReceivedSslError sslIsOk:", Boolean.valueOf(this.sslState.element)));
        Log.d("SupportView", kotlin.jvm.internal.Intrinsics.stringPlus("onReceivedSslError error:", sslError));
        if (sslErrorHandler != null) {
            try {
                // Appended at the end, so removing index size-1 later targets the handler added
                // here. A failure while adding is ignored.
                this.owner.sslRequests.add(sslErrorHandler);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        // until the user accepts, ask first; afterwards further certificate errors are rejected
        if (!this.sslState.element) {
            // The handler goes to the prompt task so that accepting can proceed it later; with a
            // null handler the prompt is still posted.
            this.owner.handler.post(new SslErrorTask(this.retryButton, this.owner, this.messageView, this.rootLayout, this.sslState, sslErrorHandler));
        } else if (sslErrorHandler != null) {
            try {
                // After acceptance, further errors are refused, and the handler appended just
                // above is removed. If that removal throws, the catch ignores it.
                sslErrorHandler.cancel();
                ArrayList arrayList = this.owner.sslRequests;
                arrayList.remove(arrayList.size() - 1);
            } catch (Exception e2) {
                e2.getStackTrace();
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // A null request or URL leaves str null, which is still passed to the owner.
        String str = null;
        if (webResourceRequest != null) {
            Uri url = webResourceRequest.getUrl();
            if (url != null) {
                str = url.toString();
            }
        }
        Log.d("SupportView", kotlin.jvm.internal.Intrinsics.stringPlus("shouldOverrideUrlLoading url:", str));
        // The owner decides first; the default result is consulted only when the owner returns
        // false.
        return owner.handleUrlLoading(webView, str) || super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
	public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        Log.d("SupportView", kotlin.jvm.internal.Intrinsics.stringPlus("deprecation shouldOverrideUrlLoading url:", str));
        // Legacy path: returns the owner's answer with no fallback to the default.
        return owner.handleUrlLoading(webView, str);
    }

    // maps a WebViewClient error code to its constant name
    public static String describeErrorCode(Integer num) {
        String str = "ERROR_UNKNOWN";

		// Checks codes in order. For example, -6 gives "ERROR_CONNECT", -13 fails the fourth test
		// and lands on "ERROR_FILE", and -1 gives "ERROR_UNKNOWN".
		if (num != null && num.intValue() == -4) {
            str = "ERROR_AUTHENTICATION";
        } else if (num != null && num.intValue() == -12) {
            str = "ERROR_BAD_URL";
        } else if (num != null && num.intValue() == -6) {
            str = "ERROR_CONNECT";
        } else if (num == null || num.intValue() != -13) {
            if (num != null && num.intValue() == -14) {
                str = "ERROR_FILE_NOT_FOUND";
            } else if (num != null && num.intValue() == -2) {
                str = "ERROR_HOST_LOOKUP";
            } else if (num != null && num.intValue() == -7) {
                str = "ERROR_IO";
            } else if (num != null && num.intValue() == -5) {
                str = "ERROR_PROXY_AUTHENTICATION";
            } else if (num != null && num.intValue() == -9) {
                str = "ERROR_REDIRECT_LOOP";
            } else if (num != null && num.intValue() == -8) {
                str = "ERROR_TIMEOUT";
            } else if (num != null && num.intValue() == -7) {
                str = "ERROR_IO";
            } else if (num == null || num.intValue() != -12) {
                if (num != null && num.intValue() == -13) {
                } else if (num != null && num.intValue() == -15) {
                    str = "ERROR_TOO_MANY_REQUESTS";
                } else if (num != null && num.intValue() == -16) {
                    str = "ERROR_UNSAFE_RESOURCE";
                } else if (num != null && num.intValue() == -1) {
                    str = "ERROR_UNKNOWN";
                } else if (num != null && num.intValue() == -3) {
                    str = "ERROR_UNSUPPORTED_AUTH_SCHEME";
                } else if (num != null && num.intValue() == -10) {
                    str = "ERROR_UNSUPPORTED_SCHEME";
                } else if (num != null && num.intValue() == -11) {
                    str = "ERROR_FAILED_SSL_HANDSHAKE";
                } else {
                    // Any unlisted value, or null, appends the raw value, e.g. 7 gives
                    // "ERROR_UNKNOWN code(7)" and null gives "ERROR_UNKNOWN code(null)".
                    str = "ERROR_UNKNOWN" + " code(" + num + ")";
                }
            }
        } else {
            str = "ERROR_FILE";
        }
        return str;
    }
}
