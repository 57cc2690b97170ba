/*
 * Starts the popup activity twice under Robolectric and checks its dialog each time. The first
 * launch passes title and content extras, and the cancel button must finish the activity. The
 * second launch passes no extras, so the title must be empty, and a local CLOSE_POPUP broadcast
 * must finish it. start() clears two static singletons before every launch, and the test reads the
 * shown dialog back through the static PanelHolder.dialog.
 */
package com.lansabex.emm.client.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lansabex.emm.client.lite.R;

import app.popup.AlertDialogFragment;
import app.slidingpanel.PanelHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: the notice popup shows the pushed title and content; OK or the CLOSE_POPUP broadcast closes it. */
@RunWith(RobolectricTestRunner.class)
public class EMMPopupActivityTest {

    private EMMPopupActivity start(Intent intent) {
        // The test launches twice in one process and then reads PanelHolder.dialog, so these
        // statics are cleared before each launch. That way the dialog read afterwards belongs to
        // this launch.
        PanelHolder.fragmentManager = null;
        AlertDialogFragment.instance = null;
        EMMPopupActivity activity = Robolectric.buildActivity(EMMPopupActivity.class, intent).setup().get();
        // Runs whatever the activity posted during setup, so the dialog's view exists before the
        // asserts look inside it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void popupShowsNoticeAndClosesOnOkOrBroadcast() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EMMPopupActivity.class)
                .putExtra("title", "Notice").putExtra("content", "Server maintenance at 22:00");
        EMMPopupActivity activity = start(intent);
        // PanelHolder.dialog is cast to AlertDialogFragment to reach getView(). The title and
        // content TextViews are then found inside that view by id.
        View dialogView = ((AlertDialogFragment) PanelHolder.dialog).getView();
        assertEquals("Notice", ((TextView) dialogView.findViewById(R.id.alert_dialog_title)).getText().toString());
        assertEquals("Server maintenance at 22:00", ((TextView) dialogView.findViewById(R.id.alert_dialog_content)).getText().toString());
        // The button with id alert_dialog_cancel is the one that dismisses the notice, and the
        // click alone must leave the activity finishing.
        dialogView.findViewById(R.id.alert_dialog_cancel).performClick();
        assertTrue(activity.isFinishing());

        // no extras: the dialog still opens, with empty text; the local broadcast closes it
        activity = start(new Intent(RuntimeEnvironment.getApplication(), EMMPopupActivity.class));
        assertEquals("", ((TextView) PanelHolder.dialog.getView().findViewById(R.id.alert_dialog_title)).getText().toString());
        // Sent through LocalBroadcastManager, so only receivers registered with the local manager
        // see it. The idle on the next line delivers it before isFinishing is checked.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.lansabex.emm.client.intent.action.CLOSE_POPUP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
