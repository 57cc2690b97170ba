package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import app.support.SupportViewController;
import app.ui.ScreenLockPasswordFragment;

/**
 * Watches the screen-lock password field (mode 4): the unlock button is enabled once something
 * is typed and dimmed again when the field is emptied; and the FAQ search field (mode 5).
 */
public final class InputWatcher implements TextWatcher {

    public final int mode;
    public final Object target;

    public InputWatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mode == 5) {
            // The FAQ search field: the text is kept and the list is filtered with it again.
            SupportViewController controller = (SupportViewController) target;
            controller.savedSearchText = s.toString();
            controller.handler.removeCallbacks(controller.updateRunnable);
            controller.handler.post(controller.updateRunnable);
            return;
        }
        ((ScreenLockPasswordFragment) target).setPositiveButtonEnabled(s.length() > 0);
    }
}
