/*
 * Removes the Knox container off the UI thread for a KnoxContainerFragment. onPreExecute shows a
 * progress dialog. doInBackground points the static ContainerStateUtil.currentIndex at profile 0,
 * then removes the container with that profile's Id. onPostExecute dismisses the dialog. On a null
 * result or any result other than "Success" or "Pending", it re-enables the fragment's button and
 * shows an error dialog.
 */
package app.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.lib.knox.KnoxManager;

import agent.ContainerStateUtil;
import app.error.ErrorMessageResolver;
import app.popup.CenterProgressDialog;
import app.popup.DialogManager;
import logging.Logger2;

public final class RemoveKnoxContainerTask extends AsyncTask {
    public CenterProgressDialog progressDialog;
    public final KnoxContainerFragment fragment;

    public RemoveKnoxContainerTask(KnoxContainerFragment knoxContainerFragment) {
        this.fragment = knoxContainerFragment;
    }

    @Override
    public final Object doInBackground(Object[] objArray) {
        // Stays null when EMMAgentLibException is thrown, which onPostExecute handles as a
        // failure.
        String result = null;
        try {
            KnoxManager knoxManager = BindManager.obtainManager().getKnoxManager();
            // Always uses profile index 0, unlike the create task, which takes its index as an
            // argument. The index must be set before getProfileValue reads it.
            ContainerStateUtil.currentIndex = 0;
            String profileId = ContainerStateUtil.getProfileValue("Id");
            // The returned string is the outcome code that onPostExecute checks.
            result = knoxManager.removeContainer(profileId);
        } catch (EMMAgentLibException e) {
            Logger2.error(RemoveKnoxContainerTask.class, false, "doInBackground", Log.getStackTraceString(e));
        }

        return result;
    }

    @Override
    public final void onPreExecute() {
        try {
            // If getInstance throws, progressDialog stays null and onPostExecute skips the
            // dismiss.
            this.progressDialog = CenterProgressDialog.getInstance(fragment.getActivity());
            this.progressDialog.show();
        } catch (IllegalArgumentException e) {
            Logger2.error(RemoveKnoxContainerTask.class, false, "KnoxRemoveTask", Log.getStackTraceString(e));
        }
        super.onPreExecute();
    }

    @Override
    public final void onPostExecute(Object result) {
        String str = (String) result;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        // This generic text applies when no result came back. A non-null result gets its own
        // message from ErrorMessageResolver.
        String errorMessage = this.fragment.getString(R.string.setting_configuration_cannot_removed);
        if (str != null) {
            StringBuilder sb = new StringBuilder("KnoxContainer remove Result : ");
            sb.append(str);
            Logger2.debug(RemoveKnoxContainerTask.class, false, "doInBackground", sb.toString());
            errorMessage = ErrorMessageResolver.getErrorMessage(this.fragment.getActivity(), str);
        }

        // Anything but "Success" or "Pending" is a failure: re-enable the button and show the error
        if (str == null || (!"Success".equals(str) && !"Pending".equals(str))) {
            // Re-enables the button so removal can be attempted again, and
            // updateKnoxContainerButton refreshes how the button looks.
            KnoxContainerFragment.setButtonEnabled(this.fragment.knoxContainerButton, true);
            this.fragment.updateKnoxContainerButton();

            DialogManager.getInstance().showCloseServiceErrorDialog(this.fragment.getFragmentManager(), errorMessage, this.fragment);
        }
    }
}
