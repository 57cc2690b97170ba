/*
 * Shows a password prompt with title, message, a text field and OK and cancel buttons, all sharing
 * one static click listener, under the fixed PasswordPopup tag. Showing first removes any fragment
 * under that tag through DialogManager, and destroying the view removes fragments under it again.
 * The field is handed to ViewUtils on each resume and the keyboard is hidden on dismiss, while
 * Done on the keyboard presses OK.
 */
package app.popup;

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
import androidx.fragment.app.FragmentManager;

import com.lansabex.emm.client.core.common.ClientEditText;
import com.lansabex.emm.client.lite.R;

import logging.Logger2;
import app.util.ViewUtils;

public class PasswordDialogFragment extends DialogFragment {
    public static View.OnClickListener clickListener;
    public static PasswordDialogFragment instance;
    /**
     * Title and content must be set before the view is built; a null value leaves the layout's
     * default text.
     */
    public String content;
    /**
     * Remembered by show so onDestroyView can remove fragments under the same tag.
     */
    public FragmentManager fragmentManager;
    public ClientEditText passwordEdit;
    public String tag;
    public String title;

    @Override
    public final void dismiss() {
        try {
            if (getContext() != null) {
                ViewUtils.hideSoftKeyboard(getContext(), this.passwordEdit);
            }
            super.dismiss();
        } catch (IllegalStateException e) {
            Logger2.throwable(Log.getStackTraceString(e));
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(1, R.style.EMMAlertDialog);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_password_layout, viewGroup, false);
        String titleText = this.title;
        if (titleText != null) {
            ((TextView) inflate.findViewById(R.id.alert_dialog_password_title)).setText(titleText);
        }
        TextView textView = (TextView) inflate.findViewById(R.id.alert_dialog_password_content);
        String contentText = this.content;
        if (contentText != null) {
            textView.setText(contentText);
        }
        this.passwordEdit = (ClientEditText) inflate.findViewById(R.id.alert_dialog_password_edit);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button cancelButton = (Button) inflate.findViewById(R.id.alert_dialog_password_cancel);
        Button okButton = (Button) inflate.findViewById(R.id.alert_dialog_password_ok);
        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        // Done on the keyboard clicks OK, so the listener sees the same button for both ways of
        // submitting.
        this.passwordEdit.setOnEditorActionListener(new ButtonEditorActionListener(okButton));
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only the static reference is cleared; clickListener stays set.
        instance = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        try {
            DialogManager.getInstance().getClass();
            // If show was never called the manager is null, and removeFragment just logs it.
            DialogManager.removeFragment(this.fragmentManager, this.tag);
        } catch (Exception e) {
            Logger2.throwable(Log.getStackTraceString(e));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getContext() != null) {
            // Runs on every resume, only while the fragment has a context.
            ViewUtils.postToEditText(getContext(), this.passwordEdit);
        }
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        this.fragmentManager = fragmentManager;
        // The tag argument is ignored; PasswordPopup is always used.
        this.tag = "PasswordPopup";
        // getClass throws NullPointerException on a null manager before anything else.
        fragmentManager.getClass();
        // Begun before the removal commits its own transaction, and used only when super.show
        // throws.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        DialogManager.getInstance().getClass();
        DialogManager.removeFragment(this.fragmentManager, this.tag);
        try {
            super.show(fragmentManager, "PasswordPopup");
        } catch (IllegalStateException e) {
            Logger2.throwable(Log.getStackTraceString(e));
            try {
                // The retry commits allowing state loss, so showing after the host saved its state
                // does not fail for that reason.
                transaction.add(this, "PasswordPopup");
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException retryException) {
                Logger2.throwable(Log.getStackTraceString(retryException));
            }
        }
    }
}
