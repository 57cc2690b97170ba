/*
 * Runs the enrollment sign-in screen: onCreate binds the inputs and restores saved ids. It then
 * runs the step logged as showAutoLoginFragment when agent permissions are granted, or sets
 * isRunningAutoLogin and runs another step when they are not. A sign-in goes from
 * proceedEnrollment to checkEula (unenrolled devices with no restored data) or
 * checkAllPermissions, then to readyToSignIn, which hands off to uiHandler; requestProvision and
 * enroll build the server requests. OTP entry goes through requestOtpCode and startPreSignIn, with
 * replies returned to the listener fields built in the constructor. Agent events reach
 * eventReceiver between setupListeners and cleanupViews, and state is shared through
 * SharedInstanceCache keys such as TENANT_ID.
 */
package com.lansabex.emm.client.ui.authentication.login;

import agent.EmmAgentBase;
import agent.EmmPolicyCache;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.auth.AppLogger;
import app.auth.AutoLoginFragment;
import app.auth.OtpRequest;
import app.callbacks.MultiCallback;
import config.ServerConfig;
import app.enrollment.EnrollmentRequestData;
import app.gms.GmsAvailabilityChecker;
import app.http.HttpRequestHelper;
import logging.Logger2;
import app.login.BackgroundTask;
import app.login.ClickHandler;
import app.login.GateInOutResponseHandler;
import app.login.LoginHandler2;
import app.login.LoginLongClickListener;
import app.login.LoginResponseListener;
import app.login.LoginStepRunnable;
import app.login.LoginTextWatcher;
import app.login.ServiceInitTask;
import app.login.ViewStateTask;
import model.ProvisionRequestData;
import app.provision.ProvisionHelper;
import app.provision.ProvisionResponseListener;
import emm.receiver.EventReceiver;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import emm.client.request.CheckOtpCodeRequest;
import emm.client.request.EulaContentRequest;
import emm.client.request.ServiceProvisionRequest;
import app.support.SupportViewController;
import app.support.SupportViewAddTask;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.PackageUtils;

import com.lansabex.emm.client.core.common.ClientEditText;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.SplashActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.lib.permission.PermissionManager;
import com.lansabex.emm.sdk.provisioning.apis.ProvisioningApis;
import com.lansabex.emm.sdk.provisioning.apis.ProvisioningVO;

public class LoginActivity extends LoginBaseActivity implements TextView.OnEditorActionListener {

    /**
     * Tag made by joining two class names; checkEula sends the EULA request under it and onDestroy
     * cancels by it, so a reply still pending when the activity goes away is dropped rather than
     * delivered to eulaCallback.
     */
    public static final String callbackTag = LoginActivity.class.getName()
            .concat(EulaContentRequest.class.getName());

    /**
     * Built in onCreate; stays null if its constructor throws there, which is why
     * dispatchTouchEvent and onBackPressed check for null before forwarding to it.
     */
    public SupportViewController supportView;

    /**
     * hideAutoLoginFragment removes this fragment and sets the field back to null, so a null value
     * means there is nothing to remove.
     */
    public AutoLoginFragment autoLoginFragment;

    /**
     * Reset to 0 in onDestroy.
     */
    public int statusCode = 0;

    /** The user id the last enrollment was started with. */
    public String userId2;

    /** Whether the enrollment-complete message was shown already. */
    public boolean enrollCompleteShown;

    /**
     * Set while the permissions asked for at start are pending, so their grant goes on to the
     * auto-login screen rather than to sign-in.
     */
    public boolean isRunningAutoLogin;

    // EULA 콜백
    public final LoginResponseListener eulaCallback;

    // 이벤트 수신은 LocalBroadcast 리시버를 이용합니다.
    public final EventReceiver eventReceiver;

    /**
     * Built in the constructor with selector 1; kept as a final field so the same instance can be
     * handed to requests for the activity's lifetime.
     */
    public final LoginResponseListener retryCallback;

    /**
     * Receives the CheckOtpCodeRequest reply sent by startPreSignIn, and also its local validation
     * failures through onError.
     */
    public final GateInOutResponseHandler otpCallback;

    public final LoginResponseListener autoLoginCallback;

    /**
     * The listeners need a reference to this activity, so the final fields are filled here rather
     * than at declaration; the three LoginResponseListener instances differ only by their integer
     * selector.
     */
    public LoginActivity() {
        eulaCallback = new LoginResponseListener(this, 0);
        eventReceiver = new EventReceiver(6, this);
        retryCallback = new LoginResponseListener(this, 1);
        otpCallback = new GateInOutResponseHandler(this);
        autoLoginCallback = new LoginResponseListener(this, 2);
    }

    // Agents from this version code on offer the permission calls that exclude SMS.
    public static boolean isNewPermissionApi() {
        // Reads the installed agent's version code each time it is called, so one
        // checkAllPermissions run that requests permissions queries it twice.
        boolean isNewPermissionApi;
        String agentPkgName = ((EmmPolicyCache) ManagerRegistry.getAgentManager()).getAgentPackageName(true);
        int agentVersionCode = PackageUtils.getVersionCode(agentPkgName);
        AppLogger.log(LoginActivity.class, "checkAgentVersionForNewPermissions", "versionCode:" + agentVersionCode);
        // Threshold test: a version code of 253106010 gives false (old SMS-inclusive calls), while
        // 253106011 or any higher value gives true.
        boolean oldAgentVersion = agentVersionCode < 253106011;
        if (oldAgentVersion) {
            isNewPermissionApi = false;
        } else {
            isNewPermissionApi = true;
        }
        return isNewPermissionApi;
    }

