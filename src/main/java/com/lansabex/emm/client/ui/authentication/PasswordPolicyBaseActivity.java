/*
 * Base for password-setting screens: it checks a new password against a configurable policy, shows
 * the outcome as a checklist, flags a mismatch with the confirmation field and enables the confirm
 * button once every field is filled. The policy flags and minimum length must be set before
 * buildPolicyList runs, and bindViews attaches the watchers; from then on each keystroke reaches a
 * PasswordTextWatcher, which calls back into checkPasswordMatch, checkPasswordPolicy and
 * setConfirmButtonEnabled. policyItems is shared by the list builder, the per-keystroke checks and
 * the adapter, and checkPasswordPolicy writes index 0 directly on the assumption that the length
 * item sits there.
 */
package com.lansabex.emm.client.ui.authentication;

import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.auth2.AccountStore;
import app.ui.main.EmmBaseActivity;
import app.otc.AuditLogListener;
import logging.Logger2;
import app.util.AppContextHolder;
import app.util.ViewUtils;

import com.lansabex.emm.client.core.common.ClientEditText;
import com.lansabex.emm.client.lite.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class PasswordPolicyBaseActivity extends EmmBaseActivity {

    public boolean requireNumber = false;
    public ClientEditText passwordEdit;
    public ClientEditText newPasswordEdit;
    public ClientEditText confirmPasswordEdit;
    public TextView passwordErrorText;
    public TextView passwordHintText;
    public TextView mismatchText;
    public Button confirmButton;
    public Handler focusHandler;
    public RelativeLayout policyLayout;
    public ListView policyList;
    public PasswordPolicyAdapter policyAdapter;
    public ScrollView scrollView;

    public Toolbar toolbar;

    /**
     * Holds PolicyItem entries whose state is 0 while the new password is empty, 1 when the rule
     * is met and 2 when it fails.
     */
    public final ArrayList policyItems = new ArrayList<>();

    public boolean confirmButtonEnabled;
    public int minPasswordLength = 6;
    public boolean requireCapital = false;
    public boolean requireSpecial = false;
    /**
     * When true, no repeated-character item is listed or checked; the item appears only when this
     * is false.
     */
    public boolean forbidRepeatedChars = false;

    /**
     * The mode picks the field a watcher serves: 0 the current password, 1 the new password, 2 the
     * confirmation; bindViews attaches only the last two.
     */
    public final PasswordTextWatcher inputWatcher = new PasswordTextWatcher(this, 0);
    public final PasswordTextWatcher newPasswordWatcher = new PasswordTextWatcher(this, 1);
    public final PasswordTextWatcher confirmPasswordWatcher = new PasswordTextWatcher(this, 2);

    /**
     * True only when the current, new and confirmation fields all hold text; bindViews does not
     * assign passwordEdit, so it must be set before any watcher calls this or getText fails on a
     * null field.
     */
    public boolean hasAllRequiredInputs() {
        Editable currentEditable = this.passwordEdit.getText();
        Editable newEditable = this.newPasswordEdit.getText();
        Editable confirmEditable = this.confirmPasswordEdit.getText();
        if (currentEditable != null && newEditable != null && confirmEditable != null) {
            String current = this.passwordEdit.getText().toString();
            String newPassword = this.newPasswordEdit.getText().toString();
            String confirm = this.confirmPasswordEdit.getText().toString();
            return !(current.isEmpty() || newPassword.isEmpty() || confirm.isEmpty());
        }
        return false;
    }

    /**
     * Marks the listed item whose text equals the string for policyId as met (1) or failed (2), or
     * back to 0 when the input is empty, and threads a failure flag: passLength comes in true if
     * an earlier rule failed and goes out true if this rule fails too, so once set it never turns
     * false. A disabled policy, empty input or a text found at no index other than 0 returns the
     * flag unchanged.
     */
    public final boolean updatePolicyItem(boolean policyEnabled, int policyId, boolean policyMet, String newString, boolean passLength) {
        if(policyEnabled) {
            int selected = 0;

            // If the same text appeared more than once, the last match would win.
            for(int i = 0; i < this.policyItems.size(); i++) {
                if (this.getString(policyId).equals(((PolicyItem) this.policyItems.get(i)).content)) {
                    selected = i;
                }
            }

            // Index 0 always holds the length policy, so 0 means "not listed"
            if (selected != 0) {
                if(newString.isEmpty()) {
                    this.policyItems.set(selected, new PolicyItem(this.getString(policyId), 0));
                } else {
                    if(!passLength) {
                        passLength = !policyMet;
                    }
                    this.policyItems.set(selected, new PolicyItem(this.getString(policyId), policyMet ? 1 : 2));
                }
            }
        }

        return passLength;
    }

    /**
     * Rebuilds the checklist from the current flags with every item at state 0: the length item
     * always first, then repeated characters, capitals, numbers and special characters as enabled,
     * and the list view height is fitted to the new rows. It must run before checkPasswordPolicy,
     * which writes index 0 directly.
     */
    public final void buildPolicyList() {
        this.policyItems.clear();
        this.policyItems.add(new PolicyItem(getString(R.string.setting_err_pwd_length, minPasswordLength), 0));
        if (!forbidRepeatedChars) {
            this.policyItems.add(new PolicyItem(getString(R.string.set_screen_lock_password_policy_same_char), 0));
        }
        if (requireCapital) {
            this.policyItems.add(new PolicyItem(getString(R.string.set_screen_lock_password_policy_capital_char), 0));
        }
        if (this.requireNumber) {
            this.policyItems.add(new PolicyItem(getString(R.string.set_screen_lock_password_policy_number), 0));
        }
        if (this.requireSpecial) {
            this.policyItems.add(new PolicyItem(getString(R.string.set_screen_lock_password_policy_special_char), 0));
        }
        this.policyList.setVisibility(View.VISIBLE);
        this.policyAdapter = new PasswordPolicyAdapter(AppContextHolder.context, R.layout.item_password_policy, this.policyItems);
        this.policyList.setAdapter(this.policyAdapter);
        this.policyAdapter.notifyDataSetChanged();
        ViewUtils.fitListViewHeight(this.policyList);
    }

    /**
     * Stores the flag and swaps the button's background and text colour between the normal and
     * dimmed resources to match.
     */
    public void setConfirmButtonEnabled(boolean enabled) {
        this.confirmButtonEnabled = enabled;
        Resources res = this.getResources();
        if (enabled) {
            this.confirmButton.setBackground(res.getDrawable(R.drawable.btn_1_bg));
            this.confirmButton.setTextColor(this.getResources().getColor(R.color.btn_1_text_nor));
        } else {
            this.confirmButton.setTextColor(res.getColor(R.color.btn_1_text_dim));
            this.confirmButton.setBackground(this.getResources().getDrawable(R.drawable.btn1_dim));
        }
        this.confirmButton.setEnabled(enabled);
    }

    /**
     * The mismatch message shows only when both fields have text and differ; while either is empty
     * the confirmation field stays unmarked.
     */
    public final void checkPasswordMatch() {
        Editable newPasswordEditable = this.newPasswordEdit.getText();
        Editable confirmPasswordEditable = this.confirmPasswordEdit.getText();
        if (newPasswordEditable != null && confirmPasswordEditable != null) {
            String newPassword = this.newPasswordEdit.getText().toString();
            String confirmNewPassword = this.confirmPasswordEdit.getText().toString();
            if (newPassword.isEmpty() || confirmNewPassword.isEmpty() || newPassword.equals(confirmNewPassword)) {
                this.confirmPasswordEdit.setUnderline(false);
                this.mismatchText.setVisibility(View.GONE);
            } else {
                this.confirmPasswordEdit.setUnderline(true);
                this.mismatchText.setVisibility(View.VISIBLE);
                this.mismatchText.setText(this.getString(R.string.setting_err_pwd_diff_pwd));
            }
        }
    }

    /**
     * Re-evaluates every rule and chains the failure flag through updatePolicyItem: the length
     * step starts it true when the text is shorter than minPasswordLength, each enabled rule can
     * only add a failure, and the final value underlines the field. Example: with a minimum of 6,
     * "abc" sets the length item to 2 and the flag to true, so the field is underlined whatever
     * the other rules find.
     */
    public final void checkPasswordPolicy() {
        if (this.newPasswordEdit != null && this.newPasswordEdit.getText() != null) {
            String currentPassword = this.newPasswordEdit.getText().toString();
            boolean containMinLength;
            // Empty input resets the length item to neutral and starts with no failure.
            if (currentPassword.isEmpty()) {
                this.policyItems.set(0, new PolicyItem(this.getString(R.string.setting_err_pwd_length, minPasswordLength), 0));
                containMinLength = false;
            } else {
                if (minPasswordLength > currentPassword.length()) {
                    containMinLength = true;
                    this.policyItems.set(0, new PolicyItem(this.getString(R.string.setting_err_pwd_length, minPasswordLength), 2));
                } else {
                    this.policyItems.set(0, new PolicyItem(this.getString(R.string.setting_err_pwd_length, minPasswordLength), 1));
                    containMinLength = false;
                }
            }

            // The repeated-character rule counts as met when AccountStore.hasSequence reports
            // false.
            boolean containSameChar = this.updatePolicyItem(!this.forbidRepeatedChars, R.string.set_screen_lock_password_policy_same_char, !AccountStore.hasSequence(currentPassword), currentPassword, containMinLength);
            // Met when English lowercasing changes the text, meaning it holds an uppercase letter:
            // "aBc" passes, "abc" fails.
            boolean containCapitalChar = this.updatePolicyItem(this.requireCapital, R.string.set_screen_lock_password_policy_capital_char, !currentPassword.equals(currentPassword.toLowerCase(Locale.ENGLISH)), currentPassword, containSameChar);
            boolean containNum = this.updatePolicyItem(this.requireNumber, R.string.set_screen_lock_password_policy_number, currentPassword.matches(".*\\d.*"), currentPassword, containCapitalChar);
            // Any character that is not a letter, digit or space counts as special: "ab c" fails,
            // "ab!c" passes.
            boolean containSpecialChar = this.updatePolicyItem(this.requireSpecial, R.string.set_screen_lock_password_policy_special_char, Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE).matcher(currentPassword).find(), currentPassword, containNum);

            this.newPasswordEdit.setUnderline(containSpecialChar);
            this.policyAdapter.notifyDataSetChanged();
            // The button state depends only on all three fields being filled, not on the policy
            // outcome.
            this.setConfirmButtonEnabled(this.hasAllRequiredInputs());
        } else {
            Logger2.logError(this.getClass(), false, "checkPasswordPolicy", "EditNewPassword is null");
        }
    }

    /**
     * Looks up the toolbar and the two new-password fields and attaches their watchers; the
     * confirmation field's focus callback is an AuditLogListener for this activity.
     */
    public void bindViews() {
        this.toolbar = this.findViewById(R.id.set_screen_lock_toolbar);
        this.newPasswordEdit = this.findViewById(R.id.edit_pwd);
        this.confirmPasswordEdit = this.findViewById(R.id.edit_pwd_check);
        this.newPasswordEdit.addTextChangedListener(this.newPasswordWatcher);
        this.confirmPasswordEdit.addTextChangedListener(this.confirmPasswordWatcher);
        this.confirmPasswordEdit.setOnFocusChangeCallback(new AuditLogListener(this));
    }
}
