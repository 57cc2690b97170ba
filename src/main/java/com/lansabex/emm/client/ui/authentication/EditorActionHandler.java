/*
 * Routes the keyboard's Done action on a screen's last field to that screen's confirm button. The
 * mode given at construction picks which screen's button is used, and the button is clicked only
 * when it exists and is enabled.
 */
package com.lansabex.emm.client.ui.authentication;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.lansabex.emm.client.ui.authentication.screenlock.ChangeScreenLockActivity;

import app.ui.ScreenLockPasswordFragment;

/**
 * The keyboard's Done key on a screen's last field does what the screen's confirm button does,
 * while that button is enabled: 0 CloseServiceActivity (OK), 1 ChangeScreenLockActivity (save),
 * 2 ScreenLockPasswordFragment (unlock).
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {

    public final int mode;
    public final Object target;

    public EditorActionHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Any other action returns false, so the field keeps its default handling for it.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        Button button;
        switch (mode) {
            case 0:
                button = ((CloseServiceActivity) target).okButton;
                break;
            case 1:
                button = ((ChangeScreenLockActivity) target).confirmButton;
                break;
            // Every mode other than 0 or 1 lands here, so target must be a
            // ScreenLockPasswordFragment or the cast throws.
            default:
                button = ((ScreenLockPasswordFragment) target).positiveButton;
                break;
        }
        if (button != null && button.isEnabled()) {
            button.performClick();
        }
        // Done is consumed even when no click happened, so the keyboard does not run its default
        // action for it.
        return true;
    }
}
