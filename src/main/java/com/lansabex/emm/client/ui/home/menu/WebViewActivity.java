/*
 * Shows a web page whose URL and toolbar title arrive as intent extras, inside a toolbar with a
 * single back control. onCreate sets up the support action bar, then the title, then the page; any
 * exception there is logged and answered with a service error dialog. The webView field is set
 * only when a non-empty URL is loaded, so the back, pause, resume and destroy handlers each check
 * it for null first.
 */
package com.lansabex.emm.client.ui.home.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansabex.emm.client.lite.R;

import app.login.ClickHandler;

import logging.Logger2;

import app.ui.main.EmmBaseActivity;

import app.popup.CenterProgressDialog;
import app.popup.DialogManager;

import app.drawer.ProgressWebViewClient;
import app.drawer.SuppressLongClickListener;

public class WebViewActivity extends EmmBaseActivity implements View.OnClickListener, View.OnTouchListener {

    public static final int defaultCode = 0;
    public CenterProgressDialog helper;
    public RelativeLayout actionbarBackArea;
    /**
     * Null until loadWebPage receives a non-empty URL.
     */
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.web_view_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // With no action bar the display flags are skipped, and setActionbarTitle will also log
        // and return, leaving no back control in the toolbar.
        if (getSupportActionBar() == null) {
            Logger2.error(WebViewActivity.class, false, "setupActionBar", "Actionbar is null.");
        } else {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        helper = CenterProgressDialog.getInstance(this);
        try {
            String title = getIntent().getStringExtra("REQUEST_WEB_VIEW_TITLE");
            String url = getIntent().getStringExtra("REQUEST_WEB_VIEW_URL");
            // The title is set before loading, so the toolbar is complete even when the URL turns
            // out empty and an error dialog follows.
            setActionbarTitle(title);
            loadWebPage(url);
        } catch (Exception e) {
            Logger2.error(WebViewActivity.class, false, "onCreate", Log.getStackTraceString(e));
            DialogManager.getInstance().showCloseServiceErrorDialog(getSupportFragmentManager(), getString(R.string.webview_disabled), new ClickHandler(6, this));
        }
    }

    /**
     * A null or empty URL shows the unknown-error dialog and returns before the WebView is looked
     * up, so webView stays null.
     */
    public final void loadWebPage(String url) {
        if (TextUtils.isEmpty(url)) {
            DialogManager.getInstance().showCloseServiceErrorDialog(getSupportFragmentManager(), getString(R.string.unknown_error), new com.lansabex.emm.client.ui.authentication.DialogButtonListener(2));
            Logger2.error(WebViewActivity.class, false, "loadingWebPage", "Url is null or empty.");
            return;
        }
        this.webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new ProgressWebViewClient(this));
        WebSettings webSettings = webView.getSettings();
        // JavaScript, zoom with on-screen controls and overview-width layout are turned on.
        // LOAD_NO_CACHE makes each load come from the network rather than the HTTP cache.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setOnLongClickListener(new SuppressLongClickListener());
        webView.loadUrl(url);
    }

    /**
     * Replaces the action bar's custom view with the one-button layout. Both the back area and the
     * back image are wired to this activity's touch and click handlers, so a tap on either gives
     * press feedback and closes the screen.
     */
    public final void setActionbarTitle(String title) {
        if (getSupportActionBar() == null) {
            Logger2.error(WebViewActivity.class, false, "setActionbarTitle", "Actionbar is null.");
            return;
        }
        getSupportActionBar().setCustomView(R.layout.actionbar_one_btn);
        TextView actionbarTitleView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title_left);

        if (TextUtils.isEmpty(title)) {
            Logger2.error(WebViewActivity.class, false, "setActionbarTitle", "Title is null or empty.");
            // A null or empty title is shown as empty text.
            title = "";
        }
        actionbarTitleView.setText(title);
        this.actionbarBackArea = (RelativeLayout) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn_area);
        actionbarBackArea.setOnTouchListener(this);
        actionbarBackArea.setOnClickListener(this);
        ImageView actionbarBackBtn = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn);
        actionbarBackBtn.setOnTouchListener(this);
        actionbarBackBtn.setOnClickListener(this);
    }

    @Override
    public final void onBackPressed() {
        // The system back key first steps back through the page history, and closes the activity
        // only when no earlier page remains.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Unlike the system back key, the toolbar back control finishes at once, without stepping
        // back through page history.
        if (id == R.id.actionbar_back_btn_area || id == R.id.actionbar_back_btn) {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // clearCache(true) also deletes the disk cache files, and this is done before destroy
        // because the view cannot be used afterwards.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers is process-wide: it pauses JavaScript timers and layout for every
            // WebView in the app, and resumeTimers in onResume undoes it.
            webView.pauseTimers();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    /**
     * Dims the back area on ACTION_DOWN and clears it on ACTION_UP, ACTION_OUTSIDE or
     * ACTION_CANCEL. It always returns false, so the click still reaches onClick.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int id = view.getId();
        if (id == R.id.actionbar_back_btn_area || id == R.id.actionbar_back_btn) {
            if (this.actionbarBackArea == null) {
                return false;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.actionbarBackArea.setBackgroundColor(getResources().getColor(R.color.actionbar_btn_dim));
                return false;
            } else if (MotionEvent.ACTION_UP != motionEvent.getAction() && MotionEvent.ACTION_OUTSIDE != motionEvent.getAction() && MotionEvent.ACTION_CANCEL != motionEvent.getAction()) {
                return false;
            } else {
                this.actionbarBackArea.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                return false;
            }
        }
        return false;
    }
}
