/*
 * Sets or clears FLAG_SECURE on the given window according to the CaptureAllow policy read through
 * EMMPolicy.
 */
package unnamed;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.apis.policy.EMMPolicy;
import com.lansabex.emm.sdk.core.apis.policy.PolicyKeys;

/**
 * Marks the window secure (no screenshots or screen recording) unless the CaptureAllow policy
 * allows capturing.
 */
public class ScreenCaptureGuard {

    public static void apply(Context context, Window window) throws EMMException {
        if (window == null) {
            // A null window fails with an error code instead of a NullPointerException later.
            throw new EMMException(-100002);
        }
        if (EMMPolicy.getPolicyVal(context, PolicyKeys.Security.AS.KEY_CaptureAllow,
                PolicyKeys.Security.AS.DEF_CaptureAllow)) {
            // Clearing, not merely skipping, lets a later call undo an earlier restriction on the
            // same window.
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
