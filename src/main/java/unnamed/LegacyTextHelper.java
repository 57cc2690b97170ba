package unnamed;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

/**
 * Before API 28 the selection and insertion handles of a text field cannot be switched off with
 * action mode callbacks alone, so the Secure* text widgets undo them after each touch.
 */
public class LegacyTextHelper {

    public LegacyTextHelper(Context context) {
    }

    /**
     * Collapses a selection when copying is not allowed; true when something was undone.
     */
    public boolean restrictSelection(TextView view, boolean allowed) {
        if (allowed || !view.hasSelection()) {
            return false;
        }
        view.cancelLongPress();
        if (view.getText() instanceof Spannable) {
            Selection.setSelection((Spannable) view.getText(), view.getSelectionEnd());
        }
        return true;
    }

    /**
     * Stops the pending long press that would open the paste popup when pasting is not allowed.
     */
    public boolean restrictInsertion(TextView view, boolean allowed) {
        if (allowed) {
            return false;
        }
        view.cancelLongPress();
        return true;
    }
}
