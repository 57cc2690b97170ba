/*
 * Wraps one EMMClientMainActivity in a final field that the constructor sets once.
 */
package app.ui;

import com.lansabex.emm.client.ui.home.EMMClientMainActivity;

public final class ActivityHolder {

    public final EMMClientMainActivity activity;

    /**
     * ActivityHolder Constructor
     *
     * @param activity - EMMClientMainActivity
     */
    public ActivityHolder(EMMClientMainActivity activity) {
        this.activity = activity;
    }
}
