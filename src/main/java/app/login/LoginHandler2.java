/*
 * Dispatches messages for a LoginActivity, turning each what value into a step of the sign-in and
 * enrollment flow. The steps show progress, start authentication or push registration, reset
 * provisioning, report errors in dialogs, or open the main screen. The activity is held weakly, so
 * messages that arrive after it has been collected are dropped. Cases 1 and 2 read their results
 * from arg1 and obj. Only cases 3 and 4 reach the closing debug log; every other handled case
 * returns from inside the switch.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.EMMAgentManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.sdk.audit.local.AuditTransfer;

import java.lang.ref.WeakReference;

import org.json.JSONException;

import agent.EmmAgentBase;
import agent.appinstall.MandatoryAppManager;
import app.analytics.AnalyticsReporter;
import common.EmmException;
import logging.Logger2;
import common.ToastHelper;
import app.error.ErrorMessages;
import app.model2.DevicePolicy;
import app.profile.ClientProfileManager;
import app.protocol.EnrollmentStep;
import app.provision.ProvisionHelper;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.tasks.DispatchTask;
import app.ui.main.MainIntents;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.LabelFormatter;

public final class LoginHandler2 extends Handler {
   /**
    * A weak reference, so a pending message does not keep the activity alive after it is
    * destroyed.
    */
   public final WeakReference activityRef;

   public LoginHandler2(LoginActivity activity) {
      this.activityRef = new WeakReference(activity);
   }

   @Override
   public final void handleMessage(Message message) {
      LoginActivity activity = (LoginActivity)this.activityRef.get();
      if (activity != null) {
         int what = message.what;
         Class handlerClass = LoginHandler2.class;
         StringBuilder handledMessage = new StringBuilder("Msg : ");
         handledMessage.append(what);
         handledMessage.append(" is handled!");
         Logger2.debug(handlerClass, false, "handleMessage", handledMessage.toString());
         String statusMessage;
         // Unknown what values fall to default and return, logged only by the debug line above.
         switch(message.what) {
         case 3:
            statusMessage = "EMM Service has been activated.";
            break;
         case 4:
            statusMessage = "EMM Agent profile has been changed.";
            break;
         case 5:
            // The progress text is shown before authenticateUser starts, so it stays visible while
            // authentication runs.
            activity.showProgressMessage(R.string.launcher_login);
            activity.authenticateUser();
            return;
         case 6:
            Logger2.info(LoginHandler2.class, false, "handleMessage", "Push register has been failed.");
            String pushErrorMessage = ErrorMessages.getErrorMessage(activity, 1);
            // The error text is tagged with the REGISTER_PUSH step through LabelFormatter before
            // it is shown.
            activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(pushErrorMessage, EnrollmentStep.REGISTER_PUSH));
            return;
         case 9:
            activity.initPushService();
            return;
         case 13:
            activity.showProgressMessage(R.string.knox_enrollment_in_process);
            return;
         case 14:
            // Updates the activity's secondary status, then runs the same push initialization that
            // case 9 runs alone.
            activity.secondaryStatusHolder.setStatus(12, false);
            activity.initPushService();
            return;
         case 15:
            try {
               // Applies the client profile's screen lock complexity for the current user type.
               // Any exception is only logged, so the move to the main screen below still happens.
               DevicePolicy clientProfile = ((ClientProfileManager)ManagerRegistry.getProfileManager()).getClientProfile();
               if (clientProfile != null) {
                  clientProfile.getScreenLockComplexity().apply(DeviceInfo.isSecondaryUser());
               }
            } catch (Exception e) {
               Logger2.log(Log.getStackTraceString(e));
            }

            Intent mainIntent = MainIntents.createMainIntent(activity);
            mainIntent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGIN_COMPLETE", true);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Starts the main screen with the login-complete extra, then cleans up the views and
            // finishes this activity.
            activity.startActivity(mainIntent);
            activity.cleanupViews();
            activity.finish();
            return;
         case 16:
            activity.hideProgress();
            String eulaTitle = activity.getString(R.string.alert_dialog_close_service_error_title);
            String eulaMessage = activity.getString(R.string.login_eula_do_not_agree);
            eulaMessage = LabelFormatter.formatLabel(eulaMessage, EnrollmentStep.EULA);
            activity.showErrorDialog(eulaTitle, eulaMessage);
            return;
         case 17:
            try {
               EmmAgentBase agentManager = (EmmAgentBase) ManagerRegistry.getAgentManager();
               // getClass dereferences the manager, so a null from the registry throws
               // NullPointerException here, which the catch below does not handle.
               agentManager.getClass();
               EMMAgentManager bindManager = BindManager.obtainManager();
               // A bound manager on a device that is not yet enrolled goes to the permission
               // check; otherwise push registration starts directly. If obtainManager throws
               // EMMAgentLibException, an unknown-error dialog is shown instead.
               if (bindManager != null && !((EmmAgentBase)ManagerRegistry.getAgentManager()).isEmmEnrolled()) {
                  activity.checkAllPermissions();
                  return;
               }

               activity.registerPushService();
               return;
            } catch (EMMAgentLibException e) {
               activity.hideProgress();
               Logger2.error(LoginHandler2.class, false, "handleMessage", Log.getStackTraceString(e));
               String bindErrorTitle = activity.getString(R.string.alert_dialog_close_service_error_title);
               activity.showErrorDialog(bindErrorTitle, activity.getString(R.string.unknown_error));
               return;
            }
         case 19:
            activity.showLoginProgress();

            try {
               // The tenant id is read first because resetProvision needs it below.
               String tenantId = SharedInstanceCache.getSharedInstance().get("TENANT_ID");
               ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
               EMMAgentManager bindManager = BindManager.obtainManager();
               if (bindManager != null && !((EmmAgentBase)ManagerRegistry.getAgentManager()).isEmmEnrolled()) {
                  // For a bound but unenrolled agent, the stored policy is cleared and
                  // provisioning is reset for the tenant before requestProvision starts over.
                  ManagerRegistry.getAccountStore().getPolicyConfig().setPolicy(null);
                  ProvisionHelper provisionHelper = ManagerRegistry.getProvisionHelper();
                  Context appContext = AppContextHolder.appContext;
                  provisionHelper.getClass();
                  ProvisionHelper.resetProvision(appContext, tenantId);
                  activity.requestProvision();
                  return;
               }

               // The agent is already enrolled or not bound.
               activity.initPushService();
               return;
            } catch (EMMAgentLibException e) {
               // A bind failure hides progress, clears the entered user data and tells the user
               // that the agent service could not be bound.
               Logger2.error(LoginActivity.class, false, "startSingIn", Log.getStackTraceString(e));
               activity.hideProgress();
               activity.resetInputUserData("startSingIn error");
               activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title), activity.getString(R.string.agent_can_not_bind_service));
               return;
            }
         case 1:
            int authResult = message.arg1;
            Class authLogClass = LoginHandler2.class;
            StringBuilder authMessage = new StringBuilder("User authentication is finished. ResultCode : ");
            authMessage.append(authResult);
            Logger2.info(authLogClass, false, "handleMessage", authMessage.toString());
            // arg1 carries the authentication result code, which is passed unchanged to the
            // activity.
            activity.handleAuthResult(authResult);
            return;
         case 2:
            int resultCode = message.arg1;
            // obj must be a String or null, or this cast throws ClassCastException.
            String resultMessage = (String)message.obj;
            Class profileLogClass = LoginHandler2.class;
            StringBuilder profileMessage = new StringBuilder("Client profile has been received. ResultCode : ");
            profileMessage.append(resultCode);
            profileMessage.append(", ResultMessage : ");
            profileMessage.append(resultMessage);
            Logger2.info(profileLogClass, false, "handleMessage", profileMessage.toString());
            Class activityClass = LoginActivity.class;
            StringBuilder resultLog = new StringBuilder("resultCode : ");
            resultLog.append(resultCode);
            Logger2.info(activityClass, false, "handleClientProfileResult", resultLog.toString());
            // Only result code 9200 takes the success path; any other code becomes an error
            // message tagged with the UPDATE_CLIENT_PROFILE step.
            if (9200 == resultCode) {
               // After the sign-in toast, an analytics event is reported and stored audit data is
               // sent before the progress text changes.
               ToastHelper.makeToast(activity.getApplicationContext(), activity.getString(R.string.sigining_complete), Toast.LENGTH_LONG).show();
               ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCLT0001", "Send audit data");
               new AuditTransfer(null).sendAuditToServer();
               activity.showProgressMessage(R.string.sigining_complete);
               // During enrollment, mandatory apps are listed from the result message, their
               // install is requested, and a DispatchTask is posted instead of sending what value
               // 15.
               if (activity.enrolling) {
                  MandatoryAppManager.listUpMandatoryApps(16, resultMessage);
                  MandatoryAppManager.requestInstallMandatoryApps();
                  activity.uiHandler.post(new DispatchTask(resultCode, activity, 3));
                  return;
               }

               // Sends what value 15, the value whose case above opens the main screen.
               activity.uiHandler.sendEmptyMessage(15);
               return;
            }

            String profileError = ErrorMessages.getErrorMessage(activity.getApplicationContext(), resultCode);
            profileError = LabelFormatter.formatLabel(profileError, EnrollmentStep.UPDATE_CLIENT_PROFILE);
            activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title), profileError);
            return;
         default:
            return;
         }

         // Reached only by cases 3 and 4, which set statusMessage and break.
         Logger2.debug(LoginHandler2.class, false, "handleMessage", statusMessage);
      }

   }
}
