/*
 * Base activity that keeps agent state, screen-lock status and shared helpers in step with its
 * lifecycle. onCreate and onResume ask the ManagerRegistry agent manager whether the agent is
 * installed and, only then, whether isKnoxUser holds. On failure, onResume acts on the error code:
 * it goes to the splash screen, shows a close-service dialog or rebinds. onPause passes true to
 * updateScreenLockStatus, while each user interaction posts delayedUpdateTask, which passes false
 * 300 ms later. From onResume until onDestroy the activity's fragment manager is handed to
 * DialogManager.
 */
package app.ui.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.SplashActivity;
import com.lansabex.emm.client.ui.authentication.CloseServiceActivity;
import com.lansabex.emm.client.ui.authentication.login.KnoxLoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import agent.EmmAgentBase;
import agent.EmmPolicyCache;
import common.EmmException;
import logging.Logger2;
import common.ToastHelper;
import app.config.types.ProfileConfigurationTypes;
import app.config.types.RestrictionCategories;
import app.http.HttpRequestHelper;
import app.listener.Callback;
import app.model2.DevicePolicy;
import app.popup.DialogManager;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import app.ui.FragmentCallback;
import app.ui.HomeEventFragment;
import app.ui.KnoxContainerFragment;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import emm.client.request.OtcRequest;
import emm.receiver.DialogActionListener;
import emm.receiver.EventReceiver;
import emm.receiver.ToolbarBaseActivity;
import messaging.MessageHandler;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class EmmBaseActivity extends ToolbarBaseActivity {

    /**
     * Built from this class's and OtcRequest's names, so it is the same for every instance and
     * subclass; sendOtcRequest tags its requests with it and onDestroy passes it to
     * HttpRequestHelper.cancel.
     */
    public static final String ACTION_TAG = EmmBaseActivity.class.getName()
            + OtcRequest.class.getName();
    /**
     * Created during construction, so it posts to the main thread's looper; onDestroy removes
     * everything still queued on it.
     */
    public final Handler handler = new Handler();
    /**
     * Both flags start false and are refreshed by onCreate, onResume and updateAgentData.
     * isKnoxUser is queried only when isAgentInstalled is true, so otherwise, or on error, it
     * keeps its previous value.
     */
    public boolean isKnoxUser = false;
    public boolean isAgentInstalled = false;
    /**
     * Constructed with false, so each run calls updateScreenLockStatus(false).
     */
    public final SaveStateRunnable delayedUpdateTask = new SaveStateRunnable(this, false);
    /**
     * Keyed by int; notifyFragmentsUpdated walks it in ascending key order and dispatches on each
     * FragmentCallback.index.
     */
    public final SparseArray fragmentCallbacks = new SparseArray();

    /**
     * Reads the screen-lock complexity for the current user kind (secondary or not) and treats any
     * value above zero as enabled; for example, 0 gives false. A missing profile, or any exception
     * (which is logged), also gives false.
     */
    public static boolean isScreenLockEnabled() {
        boolean enabled = false;
        try {
            final DevicePolicy policy = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
            if (policy != null) {
                final long mask = policy.getScreenLockComplexity().valueFor(
                        DeviceInfo.isSecondaryUser());
                enabled = mask > 0;
            }
        } catch (Exception error) {
            Logger2.error(EmmBaseActivity.class, false, "isScreenLockEnable", Log.getStackTraceString(error));
        }

        return enabled;
    }

    /**
     * Leaves the status alone when the screen-lock provider reports status 12 or reports itself
     * enabled for the profile's complexity; only otherwise does it call setActive(isActive).
     */
    public static void updateScreenLockStatus(final boolean isActive) {
        try {
            final long complexity = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).
                    getClientProfile().getScreenLockComplexity().valueFor(DeviceInfo.isSecondaryUser());
            if (12 == SelectableProviderCache.getSelectableProvider(1).getStatus()) {
                return;
            }

            if (SelectableProviderCache.getSelectableProvider(1).isEnabled(complexity)) {
                return;
            }

            SelectableProviderCache.getSelectableProvider(1).setActive(isActive);
        } catch (Exception error) {
            // getClientProfile passes its JSONException on undeclared; any other exception goes on up.
            if (!(error instanceof JSONException || error instanceof EmmException)) {
                throw error;
            }
            Logger2.error(EmmBaseActivity.class, false, "updateScreenLockStatus", Log.getStackTraceString(error));
        }
    }

    /**
     * Index 0 marks a HomeEventFragment, whose setEventImage failures are logged. Every other
     * index is cast to KnoxContainerFragment, and any exception there, including a failed cast,
     * leaves the loop and reaches the caller.
     */
    public final void notifyFragmentsUpdated() {
        Logger2.info(EmmBaseActivity.class, false, "callOnUiUpdated", "Request to UI update");
        for (int index = 0; index < fragmentCallbacks.size(); index++) {
            final FragmentCallback callback = (FragmentCallback) fragmentCallbacks.get(fragmentCallbacks.keyAt(index));
            switch (callback.index) {
                case 0:
                    try {
                        ((HomeEventFragment) callback.fragment).setEventImage();
                    } catch (Exception error) {
                        Logger2.error(EmmBaseActivity.class, false, "notifyFragmentsUpdated", Log.getStackTraceString(error));
                    }
                    break;
                default: {
                    final KnoxContainerFragment containerFragment = (KnoxContainerFragment) callback.fragment;
                    containerFragment.updateKnoxContainerButton();
                    containerFragment.updateWearableAlert();
                    break;
                }
            }
        }
    }

    /**
     * Listens for the FORCE_FINISH_ACTIVITY local broadcast; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    public final EventReceiver forceFinishReceiver = new EventReceiver(2, this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.attach(this);
        // isKnoxUser is asked only when the agent is installed; on EMMAgentLibException it stays
        // false.
        isAgentInstalled = ((EmmPolicyCache) ManagerRegistry.getAgentManager()).isAgentInstalled();
        if (isAgentInstalled) {
            try {
                isKnoxUser = ((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxUser();
            } catch (EMMAgentLibException error) {
                Logger2.error(EmmBaseActivity.class, false, "onCreate", Log.getStackTraceString(error));
            }
        }

        Logger2.debug(EmmBaseActivity.class, false, "onCreate", "IsKnoxUser : " + isKnoxUser +
                ", mIsAgentInstalled: " + isAgentInstalled);

        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(forceFinishReceiver,
                new IntentFilter("com.lansabex.emm.client.intent.action.FORCE_FINISH_ACTIVITY"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests carrying ACTION_TAG, which every instance shares, then drops any
        // pending delayedUpdateTask runs so none fires after destruction.
        HttpRequestHelper.cancel(ACTION_TAG);
        handler.removeCallbacksAndMessages(null);
        DialogManager.getInstance();
        // Clears the fragment manager stored in onResume so DialogManager holds no reference to
        // this activity's manager.
        DialogManager.fragmentManager = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forceFinishReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing true on pause is the counterpart of the false that delayedUpdateTask passes
        // after user interaction.
        updateScreenLockStatus(true);
    }

    @Override
    public final void onRestart() {
        ActivityHelper.attach(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogManager.getInstance();
        // DialogManager uses this activity's fragment manager until onDestroy clears it or another
        // EmmBaseActivity's onResume replaces it.
        DialogManager.fragmentManager = getSupportFragmentManager();
        if (isAgentInstalled) {
            try {
                isKnoxUser = ((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxUser();
            } catch (EMMAgentLibException error) {
                // Every error is logged first; the codes below then choose a follow-up, and other
                // codes get none.
                Logger2.error(EmmBaseActivity.class, false, "onResume", Log.getStackTraceString(error));
                // NotEnrolled shows a relogin toast built from the application context, then
                // restarts at SplashActivity with NEW_TASK and CLEAR_TASK, which clears the
                // existing task.
                if ("NotEnrolled".equals(error.getCode())) {
                    Logger2.info(EmmBaseActivity.class, false, "onResume", "UnEnrolled, move to login screen");
                    ToastHelper.makeText(AppContextHolder.appContext,
                            AppContextHolder.appContext.getString(R.string.relogin_required),
                            Toast.LENGTH_LONG).show();
                    final Intent intent = new Intent(AppContextHolder.appContext, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if ("NoPermission".equals(error.getCode())) {
                    // NoPermission shows cancelable dialog 2 with closeServiceListener as its
                    // listener.
                    DialogManager.getInstance().showCancelableAlertDialogFragment(
                            getSupportFragmentManager(),
                            2,
                            AppContextHolder.appContext.getString(R.string.alert_dialog_close_service_error_title),
                            getString(R.string.no_permission_emm_agent_service),
                            closeServiceListener, false);
                } else if ("NotReadyBindFirst".equals(error.getCode())) {
                    // When the agent is not bound, the call starts binding but does not retry
                    // isKnoxUser(), so isKnoxUser keeps its earlier value until the next resume.
                    try {
                        ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault();
                    } catch (EMMAgentLibException ex) {
                        Logger2.error(EmmBaseActivity.class, false, "onResume", Log.getStackTraceString(ex));
                    }
                }
            }
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Handler does not merge repeated posts of the same runnable, so each interaction queues
        // its own run 300 ms later; five quick taps give five calls.
        handler.postDelayed(delayedUpdateTask, 300);
    }

    public final void moveToCloseServiceScreen() {
        Logger2.info(EmmBaseActivity.class, false, "moveCloseService", "Move to close service screen.");
        // Starts CloseServiceActivity on top without finishing this activity.
        startActivity(new Intent(this, CloseServiceActivity.class));
    }

    public final void moveToLoginScreen() {
        Logger2.info(EmmBaseActivity.class, false, "moveToLoginActivity", "Move to login screen.");
        ToastHelper.makeText(this,
                getString(R.string.relogin_required),
                Toast.LENGTH_LONG).show();

        try {
            // Saves null as the employee data and sets option 101 on the logon status provider to
            // false. If either throws EmmException, the error is logged and navigation still
            // proceeds.
            ManagerRegistry.getAccountStore().saveEmployeeData(null);

            SelectableProviderCache.getSelectableProvider(0).setOption(101, false);
        } catch (EmmException error) {
            Logger2.error(EmmBaseActivity.class, false, "moveToLoginActivity", Log.getStackTraceString(error));
        }

        // Secondary users go to KnoxLoginActivity and others to LoginActivity; NEW_TASK with
        // CLEAR_TASK empties the task, and finish ends this activity as well.
        final Intent intent = DeviceInfo.isSecondaryUser() ?
                new Intent(this, KnoxLoginActivity.class) :
                new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public final void requestCallServiceDesk() {
        try {
            final String phoneNumber = SharedInstanceCache.getSharedInstance().getString("SERVICE_DESK_PHONE");
            // ACTION_DIAL opens the dialer with the service-desk number filled in but does not
            // place the call. Any exception, such as no app handling the intent, is logged and
            // shows the toast instead.
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (Exception error) {
            Logger2.error(EmmBaseActivity.class, false,
                    "requestCallServiceDesk", Log.getStackTraceString(error));
            ToastHelper.makeText(EmmBaseActivity.this,
                    getString(R.string.support_could_not_found_phone_app),
                    Toast.LENGTH_LONG).show();
        }
    }

    public final void requestEmailServiceDesk() {
        try {
            final String[] emailAddresses = { SharedInstanceCache.getSharedInstance().getString("SERVICE_DESK_EMAIL") };
            // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps, and the
            // recipient comes from EXTRA_EMAIL; errors are logged under the label
            // requestCallServiceDesk, like the dial method.
            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.support_email_text));
            intent.setData(Uri.parse("mailto:"));
            startActivity(intent);
        } catch (Exception error) {
            Logger2.error(EmmBaseActivity.class, false,
                    "requestCallServiceDesk", Log.getStackTraceString(error));
            ToastHelper.makeText(EmmBaseActivity.this,
                    getString(R.string.support_could_not_found_email_app),
                    Toast.LENGTH_LONG).show();
        }
    }

    public final void sendOtcRequest(final Callback callback, final String code, final String cause) {
        Logger2.debug(EmmBaseActivity.class, false, "sendOtc", "Code : " + code + ", Cause: " + cause);

        // obtain(5) must return an OtcRequest, because the result is cast to one; the request is
        // tagged with ACTION_TAG so onDestroy can cancel it.
        final OtcRequest request = (OtcRequest) HttpRequestHelper.obtain(5);
        request.otcCode = code;
        request.otcCause = cause;
        HttpRequestHelper.execute(request, callback, ACTION_TAG);
    }

    public final void updateAgentData() {
        final EmmPolicyCache agentManager = (EmmPolicyCache) ManagerRegistry.getAgentManager();
        Logger2.trace(EmmPolicyCache.class, "Start to update EMM Agent data.");
        Map configuration = null;
        List triggerList;
        // Each of the four agent queries has its own try block, so a failure stores null for that
        // item and the rest still run.
        try {
            triggerList = BindManager.obtainManager().getTriggerManager().getTriggerList();
        } catch (Exception error) {
            Logger2.warn(EmmPolicyCache.class, true, Log.getStackTraceString(error));
            triggerList = null;
        }
        // Only weak references are stored, so these static fields do not by themselves keep the
        // fetched list and maps alive.
        EmmPolicyCache.triggersRef = new WeakReference<>(triggerList);
        Map policies;
        try {
            policies = BindManager.obtainManager().getCurrentPolicyManager()
                    .getPolicies(RestrictionCategories.restrictionCategoryNames);
        } catch (Exception error) {
            Logger2.warn(EmmPolicyCache.class, true, Log.getStackTraceString(error));
            policies = null;
        }
        EmmPolicyCache.policyRef = new WeakReference<>(policies);
        final String[] inventoryNames = {"ExchangeActiveSync", "Notification"};
        Map inventories;
        try {
            inventories = BindManager.obtainManager().getInventoryManager().getInventories(inventoryNames);
        } catch (Exception error) {
            Logger2.warn(EmmPolicyCache.class, true, Log.getStackTraceString(error));
            inventories = null;
        }
        EmmPolicyCache.inventoriesRef = new WeakReference<>(inventories);
        try {
            configuration = BindManager.obtainManager().getConfigurationManager()
                    .getConfiguration(ProfileConfigurationTypes.configurationNames);
        } catch (Exception error) {
            Logger2.warn(EmmPolicyCache.class, true, Log.getStackTraceString(error));
        }
        // The configuration is read but not kept.
        new WeakReference<>(configuration);
        // The policy and inventory state updates run after all four fetches, whether or not those
        // fetches succeeded.
        agentManager.updatePolicyState();
        agentManager.updateInventoryState();

        // The agent flags are read again here in the same way as in onCreate; the log prints
        // isAgentInstalled under the label IsKnoxMode.
        isAgentInstalled = ((EmmPolicyCache) ManagerRegistry.getAgentManager()).isAgentInstalled();
        if(isAgentInstalled) {
            try {
                isKnoxUser = ((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxUser();
            } catch (EMMAgentLibException error) {
                Logger2.error(EmmBaseActivity.class, false, "updateAgentData", Log.getStackTraceString(error));
            }
        }

        Logger2.debug(EmmBaseActivity.class, false, "updateAgentData", "IsKnoxUser : "
                + isKnoxUser + ", IsKnoxMode: " + isAgentInstalled);
    }

    public final MessageHandler screenLockTask = new MessageHandler(27, this);

    /**
     * Passed to the NoPermission dialog that onResume shows.
     */
    public final DialogActionListener closeServiceListener = new DialogActionListener(6, this);
}
