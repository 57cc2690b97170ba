/*
 * Relays each text change in one of the password fields to its owning PasswordPolicyBaseActivity,
 * with the mode chosen at construction deciding which checks run on every keystroke.
 */
package com.lansabex.emm.client.ui.authentication;

import android.text.Editable;
import android.text.TextWatcher;

public final class PasswordTextWatcher implements TextWatcher {

    public final int mode;
    public final PasswordPolicyBaseActivity owner;

    public PasswordTextWatcher(PasswordPolicyBaseActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Mode 0 only refreshes the button; mode 1, the new password, rechecks the match and then
        // the policy, which itself refreshes the button; any other mode rechecks the match and the
        // button.
        switch (this.mode) {
            case 0:
                this.owner.setConfirmButtonEnabled(this.owner.hasAllRequiredInputs());
                break;
            case 1:
                this.owner.checkPasswordMatch();
                this.owner.checkPasswordPolicy();
                break;
            default:
                this.owner.checkPasswordMatch();
                this.owner.setConfirmButtonEnabled(this.owner.hasAllRequiredInputs());
                break;
        }
    }
}
