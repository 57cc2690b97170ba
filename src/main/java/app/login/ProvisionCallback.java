/*
 * Receives the results of two server requests made during the device login and turns each into a
 * step for the login screen. A provisioning reply stores the push config, user meta, user name and
 * provision data, then posts message 24 so the login continues; a provisioning failure posts 25
 * with its error code. A user-info reply is parsed, and on version 9000 the user and employee data
 * are saved; that reply, an error or an exception is then always posted as message 1 for
 * handleAuthResult. The push-agent check and unexpected exceptions show an alert here directly
 * instead of posting a message.
 */
package app.login;

import android.os.Message;
import android.util.Log;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.login.KnoxLoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity;
import com.lansabex.emm.sdk.core.local.license.EMMLicense;

import app.auth2.AccountStore;
import app.callback.ResponseCallback;
import common.EmmException;
import logging.Logger2;
import app.device.DeviceAdminChecker;
import app.listener.Callback;
import app.model.ProvisionData;
import app.model.UserMeta;
import app.response.ResponseParser;
import app.protocol.EnrollmentStep;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.model.Record;
import app.util.LabelFormatter;
import app.util.PackageUtils;

/* loaded from: classes.dex */
public final class ProvisionCallback implements ResponseCallback, Callback {
    public final /* synthetic */ KnoxLoginActivity activity;

    public ProvisionCallback(KnoxLoginActivity activity) {
        this.activity = activity;
    }

    @Override // app.callback.ResponseCallback
    public final void onProvisionReceived(ProvisionData provisionData) {
        try {
            DeviceAdminChecker knoxStateManager = ManagerRegistry.getDeviceAdminChecker();
            String pushConfig = provisionData.getPushConfig();
            knoxStateManager.getClass();
            DeviceAdminChecker.setPushConfig(pushConfig);
            ManagerRegistry.getDeviceAdminChecker().getClass();
            // Provisioning stops only when the push config does not count as configured and the
            // push agent package is also missing; then the license is cleared and message 24 is
            // never sent.
            if (!DeviceAdminChecker.isPushConfigured() && !PackageUtils.isInstalled("com.lansabex.push.agent")) {
                Logger2.error(KnoxLoginActivity.class, false, "requestProvision", "Push agent is not installed.");
                this.activity.showAlertDialog(this.activity.getString(R.string.alert_dialog_close_service_error_title), this.activity.getString(R.string.cannot_connect_push_service));
                EMMLicense.clearLicense();
                this.activity.hideProgressDialog();
                return;
            }
            ManagerRegistry.getAccountStore().updateUserMeta(provisionData.getUserInfo());
            AccountStore accountStore = ManagerRegistry.getAccountStore();
            // If updateUserMeta left the cached meta empty it is loaded from storage; USER_NAME
            // may still be stored as null when no meta exists.
            if (accountStore.userMeta == null) {
                accountStore.loadUserMeta();
            }
            UserMeta userMeta = accountStore.userMeta;
            String userName = userMeta == null ? null : userMeta.getUserName();
            SharedInstanceCache.getSharedInstance().putString("USER_NAME", userName);
            // The provision is saved before message 24 is posted, because later steps such as the
            // container init read the enrollment id, token and keys from the stored provision
            // info.
            ManagerRegistry.getAccountStore().saveProvision(provisionData);
            this.activity.uiHandler.sendEmptyMessage(24);
        } catch (Exception e) {
            String message = Log.getStackTraceString(e);
            Logger2.error(KnoxLoginActivity.class, false, "requestProvision", "Provisioning in Knox Container is failed.\n" + message);
            // Any exception in the steps above ends with an unknown-error alert tagged with the
            // provision step, and the login does not continue.
            this.activity.showAlertDialog(this.activity.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(this.activity.getString(R.string.unknown_error), EnrollmentStep.PROVISION));
            this.activity.hideProgressDialog();
        }
    }

    @Override // app.listener.Callback
    public final void onException(Exception exception) {
        String message = Log.getStackTraceString(exception);
        Logger2.error(KnoxLoginActivity.class, false, "requestUpdateUserInfo", "Request to update user info is failed.\n" + message);
        LoginBaseActivity knoxLoginActivity = this.activity;
        Message msg = knoxLoginActivity.uiHandler.obtainMessage();
        msg.what = 1;
        // 1002 is the code this class sends when the request fails without a server record; obj is
        // left empty.
        msg.arg1 = 1002;
        knoxLoginActivity.uiHandler.sendMessage(msg);
    }

    @Override // app.callback.ResponseCallback
    public final void onProvisionFailed(int errorCode) {
        Logger2.error(KnoxLoginActivity.class, false, "requestProvision", "Provisioning in Knox Container is failed. ErrorCode : " + errorCode);
        LoginBaseActivity knoxLoginActivity = this.activity;
        // Posted as 25 so LoginHandler passes the code to handleProvisioningError on the main
        // thread.
        Message msg = knoxLoginActivity.uiHandler.obtainMessage(25);
        msg.arg1 = errorCode;
        knoxLoginActivity.uiHandler.sendMessage(msg);
    }

    @Override // app.listener.Callback
    public final void onResponse(String response) {
        Logger2.debug(KnoxLoginActivity.class, false, "requestUpdateUserInfo", "Received the UpdateUserInfo of response.");
        ResponseParser parser = new ResponseParser();
        Record record = ResponseParser.parseXmlResponse(response);
        LoginBaseActivity knoxLoginActivity = this.activity;
        // Only version 9000 saves the ids and employee data; for any other version nothing is
        // stored, but the result is still posted below.
        if (9000 == record.version) {
            try {
                SharedInstanceCache.getSharedInstance().putString("USER_ID", knoxLoginActivity.userId);
                SharedInstanceCache.getSharedInstance().putString("MOBILE_ID", knoxLoginActivity.mobileId);
                ManagerRegistry.getAccountStore().saveEmployeeData(response);
                // The user name comes from the cn value of the employee data just saved, so it
                // must follow saveEmployeeData.
                String userName = ManagerRegistry.getAccountStore().getXmlValue("cn");
                SharedInstanceCache.getSharedInstance().putString("USER_NAME", userName);
            } catch (EmmException e) {
                Logger2.warn(KnoxLoginActivity.class, false, "requestUpdateUserInfo", e.getMessage());
            }
        } else {
            Logger2.error(KnoxLoginActivity.class, false, "requestUpdateUserInfo", "Failed to update user information.");
        }
        Message msg = knoxLoginActivity.uiHandler.obtainMessage();
        msg.what = 1;
        // The record version doubles as the result code that handleAuthResult sees, and its label
        // travels in obj.
        msg.arg1 = record.version;
        msg.obj = record.label;
        knoxLoginActivity.uiHandler.sendMessage(msg);
    }

    @Override // listener.Callback
    public final void onError(String error) {
        Logger2.error(KnoxLoginActivity.class, false, "requestUpdateUserInfo", "Request to update user info is failed.\n" + error);
        LoginBaseActivity knoxLoginActivity = this.activity;
        Message msg = knoxLoginActivity.uiHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = 1002;
        // Unlike onException, the error text is attached in obj.
        msg.obj = error;
        knoxLoginActivity.uiHandler.sendMessage(msg);
    }
}
