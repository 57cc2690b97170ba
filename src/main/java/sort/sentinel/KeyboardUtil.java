package sort.sentinel;

import android.content.Context;
import android.view.View;

import app.util.ViewUtils;

/**
 * Hides the soft keyboard from a view (the support overlay's search field). The shared instance
 * is the one SentinelHolderG keeps; showing the keyboard is KeyboardUtilCompanion's.
 */
public final class KeyboardUtil {

    public static final KeyboardUtil instance = SentinelHolderG.instance;

    public KeyboardUtil(Object marker) {
    }

    public static void hideKeyboard(Context context, View view) {
        ViewUtils.hideSoftKeyboard(context, view);
    }

    public static void hide(Context context, View view) {
        hideKeyboard(context, view);
    }
}
