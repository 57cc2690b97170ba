/*
 * Shows a non-cancelable alert dialog built from the launching intent's title and content extras,
 * and listens for a local close broadcast while the activity lives. onCreate registers the
 * receiver, stores the new dialog in the static PanelHolder slot and shows it through a shared
 * fragment manager. onDestroy unregisters the same receiver, so the two calls must stay paired.
 * Because the dialog and fragment manager sit in PanelHolder statics, they are state shared beyond
 * this activity instance.
 */
package com.lansabex.emm.client.ui.view;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.login.ClickHandler;
import app.slidingpanel.PanelHolder;
import app.util.AppContextHolder;

import app.popup.AlertDialogFragment;

import emm.receiver.EventReceiver;
import emm.receiver.ToolbarBaseActivity;

import logging.Logger2;

public class EMMPopupActivity extends ToolbarBaseActivity {

    // region Constants

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    // endregion

    // region Variables

    public final EventReceiver closeReceiver = new EventReceiver(15, this);

    /**
     * Passed to the dialog as its listener; like closeReceiver, it is constructed with a reference
     * to this activity.
     */
    public final ClickHandler dialogListener = new ClickHandler(8, this);

    // endregion

    // region Methods

    //region Override methods

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the application context's local broadcast manager, so the same instance
        // must be unregistered in onDestroy or the manager keeps holding this activity.
        LocalBroadcastManager.getInstance(AppContextHolder.appContext).registerReceiver(this.closeReceiver,
                new IntentFilter("com.lansabex.emm.client.intent.action.CLOSE_POPUP"));
        // Either extra is null when the intent lacks it; both values go straight into the dialog.
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            (PanelHolder.dialog = AlertDialogFragment.newInstance(1, this.dialogListener, title, content)).setCancelable(false);
            // Reuse the stored fragment manager unless it is missing or already destroyed
            FragmentManager current = PanelHolder.fragmentManager;
            if (current == null || current.isDestroyed()) {
                PanelHolder.fragmentManager = fragmentManager;
            }
            // A stored manager that is still alive is used even if it came from an earlier host,
            // so the dialog attaches there rather than to this activity.
            PanelHolder.dialog.show(PanelHolder.fragmentManager, "EMMPopupTag");
        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged and swallowed, leaving
            // the activity open with no dialog.
            Logger2.error(PanelHolder.class, false, "showAlertDialogFragment", Log.getStackTraceString(e));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(AppContextHolder.appContext).unregisterReceiver(this.closeReceiver);
        Logger2.info(EMMPopupActivity.class, false, "onDestroy", "Popup is finished.");
    }

    // endregion

    // endregion

}
