/*
 * Shows a non-cancelable sign-in dialog that tries fingerprint authentication first and can switch
 * to a password stage. onCreateView builds the buttons and a FingerprintStatusView, then calls
 * goToBackup when the device lacks API 23, fingerprint hardware or an enrolled fingerprint;
 * onResume starts a scan with a fresh CancellationSignal while stage is 1, and onPause and
 * goToBackup cancel it. updateStage maps the stage to either the visible fingerprint panel or a
 * dismissal. A successful match unlocks the main activity's screen lock and posts the closing step
 * to the handler.
 */
package app.ui;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;

import app.auth.DeferredAction;
import app.auth2.FingerprintHelper;
import app.popup.FingerprintCallback;
import app.popup.FingerprintStatusView;
import app.popup.ResourceHolder;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.util.AppContextHolder;
import logging.Logger2;
import app.core.ArrayUtils;
import unnamed.StringUtils;

/**
 * <pre>
 * 지문등록 Dialog
 * </pre>
 */
public class FingerprintDialog extends DialogFragment implements FingerprintCallback {

    /**
     * updateStage compares this against ArrayUtils.decrement(stage), not against stage itself.
     */
    public static final int NONE = 0;
    /**
     * Built in the constructor over the application context; its resources field feeds the
     * FingerprintStatusView made in onCreateView.
     */
    public final ResourceHolder authManager;
    /**
     * Created in the constructor, so it posts to the looper of the thread that instantiated the
     * fragment; onAuthenticated uses it to run the closing step.
     */
    public final Handler handler;
    /**
     * Starts at 1. onResume only starts a scan while stage is 1, and goToBackup moves it to 3.
     */
    public int stage = 1;
    public View fingerprintContainer;
    public Button cancelButton;
    public Button secondButton;
    public FingerprintStatusView fingerprintController;
    /**
     * Set only when the attaching activity is an EMMClientMainActivity, otherwise left null.
     */
    public EMMClientMainActivity mainActivity;

    public FingerprintDialog() {
        this.authManager = new ResourceHolder(androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(AppContextHolder.context));
        this.handler = new Handler();
    }

