/*
 * Lets a user replace an existing screen-lock password. onCreate wires the fields, the action bar
 * and a policy list built from the device policy's screen-lock complexity. The save button runs
 * verifyAndSavePassword, which checks the current password against the account store, then the new
 * and confirm entries, then the policy, and only then saves. A true result makes onClick close the
 * screen through onBackPressed. onResume registers a local-broadcast receiver for client events
 * and onPause unregisters it. Any user interaction while provider 1 reports status 11 finishes the
 * activity.
 */
package com.lansabex.emm.client.ui.authentication.screenlock;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.emm.client.core.common.ClientEditText;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.EditorActionHandler;
import com.lansabex.emm.client.ui.authentication.PasswordPolicyBaseActivity;

import app.analytics.AnalyticsReporter;

import app.auth2.AccountStore;

import common.EmmException;
import logging.Logger2;
import common.ToastHelper;

import app.model2.DevicePolicy;
import app.model2.PasswordPolicy;

import app.profile.ClientProfileManager;

import emm.receiver.EventReceiver;

import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;

import app.ui.main.ActivityHelper;

import app.util.AppContextHolder;
import app.util.ViewUtils;

import org.json.JSONException;

/**
 * Screen lock change password activity
 */
public class ChangeScreenLockActivity extends PasswordPolicyBaseActivity implements View.OnClickListener,
        View.OnTouchListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Registered in onResume and removed in onPause, so it only receives client events while the
     * activity is resumed.
     */
    public final EventReceiver screenLockReceiver = new EventReceiver(7, this);
    /**
     * Attached in onCreate as the editor-action listener of confirmPasswordEdit.
     */
    public final EditorActionHandler editorActionListener = new EditorActionHandler(1, this);

    /**
     * Returns true only after the new password is saved. Each failing check underlines and focuses
     * the offending field and returns false, so the screen stays open. The checks run in this
     * order: the current password is non-empty and accepted by verifyPassword, the new and confirm
     * entries are non-empty, the new password is not accepted by verifyPassword, the two entries
     * are equal, and validatePassword returns 0.
     */
    public final boolean verifyAndSavePassword() {
        boolean isCorrected = false;
        // Resets underlines and error texts first, so a message from an earlier attempt does not
        // linger when this attempt fails at a different step.
        passwordEdit.setUnderline(false);
        confirmPasswordEdit.setUnderline(false);
        passwordErrorText.setVisibility(View.GONE);
        passwordHintText.setVisibility(View.GONE);
        mismatchText.setVisibility(View.GONE);
        passwordErrorText.setText("");
        passwordHintText.setText("");
        mismatchText.setText("");

        // If any field yields null text, returns false without showing a message.
        if (passwordEdit.getText() == null || newPasswordEdit.getText() == null ||
                confirmPasswordEdit.getText() == null) {
            return false;
        }
        String oldPassword = passwordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        if (oldPassword.isEmpty()) {
            passwordEdit.setUnderline(true);
            passwordEdit.requestFocus();
            passwordErrorText.setVisibility(View.VISIBLE);
            passwordErrorText.setText(getString(R.string.setting_screenlock_password_input));
            return false;
        } else if (ManagerRegistry.getAccountStore().verifyPassword(oldPassword)) {
            isCorrected = true;
        } else {
            // A wrong current password marks the field and records status 14 on provider 1 before
            // returning false.
            passwordEdit.setUnderline(true);
            passwordEdit.requestFocus();
            passwordErrorText.setVisibility(View.VISIBLE);
            SelectableProviderCache.getSelectableProvider(1).setStatus(14, true);
            return false;
        }
        if (isCorrected) {
            // Status 10 is set as soon as the current password is verified, so it is set even when
            // a later check below rejects the new password.
            SelectableProviderCache.getSelectableProvider(1)
                    .setStatus(10, false);
            if (newPassword.isEmpty()) {
                newPasswordEdit.setUnderline(true);
                newPasswordEdit.requestFocus();
                passwordHintText.setVisibility(View.VISIBLE);
                passwordHintText.setText(getString(R.string.setting_screenlock_password_input));
                return false;
            } else if (confirmPassword.isEmpty()) {
                confirmPasswordEdit.setUnderline(true);
                confirmPasswordEdit.requestFocus();
                mismatchText.setVisibility(View.VISIBLE);
                mismatchText.setText(getString(R.string.setting_screenlock_password_input));
                return false;
            } else if (ManagerRegistry.getAccountStore().verifyPassword(newPassword)) {
                confirmPasswordEdit.setUnderline(true);
                confirmPasswordEdit.requestFocus();
                mismatchText.setVisibility(View.VISIBLE);
                String errorMessage = getString(R.string.setting_err_pws_input_different_new_pwd);
                mismatchText.setText(errorMessage);
                return false;
            } else {
                passwordHintText.setVisibility(View.GONE);
            }
            // Runs only after the reuse check, so new "abc1" with confirm "abc2" reaches this
            // point and shows the mismatch message.
            if (!newPassword.equals(confirmPassword)) {
                confirmPasswordEdit.setUnderline(true);
                confirmPasswordEdit.requestFocus();
                mismatchText.setVisibility(View.VISIBLE);
                String errorMessage = getString(R.string.setting_err_pwd_diff_pwd);
                mismatchText.setText(errorMessage);
                return false;
            } else {
                mismatchText.setVisibility(View.GONE);
            }
            try {
                DevicePolicy devicePolicy = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
                AccountStore accountStore = ManagerRegistry.getAccountStore();
                PasswordPolicy passwordPolicy1 = devicePolicy.getScreenLockComplexity();
                // A non-zero result means the policy rejected the password; only the focus moves,
                // and no message text is set in this method.
                int result = accountStore.validatePassword(passwordPolicy1, newPassword);
                if (result != 0) {
                    newPasswordEdit.requestFocus();

                    return false;
                }
                passwordHintText.setVisibility(View.GONE);
                // The save comes only after every check above has passed; the analytics report and
                // the toast follow it.
                ManagerRegistry.getAccountStore().savePassword(newPassword);
                ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter())
                        .report("DUSR0005", "Screen lock password changed");
                ToastHelper.makeText(AppContextHolder.appContext,
                        getString(R.string.setting_acc_changedlockpwd),
                        Toast.LENGTH_SHORT).show();

                return true;
            } catch (Exception e) {
                Logger2.error(ChangeScreenLockActivity.class, false, "verifyAndSavePassword",
                        Log.getStackTraceString(e));
                return false;
            }
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(16);
        ActivityHelper.initActivity(this);
        setContentView(R.layout.activity_change_screen_lock_password);
        // Runs before the view lookups below. confirmPasswordEdit, newPasswordEdit and toolbar are
        // used in this method without being assigned here.
        super.bindViews();
        passwordErrorText = (TextView)findViewById(R.id.change_screenlock_password_edit_current_pwd);
        passwordHintText = (TextView)findViewById(R.id.change_screenlock_password_edit_policy);
        mismatchText = (TextView)findViewById(R.id.change_screenlock_password_edit_new_pwd);
        // The three error texts start hidden; verifyAndSavePassword shows them as its checks fail.
        passwordErrorText.setVisibility(View.GONE);
        passwordHintText.setVisibility(View.GONE);
        mismatchText.setVisibility(View.GONE);
        passwordEdit = (ClientEditText)findViewById(R.id.edit_current_pwd);
        confirmPasswordEdit.setOnEditorActionListener(this.editorActionListener);
        passwordEdit.addTextChangedListener(inputWatcher);
        confirmButton = (Button)findViewById(R.id.password_save_btn);
        confirmButton.setOnClickListener(this);
        setConfirmButtonEnabled(false);
        policyList = (ListView)findViewById(R.id.change_screenlock_policy_list);
        policyList.setFocusable(false);
        scrollView = (ScrollView)findViewById(R.id.change_screen_lock_scroll);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // A missing action bar is only logged, and the custom title and back controls are then not
        // set up.
        if (getSupportActionBar() == null) {
            Logger2.error(ChangeScreenLockActivity.class, false, "setupActionBar", "Actionbar is null.");
        } else {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setCustomView(R.layout.actionbar_one_btn);
            TextView title = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title_left);
            String screenLockLabel = getString(R.string.menu_setting_screen_lock_password);
            title.setText(screenLockLabel);
            // The back area and the back icon both get click and touch listeners. onClick treats
            // either id as back, and onTouch highlights through policyLayout.
            policyLayout = (RelativeLayout)getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn_area);
            policyLayout.setOnClickListener(this);
            policyLayout.setOnTouchListener(this);
            ImageView iconBack = (ImageView)getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn);
            iconBack.setOnClickListener(this);
            iconBack.setOnTouchListener(this);
        }
        ViewUtils.postToEditText(ChangeScreenLockActivity.this, passwordEdit);
        // Copies the complexity settings into the fields that buildPolicyList reads. If the lookup
        // throws, the error is logged and buildPolicyList still runs with the values the fields
        // already held.
        try {
            DevicePolicy devicePolicy = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
            minPasswordLength = devicePolicy.getScreenLockComplexity().getMinimumLength();
            requireCapital = devicePolicy.getScreenLockComplexity().isUseCapitalChar();
            requireNumber = devicePolicy.getScreenLockComplexity().isUseNumber();
            requireSpecial = devicePolicy.getScreenLockComplexity().isUseSpecialChar();
            forbidRepeatedChars = devicePolicy.getScreenLockComplexity().isAllowContinuousThreeChar();
        } catch (Exception e) {
            Logger2.error(ChangeScreenLockActivity.class, false, "setPolicyList", Log.getStackTraceString(e));
        }
        buildPolicyList();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.appContext).unregisterReceiver(screenLockReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs checkPasswordPolicy on every resume, before the receiver is registered.
        checkPasswordPolicy();
        IntentFilter intentFilter = new IntentFilter("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.appContext).registerReceiver(this.screenLockReceiver, intentFilter);
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        // status 11: the client screen is locked
        if (SelectableProviderCache.getSelectableProvider(1).getStatus() == 11) {
            Logger2.info(ChangeScreenLockActivity.class, false, "checkScreenLock", "EMM Client screen is locked.");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save button, the back icon and its area act. Any other view id returns without doing
        // anything.
        int id = v.getId();
        if (id == R.id.password_save_btn) {
            ViewUtils.hideSoftKeyboard(ChangeScreenLockActivity.this, confirmPasswordEdit);
            // A failed check returns here, leaving the screen open with its error message.
            if (!verifyAndSavePassword()) {
                return;
            }
            // a successful save closes the screen as well
        } else if (id != R.id.actionbar_back_btn && id != R.id.actionbar_back_btn_area) {
            return;
        }
        // Reached both after a successful save and from either back control.
        this.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the edit-field references when the activity is destroyed.
        passwordEdit = null;
        confirmPasswordEdit = null;
        newPasswordEdit = null;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returns false, so the click listener still receives the event after the highlight.
        ActivityHelper.handleTouchHighlight(ChangeScreenLockActivity.this, v, event, policyLayout);
        return false;
    }
}
