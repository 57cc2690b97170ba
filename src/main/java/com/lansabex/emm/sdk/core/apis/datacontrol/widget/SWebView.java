/*
 * Public web view type that forwards its five constructors unchanged to SecureWebView and adds two
 * helpers that remove a paste popup through WebViewGuard. Each helper first resolves a value from
 * the Context with WebViewGuard.resolve, then passes it with the ActionMode or View to the guard
 * call. A WebViewException from either step is caught and dropped, so the helper returns normally
 * and the caller cannot tell whether the popup was removed.
 */
package com.lansabex.emm.sdk.core.apis.datacontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;

import unnamed.SecureWebView;
import unnamed.WebViewException;
import unnamed.WebViewGuard;

public class SWebView extends SecureWebView {

    public SWebView(Context context) {
        super(context);
    }

    public SWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /**
     * Static, so it needs no SWebView instance; it works on the given ActionMode, not on any web
     * view.
     */
    public static void onActionModeStarted_removePasteActionPopup(Context context, ActionMode mode){
        try {
            WebViewGuard.removePasteActionPopup(context, mode, WebViewGuard.resolve(context));
        } catch (WebViewException e) {
        }
    }
    /**
     * Instance method that reads none of this view's own state; only the popup View and the
     * Context argument reach WebViewGuard.
     */
    public void removePasteActionPopup(Context context, View popup){
        try {
            WebViewGuard.removeViewPopup(popup, WebViewGuard.resolve(context));
        } catch (WebViewException e) {
        }
    }
}
