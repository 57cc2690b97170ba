/*
 * Shows one reused alert dialog whose title, message and set of visible buttons come from a
 * numeric type in its arguments bundle. newInstance hands out a shared instance and stores a
 * static click listener that every button receives when the view is built. The two show methods
 * add the fragment under a tag, first dismissing any fragment already there, and retry once after
 * an IllegalStateException. The shown flag blocks a second commit until the view is destroyed, and
 * onDestroy clears the shared instance so the next newInstance builds a fresh fragment.
 */
package app.popup;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.emm.client.lite.R;

import logging.Logger2;
import app.util.AppContextHolder;

public class AlertDialogFragment extends DialogFragment {

    /**
     * Set after a successful commit and cleared in onDestroyView; while true, both show methods
     * log and return without adding the fragment again.
     */
    public boolean shown = false;
    /**
     * Static, so it is shared by whichever instance is current; onCreateView reads it, so a
     * listener set later only reaches buttons built after that.
     */
    public static View.OnClickListener buttonListener;
    /**
     * Shared instance returned by newInstance; onDestroy of any instance resets it to null.
     */
    public static AlertDialogFragment instance;

    /**
     * Reuses the shared instance when one exists and replaces its arguments, so a second call
     * changes the content of the same fragment object.
     */
    public static AlertDialogFragment newInstance(int type, View.OnClickListener onClickListener, String title, String content) {
        synchronized (AlertDialogFragment.class) {
            if (instance == null) {
                instance = new AlertDialogFragment();
            }
        }
        AlertDialogFragment alertDialogFragment = instance;
        buttonListener = onClickListener;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("content", content);
        bundle.putString("title", title);
        try {
            // setArguments throws IllegalStateException once the fragment is added and its state
            // saved; the catch then swaps in a new fragment carrying the same bundle as the shared
            // instance.
            alertDialogFragment.setArguments(bundle);
        } catch (IllegalStateException e) {
            Logger2.warning(AlertDialogFragment.class, false, "newInstance", Log.getStackTraceString(e));
            AlertDialogFragment newFragment = new AlertDialogFragment();
            instance = newFragment;
            newFragment.setArguments(bundle);
        }
        return instance;
    }

    /**
     * Commits allowing state loss, so showing after the host saved its state does not throw for
     * that reason, though the transaction may be lost on restore.
     */
    public final void showAllowingStateLoss(FragmentManager manager, String tag) {
        if (this.shown) {
            Logger2.error(AlertDialogFragment.class, false, "showAllowingStateLoss", "Already commit dialog.");
            return;
        }
        // getClass throws NullPointerException on a null manager before any transaction is begun.
        manager.getClass();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment existing = manager.findFragmentByTag(tag);
        try {
            // Any fragment already under the tag is cast to AlertDialogFragment and dismissed, so
            // the new dialog does not sit on top of an old one.
            if (existing != null) {
                ((AlertDialogFragment) existing).dismissAllowingStateLoss();
            }
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
            this.shown = true;
        } catch (IllegalStateException e) {
            Logger2.error(AlertDialogFragment.class, false, "showAllowingStateLoss", Log.getStackTraceString(e));
            // On failure the old fragment is removed inside the same transaction instead and the
            // add is tried once more; a second failure is logged and shown stays false.
            if (existing != null) {
                transaction.remove(existing);
            }
            try {
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
                this.shown = true;
            } catch (IllegalStateException retryException) {
                Logger2.error(AlertDialogFragment.class, false, "showAllowingStateLoss", Log.getStackTraceString(retryException));
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 1 is DialogFragment.STYLE_NO_TITLE; the window takes its look from the
        // EMMAlertDialog theme.
        setStyle(1, R.style.EMMAlertDialog);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // Retaining the instance keeps the fragment and its arguments across configuration changes
        // such as rotation instead of recreating it.
        setRetainInstance(true);
        return super.onCreateDialog(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String titleText;
        // Arguments must have been set through newInstance; without them getArguments returns null
        // and this line throws.
        int type = getArguments().getInt("type");
        String string = getArguments().getString("content");
        String title = getArguments().getString("title");
        View inflate = layoutInflater.inflate(R.layout.dialog_normal_layout, viewGroup, false);
        String contentText = "";
        // A null title or content is shown as empty text.
        if (title == null) {
            titleText = contentText;
        } else {
            titleText = title;
        }
        ((TextView) inflate.findViewById(R.id.alert_dialog_title)).setText(titleText);
        TextView textView = (TextView) inflate.findViewById(R.id.alert_dialog_content);
        if (string != null) {
            contentText = string;
        }
        textView.setText(contentText);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button cancelButton = (Button) inflate.findViewById(R.id.alert_dialog_cancel);
        Button callButton = (Button) inflate.findViewById(R.id.alert_dialog_call);
        Button emailButton = (Button) inflate.findViewById(R.id.alert_dialog_email);
        Button okButton = (Button) inflate.findViewById(R.id.alert_dialog_ok);
        cancelButton.setOnClickListener(buttonListener);
        okButton.setOnClickListener(buttonListener);
        emailButton.setOnClickListener(buttonListener);
        callButton.setOnClickListener(buttonListener);
        // Type 1 shows only the cancel button, relabelled OK; type 2 shows OK and cancel; type 3
        // shows email and cancel, plus call when available. Any other type keeps the layout's own
        // visibility.
        if (1 == type) {
            okButton.setVisibility(View.GONE);
            emailButton.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(getActivity().getString(R.string.softkey_ok));
        } else if (2 == type) {
            okButton.setVisibility(View.VISIBLE);
            emailButton.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        } else if (3 == type) {
            // Devices without the telephony feature, such as Wi-Fi-only tablets, never show the
            // call button.
            if (AppContextHolder.appContext.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
                callButton.setVisibility(View.VISIBLE);
            } else {
                callButton.setVisibility(View.GONE);
            }
            okButton.setVisibility(View.GONE);
            emailButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared only when this fragment is the shared instance; the shared
        // reference itself is reset to null either way.
        if (instance == this) {
            buttonListener = null;
        }
        instance = null;
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag lets this same instance be shown again once its view is torn down.
        this.shown = false;
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (this.shown) {
            Logger2.error(AlertDialogFragment.class, false, "show", "Already commit dialog.");
            return;
        }
        manager.getClass();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment existing = manager.findFragmentByTag("EMMClientDialogTag");
        try {
            if (existing != null) {
                ((AlertDialogFragment) existing).dismiss();
            }
            transaction.add(this, "EMMClientDialogTag");
            transaction.commit();
            this.shown = true;
        } catch (IllegalStateException e) {
            Logger2.error(AlertDialogFragment.class, false, "show", Log.getStackTraceString(e));
            // A fresh transaction is begun for the retry and committed allowing state loss, so a
            // retry after the host saved its state does not fail for that reason.
            transaction = manager.beginTransaction();
            if (existing != null) {
                transaction.remove(existing);
            }
            try {
                transaction.add(this, "EMMClientDialogTag");
                transaction.commitAllowingStateLoss();
                this.shown = true;
            } catch (IllegalStateException retryException) {
                Logger2.error(AlertDialogFragment.class, false, "show", Log.getStackTraceString(retryException));
            }
        }
    }
}
