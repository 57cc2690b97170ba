package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lansabex.emm.sdk.core.local.info.EMMInfo;

/**
 * Restores from the start intent what the client service would otherwise hand over: the user
 * preference ("USER_PREFERENCE") and the server information ("EMM_INFO"). Missing extras are
 * left as they are.
 */
public class PolicyRestorer {

    public static boolean restoreFromIntent(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        if (extras.getString("USER_PREFERENCE") != null) {
            UserPreferenceStore.setPreference(extras.getString("USER_PREFERENCE"));
        }
        if (extras.getString("EMM_INFO") != null) {
            EMMInfo.setEMMInfo(extras.getString("EMM_INFO"));
        }
        return true;
    }
}
