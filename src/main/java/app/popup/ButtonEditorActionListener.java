/*
 * Lets the keyboard's Done action press a given button, so submitting from a text field behaves
 * like tapping that button.
 */
package app.popup;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

public final class ButtonEditorActionListener implements TextView.OnEditorActionListener {

    public final Button button;

    public ButtonEditorActionListener(Button button) {
        this.button = button;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 6 is EditorInfo.IME_ACTION_DONE; returning false still lets the default editor handling
        // run.
        if (6 == actionId) {
            button.performClick();
        }
        return false;
    }
}
