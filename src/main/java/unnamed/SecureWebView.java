/*
 * WebView that, in each constructor, asks WebViewGuard.resolve whether copying is allowed and, if
 * it is not, turns long click off and installs a listener that reports every long click as
 * handled.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView without long click (so no text selection and copy menu) unless the TextCopyAllow
 * policy allows it. The paste popups are removed through WebViewGuard.
 */
public class SecureWebView extends WebView {

    public SecureWebView(Context context) {
        super(context);
        restrict(context);
    }

    public SecureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        restrict(context);
    }

    public SecureWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        restrict(context);
    }

    public SecureWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        restrict(context);
    }

    /**
     * The legacy private-browsing constructor gets the same restriction, so every way of building
     * the view passes through restrict.
     */
    @SuppressWarnings("deprecation")
    public SecureWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        restrict(context);
    }

    private void restrict(Context context) {
        // Read once at construction; a later policy change doesn't alter an existing view.
        if (!WebViewGuard.resolve(context)) {
            setLongClickable(false);
            // The listener returns true, so each long click counts as handled by it.
            setOnLongClickListener(v -> true);
        }
    }
}