    /**
     * Returns false both when a permission is missing and when binding to the agent throws
     * EMMAgentLibException, so callers cannot tell the two apart; other exception types still
     * propagate.
     */
    public static boolean checkPermissionsByAgent() {
        boolean allGranted = false;
        try {
            // Older agents only offer the check that includes SMS permissions, newer ones the
            // check that leaves them out.
            if (!isNewPermissionApi()) {
                ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                PermissionManager permissionManager = BindManager.obtainManager().getPermissionManager();
                allGranted = permissionManager.checkAllPermissionsGranted();
                AppLogger.log(LoginActivity.class, "requestPermissionsByAgent", "checkAllPermissionsGranted is called.");
            } else {
                ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                PermissionManager permissionManager = BindManager.obtainManager().getPermissionManager();
                allGranted = permissionManager.checkAllPermissionsGrantedExcludingSms();
                AppLogger.log(LoginActivity.class, "requestPermissionsByAgent", "checkAllPermissionsGrantedExcludingSms is called.");
            }
        } catch (EMMAgentLibException ex) {
        }
        return allGranted;
    }

    /**
     * Fire-and-forget: a bind failure is swallowed and no request is made; the grant or refusal
     * arrives later through the agent rather than as a return value.
     */
    public static void requestPermissionsByAgent() {
        try {
            if (!isNewPermissionApi()) {
                ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                PermissionManager permissionManager = BindManager.obtainManager().getPermissionManager();
                permissionManager.requestAllPermissions();
                AppLogger.log(LoginActivity.class, "requestPermissionsByAgent", "requestAllPermissions is called.");
            } else {
                ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                PermissionManager permissionManager = BindManager.obtainManager().getPermissionManager();
                permissionManager.requestAllPermissionsExcludingSms();
                AppLogger.log(LoginActivity.class, "requestPermissionsByAgent", "requestAllPermissionsExcludingSms is called.");
            }
        } catch (EMMAgentLibException exception) {
        }
    }

