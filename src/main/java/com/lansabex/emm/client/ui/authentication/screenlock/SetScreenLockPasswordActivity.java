/*
 * Sets the first screen-lock password. onCreate finishes at once if the agent is not enrolled (a
 * check skipped when isKnoxAndNotInstalled is true) or if provider 1's status is not 12. Otherwise
 * it builds the form, shows the grace-period text and loads the policy flags. The save button or
 * editor action 6 runs verifyAndSavePassword. That method checks the new and confirm entries
 * against each other and against the policy, saves the password and enables provider 1. It then
 * starts either FingerPrintActivity or the main screen in a cleared task.
 */
package com.lansabex.emm.client.ui.authentication.screenlock;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.PasswordPolicyBaseActivity;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import agent.EmmAgentBase;

import app.auth2.AccountStore;

import common.EmmException;
import logging.Logger2;
import common.ToastHelper;

import app.model2.DevicePolicy;
import app.model2.PasswordPolicy;

import app.profile.ClientProfileManager;

import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;

import app.ui.main.ActivityHelper;
import app.ui.main.MainIntents;

import app.util.DeviceInfo;
import app.util.ViewUtils;

import org.json.JSONException;

/**
 * Screen lock set password activity
 */
public class SetScreenLockPasswordActivity extends PasswordPolicyBaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnTouchListener {

    /**
     * Set in onCreate and updated in onConfigurationChanged.
     */
    public int lastOrientation;
    public TextView setScreenLockText;

    @Override
    public final boolean hasAllRequiredInputs() {
        if (newPasswordEdit.getText() != null && confirmPasswordEdit.getText() != null) {
            String newPassword = newPasswordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();

            return !newPassword.isEmpty() && !confirmPassword.isEmpty();
        }

        return false;
    }

    @Override
    public final void setConfirmButtonEnabled(boolean enable) {
        // A disabled save button is drawn at half opacity.
        confirmButton.setAlpha(enable ? 1.0F : 0.5F);
        confirmButton.setEnabled(enable);
    }

