/*
 * Click handler that opens an in-app web view activity for a fixed title and URL, using the
 * fragment given at construction as the launch context. Any exception while building or starting
 * the intent is caught. It is logged with its stack trace, and a close-service error dialog with
 * the generic unknown-error message is shown in place of the page.
 */
package app.about;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.DialogButtonListener;
import com.lansabex.emm.client.ui.home.menu.WebViewActivity;

import app.popup.DialogManager;
import logging.Logger2;

/**
 * URL 이벤트.
 */
public final class WebViewLinkListener implements View.OnClickListener {
    /**
     * Fragment that supplies the context for the launch intent and, on failure, the fragment
     * manager and string resources for the error dialog.
     */
    public final AboutFragment fragment;
    public final String title;
    public final String url;

    public WebViewLinkListener(AboutFragment fragment, String title, String url) {
        this.fragment = fragment;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        try {
            FragmentActivity activity = fragment.getActivity();
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("REQUEST_WEB_VIEW_TITLE", title);
            intent.putExtra("REQUEST_WEB_VIEW_URL", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent);
        } catch (Exception e) {
            Logger2.errorAt(AboutFragment.class, false, "updatePrivacyButton", Log.getStackTraceString(e));
            FragmentManager fragmentManager = fragment.getFragmentManager();
            String message = fragment.getString(R.string.unknown_error);
            DialogButtonListener listener = new DialogButtonListener(4);
            DialogManager.showCloseServiceErrorDialog(fragmentManager, message, listener);
        }
    }
}