    /**
     * Null comes back as null and anything else is trimmed, so "  abc " becomes "abc" and "   "
     * becomes an empty string, not null.
     */
    public static String trimOrNull(String str) {
        if (str != null) {
            try {
                str = str.trim();
            } catch (Exception ex) {

            }
        }
        return str;
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this process with
     * one of these actions reach eventReceiver; cleanupViews must unregister the same receiver.
     */
    @Override
    public final void setupListeners() {
        IntentFilter entFilter = new IntentFilter();
        entFilter.addAction("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        entFilter.addAction("com.lansabex.emm.emmagent.intent.action.CANNOT_ENROLL");
        entFilter.addAction("com.lansabex.emm.emmagent.intent.action.PROFILE_STATE_CHANGED");
        entFilter.addAction("com.lansabex.emm.emmagent.intent.action.DEVICE_CERTIFICATE_ISSUE_FAILED");
        entFilter.addAction("com.lansabex.emm.emmagent.intent.action.ENROLL_IN_PROGRESS");
        entFilter.addAction("com.lansabex.emm.emmagent.intent.action.ENROLL_COMPLETE");
        entFilter.addAction("com.lansabex.emm.client.INTENT_PUSH_EVENT");
        entFilter.addAction("com.lansabex.emm.emmagent.intent.action.APP_PERMISSION_STATE_CHANGED");
        entFilter.addAction("com.lansabex.emm.client.intent.action.FORCE_FINISH_ACTIVITY");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(this.eventReceiver, entFilter);
    }

    @Override
    public final void setupViews() {
        // onCreate reads this field after super.onCreate and attaches it to both buttons and the
        // logo, so it has to be set before onCreate reaches that point.
        this.dialogCallback = new ClickHandler(1, this);
    }

    @Override
    public final void cleanupViews() {
        // Pairs with the registration in setupListeners; without it the receiver would keep a
        // reference to the finished activity.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(this.eventReceiver);
    }

    /**
     * Success leads straight to readyToSignIn; otherwise the progress screen is shown and the
     * agent is asked for permissions, with no sign-in started here, so the next step depends on
     * the agent's later answer.
     */
    public final void checkAllPermissions() {
        Logger2.debug(LoginActivity.class, false, "checkAllPermission", "Check dangerous permission");

        try {
            ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
            PermissionManager permissionManager = BindManager.obtainManager().getPermissionManager();
            boolean allGranted;
            // Same version split as checkPermissionsByAgent, but with the already obtained
            // permissionManager reused for both the check and the request.
            if (!isNewPermissionApi()) {
                allGranted = permissionManager.checkAllPermissionsGranted();
                AppLogger.log(LoginActivity.class, "checkAllPermission", "checkAllPermissionsGranted is called.");
            } else {
                allGranted = permissionManager.checkAllPermissionsGrantedExcludingSms();
                AppLogger.log(LoginActivity.class, "checkAllPermission", "checkAllPermissionsGrantedExcludingSms is called.");
            }
            Logger2.info(LoginActivity.class, false, "checkAllPermission", "isAllPermissionGranted : " + allGranted);
            if (allGranted) {
                // All permission granted
                readyToSignIn();
            } else {
                showLoginProgress();
                showProgressMessage(R.string.signing_in_process);
                if (!isNewPermissionApi()) {
                    permissionManager.requestAllPermissions();
                    AppLogger.logForLoginActivity("checkAllPermission", "requestAllPermissions is called.");
                } else {
                    permissionManager.requestAllPermissionsExcludingSms();
                    AppLogger.logForLoginActivity("checkAllPermission", "requestAllPermissionsExcludingSms is called.");
                }
            }
        } catch (Exception e) {
            Logger2.error(LoginActivity.class, false, "checkAllPermission", Log.getStackTraceString(e));
            hideProgress();
            resetInputUserData("checkAllPermission error");
            showErrorDialog(getString(R.string.alert_dialog_close_service_error_title),
                    getString(R.string.agent_can_not_bind_service));
        }
    }

    /**
     * Called from proceedEnrollment for unenrolled devices; the reply goes to eulaCallback, and
     * onActivityResult request code 1 later continues with checkAllPermissions when the user
     * accepts.
     */
    public final void checkEula() {
        Logger2.debug(LoginActivity.class, false, "checkEula", "Check EULA.");

        try {
            showLoginProgress();

            boolean isMultiTenant = SharedInstanceCache.getSharedInstance().getBoolean("IS_MULTI_TENANT");
            // The request comes from HttpRequestHelper with type 10; when it returns null nothing
            // is sent.
            ServiceProvisionRequest provisionRequest =
                    (EulaContentRequest) HttpRequestHelper.createRequest(10);

            String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
            ServerConfig clientConfig = ManagerRegistry.getConfigLoader().getServerSettings().provisionServer;
            String serverIp = SharedInstanceCache.getSharedInstance().getString("USER_INPUT_SERVER_IP");
            String serverPort = SharedInstanceCache.getSharedInstance().getString("USER_INPUT_SERVER_PORT");
            String connType = clientConfig.connectionType;

            // A server address typed by the user wins; a null or empty cached value falls back to
            // the provision server config, e.g. an empty USER_INPUT_SERVER_IP uses
            // clientConfig.ipAddress while a filled port input is still used as is.
            if (serverIp == null || serverIp.isEmpty()) {
                serverIp = clientConfig.ipAddress;
            }

            if (serverPort == null || serverPort.isEmpty()) {
                serverPort = clientConfig.port;
            }

            if (provisionRequest != null) {
                provisionRequest.multiTenant = isMultiTenant;
                provisionRequest.tenantId = tenantId;
                provisionRequest.serverPort = serverPort;
                provisionRequest.serverIp = serverIp;
                provisionRequest.connectionType = connType;

                // Clears the terms, policy and EULA values from any earlier reply before a new
                // request is sent, so the screen that follows cannot show stale content.
                SharedInstanceCache.getSharedInstance().remove("PRIVACY_POLICY");
                SharedInstanceCache.getSharedInstance().remove("TERMS_OF_USE");
                SharedInstanceCache.getSharedInstance().remove("EULA");
                SharedInstanceCache.getSharedInstance().remove("EU_COUNTRY");
                SharedInstanceCache.getSharedInstance().remove("TERMS_AND_POLICES_ID");
                SharedInstanceCache.getSharedInstance().remove("SUB_PRIVACY_POLICY");

                HttpRequestHelper.sendRequest(provisionRequest, eulaCallback, callbackTag);
            }
        } catch (Exception e) {
            Logger2.error(LoginActivity.class, false, "checkEula", Log.getStackTraceString(e));
        }
    }

    /**
     * Reached from onActivityResult request code 100 once the GMS check passes; it needs the
     * enrollment id, access token and session key already stored in the account store's provision
     * info.
     */
    public final void enroll() {
        String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");

        // Without a non-empty TENANT_ID in the cache no task starts and the flow ends in
        // handleProvisioningError(1002).
        if (tenantId != null && !tenantId.isEmpty()) {
            EnrollmentRequestData enrRqData = new EnrollmentRequestData();
            enrRqData.enrollmentId = ManagerRegistry.getAccountStore().getProvisionInfo().getEnrollmentId();
            enrRqData.accessToken = ManagerRegistry.getAccountStore().getProvisionInfo().getAccessToken();
            enrRqData.sessionKey = ManagerRegistry.getAccountStore().getProvisionInfo().getSessionKey();
            enrRqData.tenantId = tenantId;
            enrRqData.tenantType = SharedInstanceCache.getSharedInstance().getString("TENANT_TYPE");
            enrRqData.userId = this.userId;
            enrRqData.mobileId = this.mobileId;
            ServiceInitTask initTask = new ServiceInitTask(this.uiHandler, enrRqData, ManagerRegistry.getConfigLoader().getServerSettings());
            // ServiceInitTask runs with uiHandler, so its progress reaches this activity through
            // handler messages; destroyedFlag is set and message 13 is posted right after it
            // starts.
            initTask.execute();
            this.destroyedFlag = true;

            this.uiHandler.sendEmptyMessage(13);
            return;
        }
        Logger2.error(LoginActivity.class, false, "enroll", "TenantID is null or empty.");
        handleProvisioningError(1002);
    }

    /**
     * Removes the fragment with a transaction and then calls its onDestroy and onDetach directly,
     * each in its own try so one failure does not skip the other.
     */
    public final void hideAutoLoginFragment(boolean showLogin) {
        AppLogger.log(LoginActivity.class, "hideAutoLoginFragment", "is called.");
        if (autoLoginFragment != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(autoLoginFragment);
                fragmentTransaction.commit();

                try {
                    autoLoginFragment.onDestroy();
                } catch (Exception e) {
                }

                try {
                    autoLoginFragment.onDetach();
                } catch (Exception e) {
                }

                // Only reached when the transaction commits without throwing; if commit throws the
                // field keeps pointing to the fragment.
                autoLoginFragment = null;
            } catch (Exception e) {
            }

        }
        // Step 10 always runs after removal; step 11 runs only when showLogin is true, and
        // completeAutoLogin passes false.
        runOnUiThread(new LoginStepRunnable(this, 10));
        if (showLogin) {
            runOnUiThread(new LoginStepRunnable(this, 11));
        }
    }

    public final void proceedEnrollment() {
        Logger2.debug(LoginActivity.class, false, "proceedEnrollment", "Start to enroll.");

        // Clears the underline on both input fields before anything else is checked.
        userIdInput.setUnderline(false);
        phoneNumberInput.setUnderline(false);

        // Without an installed agent there is nothing to bind to, so the flow stops with an error
        // dialog before any agent call.
        if (!((EmmPolicyCache) ManagerRegistry.getAgentManager()).isAgentInstalled()) {
            this.showErrorDialog(getString(R.string.alert_dialog_close_service_error_title), getString(R.string.cannot_connect_agent_service));
            return;
        } else {
            try {
                boolean isDataInjection = false;
                // While inputReset is true, as onCreate leaves it, checkInputData is skipped; when
                // it is false, a false result from checkInputData ends the method here.
                if (inputReset == false) {
                    boolean permissionGranted = !this.checkInputData();
                    if (permissionGranted) {
                        return;
                    }
                }

                String restoredData = SharedInstanceCache.getSharedInstance().getString("SMART_SWITCH_RESTORED_DATA");
                // True when the cached restored-data value is null or empty, i.e. nothing was
                // restored onto this device.
                isDataInjection = android.text.TextUtils.isEmpty(restoredData);
                boolean isNotEnrolled = !((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled();

                // Routes by state: an unenrolled device with no restored data goes to checkEula
                // first; an enrolled device, or one with restored data, goes straight to
                // checkAllPermissions.
                if (isNotEnrolled && isDataInjection) {
                    this.checkEula();
                    return;
                }

                this.checkAllPermissions();
                return;
            } catch (EMMAgentLibException exception) {
                Logger2.error(LoginActivity.class, false, "proceedEnrollment", android.util.Log.getStackTraceString(exception));
                this.hideProgress();
                String errorMsg = this.getString(R.string.alert_dialog_close_service_error_title);
                String description = this.getString(R.string.agent_can_not_bind_service);
                this.showErrorDialog(errorMsg, description);
            }
        }
    }

    /**
     * Final local check before sign-in: on success it shows the signing-in message and posts
     * message 19 to uiHandler, leaving the rest of the sign-in to that handler.
     */
    public final void readyToSignIn() {
        String mobileIdSaved = null;
        // A missing saved enrollment leaves mobileIdSaved null, which disables the mobile-id
        // comparison below.
        if (ManagerRegistry.getAccountStore().getSavedEnrollment() != null) {
            mobileIdSaved = ManagerRegistry.getAccountStore().getSavedEnrollment().getMobileId();
        }
        try {

            // Check that there is only one Mobile ID in device
            if (!DeviceInfo.isInKnox()) {
                // if previous mobile id data was not existed, then
                // it'll skip to check of mobile id.
                if (((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled()
                        && mobileIdSaved != null
                        && mobileIdSaved.length() > 0
                        && !mobileIdSaved.equals(this.mobileId)) {
                    this.showErrorDialog(getString(R.string.alert_dialog_close_service_error_title),
                            getString(R.string.cannot_change_mobile_id));
                    return;
                }
            }
            showProgressMessage(R.string.signing_in_process);
            this.uiHandler.sendEmptyMessage(19);
        } catch (EMMAgentLibException exception) {
            Logger2.error(LoginActivity.class, false, "readyToSignIn", android.util.Log.getStackTraceString(exception));
            this.hideProgress();
            this.resetInputUserData("readyToSignIn EMMAgentLibException error");
            String errorMsg = this.getString(R.string.alert_dialog_close_service_error_title);
            String description = this.getString(R.string.agent_can_not_bind_service);
            this.showErrorDialog(errorMsg, description);
        } catch (Exception exception) {
            Logger2.error(LoginActivity.class, false, "readyToSignIn", android.util.Log.getStackTraceString(exception));
            this.hideProgress();
            this.resetInputUserData("readyToSignIn Exception error");
            String errorMsg = this.getString(R.string.alert_dialog_close_service_error_title);
            String description = this.getString(R.string.unknown_error);
            this.showErrorDialog(errorMsg, description);
        }
    }

    /**
     * Refreshes userId (lower-cased and trimmed) and cachedDeviceId (trimmed) from the inputs,
     * then finds a phone number before running BackgroundTask 1 with the given listener on the UI
     * thread.
     */
    public final void requestOtpCode(LoginResponseListener otpCodeRequest) {
        AppLogger.log(LoginActivity.class, "requestOTPCode", "is called.");
        if (this.userId != null && this.userId == this.userIdInput.getText().toString()) {
            this.userId = "";
        } else {
            this.userId = this.userIdInput.getText().toString().toLowerCase();
            try {
                this.userId = this.userId.trim();
            } catch (Exception e) {
            }
        }

        // cachedDeviceId is taken from pinInput and later sent as the employee number in
        // startPreSignIn.
        if (cachedDeviceId == null || cachedDeviceId != this.pinInput.getText().toString()) {
            try {
                cachedDeviceId = this.pinInput.getText().toString();
            } catch (Exception e) {
            }
            try {
                cachedDeviceId = cachedDeviceId.trim();
            } catch (Exception e) {
            }
        }

        // pendingUrl is set to an empty string the first time, so this model-info log is written
        // only while it is still null.
        if (pendingUrl == null) {
            pendingUrl = "";
            try {
                String deviceModel = Build.MODEL;
                String errorMessage = "단말 모델 정보를 확인 할 수 없습니다. (" + deviceModel + ")";
                AppLogger.log(LoginActivity.class, "requestOTPCode", errorMessage);
            } catch (Exception e) {
            }
        }

        // A phone number already held skips permission checks and reads entirely.
        if (this.phoneNumber != null && !this.phoneNumber.isEmpty()) {
            runOnUiThread(new BackgroundTask(1, this, otpCodeRequest));
        } else {
            // While phoneNumberFetched is false the number must come from the device, which needs
            // agent permissions: granted with no number runs step 8, not granted requests
            // permissions and runs step 7.
            if (this.phoneNumberFetched == false) {
                boolean allGranted = checkPermissionsByAgent();

                if (allGranted) {
                    this.phoneNumber = getPhoneNumber();
                    if (this.phoneNumber == null || this.phoneNumber.isEmpty()) {
                        runOnUiThread(new LoginStepRunnable(this, 8));
                        AppLogger.log(LoginActivity.class, "requestOTPCode", "maybe no simcard.");
                    } else {
                        AppLogger.log(LoginActivity.class, "requestOTPCode", "Agent 허용 mobileID:" + this.phoneNumber);
                        runOnUiThread(new BackgroundTask(1, this, otpCodeRequest));
                    }
                } else {
                    AppLogger.log(LoginActivity.class, "requestOTPCode", "Agent 권한 미허용");
                    requestPermissionsByAgent();
                    runOnUiThread(new LoginStepRunnable(this, 7));
                }
            } else {
                // When phoneNumberFetched is true the typed field is used first and the device
                // number is only a fallback; both empty runs step 9.
                try {
                    this.phoneNumber = phoneNumberInput.getText().toString();
                } catch (Exception e) {}

                if (this.phoneNumber == null || this.phoneNumber.isEmpty()) {
                    this.phoneNumber = getPhoneNumber();
                }

                if (this.phoneNumber == null || this.phoneNumber.isEmpty()) {
                    runOnUiThread(new LoginStepRunnable(this, 9));
                } else {
                    AppLogger.log(LoginActivity.class, "requestOTPCode", "예외 유저 mobileID:" + this.phoneNumber);
                    runOnUiThread(new BackgroundTask(1, this, otpCodeRequest));
                }
            }
        }
    }

    /**
     * Builds a ProvisioningVO from the inputs, the provision server config and device identifiers,
     * then sends it; the reply goes to a ProvisionResponseListener wrapping the ProvisionHelper
     * and a MultiCallback with selector 20.
     */
    public final void requestProvision() {
        String imei = "";
        Logger2.debug(LoginActivity.class, false, "requestProvision", "Request to provision.");
        // userId and mobileId are only filled from the input fields when they are still null;
        // values set earlier, e.g. by completeAutoLogin, are kept.
        if (this.userId == null && this.userIdInput.getText() != null) {
            this.userId = this.userIdInput.getText().toString();
        }
        if (this.mobileId == null && this.phoneNumberInput.getText() != null) {
            this.mobileId = this.phoneNumberInput.getText().toString();
        }
        AppLogger.log(LoginActivity.class, "check",
                "mUserId:" + this.userId + ", mUserId2:" + this.userId2 + ", mMobileId:" + this.mobileId);
        String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        ServerConfig serverConfig = ManagerRegistry.getConfigLoader().getServerSettings().provisionServer;
        ProvisionRequestData requestData = new ProvisionRequestData();
        requestData.tenantId = tenantId;
        String serverUrl = serverConfig.toString();
        Logger2.info(LoginActivity.class, false, "requestProvision", "requestProvision url : " + serverUrl);
        // mobileId is checked before userId; either being null ends in
        // handleProvisioningError(1002) without a request.
        if (this.mobileId != null) {
            requestData.mobileAlias = this.mobileId.trim();
            if (this.userId != null) {
                requestData.userId = this.userId.trim();
                // The trimmed user id is also used as the password, matching what
                // completeAutoLogin stores in password.
                requestData.password = this.userId.trim();
                // App number is the current user handle id as a decimal string, so handle 0 gives
                // app name "A0" and handle 10 gives "A10".
                requestData.appNumber = Integer.toString(DeviceInfo.getUserHandleId());
                ProvisionHelper provisionHelper = ManagerRegistry.getProvisionHelper();
                Context context = AppContextHolder.context;
                MultiCallback provisionCallback = new MultiCallback(this, tenantId, 20);
                ProvisioningVO vo = new ProvisioningVO();
                ServerConfig mainServer = ManagerRegistry.getConfigLoader().getServerSettings().mainServer;
                vo.setAppName("A" + requestData.appNumber);
                vo.setAppVersion("2.3.5");
                vo.setConnectionType(serverConfig.connectionType);
                vo.setContextUrl(serverConfig.contextUrl);
                vo.setIpAddress(serverConfig.ipAddress);
                vo.setPortNumber(serverConfig.port);
                // Address, port and connection type come from the provision server config, but the
                // timeout comes from the main server config.
                vo.setTimeoutInterval(mainServer.timeoutInterval);
                vo.setUserId(requestData.userId);
                vo.setMobileAlias(requestData.mobileAlias);
                vo.setTenantId(requestData.tenantId);
                vo.setPublicDevice(false);
                vo.setPassword(requestData.password);
                String line1Number;
                try {
                    ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                    // The line number is read through the agent; a bind failure leaves it as an
                    // empty string rather than failing the provisioning.
                    line1Number = BindManager.obtainManager().getTelephonyManager().getLine1Number();
                } catch (EMMAgentLibException e) {
                    Logger2.exception(ProvisionHelper.class, true, Log.getStackTraceString(e));
                    line1Number = "";
                }
                vo.setMobileNum(line1Number);
                String androidId = Settings.Secure.getString(AppContextHolder.context.getContentResolver(), "android_id");
                // API 28 and below read a hardware id: with DeviceInfo.isInKnox() true, straight
                // from the platform TelephonyManager, otherwise from the agent's telephony
                // manager; a SecurityException or bind failure leaves imei empty.
                if (Build.VERSION.SDK_INT <= 28) {
                    if (DeviceInfo.isInKnox()) {
                        TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.context.getApplicationContext()
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            try {
                                imei = telephonyManager.getDeviceId();
                            } catch (SecurityException e) {
                                String message = e.getMessage();
                                String warning = message == null ? "SecurityException is occurred." : message;
                                Logger2.warn(DeviceInfo.class, true, warning);
                            }
                        }
                    } else {
                        try {
                            ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                            imei = BindManager.obtainManager().getTelephonyManager().getIMEI();
                        } catch (EMMAgentLibException e) {
                            Logger2.exception(ProvisionHelper.class, true, Log.getStackTraceString(e));
                        }
                    }
                } else {
                    // On API 29 and above the id is built from ANDROID_ID instead, e.g. "abc123"
                    // is sent as "Q_abc123".
                    imei = "Q_" + androidId;
                    Logger2.verbose(ProvisionHelper.class, "Provision imei data: " + imei);
                }
                vo.setMobileImei(imei);
                // The serial number is sent only when no imei was obtained; any failure reading it
                // sends null.
                if (TextUtils.isEmpty(imei)) {
                    String serial;
                    try {
                        ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                        serial = BindManager.obtainManager().getTelephonyManager().getSerial();
                    } catch (Exception e) {
                        Logger2.stackTrace(ProvisionHelper.class, Log.getStackTraceString(e));
                        serial = null;
                    }
                    vo.setSerialNum(serial);
                }
                String enrollType;
                // Enrollment type is "KME" when the cached KNOX_MOBILE_ENROLLMENT flag is set and
                // "EMM" in every other case.
                if (SharedInstanceCache.getSharedInstance().getBoolean("KNOX_MOBILE_ENROLLMENT")) {
                    enrollType = "KME";
                } else {
                    enrollType = "EMM";
                }
                Logger2.verbose(ProvisionHelper.class,
                        "Tenant ID : " + requestData.tenantId + ", User ID: " + requestData.userId
                        + ", Mobile ID : " + requestData.mobileAlias + ", isInKnox : " + DeviceInfo.isInKnox()
                        + ", EnrollmentType : " + enrollType);
                vo.setEnrollType(enrollType);
                new ProvisioningApis(new ProvisionResponseListener(provisionHelper, provisionCallback, 0), context).provision(vo);
                return;
            }
            Logger2.error(LoginActivity.class, false, "requestProvision", "UserID is null");
            handleProvisioningError(1002);
            return;
        }
        Logger2.error(LoginActivity.class, false, "requestProvision", "MobileID is null");
        handleProvisioningError(1002);
    }

    /**
     * Fills the sign-in state from the auto-login values and then runs the normal
     * proceedEnrollment path; the auto-login fragment is removed first without showing the login
     * step.
     */
    public final void completeAutoLogin(String tenantId, String userId, String mobileId) {
        AppLogger.log(LoginActivity.class, "runAutoLogin", "is called.");

        hideAutoLoginFragment(false);
        AppLogger.log(LoginActivity.class, "runAutoLogin", "hideAutoLoginFragment is called.");

        try {
            this.tenantId = tenantId;
            // TENANT_ID is cached before anything that can throw, so it stays stored even if a
            // later line fails.
            SharedInstanceCache.getSharedInstance().putString("TENANT_ID", this.tenantId);
            this.userId = userId;
            // A null userId throws here; the catch below only logs it, so proceedEnrollment is
            // never called.
            this.userId = this.userId.trim();
            // The sign-in sends the user id as the password, as checkInputData and this flow's provisioning do.
            this.password = this.userId2 = this.userId;
            this.mobileId = mobileId;
            phoneNumberInput.setText(this.mobileId);
            // A fixed OTP code of "0" is stored for this path, which takes no typed OTP.
            this.otpCode = "0";
            proceedEnrollment();
            AppLogger.log(LoginActivity.class, "runAutoLogin", "proceedEnrollment is called.");

        } catch (Exception ex) {
            String erroMsg = ex.getMessage();
            Logger2.error(LoginActivity.class, false, "runAutoLogin", "error. msg:" + erroMsg);

        }
    }

    /**
     * Reads user id, employee number and OTP from the inputs, checks them, then sends a
     * CheckOtpCodeRequest whose reply or local error reaches otpCallback.
     */
    public final void startPreSignIn() {
        Logger2.trace("LoginActivity - startPreSingIn()");

        try {
            this.userId = this.userIdInput.getText().toString().toLowerCase();
        } catch (Exception e) {
        }
        if (this.userId != null) {
            this.userId = trimOrNull(this.userId);
        }

        try {
            cachedDeviceId = this.pinInput.getText().toString();
        } catch (Exception e) {
        }
        try {
            cachedDeviceId = trimOrNull(cachedDeviceId);
        } catch (Exception e) {
        }

        try {
            this.otpCode = this.otpInput.getText().toString();
        } catch (Exception e) {
        }
        // An empty OTP field stops here with a dialog, before progress is shown or any request is
        // built.
        if (this.otpCode.isEmpty()) {
            this.showErrorDialog(getString(R.string.alert_dialog_close_service_error_title),
                    getString(R.string.setting_acc_otp_empty));
            return;
        }

        this.otpCode = trimOrNull(this.otpCode);

        // Hide keyboard.
        hideKeyboard();

        showLoginProgress();

        Logger2.trace("LoginActivity - Start Provisioning()");

        // below code seems never happening
        if (this.userId != null && this.userId == this.userIdInput.getText().toString()) {
            this.userId = "";
        } else {
            this.userId = this.userIdInput.getText().toString().toLowerCase();
            this.userId = trimOrNull(this.userId);
        }

        if (cachedDeviceId != null && cachedDeviceId == this.pinInput.getText().toString()) {
            cachedDeviceId = "";
        } else {
            cachedDeviceId = this.pinInput.getText().toString();
            cachedDeviceId = trimOrNull(cachedDeviceId);
        }

        if (this.otpCode != null && this.otpCode == this.otpInput.getText().toString()) {
            this.otpCode = "";
        } else {
            this.otpCode = this.otpInput.getText().toString();
            this.otpCode = trimOrNull(this.otpCode);
        }

        Logger2.trace("LoginActivity - checkOTPCode()");

        hideKeyboard();
        showLoginProgress();

        // Checks run in a fixed order — tenant id, then employee number, then user id — and only
        // the first missing value is passed to otpCallback.onError.
        OtpRequest otpRequest = new OtpRequest();
        // this.tenantId comes from the cached TENANT_ID read in onCreate, or from
        // completeAutoLogin.
        String tenantId = otpRequest.tenantId = this.tenantId;
        otpRequest.userId = this.userId;
        otpRequest.empNo = cachedDeviceId;
        otpRequest.otpCode = this.otpCode;
        GateInOutResponseHandler otpCallback = this.otpCallback;
        String errorMessage;
        if (TextUtils.isEmpty(tenantId)) {
            errorMessage = "OtpCodeFeatureImpl, requestOTPCode(), mTenantID is null or empty";
            Logger2.fault("OtpCodeFeatureImpl, requestOTPCode(), mTenantID is null or empty");
            if (otpCallback == null) {
                return;
            }
        } else if (TextUtils.isEmpty(otpRequest.empNo)) {
            errorMessage = "OtpCodeFeatureImpl, requestOTPCode(), mEmpNo is null or empty";
            Logger2.fault("OtpCodeFeatureImpl, requestOTPCode(), mEmpNo is null or empty");
            if (otpCallback == null) {
                return;
            }
        } else {
            if (!TextUtils.isEmpty(otpRequest.userId)) {
                CheckOtpCodeRequest checkRequest = new CheckOtpCodeRequest();
                checkRequest.tenantId = otpRequest.tenantId;
                checkRequest.userId = otpRequest.userId;
                checkRequest.empNo = otpRequest.empNo;
                checkRequest.otpCode = otpRequest.otpCode;
                // The OTP check goes to the main server, not the provision server used for EULA
                // and provisioning.
                checkRequest.serverConfig = ManagerRegistry.getConfigLoader().getServerSettings().mainServer;
                HttpRequestHelper.sendRequest(checkRequest, otpCallback, OtpRequest.CHECK_OTP_CODE);
                return;
            }
            errorMessage = "OtpCodeFeatureImpl, requestOTPCode(), mUserId is null or empty";
            Logger2.fault("OtpCodeFeatureImpl, requestOTPCode(), mUserId is null or empty");
            if (otpCallback == null) {
                return;
            }
        }
        // Reached only for a validation failure with a non-null otpCallback; a successful send
        // returns earlier.
        otpCallback.onError(errorMessage);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Logger2.debug(LoginActivity.class, false, "onActivityResult",
                "requestCode : " + requestCode + ", resultCode : " + resultCode);

        // Code 100 continues to enroll only when the GMS check's resultCode is 0; code 1 is the
        // EULA result, where OK moves on to checkAllPermissions and anything else posts message 16
        // and clears the entered data; code 99 restarts SplashActivity on OK.
        switch (requestCode) {
            case 100:
                if (((GmsAvailabilityChecker) ManagerRegistry.getGmsChecker()).checkGmsAvailability(this).resultCode != 0) {
                    this.handleGmsError();
                } else {
                    this.enroll();
                }
                break;

            case 1:
                if (RESULT_OK == resultCode) {
                    this.checkAllPermissions();
                } else {
                    // 유저가 EULA 에 동의하지 않은 경우
                    this.uiHandler.sendEmptyMessage(16);
                    try {
                        this.resetInputUserData("EulaActivity.EULA_REQUEST_CODE");
                    } catch (Exception e) {
                    }
                }
                break;

            case 99:
                if (RESULT_OK == resultCode) {
                    Intent splashIntent = new Intent(this, SplashActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the splash screen in a fresh task, removing
                    // this activity's task from the back stack.
                    splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(splashIntent);
                }

                // Runs for any result of request 99, so this screen closes even when the user
                // cancels.
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so the handler already exists while the base class's
        // onCreate runs.
        this.uiHandler = new LoginHandler2(this);

        super.onCreate(savedInstanceState);

        Logger2.debug(LoginActivity.class, false, "onCreate", "Activity has been created.");

        ClickHandler clickHandler = this.dialogCallback;
        Logger2.debug(LoginActivity.class, false, "setViewSDS", "Initialize view.");
        loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        progressLayout = (RelativeLayout) findViewById(R.id.login_progressbar);
        userIdInput = (ClientEditText) findViewById(R.id.login_user_id_edit);
        pinInput = (ClientEditText) findViewById(R.id.login_empno_edit);
        // inputHandler1 watches the user id and employee number fields that the OTP request needs;
        // inputHandler0 watches the mobile id and OTP fields for sign-in; both buttons start
        // disabled.
        LoginTextWatcher otpRequestWatcher = this.inputHandler1;
        userIdInput.addTextChangedListener(otpRequestWatcher);
        pinInput.addTextChangedListener(otpRequestWatcher);
        authButton = (Button) findViewById(R.id.login_request_otp_btn);
        authButton.setOnClickListener(clickHandler);
        authButton.setEnabled(false);
        progressText = (TextView) findViewById(R.id.login_progressText);
        View otpModeView = (LinearLayout) findViewById(R.id.mode_otp);
        if (otpModeView != null) {
            otpModeView.setVisibility(View.VISIBLE);
        }
        authButton.setText(getString(R.string.setting_acc_registeracc_request_otp));
        ClientEditText mobileIdEdit = phoneNumberInput = (ClientEditText) findViewById(R.id.login_mobile_id_edit);
        try {
            // The mobile id field is passed to ViewStateTask with selector 0 only while
            // phoneNumberFetched is false.
            if (!phoneNumberFetched) {
                runOnUiThread(new ViewStateTask(mobileIdEdit, 0));
            }
        } catch (Exception e) {
        }
        otpInput = (ClientEditText) findViewById(R.id.login_otp_code_edit);
        LoginTextWatcher signInWatcher = this.inputHandler0;
        phoneNumberInput.addTextChangedListener(signInWatcher);
        otpInput.addTextChangedListener(signInWatcher);
        loginButton = (Button) findViewById(R.id.login_sign_in_btn);
        loginButton.setOnClickListener(clickHandler);
        loginButton.setEnabled(false);
        View logoView = (ImageView) findViewById(R.id.login_emm_logo);
        logoView.setOnClickListener(clickHandler);
        logoView.setOnLongClickListener(new LoginLongClickListener(this));
        ScrollView scrollView = (ScrollView) findViewById(R.id.login_scroll_layout);
        // Focus changes on the OTP field go to a MultiCallback holding the scroll view with
        // selector 19.
        otpInput.setOnFocusChangeCallback(new MultiCallback(this, scrollView, 19));
        try {
            progressContainer = (FrameLayout) findViewById(R.id.sds_custom_fragment);
        } catch (Exception e) {
        }

        this.tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        if (getIntent() != null) {
            String stringExtra = getIntent().getStringExtra("com.lansabex.emm.client.INTENT.EXTRA_KEY");
            Logger2.info(LoginActivity.class, false, "onCreate", "Intent extra : " + stringExtra);
            // Opened with the ENROLLED extra, the screen shows the enrollment-succeeded progress
            // message and posts message 3, guarded by enrollCompleteShown.
            if ("com.lansabex.emm.emmagent.intent.action.ENROLLED".equals(stringExtra)) {
                hideProgress();
                showLoginProgress();
                if (!enrollCompleteShown) {
                    enrollCompleteShown = true;
                    this.destroyedFlag = true;
                    showProgressMessage(R.string.knox_enrollment_succeed);
                    Message message = this.uiHandler.obtainMessage();
                    message.what = 3;
                    this.uiHandler.sendMessage(message);
                }
            }
        }

        String savedUserId = ManagerRegistry.getAccountStore().getSavedEnrollment().getUserId();
        String savedMobileId = ManagerRegistry.getAccountStore().getSavedEnrollment().getMobileId();
        // When DeviceInfo.isInKnox() is true only visible fields with a non-empty saved value are
        // filled and focus is cleared; otherwise any non-null saved value is written, an empty one
        // included.
        if (DeviceInfo.isInKnox()) {
            if (userIdInput != null && userIdInput.getVisibility() == View.VISIBLE
                    && savedUserId != null && !savedUserId.isEmpty()) {
                userIdInput.setText(savedUserId);
                userIdInput.clearFocus();
            }
            if (phoneNumberInput != null && phoneNumberInput.getVisibility() == View.VISIBLE
                    && savedMobileId != null && !savedMobileId.isEmpty()) {
                phoneNumberInput.setText(savedMobileId);
                phoneNumberInput.clearFocus();
            }
        } else {
            if (savedUserId != null && userIdInput != null) {
                userIdInput.setText(savedUserId);
            }
            if (savedMobileId != null && phoneNumberInput != null) {
                phoneNumberInput.setText(savedMobileId);
            }
        }
        // Makes the next proceedEnrollment skip checkInputData, since the fields may hold restored
        // rather than typed values.
        inputReset = true;

        // Granted permissions let the phone number be read now and the auto-login step run;
        // otherwise isRunningAutoLogin marks that the permission answer should lead to auto-login
        // rather than sign-in.
        if (checkPermissionsByAgent()) {
            AppLogger.log(LoginActivity.class, "onCreate", "checkPermissionsByAgent is granted.");
            this.phoneNumber = getPhoneNumber();
            AppLogger.log(LoginActivity.class, "showAutoLoginFragment", "is called.");
            runOnUiThread(new LoginStepRunnable(this, 2));
            AppLogger.log(LoginActivity.class, "onCreate", "showAutoLoginFragment is called." + " mobildID[" + this.phoneNumber + "]");
        } else {
            AppLogger.log(LoginActivity.class, "onCreate", "checkPermissionsByAgent is not grated.");
            isRunningAutoLogin = true;
            runOnUiThread(new LoginStepRunnable(this, 0));
        }

        // Support view setup is wrapped as a whole; any failure is logged and the login screen
        // still works without it.
        try {
            String url = "https://mdm.example/emm/custom/auth/selectClientHelpList.do";
            String params = "tenantId=DEMO";
            supportView = new SupportViewController(this, url, params);
            AppLogger.log(LoginActivity.class, "onCreate", "Init SupportView");
            SupportViewController supportView = this.supportView;
            supportView.supportPhone = "0000-0000";
            supportView.useCache = true;
            // Without a root view the button cannot be added, so only a toast is shown; otherwise
            // the add runs later on the support view's handler.
            if (supportView.rootViewGroup == null) {
                Toast.makeText(supportView.activity, "rootView 를 가지고 올 수 없습니다.", Toast.LENGTH_SHORT).show();
            } else {
                Log.d("SupportView", "addButton");
                ViewGroup rootView = supportView.rootViewGroup;
                if (rootView != null) {
                    supportView.handler.post(new SupportViewAddTask(supportView, rootView, 1));
                }
            }
        } catch (Exception e) {
            String errorMessage = e.getMessage();
            AppLogger.logError(LoginActivity.class, "onCreate", "Error Init SupportViewController reason:" + errorMessage);
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {

        super.onResume();

        if (!SharedInstanceCache.getSharedInstance().getBoolean("CUSTOM_MODE")) {
            boolean isJSModActive = ManagerRegistry.getConfigLoader().getServerSettings().javaScriptModuleActive;
        }

        // A bind failure while asking for enrollment state is only logged at debug level; resuming
        // still completes.
        try {
            boolean isEnrolled = ((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled();
        } catch (EMMAgentLibException exception) {
            Logger2.debug(this.getClass(), false, "setOptionButtonVisible",
                    android.util.Log.getStackTraceString(exception));
        }
    }

    /**
     * Each touch is offered to the support view first; its errors are swallowed and normal
     * dispatch always follows.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (supportView != null) {
            try {
                supportView.handleTouchEvent(event);
            } catch (Exception e) {
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onBackPressed() {
        // The support view may consume the back press; a false result or an exception falls
        // through to the default back handling.
        if (supportView != null) {
            try {
                boolean handled = supportView.handleBackPressed();
                if (handled) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // Cancels only requests sent under callbackTag, i.e. the EULA request from checkEula.
        HttpRequestHelper.cancelRequests(callbackTag);
        this.statusCode = 0;
    }

    /**
     * The IME Done action starts proceedEnrollment; returning false leaves the event unconsumed,
     * so the default editor handling still runs.
     */
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        if (EditorInfo.IME_ACTION_DONE == actionId) {
            this.proceedEnrollment();
        }

        return false;
    }
}
