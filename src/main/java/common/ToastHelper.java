package common;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds the client's toasts; the caller shows them. makeToast is the same call under the other
 * name that callers use.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }
}
