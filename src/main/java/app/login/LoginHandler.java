/*
 * Runs the steps of the device login on the main thread, each keyed by Message.what and posted by
 * the login activity, network callbacks such as ProvisionCallback, or this handler itself. A usual
 * chain after provisioning is 24, then 27 if the agent reports isKnoxAndInstalled, then a client
 * profile request, then 2 with its result code, then 15, which opens the screen-lock setup or the
 * main screen and finishes the login screen. Replies to the user-info request of step 26 return as
 * message 1, and provisioning failures as 25. The activity is held weakly and every message is
 * dropped once it has been collected.
 */
package app.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.login.KnoxLoginActivity;
import com.lansabex.emm.client.ui.authentication.screenlock.SetScreenLockPasswordActivity;
import com.lansabex.emm.emmagent.service.general.inventory.provision.ProvisionInventoryEntity;
import com.lansabex.emm.sdk.audit.local.AuditTransfer;

import java.lang.ref.WeakReference;

import org.json.JSONException;

import agent.ContainerStateUtil;
import agent.EmmAgentBase;
import agent.EmmPolicyCache;
import agent.ExchangePolicyReader;
import agent.appinstall.MandatoryAppManager;
import app.analytics.AnalyticsReporter;
import app.ui.main.MainIntents;
import common.EmmException;
import logging.Logger2;
import common.ToastHelper;
import app.error.ErrorMessages;
import app.http.HttpRequestHelper;
import app.enrollment.EnrollmentRequestData;
import messaging.MessageHandler;
import app.otc.OtcMessageDispatcher;
import app.model2.DevicePolicy;
import app.profile.ClientProfileManager;
import app.protocol.EnrollmentStep;
import app.registry.ManagerRegistry;
import app.registry.ServiceProviderFactory;
import app.registry.SharedInstanceCache;
import emm.client.request.EmmClientRequest;
import emm.client.request.TenantUserInfoRequest;
import unnamed.ClientInfo;
import app.util.DeviceInfo;
import app.util.LabelFormatter;

/* loaded from: classes.dex */
public final class LoginHandler extends Handler {
    /**
     * Weak so that queued or delayed messages do not keep a finished login activity in memory.
     */
    public final WeakReference activityRef;

