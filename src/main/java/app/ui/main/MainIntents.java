/*
 * Builds an explicit Intent for EMMClientMainActivity from the given context; the caller starts it
 * and adds any flags.
 */
package app.ui.main;

import android.content.Context;
import android.content.Intent;

import com.lansabex.emm.client.ui.home.EMMClientMainActivity;

public final class MainIntents {

    public static Intent createMainIntent(final Context context) {
        return new Intent(context, EMMClientMainActivity.class);
    }
}
