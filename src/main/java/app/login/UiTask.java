/*
 * Runs one small UI action chosen by kind: setting a login progress text from a string resource,
 * opening the sub activity from the main activity, or changing the support view header. The int
 * arg is a resource id, an intent extra or a header value depending on kind.
 */
package app.login;

import android.content.Intent;
import android.widget.TextView;

import com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.client.ui.home.sub.EMMClientSubActivity;

import app.support.SupportViewController;

public final class UiTask implements Runnable {

    // 0: sets the progress text of a LoginBaseActivity to the string resource arg
    // 1: opens EMMClientSubActivity from EMMClientMainActivity with arg as extra
    // other: changes the SupportView header using arg
    public final int kind;
    public final Object target;
    public final int arg;

    /**
     * Parameter order is arg, target, kind, unlike the field order, so callers must pass the value
     * first and the selector last.
     */
    public UiTask(int arg, Object target, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                TextView tv = ((LoginBaseActivity) target).progressText;
                // The int overload of setText treats arg as a string resource id, so it must name
                // an existing string.
                if (tv != null) tv.setText(arg);
                break;
            case 1:
                EMMClientMainActivity c = (EMMClientMainActivity) target;
                Intent intent = new Intent(c, EMMClientSubActivity.class);
                // The int arg is passed as the extra EMMClientSubActivityKey for the sub activity
                // to read.
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("EMMClientSubActivityKey", arg);
                c.startActivity(intent);
                break;
            default: {
                SupportViewController supportView = (SupportViewController) target;
                // The header change uses the support view's current calcY value along with arg.
                supportView.changeHeader(arg, supportView.calcY);
                break;
            }
        }
    }
}