    public LoginHandler(KnoxLoginActivity activity) {
        super();
        this.activityRef = new WeakReference(activity);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        int screenLockComplexity;
        // A null activity means it has been garbage collected; the message is then ignored without
        // logging.
        KnoxLoginActivity activity = (KnoxLoginActivity) this.activityRef.get();
        if (activity != null) {
            Logger2.debug(LoginHandler.class, false, "handleMessage", "Msg : " + message.what + " is handled!");
            switch (message.what) {
                case 1:
                    // arg1 carries the result code from ProvisionCallback: the server record's
                    // version, or 1002 when the request itself failed.
                    activity.handleAuthResult(message.arg1);
                    return;
                case 2:
                    Logger2.info(LoginHandler.class, false, "handleMessage", "Client profile has been received. ResultCode : " + message.arg1 + ", ResultMessage : " + ((String) message.obj));
                    // 9200 is the success path: audit data is sent, the mandatory app list is
                    // built from the message text and installation is requested. Any other code
                    // maps to an error message tagged with the client profile step, and the flow
                    // stops there.
                    if (9200 == message.arg1) {
                        ToastHelper.makeText(activity.getApplicationContext(), activity.getString(R.string.sigining_complete), Toast.LENGTH_LONG).show();
                        AnalyticsReporter li = (AnalyticsReporter) ManagerRegistry.getAnalyticsReporter();
                        li.report("DCLT0001", "Send audit data");
                        new AuditTransfer(null).sendAuditToServer();
                        MandatoryAppManager.listUpMandatoryApps(16, (String) message.obj);
                        MandatoryAppManager.requestInstallMandatoryApps();
                        activity.showProgressMessage(R.string.sigining_complete);
                    } else {
                        String error = ErrorMessages.getErrorMessage(activity.getApplicationContext(), message.arg1);
                        activity.showAlertDialog(activity.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(error, EnrollmentStep.UPDATE_CLIENT_PROFILE));
                        activity.hideProgressDialog();
                        return;
                    }
                    // Message 15 is sent only on success, so the flow moves to the next screen
                    // only after a successful client profile.
                    activity.uiHandler.sendEmptyMessage(15);
                    return;
                default:
                    return;
                case 5:
                    Logger2.debug(KnoxLoginActivity.class, false, "checkEnrollmentRequest", "Request to check enrollment.");
                    // The enrollment check runs as request type 12; its reply is delivered as
                    // message 29 to a MessageHandler bound to the activity, which this switch does
                    // not handle.
                    HttpRequestHelper.execute((EmmClientRequest) HttpRequestHelper.createRequest(12), new MessageHandler(29, activity), activity.clientEventTag);
                    return;
                case 6:
                    String errorMessage = ErrorMessages.getErrorMessage(activity, 1);
                    activity.hideProgressDialog();
                    String string = activity.getString(R.string.alert_dialog_close_service_error_title);
                    String str = LabelFormatter.formatLabel(errorMessage, EnrollmentStep.REGISTER_PUSH);
                    // Setting permissionGranted means that cancelling this push registration error
                    // alert finishes the login screen in ClickHandler.
                    activity.permissionGranted = true;
                    activity.showAlertDialog(string, str);
                    return;
                case 9:
                    activity.requestClientProfile();
                    return;
                case 15:
                    try {
                        DevicePolicy clientProfile = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
                        if (clientProfile != null) {
                            // Complexity falls back to 0 when there is no profile or reading it
                            // throws, and 0 skips the screen-lock setup step.
                            screenLockComplexity = clientProfile.getScreenLockComplexity().getValue(DeviceInfo.isSecondaryUser());
                        } else {
                            screenLockComplexity = 0;
                        }
                    } catch (Exception e) {
                        Logger2.error(KnoxLoginActivity.class, false, "moveToNext", Log.getStackTraceString(e));
                        screenLockComplexity = 0;
                    }
                    // The auth status is marked 100 and complete before navigation, whichever
                    // screen comes next.
                    activity.secondaryStatusHolder.setStatus(12, false);
                    activity.authStatusHolder.setStatus(100, false);
                    activity.authStatusHolder.setCompleted(true);
                    Intent intent;
                    // Screen-lock setup is chosen only when complexity is above 0 and the
                    // secondary status still reads the 12 just set; otherwise the secondary step
                    // is marked complete and the main screen opens with the login-complete extra.
                    if (screenLockComplexity > 0 && 12 == activity.secondaryStatusHolder.getStatus()) {
                        intent = new Intent(activity, SetScreenLockPasswordActivity.class);
                    } else {
                        activity.secondaryStatusHolder.setCompleted(true);
                        intent = MainIntents.createMainIntent(activity);
                        intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGIN_COMPLETE", true);
                    }
                    // Pending messages are dropped before leaving so no later step runs against
                    // the finishing activity.
                    activity.uiHandler.removeCallbacksAndMessages(null);
                    activity.cleanupViews();
                    // CLEAR_TASK removes the login screens from the back stack, so Back from the
                    // next screen does not return to login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                    return;
                case 17:
                    activity.registerPushService();
                    return;
                case 24:
                    if (((EmmPolicyCache) ManagerRegistry.getAgentManager()).isKnoxAndInstalled()) {
                        // Re-posted to this handler rather than run inline, so the container check
                        // happens in a later message.
                        sendEmptyMessage(27);
                        return;
                    }
                    // without Knox, continue as for message 9
                    activity.requestClientProfile();
                    return;
                case 25:
                    activity.handleProvisioningError(message.arg1);
                    return;
                case 26: {
                    Logger2.debugMessage(OtcMessageDispatcher.class, true, "Handle UpdateUserInfoOtc.");
                    String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
                    String clientId = ClientInfo.getClientId();
                    ManagerRegistry.getAccountStore().getRequestHelper().getClass();
                    TenantUserInfoRequest request = (TenantUserInfoRequest) HttpRequestHelper.createRequest(11);
                    request.tenantId = tenantId;
                    // TextUtils.isEmpty covers both null and "", and both become ""; any other
                    // value is trimmed, so " u1 " is sent as "u1".
                    request.userId = TextUtils.isEmpty(activity.userId) ? "" : activity.userId.trim();
                    request.deviceId = clientId;
                    // ProvisionCallback receives the reply and reports it back as message 1.
                    HttpRequestHelper.execute(request, new ProvisionCallback(activity), KnoxLoginActivity.pushEventTag);
                    return;
                }
                case 27: {
                    ContainerStateUtil.instance.getClass();
                    boolean containerInitialized;
                    try {
                        // Counts as initialized only when the device is enrolled and the stored
                        // value parses as true; Boolean.parseBoolean accepts "true" in any case,
                        // and null or any other text gives false, as does an exception.
                        containerInitialized = ((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled()
                                && Boolean.parseBoolean(ExchangePolicyReader.instance.getExchangeValue("Agent", "KnoxContainerInitialized"));
                    } catch (Exception e) {
                        Logger2.errorMessage(ContainerStateUtil.class, true, Log.getStackTraceString(e));
                        containerInitialized = false;
                    }
                    if (containerInitialized) {
                        // With an initialized container only the service provider is set up before
                        // the client profile request, and no init task runs.
                        ServiceProviderFactory.getServiceProvider().initialize(null);
                        activity.requestClientProfile();
                        return;
                    }
                    Logger2.debug(KnoxLoginActivity.class, false, "requestKnoxContainerInit", "Request Knox container init.");
                    // The init request takes the user and mobile ids from the activity, tenant
                    // data from SharedInstanceCache and enrollment id, token and session key from
                    // the stored provision info, so provisioning must already be saved.
                    EnrollmentRequestData initRequest = new EnrollmentRequestData();
                    initRequest.userId = activity.userId;
                    initRequest.mobileId = activity.mobileId;
                    initRequest.tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
                    initRequest.tenantType = SharedInstanceCache.getSharedInstance().getString("TENANT_TYPE");
                    initRequest.enrollmentId = ManagerRegistry.getAccountStore().getProvisionInfo().getEnrollmentId();
                    initRequest.accessToken = ManagerRegistry.getAccountStore().getProvisionInfo().getAccessToken();
                    initRequest.sessionKey = ManagerRegistry.getAccountStore().getProvisionInfo().getSessionKey();
                    ProvisionInventoryEntity entity = new ProvisionInventoryEntity();
                    entity.setDeviceId(ManagerRegistry.getAccountStore().getProvisionInfo().getDeviceId());
                    entity.setServerPublicKey(ManagerRegistry.getAccountStore().getProvisionInfo().getServerPublicKey());
                    // The task is given activity.uiHandler, so its outcome comes back as a message
                    // to this login flow.
                    new KnoxContainerInitTask(activity.uiHandler, initRequest, ManagerRegistry.getConfigLoader().getProfile(), entity).execute(new Void[0]);
                    return;
                }
                case 28:
                    KnoxLoginActivity.checkAgentService();
                    return;
            }
        }
    }
}
