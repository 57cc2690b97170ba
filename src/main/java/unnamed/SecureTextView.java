/*
 * TextView that runs TextCopyGuard.apply in every constructor and asks TextCopyGuard again for
 * each context-menu item, pre-IME key and long click. Whenever the guard blocks, the method
 * returns true and TextView never handles the event.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * TextView that blocks copy and paste unless the TextCopyAllow policy allows it (see TextCopyGuard).
 */
public class SecureTextView extends TextView {

    public SecureTextView(Context context) {
        super(context);
        // Runs once the superclass is built; settings made here are not reverted by a later policy
        // change.
        TextCopyGuard.apply(context, this);
    }

    public SecureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextCopyGuard.apply(context, this);
    }

    public SecureTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextCopyGuard.apply(context, this);
    }

    public SecureTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TextCopyGuard.apply(context, this);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // A forbidden copy, cut, paste or share item returns true without reaching TextView.
        return TextCopyGuard.blocksMenuItem(getContext(), id) || super.onTextContextMenuItem(id);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Forbidden Ctrl+A/C/V/X return true before the input method sees them.
        return TextCopyGuard.blocksKey(getContext(), event) || super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean performLongClick() {
        // Returning true marks the long press handled, so no text selection begins.
        return TextCopyGuard.isAllowed(getContext()) ? super.performLongClick() : true;
    }
}
