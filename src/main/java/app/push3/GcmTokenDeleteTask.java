package app.push3;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import agent.EmmAgentBase;

import messaging.MessageHandler;

import app.popup.CenterProgressDialog;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lansabex.emm.client.ui.authentication.CloseServiceActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.EMMAgentManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import app.device.DeviceAdminChecker;

import app.util.AppContextHolder;

import logging.Logger2;

import app.callback2.ResultCallback;

import app.registry.ManagerRegistry;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Asynchronous task that either requests the FCM instance id (mode 0)
 * or requests unenrollment for a {@link CloseServiceActivity} (mode 1)
 */
public final class GcmTokenDeleteTask extends AsyncTask {

    /**
     * Holds a GcmPushRegistrar in mode 0 or a CloseServiceActivity in mode 1. Every cast below
     * relies on the mode matching the constructor used.
     */
    public final Object owner;
    /**
     * Only the constructors set this, to 0 or 1. Any other value would make every lifecycle method
     * do nothing.
     */
    public int mode;
    /**
     * In mode 0 this holds the ResultCallback. In mode 1 it starts as null, and onPreExecute
     * replaces it with the progress dialog that onPostExecute dismisses.
     */
    public Object listener;

    /**
     * Creates a task that requests the FCM instance id
     * @param listener owning registrar, also used as lock
     * @param resultCallback callback listener for asynchronous event handling
     */
    public GcmTokenDeleteTask(GcmPushRegistrar listener, ResultCallback resultCallback) {
        mode = 0;
        owner = listener;
        this.listener = resultCallback;
    }

    /**
     * Same as {@link #GcmTokenDeleteTask(GcmPushRegistrar, ResultCallback)}; the last argument is ignored.
     */
    public GcmTokenDeleteTask(GcmPushRegistrar listener, ResultCallback resultCallback, int ignored) {
        this(listener, resultCallback);
    }

    /**
     * Creates a task that requests unenrollment for the given activity
     * @param listener activity that receives the result
     */
    public GcmTokenDeleteTask(CloseServiceActivity listener) {
        mode = 1;
        owner = listener;
    }

    /**
     * Same as {@link #GcmTokenDeleteTask(CloseServiceActivity)}; the last argument is ignored.
     */
    public GcmTokenDeleteTask(CloseServiceActivity listener, int ignored) {
        this(listener);
    }

    /**
     * Handle doInBackground event
     * For mode 0, this method requests the FCM Instance Id. For mode 1, it requests unenrollment
     * with the first parameter and returns the response as String.
     * @param args list of parameters
     * @return Response String of the unenroll request
     */
    @Override
    public final Object doInBackground(Object[] args) {
          int mode = this.mode;
          String returnVal = null;

        switch (mode) {
            case 0:
                Object[] voids = args;
                try {
                    // Locks on the registrar, the same lock KnoxContainerTask holds while deleting
                    // the instance id, so the request and the deletion never overlap.
                    synchronized ((GcmPushRegistrar) owner) {
                        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();

                        Task task = firebaseInstanceId.getInstanceId();

                        // This call returns at once and the token arrives through the completion
                        // listener. Mode 0 therefore always returns null.
                        task.addOnCompleteListener(new MessageHandler(24, this));

                    }

                } catch (Exception e) {
                    Logger2.error(GcmTokenDeleteTask.class, true, Log.getStackTraceString(e));
                    break;

                }
                break;

            case 1:
                // The first element is sent with the unenroll request.
                final String[] params = ((String[]) args);
                try {
                    EmmAgentBase agentBase = (EmmAgentBase) ManagerRegistry.getAgentManager();
                    EMMAgentManager bindManager = BindManager.obtainManager();
                    returnVal = bindManager.getEnrollmentManager().requestUnenroll(params[0]);
                    
                } catch (EMMAgentLibException e) {
                    Logger2.exception(CloseServiceActivity.class, false, "doInBackground", Log.getStackTraceString(e));
                    // On a library failure the agent service is bound again and the request is
                    // retried once. A second failure leaves the result null.
                    try {
                        EmmAgentBase agentBase = (EmmAgentBase) ManagerRegistry.getAgentManager();
                        agentBase.bindService();
                        agentBase = ((EmmAgentBase) ManagerRegistry.getAgentManager());
                        EMMAgentManager bindMgr = BindManager.obtainManager();
                        returnVal = bindMgr.getEnrollmentManager().requestUnenroll(params[0]);
                    } catch (EMMAgentLibException e1) {
                        Logger2.exception(CloseServiceActivity.class, false, "doInBackground", Log.getStackTraceString(e1));
                        break;
                        
                    }
                    
                }
                break;
                
        }
        return returnVal;
     
    }

    /**
     * Handle onPreExecute event
     * For mode 0, this method initializes {@link FirebaseApp} with the application id.
     * For mode 1, it shows a progress dialog before sending the request.
     */
    @Override
    public final void onPreExecute() {
        switch (mode) {
            case 0:
                try {
                    ManagerRegistry.getDeviceAdminChecker();
                    String adminPkgName = DeviceAdminChecker.getAdminPackageName();
                    String getPkgName = AppContextHolder.appContext.getPackageName();
                    // Throws when the package name is empty. The catch below only logs it, and
                    // Firebase setup is skipped.
                    String pkgName = com.google.android.gms.common.internal.Preconditions.checkNotEmpty(
                            getPkgName, "ApplicationId must be set.");
                    FirebaseApp.initializeApp(AppContextHolder.appContext,
                            new FirebaseOptions.Builder().setApplicationId(pkgName).setGcmSenderId(adminPkgName)
                                    .build());

                } catch (Exception e) {
                    Logger2.error(GcmTokenDeleteTask.class, true, Log.getStackTraceString(e));
                }
                break;

            case 1:
                try {
                    CenterProgressDialog dialog;
                    // If the dialog cannot be created, listener stays null and onPostExecute skips
                    // the dismiss.
                    dialog = CenterProgressDialog.getInstance((CloseServiceActivity) owner);
                    listener = dialog;
                    dialog.show();

                } catch (IllegalArgumentException e) {
                    Logger2.exception(CloseServiceActivity.class, false, "onPreExecute", Log.getStackTraceString(e));
                }
                break;
        }
        super.onPreExecute();


    }

    /**
     * Handle onPostExecute event
     * For mode 0, it has no effect.
     * For mode 1, it hides the current progress dialog and sends the unenroll result to the
     * host Activity
     *
     * @param resultVal string returned from doInBackground
     */
    @Override
    public final void onPostExecute(Object resultVal) {
        switch (mode) {
            case 0:
                // The mode 0 result is always null, so nothing is delivered here.
                super.onPostExecute(resultVal);
                break;

            case 1:
                String result = (String) resultVal;
                final CenterProgressDialog progressDialog = (CenterProgressDialog) listener;

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                Message msgRes = new Message();
                // 2 is the default result. Only a non-null result equal to Success or Pending
                // changes it to 1.
                msgRes.what = 2;

                if (result != null && ("Success".equals(result) || "Pending".equals(result))) {
                    // On success the OK button is disabled and the activity is marked busy before
                    // the message is posted.
                    msgRes.what = 1;
                    ((CloseServiceActivity) owner).setOkButtonEnabled(false);
                    ((CloseServiceActivity) owner).busy = true;
                }

                ((CloseServiceActivity) owner).uiHandler.sendMessage(msgRes);
                break;
                

        }

    }

}
