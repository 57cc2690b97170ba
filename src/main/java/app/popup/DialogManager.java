/*
 * Static entry point for popups: it shows the shared alert dialog and keeps a reference so it can
 * be hidden, removes fragments by tag, and shows or hides a centred progress spinner. All state
 * lives in static fields, so the object from getInstance carries none of its own. Alerts always go
 * under EMMClientDialogTag, and the fragment manager is remembered between calls and replaced only
 * when none is stored or the stored one has saved its state.
 */
package app.popup;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import java.util.List;

import com.lansabex.emm.client.lite.R;

import logging.Logger2;
import app.util.AppContextHolder;

public final class DialogManager {

    /**
     * Last alert fragment shown; hideDialogFragment dismisses it and sets it to null.
     */
    public static AlertDialogFragment dialogFragment;
    public static DialogManager instance;
    public static CenterProgressDialog spinDialog;
    /**
     * Kept from an earlier call unless null or state-saved, so the manager passed to a show call
     * is otherwise ignored.
     */
    public static FragmentManager fragmentManager;

    /**
     * Lazily creates the holder under the class lock; the class has no instance fields or instance
     * methods.
     */
    public static DialogManager getInstance() {
        synchronized (DialogManager.class) {
            if (instance == null) {
                instance = new DialogManager();
            }
        }
        return instance;
    }

    public static void hideDialogFragment() {
        boolean isShowing = false;
        // getShowsDialog reports whether the fragment displays as a dialog, true by default, not
        // whether it is on screen now.
        boolean wasShowing = dialogFragment != null && dialogFragment.getShowsDialog();
        Logger2.info(DialogManager.class, false, "hideDialogFragment", "isShowing : " + wasShowing);
        if (dialogFragment != null && dialogFragment.getShowsDialog()) {
            isShowing = true;
        }
        if (isShowing) {
            try {
                AlertDialogFragment alertDialogFragment = dialogFragment;
                // Dismissing allowing state loss avoids failing just because the host saved its
                // state; any IllegalStateException is logged.
                alertDialogFragment.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                Logger2.error(DialogManager.class, false, "hideDialogFragment", Log.getStackTraceString(e));
            }
        }
        // The reference is dropped even when dismissal failed or the fragment does not show as a
        // dialog.
        dialogFragment = null;
    }

    /**
     * Any exception from the dismiss is logged and swallowed, and the spinner reference is kept.
     */
    public static void hideSpinDialog() {
        try {
            if ((spinDialog != null) && spinDialog.isShowing()) {
                spinDialog.dismiss();
            }
        } catch (Exception e) {
            Logger2.error(DialogManager.class, false, "hideSpinDialog", Log.getStackTraceString(e));
        }
    }

    /**
     * Removes every fragment whose tag matches in one transaction committed allowing state loss. A
     * null manager or a null or empty tag is logged and ignored; with no match an empty
     * transaction is still committed.
     */
    public static void removeFragment(FragmentManager manager, String tag) {
        boolean committed = false;
        if (manager != null) {
            List<Fragment> fragmentStore = manager.getFragments();
            try {
                if (!(tag == null || tag.isEmpty())) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (fragmentStore.size() > 0) {
                        for (int i = 0; i < fragmentStore.size(); i++) {
                            Fragment fragment = (Fragment) fragmentStore.get(i);
                            if (fragment != null && tag.equals(fragment.getTag())) {
                                Logger2.info(DialogManager.class, false, "removeFragment", tag + " will be removed.");
                                transaction.remove(fragment);
                            }
                        }
                    }
                    try {
                        // A commit failure is logged and the commit log line is skipped.
                        transaction.commitAllowingStateLoss();
                        committed = true;
                    } catch (IllegalStateException e) {
                        Logger2.error(DialogManager.class, false, "removeFragment", Log.getStackTraceString(e));
                    }
                    if (committed) {
                        Logger2.info(DialogManager.class, false, "removeFragment", "commit");
                    }
                } else {
                    Logger2.error(DialogManager.class, false, "removeFragment", "Invalid parameter");
                }
            } catch (Exception e) {
                Logger2.error(DialogManager.class, false, "removeFragment", Log.getStackTraceString(e));
            }
        } else {
            Logger2.error(DialogManager.class, false, "removeFragment", "Invalid parameter");
        }
    }

    public static void showAlertDialogFragment(FragmentManager manager, int type, String title, String content, View.OnClickListener onClickListener) {
        // Every alert is cancelable except one whose content equals the no-permission agent
        // service message; that one ignores back presses and outside taps.
        showCancelableAlertDialogFragment(manager, type, title, content, onClickListener, !AppContextHolder.appContext.getString(R.string.no_permission_emm_agent_service).equals(content));
    }

    public static void showCancelableAlertDialogFragment(FragmentManager manager, int type, String title, String content, View.OnClickListener onClickListener, boolean cancelable) {
        try {
            // If the shared fragment is already shown, newInstance returns it with new arguments
            // and showAllowingStateLoss returns early because shown is still true.
            dialogFragment = AlertDialogFragment.newInstance(type, onClickListener, title, content);
            dialogFragment.setCancelable(cancelable);
            // A state-saved manager would throw on a normal commit, so the newly passed manager
            // replaces it.
            if (fragmentManager == null || fragmentManager.isStateSaved()) {
                fragmentManager = manager;
            }
            dialogFragment.showAllowingStateLoss(fragmentManager, "EMMClientDialogTag");
        } catch (Exception e) {
            Logger2.error(DialogManager.class, false, "showAlertDialogFragment", Log.getStackTraceString(e));
        }
    }

    /**
     * Shows a single-button, type 1 alert with the close-service error title that the user cannot
     * cancel.
     */
    public static void showCloseServiceErrorDialog(FragmentManager manager, String content, View.OnClickListener onClickListener) {
        DialogManager instance = getInstance();
        String string = AppContextHolder.appContext.getString(R.string.alert_dialog_close_service_error_title);
        instance.getClass();
        showCancelableAlertDialogFragment(manager, 1, string, content, onClickListener, false);
    }

    /**
     * Any current spinner is hidden first; if creating the new one throws, spinDialog keeps its
     * earlier value and that dialog is shown again.
     */
    public static void showSpinDialog(FragmentActivity host) {
        try {
            hideSpinDialog();
            spinDialog = CenterProgressDialog.getInstance(host);
        } catch (Exception e) {
            Logger2.error(DialogManager.class, false, "showSpinDialog", Log.getStackTraceString(e));
        }
        if (spinDialog != null) {
            spinDialog.show();
        }
    }
}
