package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.apis.policy.EMMPolicy;
import com.lansabex.emm.sdk.core.apis.policy.PolicyKeys;

/**
 * The copy and paste restriction shared by the Secure* widgets: the TextCopyAllow policy decides;
 * when it is not allowed the selection and insertion menus are emptied (ActionModeCallback), long
 * click is off, and the cut/copy/paste menu items and Ctrl+A/C/V/X keys do nothing.
 */
public class TextCopyGuard {

    public static boolean isAllowed(Context context) {
        try {
            return EMMPolicy.getPolicyVal(context, PolicyKeys.Security.AS.KEY_TextCopyAllow,
                    PolicyKeys.Security.AS.DEF_TextCopyAllow);
        } catch (EMMException e) {
            return PolicyKeys.Security.AS.DEF_TextCopyAllow;
        }
    }

    /**
     * Applies the restriction to the view when the policy does not allow copying.
     */
    public static void apply(Context context, TextView view) {
        if (!isAllowed(context)) {
            ActionModeCallback callback = new ActionModeCallback();
            view.setCustomSelectionActionModeCallback(callback);
            view.setCustomInsertionActionModeCallback(callback);
            view.setLongClickable(false);
        }
    }

    /**
     * True when the context menu item is a clipboard action that the policy forbids.
     */
    public static boolean blocksMenuItem(Context context, int id) {
        return (id == android.R.id.copy || id == android.R.id.cut || id == android.R.id.paste
                || id == android.R.id.pasteAsPlainText || id == android.R.id.shareText) && !isAllowed(context);
    }

    /**
     * True when the key is a Ctrl clipboard shortcut that the policy forbids.
     */
    public static boolean blocksKey(Context context, KeyEvent event) {
        int code = event.getKeyCode();
        return event.isCtrlPressed() && (code == KeyEvent.KEYCODE_A || code == KeyEvent.KEYCODE_C
                || code == KeyEvent.KEYCODE_V || code == KeyEvent.KEYCODE_X) && !isAllowed(context);
    }
}
