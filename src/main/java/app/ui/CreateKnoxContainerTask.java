/*
 * Runs Knox container creation off the UI thread for a KnoxContainerFragment. onPreExecute shows a
 * centred progress dialog. doInBackground takes an Integer profile index as its first argument and
 * sets the static ContainerStateUtil.currentIndex from it. It then creates the container with that
 * profile's Id and the policy cache's SSO data, and returns the result string. onPostExecute
 * dismisses the dialog. On a null result or any result other than "Success" or "Pending", it
 * re-enables the fragment's button and shows an error dialog.
 */
package app.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.lib.knox.KnoxManager;

import agent.ContainerStateUtil;
import agent.EmmPolicyCache;
import app.error.ErrorMessageResolver;
import app.popup.CenterProgressDialog;
import app.popup.DialogManager;
import app.registry.ManagerRegistry;
import logging.Logger2;

public final class CreateKnoxContainerTask extends AsyncTask {
    public CenterProgressDialog progressDialog;
    public final KnoxContainerFragment fragment;

    public CreateKnoxContainerTask(KnoxContainerFragment knoxContainerFragment) {
        this.fragment = knoxContainerFragment;
    }

    @Override
    public final Object doInBackground(Object[] objArray) {
        // Stays null when the library throws EMMAgentLibException, and onPostExecute treats null
        // as a failure.
        String containerId = null;
        try {
            KnoxManager knoxManager = BindManager.obtainManager().getKnoxManager();
            // The first argument is the Integer index. The static index must be set before
            // getProfileValue, which reads the profile at that index.
            ContainerStateUtil.currentIndex = (Integer) objArray[0];
            String profileId = ContainerStateUtil.getProfileValue("Id");
            // The agent manager must be an EmmPolicyCache. Any other type makes this cast throw,
            // and this catch handles only EMMAgentLibException.
            EmmPolicyCache emmPolicyCache = (EmmPolicyCache) ManagerRegistry.getAgentManager();
            // The policy cache's SSO data map is passed under the "EMM_SSO_DATA" key. The returned
            // string is the outcome code that onPostExecute compares against "Success" and
            // "Pending".
            containerId = knoxManager.createContainer(profileId, "EMM_SSO_DATA", emmPolicyCache.getSsoDataMap());
        } catch (EMMAgentLibException e) {
            Logger2.error(CreateKnoxContainerTask.class, false, "doInBackground", Log.getStackTraceString(e));
        }

        return containerId;
    }

    @Override
    public final void onPreExecute() {
        try {
            // If getInstance throws, progressDialog stays null and onPostExecute skips the
            // dismiss. A failed show is only logged.
            this.progressDialog = CenterProgressDialog.getInstance(fragment.getActivity());
            this.progressDialog.show();
        } catch (IllegalArgumentException e) {
            Logger2.error(CreateKnoxContainerTask.class, false, "onPreExecute", Log.getStackTraceString(e));
        }
        super.onPreExecute();
    }

    @Override
    public final void onPostExecute(Object result) {
        String str = (String) result;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        try {
            // This generic text is used when no result came back. A non-null result is turned into
            // its own message by ErrorMessageResolver.
            String errorMessage = this.fragment.getString(R.string.setting_configuration_cannot_create);
            if (str != null) {
                StringBuilder sb = new StringBuilder("KnoxContainer create Result : ");
                sb.append(str);
                Logger2.info(CreateKnoxContainerTask.class, false, "onPostExecute", sb.toString());

                errorMessage = ErrorMessageResolver.getErrorMessage(this.fragment.getActivity(), str);
            }

            // Anything but "Success" or "Pending" is a failure: re-enable the button and show the error
            if (str == null || (!"Success".equals(str) && !"Pending".equals(str))) {
                KnoxContainerFragment.setButtonEnabled(this.fragment.knoxContainerButton, true);
                this.fragment.updateKnoxContainerButton();

                DialogManager.getInstance().showCloseServiceErrorDialog(this.fragment.getFragmentManager(), errorMessage, this.fragment);
            }
        } catch (Exception e) {
            Logger2.error(CreateKnoxContainerTask.class, false, "onPostExecute", Log.getStackTraceString(e));
        }
    }
}