    /**
     * Dialog dismiss
     */
    public final void dismissDialogSafely() {
        // If dismiss() throws, for example after the host has saved its state, the dialog is still
        // closed by removing it while allowing state loss, and that state change is not saved.
        Logger2.trace("dismissDialog");
        try {
            this.dismiss();
        } catch (Exception e) {
            Logger2.warn(FingerprintDialog.class, false, "dismissDialog", Log.getStackTraceString(e));
            // When getFragmentManager gives null the fallback removal is skipped and the failure
            // is only logged.
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    public final void goToBackup() {
        // Stage is changed before updateStage, which switches on a value derived from it.
        this.stage = 3;
        Logger2.debug(FingerprintDialog.class, false, "goToBackup", "goToBackup()");
        this.updateStage();
        // stop a running fingerprint scan
        FingerprintStatusView fingerprintView = this.fingerprintController;
        androidx.core.os.CancellationSignal cancellationSignal = fingerprintView.cryptoCallback;
        if (null != cancellationSignal) {
            // The same cancel steps as onPause: hasError is raised, the scan cancelled, and the
            // signal cleared so a repeated cancel finds null and does nothing.
            fingerprintView.hasError = true;
            cancellationSignal.cancel();
            fingerprintView.cryptoCallback = null;
        }
    }

    /**
     * @param activity activity
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EMMClientMainActivity) {
            this.mainActivity = (EMMClientMainActivity) activity;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps stage and the status view across configuration changes
        // instead of building a new fragment.
        this.setRetainInstance(true);
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().setTitle(this.getString(R.string.sign_in));
        View view = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);
        // With cancelable off, back presses and outside touches do not close the dialog; closing
        // is left to the button listeners and the dismissDialogSafely paths.
        this.setCancelable(false);
        this.cancelButton = view.findViewById(R.id.cancel_button);
        this.cancelButton.setText(R.string.btn_cancel);
        // Both buttons share PanelClickListener, told apart by kind 0 for cancel and 1 for the
        // second button.
        this.cancelButton.setOnClickListener(new PanelClickListener(this, 0));
        this.secondButton = view.findViewById(R.id.second_dialog_button);
        this.secondButton.setOnClickListener(new PanelClickListener(this, 1));
        this.fingerprintContainer = view.findViewById(R.id.fingerprint_container);
        ImageView imageView = view.findViewById(R.id.fingerprint_icon);
        TextView textView = view.findViewById(R.id.fingerprint_status);
        // Must exist before goToBackup can run below, because that method reads
        // fingerprintController.
        this.fingerprintController = new FingerprintStatusView(this.authManager.resources, imageView, textView, this);
        // Applies the current stage to the freshly found views before the hardware check decides
        // whether to fall back.
        this.updateStage();
        androidx.core.hardware.fingerprint.FingerprintManagerCompat helper = this.fingerprintController.helper;

        try {
            // The fingerprint stage is kept only on API 23+ with hardware detected and at least
            // one fingerprint enrolled. Otherwise control falls through to goToBackup.
            if (Build.VERSION.SDK_INT >= 23) {
                if (helper.isHardwareDetected() && Build.VERSION.SDK_INT >= 23) {
                    if (helper.hasEnrolledFingerprints()) {
                        return view;
                    }
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from the checks keeps the current stage and returns the view
            // without switching to the backup stage.
            e.printStackTrace();
            return view;
        }

        // no usable fingerprint hardware or enrolment: fall back to the password stage
        this.goToBackup();
        return view;
    }

    /**
     * A matching fingerprint unlocks the client screen, then the dialog closes on the main thread.
     */
    @Override
    public final void onAuthenticated() {
        EMMClientMainActivity.unlockScreenLock();
        this.handler.post(new DeferredAction(6, this));
    }

    /**
     * background or shutdown
     */
    @Override
    public final void onPause() {
        super.onPause();
        FingerprintStatusView fingerprintView = this.fingerprintController;
        androidx.core.os.CancellationSignal cancellationSignal = fingerprintView.cryptoCallback;
        if (null != cancellationSignal) {
            fingerprintView.hasError = true;
            cancellationSignal.cancel();
            fingerprintView.cryptoCallback = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.stage == 1) {
            ManagerRegistry.getFingerprintHelper();
            // Both the enrolment check and a status of 11 from selectable provider 1 must hold;
            // otherwise the dialog is dismissed rather than scanning.
            if (FingerprintHelper.isFingerprintEnrolled() && SelectableProviderCache.getSelectableProvider(1).getStatus() == 11) {
                FingerprintStatusView fingerprintStatusView = this.fingerprintController;
                androidx.core.hardware.fingerprint.FingerprintManagerCompat helper = fingerprintStatusView.helper;

                try {
                    // Each early return leaves the dialog open without starting a scan.
                    if (Build.VERSION.SDK_INT < 23) {
                        return;
                    }
                    if (!helper.isHardwareDetected() || Build.VERSION.SDK_INT < 23) {
                        return;
                    }
                    if (!helper.hasEnrolledFingerprints()) {
                        return;
                    }
                } catch (SecurityException e) {
                    // A SecurityException here is only printed, and the scan is still started
                    // below.
                    e.printStackTrace();
                }

                // A new CancellationSignal is made on each resume and stored before the call, so onPause and
                // goToBackup can reach it.
                androidx.core.os.CancellationSignal cancellationSignal = fingerprintStatusView.cryptoCallback = new androidx.core.os.CancellationSignal();
                fingerprintStatusView.hasError = false;

                try {
                    // Passes no crypto object and flags 0; the status view receives the
                    // authentication callbacks, and a SecurityException is printed and ignored.
                    fingerprintStatusView.helper.authenticate(null, 0, cancellationSignal, fingerprintStatusView, null);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                // The icon is set after the call returns, even when authenticate threw.
                fingerprintStatusView.iconView.setImageResource(R.drawable.ic_fp_40px);
            } else {
                this.dismissDialogSafely();
            }
        }
    }

    public final void updateStage() {
        Logger2.info(FingerprintDialog.class, false, "updateStage", "Stage : ".concat(StringUtils.stageName(this.stage)));
        // Only NONE shows the fingerprint panel with the use-password text; results 1 and 2
        // dismiss the dialog, and any other value changes nothing.
        switch (ArrayUtils.decrement(this.stage)) {
            case NONE:
                this.secondButton.setText(R.string.use_password);
                this.fingerprintContainer.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
                // Goes through dismissDialogSafely so a failing dismiss falls back to a state-loss
                // removal.
                this.dismissDialogSafely();
                break;
        }

    }
}
