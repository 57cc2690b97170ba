package app.push3;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import agent.EmmAgentBase;
import agent.EmmPolicyCache;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.EMMAgentManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import app.device.DeviceAdminChecker;

import app.util.AppContextHolder;

import logging.Logger2;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Asynchronous task that either deletes the FCM instance id (mode 0)
 * or creates a Knox container for a container id (mode 1)
 */
public final class KnoxContainerTask extends AsyncTask {

    /**
     * Holds the container id string in mode 1 or the owning GcmPushRegistrar in mode 0. The casts
     * below depend on looperMode matching.
     */
    public final Object payload;
    public int looperMode;

    /**
     * Creates a task that creates a Knox container.
     *
     * @param containerId container Id
     */
    public KnoxContainerTask(String containerId) {
        looperMode = 1;
        payload = containerId;
    }

    /**
     * Creates a task that deletes the FCM instance id.
     *
     * @param registrar owning registrar, also used as lock
     */
    public KnoxContainerTask(GcmPushRegistrar registrar) {
        looperMode = 0;
        payload = registrar;
    }

    /**
     * Same as {@link #KnoxContainerTask(GcmPushRegistrar)}; the last argument is ignored.
     */
    public KnoxContainerTask(GcmPushRegistrar registrar, int ignored) {
        this(registrar);
    }

    /**
     * Handle the task on the background thread.
     *
     * @param args list of arguments
     * @return response code
     */
    @Override
    public final Object doInBackground(Object[] args) {
        final int mode = looperMode;
        String statusCode = null;

        switch (mode) {
            case 0:
                Object[] params = args;
                try {
                    // Same registrar lock as GcmTokenDeleteTask, so deleting and requesting the
                    // instance id run one at a time.
                    synchronized ((GcmPushRegistrar) payload) {
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                        // The cached token is removed only after deletion returns. If deletion
                        // throws, GCM_TOKEN stays and isActive keeps returning true.
                        SharedInstanceCache.getSharedInstance().remove("GCM_TOKEN");
                        Logger2.info(KnoxContainerTask.class, true, "Delete FCM instanceId is completed.");

                    }
                } catch (Exception e) {
                    Logger2.warn(KnoxContainerTask.class, Log.getStackTraceString(e));
                }
                break;
            case 1:

                String containerId = (String) payload;
                // A null or empty id is only logged. The task then returns null without contacting
                // the agent.
                if (TextUtils.isEmpty(containerId)) {
                    Logger2.error(KnoxContainerTask.class, true, "CreateKnoxTask , container Id is null or empty");
                } else {
                    try {
                        EmmAgentBase agentBase = (EmmAgentBase) ManagerRegistry.getAgentManager();
                        EMMAgentManager agentManager = BindManager.obtainManager();

                        // The status code is returned to onPostExecute. On a library failure it
                        // stays null.
                        statusCode = agentManager.getKnoxManager().createContainer(containerId, "EMM_SSO_DATA",
                                ((EmmPolicyCache) ManagerRegistry.getAgentManager()).getSsoDataMap());
                        Logger2.debug(KnoxContainerTask.class,
                                "CreateKnoxTask, createContainer returned :  " + statusCode);
                        
                    } catch (EMMAgentLibException e) {
                        Logger2.exception(KnoxContainerTask.class, false, "CreateKnoxTask, doInBackground", Log.getStackTraceString(e));
                    }
                }
                break;
        }
        return statusCode;
    }

    /**
     * Handle onPreExecute stage
     * For GCM push registration, it Initializes Firebase configurations, For Knox push, this method has not effect
     * outside of super init
     */
    @Override
    public final void onPreExecute() {

        switch (looperMode) {
            case 0:
                try {
                    ManagerRegistry.getDeviceAdminChecker();
                    String adminPkg = DeviceAdminChecker.getAdminPackageName();
                    String pkgName = AppContextHolder.appContext.getPackageName();

                    String pkgName_ = com.google.android.gms.common.internal.Preconditions.checkNotEmpty(
                            pkgName, "ApplicationId must be set.");

                    // Same Firebase setup as GcmTokenDeleteTask mode 0. It runs on the calling
                    // thread before the background work starts.
                    FirebaseApp.initializeApp(AppContextHolder.appContext,
                            new FirebaseOptions.Builder().setApplicationId(pkgName_).setGcmSenderId(adminPkg)
                                    .build());

                } catch (Exception e) {
                    Logger2.error(KnoxContainerTask.class, true, Log.getStackTraceString(e));
                }
                break;

            case 1:
                break;

        }

        super.onPreExecute();
    }

}