    /**
     * Has no current-password step. Every failure shows a message and returns, so the form stays
     * open. On success it navigates away instead of returning a result. The checks run in this
     * order: empty new entry, empty confirm entry, mismatch, then policy.
     */
    public final void verifyAndSavePassword() {
        confirmPasswordEdit.setUnderline(false);
        passwordHintText.setVisibility(View.GONE);
        mismatchText.setVisibility(View.GONE);
        if (newPasswordEdit.getText() != null && confirmPasswordEdit.getText() != null) {
            String newPassword = newPasswordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();

            String errorMessage;
            // Example: new "" shows the hint under the new field; new "a1" with confirm "" shows a
            // message under the confirm field; "a1" with "a2" shows the mismatch message.
            if (newPassword.isEmpty()) {
                newPasswordEdit.setUnderline(true);
                passwordHintText.setVisibility(View.VISIBLE);
                errorMessage = getString(R.string.setting_screenlock_password_input);
                passwordHintText.setText(errorMessage);
            } else if (confirmPassword.isEmpty()) {
                confirmPasswordEdit.setUnderline(true);
                mismatchText.setVisibility(View.VISIBLE);
                errorMessage = getString(R.string.setting_screenlock_password_input);
                mismatchText.setText(errorMessage);
            } else if (!newPassword.equals(confirmPassword)) {
                confirmPasswordEdit.setUnderline(true);
                mismatchText.setVisibility(View.VISIBLE);
                errorMessage = getString(R.string.setting_err_pwd_diff_pwd);
                mismatchText.setText(errorMessage);
            } else {
                mismatchText.setVisibility(View.GONE);
                try {
                    DevicePolicy devicePolicy = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
                    AccountStore accountStore = ManagerRegistry.getAccountStore();
                    PasswordPolicy passwordPolicy1 = devicePolicy.getScreenLockComplexity();
                    int result = accountStore.validatePassword(passwordPolicy1, newPassword);

                    // A non-zero policy result underlines and focuses the new field and stops
                    // before saving.
                    if (result != 0) {
                        newPasswordEdit.requestFocus();
                        newPasswordEdit.setUnderline(true);

                        return;
                    }
                    passwordHintText.setVisibility(View.GONE);
                    // confirmPassword equals newPassword here, because the mismatch branch above
                    // did not run.
                    ManagerRegistry.getAccountStore().savePassword(confirmPassword);
                    // After the save, provider 1 is enabled and status 10 is set to false.
                    SelectableProviderCache.getSelectableProvider(1)
                            .setEnabled(true);
                    SelectableProviderCache.getSelectableProvider(1)
                            .setStatus(10, false);
                    ToastHelper.makeText(SetScreenLockPasswordActivity.this,
                            getString(R.string.setting_acc_registeredlockpwd),
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Logger2.error(SetScreenLockPasswordActivity.class, false, "verifyAndSavePassword", Log.getStackTraceString(e));
                    return;
                }
                // Hides the keyboard before the short pause and the screen change.
                ViewUtils.hideSoftKeyboard(SetScreenLockPasswordActivity.this, confirmPasswordEdit);

                try {
                    // Pauses 200 ms on the calling thread before navigating. An interrupt is
                    // logged, the interrupt flag is restored, and navigation still proceeds.
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    Logger2.error(SetScreenLockPasswordActivity.class, false, "setScreenLockPassword", Log.getStackTraceString(e));
                    Thread.currentThread().interrupt();
                }

                Intent intent;
                SelectableProviderCache.getSelectableProvider(1)
                        .setEnabled(true);
                // The fingerprint screen gets extra 0, which makes its launchNextScreen continue
                // to the main screen afterwards.
                if (ManagerRegistry.getFingerprintHelper().isFingerprintLoginEnabled()) {
                    intent = new Intent(SetScreenLockPasswordActivity.this, FingerPrintActivity.class);
                    intent.putExtra("AFTER_FINISH_CALLING_ACTIVITY", 0);
                } else {
                    intent = MainIntents.createMainIntent(
                            SetScreenLockPasswordActivity.this);
                }

                // The old task, this screen included, is cleared, so back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Both destinations receive the login-complete flag.
                intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGIN_COMPLETE", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The enrollment check runs only when isKnoxAndNotInstalled is false.
        if (!((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxAndNotInstalled()) {
            try {
                EmmAgentBase emmAgentBase = (EmmAgentBase) ManagerRegistry.getAgentManager();
                // When the agent is not enrolled, or the check throws, the activity finishes
                // before any layout is set.
                if (!emmAgentBase.isEmmEnrolled()) {
                    Logger2.error(SetScreenLockPasswordActivity.class, false, "onCreate", "InputScreenLockPassword : not enrolled status");
                    finish();
                    return;
                }
            } catch (EMMAgentLibException e) {
                Logger2.error(SetScreenLockPasswordActivity.class, false, "onCreate", Log.getStackTraceString(e));
                finish();
                return;
            }
        }
        ActivityHelper.initActivity(this);

        // Only status 12 lets setup proceed; any other status finishes the activity with an
        // "already set" log.
        int status = SelectableProviderCache.getSelectableProvider(1).getStatus();
        if (status != 12) {
            Logger2.info(SetScreenLockPasswordActivity.class, false, "onCreate", "ScreenLock password already set before");
            finish();
            return;
        }

        setContentView(R.layout.activity_set_screen_lock_password);
        lastOrientation = DeviceInfo.getScreenOrientation(this);
        super.bindViews();
        setScreenLockText = (TextView)this.findViewById(R.id.set_screen_lock_text);
        passwordHintText = (TextView)this.findViewById(R.id.set_screen_lock_poicy_text_content);
        mismatchText = (TextView)this.findViewById(R.id.set_screen_lock_poicy_text_content2);
        confirmPasswordEdit.setOnEditorActionListener(this);
        passwordHintText.setVisibility(View.GONE);
        mismatchText.setVisibility(View.GONE);
        confirmButton = (Button)this.findViewById(R.id.password_save_btn);
        confirmButton.setOnClickListener(this);
        setConfirmButtonEnabled(false);
        // Divides the timeout by 60 using integer division. For example, 300 gives 5 and 90 gives
        // 1, and a failed lookup gives 0.
        setScreenLockText.setText(
                this.getString(R.string.set_screen_lock_text, new Object[]{getTimeout() / 60L}));
        policyList = (ListView)this.findViewById(R.id.set_screen_lock_policy_list);
        policyList.setFocusable(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() == null) {
            Logger2.error(SetScreenLockPasswordActivity.class, false, "setupActionBar", "Actionbar is null.");
        } else {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setCustomView(R.layout.actionbar_one_btn);

            TextView titleText = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title_left);
            titleText.setText(this.getString(R.string.menu_setting_screen_lock_password));
            policyLayout = (RelativeLayout)getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn_area);
            policyLayout.setOnTouchListener(this);
            policyLayout.setOnClickListener(this);
            ImageView img = (ImageView)getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn);
            img.setOnTouchListener(this);
            img.setOnClickListener(this);
        }
        scrollView = (ScrollView)this.findViewById(R.id.set_screen_lock_password_scroll);
        // The initial focus goes to the new-password field, since this screen has no
        // current-password field.
        ViewUtils.postToEditText(SetScreenLockPasswordActivity.this, newPasswordEdit);

        // Loads the same complexity fields as the change screen; a failed lookup is logged and
        // buildPolicyList still runs.
        try {
            DevicePolicy devicePolicy = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
            minPasswordLength = devicePolicy.getScreenLockComplexity().getMinimumLength();
            requireCapital = devicePolicy.getScreenLockComplexity().isUseCapitalChar();
            requireNumber = devicePolicy.getScreenLockComplexity().isUseNumber();
            requireSpecial = devicePolicy.getScreenLockComplexity().isUseSpecialChar();
            forbidRepeatedChars = devicePolicy.getScreenLockComplexity().isAllowContinuousThreeChar();
        } catch (Exception e) {
            Logger2.error(SetScreenLockPasswordActivity.class, false, "setPolicyList", Log.getStackTraceString(e));
        }
        buildPolicyList();
    }

    /**
     * Returns 0 when any step of the lookup throws, so the text above then shows 0.
     */
    private long getTimeout() {
        try {
            return ((ClientProfileManager)ManagerRegistry.getClientProfileManager()).getClientProfile()
                    .getScreenLockComplexity()
                    .getMaximumGracePeriod(DeviceInfo.isSecondaryUser());
        } catch (Exception e) {
            Logger2.error(SetScreenLockPasswordActivity.class, false, "getTimeout", Log.getStackTraceString(e));
            return 0L;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs checkPasswordPolicy on each resume; unlike the change screen, this screen registers
        // no receiver.
        checkPasswordPolicy();
    }

    @Override
    public void onClick(View v) {
        // Only these two ids act; any other view id does nothing.
        int i = v.getId();
        if (i == R.id.password_save_btn) {
            this.verifyAndSavePassword();
        } else if (i == R.id.actionbar_back_btn || i == R.id.actionbar_back_btn_area) {
            // The back icon and its area both close without saving.
            this.finish();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newCfg) {
        int orientation = newCfg.orientation;
        // Only records the new orientation; the layout is left to the superclass call below.
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
        }
        super.onConfigurationChanged(newCfg);
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action id 6 runs the same save path as the button and consumes the event; other ids
        // return false, so default handling continues.
        if (6 == actionId) {
            verifyAndSavePassword();
            return true;
        } else{
            return false;
        }
    }

    @Override
    public final void onDestroy() {
        // Drops the view references when the activity is destroyed.
        super.onDestroy();
        newPasswordEdit = null;
        confirmPasswordEdit = null;
        setScreenLockText = null;
        passwordHintText = null;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returns false so the click listener still receives the event after the highlight.
        ActivityHelper.handleTouchHighlight(SetScreenLockPasswordActivity.this, v, event, policyLayout);
        return false;
    }
}
