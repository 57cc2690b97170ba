package unnamed;

import android.content.Context;
import android.view.ActionMode;
import android.view.View;

/**
 * Copy and paste control of SWebView: resolve tells whether the TextCopyAllow policy allows it;
 * the remove methods take the paste actions or popup away when it does not.
 */
public class WebViewGuard {

    public static boolean resolve(Context context) {
        return TextCopyGuard.isAllowed(context);
    }

    public static void removePasteActionPopup(Context context, ActionMode mode, boolean allowed) {
        if (!allowed && mode != null) {
            mode.getMenu().clear();
            mode.finish();
        }
    }

    public static void removeViewPopup(View popup, boolean allowed) {
        if (!allowed && popup != null) {
            popup.setVisibility(View.GONE);
        }
    }
}
