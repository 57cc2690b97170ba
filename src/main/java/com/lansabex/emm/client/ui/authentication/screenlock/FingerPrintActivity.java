/*
 * Offers the user an opt-in to fingerprint login. Tapping the checkbox row toggles
 * fingerprintChecked, which enables and undims the yes button. "No" and the back controls store
 * false under IS_USE_FINGER_PRINT and leave through launchNextScreen. "Yes" asks
 * FingerprintManager whether fingerprints are enrolled. If they are, it shows a dialog whose click
 * handler is built with 2 and this; otherwise it reports DUSR0006 and shows a toast.
 * launchNextScreen picks the next screen from the AFTER_FINISH_CALLING_ACTIVITY extra read in
 * onCreate.
 */
package com.lansabex.emm.client.ui.authentication.screenlock;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsReporter;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.sub.EMMClientSubActivity;

import logging.Logger2;
import common.ToastHelper;

import app.popup.AlertDialogFragment;

import emm.receiver.ToolbarBaseActivity;



import app.login.ClickHandler;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import app.ui.main.MainIntents;

import app.util.AppContextHolder;

public class FingerPrintActivity extends ToolbarBaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Default for the AFTER_FINISH_CALLING_ACTIVITY extra when it is absent.
     */
    public static final int NO_VALUE = 0;

    /**
     * Starts false, so the yes button begins dimmed and disabled until the checkbox is toggled.
     */
    public boolean fingerprintChecked = false;

    public ImageView checkBox;
    public Button noButton;
    public Button yesButton;
    /**
     * A value of 1 routes launchNextScreen to the sub activity; any other value, including the
     * default 0, routes to the main screen.
     */
    public int afterFinishCallingActivity;

    public RelativeLayout backButtonArea;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fingerprint);
        // Without an intent the field keeps its default of 0, which routes to the main screen.
        if (getIntent() != null) {
            afterFinishCallingActivity = getIntent().getIntExtra(
                    "AFTER_FINISH_CALLING_ACTIVITY", NO_VALUE);
        }
        // Both the whole row and the checkbox image toggle the same flag in onClick.
        ViewGroup settings = (ViewGroup)this.findViewById(R.id.fingerprint_check_layout);
        settings.setEnabled(true);
        settings.setOnClickListener(this);
        this.checkBox = (ImageView)this.findViewById(R.id.fingerprint_checkbox);
        this.noButton = (Button)this.findViewById(R.id.fingerprint_no_btn);
        this.yesButton = (Button)this.findViewById(R.id.fingerprint_yes_btn);
        this.checkBox.setOnClickListener(this);
        this.noButton.setOnClickListener(this);
        this.yesButton.setOnClickListener(this);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.fingerprint_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() == null) {
            Logger2.error(FingerPrintActivity.class, false, "setupActionBar", "Actionbar is null.");
        } else {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setCustomView(R.layout.actionbar_one_btn);

            TextView titleText = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title_left);
            titleText.setText(this.getString(R.string.actionbar_fingerprint_title));
            backButtonArea = (RelativeLayout)getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn_area);
            backButtonArea.setOnTouchListener(this);
            backButtonArea.setOnClickListener(this);
            ImageView img = (ImageView)getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn);
            img.setOnTouchListener(this);
            img.setOnClickListener(this);
        }

        // Applies the same alpha and enabled rule that the toggle in onClick uses.
        if (this.fingerprintChecked) {
            this.yesButton.setAlpha(1.0F);
        } else {
            this.yesButton.setAlpha(0.5F);
        }

        this.yesButton.setEnabled(this.fingerprintChecked);
        this.noButton.setAlpha(1.0F);
        this.noButton.setEnabled(true);
    }

    /**
     * Finishes after starting the next screen, so back does not return here.
     */
    public final void launchNextScreen() {
        Intent intent;
        // Example: an extra of 1 opens EMMClientSubActivity with key 3; an extra of 0 opens the
        // main intent with the login-complete flag set.
        if (this.afterFinishCallingActivity == 1) {
            intent = new Intent(this, EMMClientSubActivity.class);
            intent.putExtra("EMMClientSubActivityKey", 3);
        } else {
            intent = MainIntents.createMainIntent(this);
            intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGIN_COMPLETE", true);
        }

        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The checkbox ids are handled by the else branch at the end.
        if (id != R.id.fingerprint_check_layout && id != R.id.fingerprint_checkbox) {
            if (id == R.id.fingerprint_no_btn) {
                SharedInstanceCache.getSharedInstance().putBoolean("IS_USE_FINGER_PRINT", false);
                this.launchNextScreen();
            } else if (id == R.id.fingerprint_yes_btn) {
                Context context = AppContextHolder.appContext;
                boolean hasEnrolledFingerprints = false;
                try {
                    // FingerprintManager exists only from API 23. On older devices
                    // hasEnrolledFingerprints stays false, and the not-enrolled toast is shown.
                    if (Build.VERSION.SDK_INT >= 23) {
                        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
                        hasEnrolledFingerprints = manager != null && manager.hasEnrolledFingerprints();
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                // This branch writes no preference and does not leave the screen; whatever follows
                // is up to the dialog's click handler.
                if (hasEnrolledFingerprints) {
                    Logger2.info(FingerPrintActivity.class, false, "onClick", "hasEnrolledFingerprint");
                    String title = this.getString(R.string.has_enrolled_finger_print_success_title);
                    String message = this.getString(R.string.has_enrolled_finger_print_success_content);
                    AlertDialogFragment dialog = AlertDialogFragment.newInstance(1, new ClickHandler(2, this), title, message);
                    dialog.show(getSupportFragmentManager(), "EMMClientDialogTag");
                } else {
                    ((AnalyticsReporter)ManagerRegistry.getAnalyticsReporter()).report("DUSR0006", (String)null);
                    Logger2.info(FingerPrintActivity.class, false, "onClick", "Fingerprint does not exist...");
                    ToastHelper.makeText(this.getApplicationContext(), this.getString(R.string.has_not_enrolled_finger_print), Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.actionbar_back_btn_area || id == R.id.actionbar_back_btn) {
                SharedInstanceCache.getSharedInstance().putBoolean("IS_USE_FINGER_PRINT", false);
                this.launchNextScreen();
            }
        } else {
            // Flipping the flag updates the yes button's alpha, its enabled state and the checkbox
            // image together, so they stay in step.
            this.fingerprintChecked = !this.fingerprintChecked;
            this.yesButton.setAlpha(this.fingerprintChecked ? 1.0F : 0.5F);
            this.yesButton.setEnabled(this.fingerprintChecked);
            if (this.fingerprintChecked) {
                this.checkBox.setImageDrawable(this.getResources().getDrawable(R.drawable.login_check_on));
            } else {
                this.checkBox.setImageDrawable(this.getResources().getDrawable(R.drawable.login_check_off));
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int i = v.getId();
        // Only the back area and back icon get the highlight; touches on other views are ignored
        // here.
        if (i == R.id.actionbar_back_btn_area || i == R.id.actionbar_back_btn) {
            // ACTION_DOWN dims the back area. UP, OUTSIDE and CANCEL clear it, while MOVE leaves
            // it unchanged.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.backButtonArea.setBackgroundColor(this.getResources().getColor(R.color.actionbar_btn_dim));
            } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_OUTSIDE == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                this.backButtonArea.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            }
        }
        // Returns false so the click listener still fires after the highlight change.
        return false;
    }
}
