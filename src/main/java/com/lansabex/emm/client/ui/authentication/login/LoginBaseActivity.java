/*
 * Runs the sign-in screen: a text watcher enables the login button, checkInputData copies the
 * fields into userId, password, mobileId and otpCode, and authenticateUser sends them to the
 * server. handleAuthResult branches on the returned code. It either requests the client profile,
 * resets provisioning and posts a message to uiHandler, or shows an error dialog and restores the
 * login layout. Push registration (initPushService, registerPushService, handlePushRegisterResult)
 * and provisioning (initProvision, handleProvisioningError) report their outcomes to uiHandler as
 * numbered messages. Subclasses supply setupViews, setupListeners and cleanupViews, and the view
 * fields and uiHandler must be set before the shared methods use them. Each HTTP call carries one
 * of the three tags that onDestroy cancels.
 */
package com.lansabex.emm.client.ui.authentication.login;

import agent.EmmAgentBase;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.AppLogger;
import app.error.ErrorMessages;
import app.gms.GmsAvailabilityChecker;
import app.http.HttpRequestHelper;
import app.login.AuthCallback;
import app.login.ClickHandler;
import app.login.ClientProfileCallback;
import app.login.LoginCancelListener;
import app.login.LoginTextWatcher;
import app.login.UiTask;
import app.login.ViewStateTask;
import app.model3.AccessInfo;
import app.popup.DialogManager;
import app.profile.ClientProfileManager;
import app.protocol.EnrollmentStep;
import app.provision.ProvisionHelper;
import app.ui.main.ActivityHelper;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.LabelFormatter;

import app.listener.Callback;

import com.google.android.gms.common.GoogleApiAvailability;
import com.lansabex.emm.client.core.common.ClientEditText;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.sdscustom.RequestDeactivateActivity;
import com.lansabex.emm.client.ui.authentication.EMMClientBannedActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.sdk.core.local.license.EMMLicense;
import com.lansabex.emm.sdk.provisioning.apis.ProvisioningApis;
import com.lansabex.emm.sdk.provisioning.apis.ProvisioningVO;

import connection.ConnectionInfo;

import app.device.DeviceAdminChecker;

import emm.client.request.AuthenticateRequest;
import emm.client.request.OtcRequest;
import emm.client.request.UpdateClientProfileRequest;
import emm.receiver.ErrorDialogListener;
import emm.receiver.EventReceiver;
import emm.receiver.ToolbarBaseActivity;

import logging.Logger2;

import app.provision.InitProvisionListener;

import model.ServerSettings;

import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.ServiceProviderFactory;
import app.registry.SharedInstanceCache;

import sdk.status.SdkStatusSource;

import unnamed.DeviceIdentity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LoginBaseActivity extends ToolbarBaseActivity implements TextWatcher, InputFilter {
    /**
     * Each tag joins this class name with the request class name, e.g.
     * "com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity" +
     * "emm.client.request.OtcRequest". That makes it unique per request type for
     * HttpRequestHelper.cancel.
     */
    public static final String REQUEST_TAG_CREDENTIAL = LoginBaseActivity.class.getName().concat(OtcRequest.class.getName());
    public static final String REQUEST_TAG_PROFILE = LoginBaseActivity.class.getName().concat(UpdateClientProfileRequest.class.getName());
    public static final String REQUEST_TAG_AUTHENTICATE = LoginBaseActivity.class.getName().concat(AuthenticateRequest.class.getName());
    /**
     * showLoginProgress swaps these two layouts one way and hideProgress the other way; onDestroy
     * sets them to null, so showLoginProgress looks them up again when they are null.
     */
    public RelativeLayout loginLayout;
    public RelativeLayout progressLayout;
    public TextView progressText;
    /**
     * checkInputData fills these, giving password the same text as userId. Some failure paths
     * clear them to null, and onSaveInstanceState writes them to the bundle.
     */
    public String userId = null;
    public String mobileId = null;
    public String password = null;
    /**
     * Set true only by showLoginProgress for the primary user and set false by hideProgress.
     */
    public boolean enrolling = false;
    /**
     * onDestroy clears these three flags, and so does handleProvisioningError for the primary
     * user; no method here sets them true.
     */
    public boolean provisionFlag = false;
    public boolean provisionRetryFlag = false;
    public boolean resetFlag = false;
    public boolean otpTimerRunning = false;
    public boolean destroyedFlag = false;
    /**
     * Providers 0 and 1 from SelectableProviderCache. Both are notified on an orientation change,
     * and the first gets status 103 after a 9001 sign-in result.
     */
    public final SdkStatusSource authStatusHolder = SelectableProviderCache.getSelectableProvider(0);
    public final SdkStatusSource secondaryStatusHolder = SelectableProviderCache.getSelectableProvider(1);
    /**
     * Target of the numbered messages 5, 6 and 19. It starts null, so it must be assigned before
     * registerPushService, handleAuthResult or handlePushRegisterResult post to it; onDestroy
     * empties its queue.
     */
    public Handler uiHandler = null;
    /**
     * Holds the last orientation seen; onCreate sets it and onConfigurationChanged compares
     * against it.
     */
    public int orientation = 0;
    public int retryCount = 0;
    /**
     * Reset to 0 each time this class shows an alert dialog.
     */
    public int dialogState;
    /**
     * AuthCallback is built here with mode 0, for push initialisation with 1 and for
     * authentication with 2.
     */
    public final AuthCallback gmsCallback = new AuthCallback(this, 0);
    /**
     * Passed to the Google error dialog that handlePushRegisterResult shows for a resolvable
     * error.
     */
    public final LoginCancelListener pushResultListener = new LoginCancelListener(this);
    public final LoginTextWatcher inputHandler1 = new LoginTextWatcher(this, 1);
    public final LoginTextWatcher inputHandler0 = new LoginTextWatcher(this, 0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recording the starting orientation means the first onConfigurationChanged only reacts to
        // a real rotation.
        orientation = DeviceInfo.getScreenOrientation(AppContextHolder.appContext);

        // Adjust-resize shrinks the window when the soft keyboard opens, so the input fields stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ActivityHelper.setUp(this);

        // The layout is set before setupViews and setupListeners, so views in it can be looked up
        // there.
        setContentView(R.layout.activity_login_sds);

        // Listen for incoming SMS
        try {
            // A failed registration is ignored and the screen works without SMS events; onDestroy
            // unregisters inside its own try block for the same reason.
            IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(this.smsReceiver, smsFilter);
        } catch (Exception e) {
        }

        // Views are set up before listeners so that the listeners can be attached to existing
        // views.
        setupViews();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger2.logDebug(this.getClass(), false, "onDestroy", "LoginActivity is destroyed.");
        // Subclass cleanup runs first, while the layout fields are still set.
        cleanupViews();
        // A null token removes every pending message and runnable, so no queued 5, 6 or 19 message
        // is handled after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        loginLayout = null;
        progressLayout = null;
        progressText = null;
        provisionFlag = false;
        provisionRetryFlag = false;
        resetFlag = false;
        destroyedFlag = false;
        retryCount = 0;

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which is why the exception is caught.
            unregisterReceiver(this.smsReceiver);
        } catch (Exception e) {
        }

        // Cancels each request kind by the same tag that was given to HttpRequestHelper.execute.
        HttpRequestHelper.cancel(REQUEST_TAG_CREDENTIAL);
        HttpRequestHelper.cancel(REQUEST_TAG_PROFILE);
        HttpRequestHelper.cancel(REQUEST_TAG_AUTHENTICATE);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // While terms consent is still pending the screen closes at once, and the return skips the
        // banned-client check.
        if (SharedInstanceCache.getSharedInstance().getBoolean("NEED_TO_CONSENT_TERMS_AND_POLICIES")) {
            finish();
            return;
        }

        try {
            // Profile state 3 together with status 102 on provider 0 opens the banned screen. Any
            // exception, for example a missing profile, is only logged and the login screen stays.
            int iReturn = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile().getState();
            SdkStatusSource fw = SelectableProviderCache.getSelectableProvider(0);
            if (fw.getStatus() == 102 && iReturn == 3) {
                Intent mommIntent = new Intent(this, EMMClientBannedActivity.class);
                // REORDER_TO_FRONT brings an existing banned-screen instance to the front instead
                // of stacking a new one.
                mommIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.startActivityForResult(mommIntent, 99);
            }
        } catch (Exception e) {
            Logger2.printDebug(Log.getStackTraceString(e));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The credentials are stored under fixed keys; Enrolling holds the flag set by
        // showLoginProgress.
        outState.putBoolean("Enrolling", enrolling);
        outState.putString("UserId", userId);
        outState.putString("MobileId", mobileId);
        outState.putString("Password", password);

        super.onSaveInstanceState(outState);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // The button follows isInputValid on every keystroke: it is fully opaque and enabled
            // when valid, and at half alpha and disabled otherwise.
            if (isInputValid()) {
                this.loginButton.setAlpha(1.0f);
                this.loginButton.setEnabled(true);
            } else {
                this.loginButton.setAlpha(0.5f);
                this.loginButton.setEnabled(false);
            }
        } catch (Exception e) {
            // Any exception while reading the fields leaves the button disabled.
            Logger2.logError(this.getClass(), false, "onTextChanged", Log.getStackTraceString(e));
            this.loginButton.setAlpha(0.5f);
            this.loginButton.setEnabled(false);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Only a real orientation change counts; other configuration changes just reach super.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;

            // The status holders are notified only while the login form is showing, not while the
            // progress layout is visible.
            if (progressLayout.getVisibility() != View.VISIBLE) {
                authStatusHolder.notifyChanged(true);
                secondaryStatusHolder.notifyChanged(true);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    public abstract void setupViews();

    public abstract void setupListeners();

    public abstract void cleanupViews();

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The mobile-ID pattern is read from resources and compiled again on every call.
        String pattern = getApplicationContext().getString(R.string.pattern_input_mobile_id);
        Pattern ps = Pattern.compile(pattern);

        // Only the inserted text is matched, not the whole field, so a paste of several characters
        // is rejected as a whole if any of them breaks the pattern. Returning "" drops the
        // insertion and null keeps it. On a deletion the source is empty, and returning "" still
        // lets the deletion happen.
        Matcher ms = ps.matcher(source);
        if (!ms.matches()) {
            return "";
        }
        return null;
    }

    /**
     * Opens the deactivation request screen with the entered OTP code and user ID.
     *
     * @param activity Login activity that holds the input
     */
    public static void openDeactivate(LoginBaseActivity activity) {
        Intent intent = new Intent(activity, RequestDeactivateActivity.class);
        // The OTP comes from otpCode as checkInputData last stored it, and the user ID from the
        // field, trimmed or "" when the text is null.
        intent.putExtra("key_otp_code", activity.otpCode);
        intent.putExtra("key_user_id", activity.userIdInput.getText() != null ? activity.userIdInput.getText().toString().trim() : "");
        activity.startActivity(intent);
    }

    /**
     * Shows the given message resource on the UI thread.
     *
     * @param message Message resource ID to be displayed
     */
    public final void showProgressMessage(int message) {
        // runOnUiThread runs UiTask directly when already on the UI thread and otherwise queues
        // it, so this can be called from network callbacks.
        runOnUiThread(new UiTask(message, this, 0));
    }

    /**
     * Sets the visibility of the content container.
     * Shows or hides the progress container based on the provided boolean value.
     *
     * @param visible True to show the container, false to hide it
     */
    public final void setContentVisible(boolean visible) {
        // A null progressContainer throws here, and the catch then leaves the visibility
        // unchanged.
        try {
            if (visible) {
                progressContainer.setVisibility(View.VISIBLE);
            } else {
                progressContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers the device with the push service.
     * Sends a failure message to the UI handler if the registration request can't be made.
     */
    public final void registerPushService() {
        Logger2.logDebug(this.getClass(), false, "registerPushService", "Start to register push service");
        showProgressMessage(R.string.registering_push_service_in_process);

        ServerSettings setting = new ServerSettings();

        // The device identity is the setting name, and the tenant ID goes into the url field.
        setting.name = DeviceIdentity.get();
        setting.url = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");

        ManagerRegistry.getDeviceAdminChecker().getClass();
        // A push token is attached only when DeviceAdminChecker reports availability; otherwise
        // the setting is disabled and has no token.
        if (DeviceAdminChecker.isAvailable()) {
            setting.token = SharedInstanceCache.getSharedInstance().getString("GCM_TOKEN");
        } else {
            setting.enabled = false;
        }
        // Only a false return is reported here, by posting message 6; on success nothing is
        // posted.
        boolean res =
                ServiceProviderFactory.getServiceProvider().register(setting, ManagerRegistry.getConfigLoader().getServerInfo());
        if (!res) {
            Message msg = new Message();
            msg.what = 6;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Clears the stored credentials and OTP code and empties the user ID and OTP fields.
     * Does nothing unless a reset is pending.
     *
     * @param caller Caller description for the log
     */
    public final void resetInputUserData(String caller) {
        AppLogger.log(LoginActivity.class, "resetInputUserData", "is called. by [" + caller + "]");
        // The reset runs only while inputReset is true and clears the flag first, so a second call
        // in the same failure path does nothing until the flag is set again.
        if (!inputReset) {
            return;
        }
        inputReset = false;
        try {
            // The credentials become empty strings, not null, and the emptied userId is written
            // back into the field. A view exception comes after the fields are already cleared.
            this.userId = "";
            this.password = "";
            this.mobileId = "";
            this.otpCode = "";
            userIdInput.setText(userId);
            otpInput.setText(otpCode);
        } catch (Exception e) {

        }
    }

    /**
     * Resets provisioning information.
     * Clears the device license and the stored profile.
     */
    public final void resetProvisionInfo() {
        // Only the profile removal is guarded; clearLicense runs unguarded first.
        Logger2.logError(this.getClass(), false, "resetProvisionInfo", "Start to reset provision information.");
        // Reset license
        EMMLicense.clearLicense();
        // Delete profile store from agent
        try {
            ManagerRegistry.getAccountStore().storeProfile(null);
        } catch (Exception e) {
            Logger2.logError(this.getClass(), false, "resetProvisionInfo", Log.getStackTraceString(e));
        }
    }

    /**
     * Checks if the user input fields are valid.
     * Validates both the userID and phoneNumber EditText inputs.
     *
     * @return true if both inputs are filled in
     */
    public final boolean isInputValid() {
        // A field with null text counts as invalid.
        if (this.userIdInput.getText() == null || this.phoneNumberInput.getText() == null) {
            return false;
        }
        String userId = this.userIdInput.getText().toString();
        String mobileId = this.phoneNumberInput.getText().toString();

        // The primary user signs in with an OTP as well (checkInputData), so its field must be filled too.
        if (!DeviceInfo.isSecondaryUser()) {
            // Example: user ID "abc", mobile "010" and an empty OTP field give false for the
            // primary user but true for a secondary user.
            return !userId.isEmpty() && !mobileId.isEmpty() && otpInput.getText() != null && !otpInput.getText().toString().isEmpty();
        }
        return !userId.isEmpty() && !mobileId.isEmpty();
    }

    /**
     * Copies the entered values into the credentials and marks the first empty field.
     *
     * @return true if user ID, OTP code and mobile ID are all filled in
     */
    public final boolean checkInputData() {
        if (userIdInput.getText() == null || phoneNumberInput.getText() == null) {
            return false;
        }
        // The chained assignment gives password the same string as userId.
        this.password = this.userId = userIdInput.getText().toString();
        this.mobileId = phoneNumberInput.getText().toString();

        // Fields are checked in the order user ID, OTP, mobile ID; the first empty one is
        // underlined and focused, and the method returns false.
        if (this.userId.isEmpty()) {
            userIdInput.setUnderline(true);
            userIdInput.requestFocus();
            return false;
        }
        try {
            // otpCode is overwritten only when the field has text, so a code stored earlier still
            // passes when the field is empty; resetOtpInput and resetInputUserData clear it.
            if (otpInput.getText() != null && !otpInput.getText().toString().isEmpty()) {
                otpCode = otpInput.getText().toString();
            }
        } catch (Exception e) {
        }
        if (otpCode.isEmpty()) {
            otpInput.setUnderline(true);
            otpInput.requestFocus();
            return false;
        }
        if (this.mobileId.isEmpty()) {
            phoneNumberInput.setUnderline(true);
            phoneNumberInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Sends an authentication request to the server.
     * Constructs a login request with user, mobile, and password inputs and executes it.
     */
    public final void authenticateUser() {
        Logger2.logDebug(this.getClass(), false, "authenticateUser", "Request to authenticate user.");

        // The tenant ID is sent as the request's tenant.
        String serverIp = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        String deviceId = DeviceIdentity.get();
        // The device profile is read here unconditionally for its server version.
        String serverVersion = ManagerRegistry.getAccountStore().getDeviceProfile().getServerVersion();

        try {
            // For an enrolled primary user the stored device ID replaces DeviceIdentity and must
            // equal the enrollment manager's ID. A mismatch goes to handleAuthResult(9003), which
            // takes the default error-dialog branch, and no request is sent.
            if (!DeviceInfo.isSecondaryUser() && ((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled()) {
                // Stop if the enrolled device ID differs from the stored one
                if (ManagerRegistry.getAccountStore().getDeviceProfile() != null) {
                    deviceId = ManagerRegistry.getAccountStore().getDeviceProfile().getDeviceId();
                    ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                    if (!BindManager.obtainManager().getEnrollmentManager().getDeviceId().equals(deviceId)) {
                        this.handleAuthResult(9003);
                        return;
                    }
                }
            }
        } catch (EMMAgentLibException e) {
            Logger2.logWarning(this.getClass(), false, "authenticateUser", Log.getStackTraceString(e));
        }

        AuthenticateRequest request = (AuthenticateRequest) HttpRequestHelper.createRequest(2);

        request.setTenantId(serverIp);
        // User ID and mobile ID are trimmed and the password is not: " abc " is sent as "abc" for
        // the user ID but unchanged as the password.
        if (this.userId != null)
            request.setUserId(this.userId.trim());
        else
            request.setUserId(null);
        if (this.mobileId != null)
            request.setMobileId(this.mobileId.trim());
        else
            request.setMobileId(null);
        request.setPassword(this.password);
        request.setDeviceId(deviceId);
        request.setServerVersion(serverVersion);

        // The reply goes to AuthCallback mode 2 under the authenticate tag.
        HttpRequestHelper.execute(request, new AuthCallback(this, 2), REQUEST_TAG_AUTHENTICATE);
    }

    /**
     * Processes the result of a login attempt and shows an error if login fails.
     * Handles the success, failure, blocked ID and device initiated results.
     *
     * @param resultCode Result code of the login
     */
    public final void handleAuthResult(int resultCode) {
        switch (resultCode) {
            // The log names this result as a successful sign-in; the profile request that follows
            // matches requestClientProfile.
            case 9000: {
                Logger2.logDebug(this.getClass(), false, "handleAuthResult", "Successfully signed-in");

                Logger2.logDebug(this.getClass(), false, "requestClientProfile", "Request to client profile to server.");
                showProgressMessage(R.string.receiving_profile_in_process);
                HttpRequestHelper.execute((UpdateClientProfileRequest) HttpRequestHelper.createRequest(4), new ClientProfileCallback(this), REQUEST_TAG_PROFILE);
                break;
            }

            // Sets status 103 on the first holder, restores the login layout and resets the input.
            // Only a secondary user also gets the credentials nulled.
            case 9001: {
                Logger2.logDebug(this.getClass(), false, "handleAuthResult", "Failed authenticating user");
                this.authStatusHolder.updateStatus(103, true);
                hideProgress();
                resetInputUserData("HttpResponseCode.Authentication.FAIL");
                if ( DeviceInfo.isSecondaryUser() ) {
                    this.userId = null;
                    this.password = null;
                    this.mobileId = null;
                }
                break;
            }

            case 9005: {
                // A secondary user gets no action for this result, and the screen stays as it is.
                if ( DeviceInfo.isSecondaryUser() ) {
                    break;
                }

                Logger2.logDebug(this.getClass(), false, "handleAuthResult", "LogIn failed because Mobile ID is blocked");
                showProgressMessage(R.string.signing_in_process);
                // For the primary user the credentials are nulled and message 19 is posted while
                // the progress text shows sign-in.
                this.userId = null;
                this.password = null;
                this.mobileId = null;
                uiHandler.sendEmptyMessage(19);
                break;
            }

            case 9006: {
                Logger2.logDebug(this.getClass(), false, "handleAuthResult", "LogIn failed because Device initiated");
                // A secondary user has provisioning reset for the tenant and is authenticated
                // again at once.
                if ( DeviceInfo.isSecondaryUser() ) {
                    String tenant = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
                    ManagerRegistry.getProvisionHelper().getClass();
                    ProvisionHelper.resetProvision(this, tenant);
                    showProgressMessage(R.string.signing_in_process);
                    this.authenticateUser();

                } else {

                    try {
                        ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                        // A primary user with a bound manager who is not yet enrolled gets
                        // provisioning reset with the application context and message 19. The
                        // return skips the error dialog.
                        if (BindManager.obtainManager() != null &&
                            !((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled()) {

                            String tenant = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
                            ProvisionHelper provisionHelper = ManagerRegistry.getProvisionHelper();
                            Context context = AppContextHolder.appContext;
                            provisionHelper.getClass();
                            ProvisionHelper.resetProvision(context, tenant);
                            showProgressMessage(R.string.signing_in_process);
                            uiHandler.sendEmptyMessage(19);

                            return;
                        }
                    } catch (EMMAgentLibException libE) {
                        Logger2.printError(Log.getStackTraceString(libE));
                    }

                    // Reached when enrolled or after a library exception: the mapped message is
                    // shown for the AUTHENTICATE step and the input is reset.
                    String errorMessage = ErrorMessages.getErrorMessage(this, resultCode);
                    String title = this.getString(R.string.alert_dialog_close_service_error_title);
                    EnrollmentStep step = EnrollmentStep.AUTHENTICATE;
                    String formatMessage = LabelFormatter.formatLabel(errorMessage, step);
                    showErrorDialog(title, formatMessage);
                    hideProgress();
                    resetInputUserData("HttpResponseCode.Authentication.DEVICE_INITIATED");
                }
                break;
            }

            // Covers every other code, 9003 included; ErrorMessages maps the code to text and the
            // label is formatted for the AUTHENTICATE step.
            default: {
                Logger2.logError(this.getClass(), false, "handleAuthResult", "LogIn is failed  resultCode : " + resultCode);
                String errorMessage = ErrorMessages.getErrorMessage(this, resultCode);
                String title = this.getString(R.string.alert_dialog_close_service_error_title);
                EnrollmentStep step = EnrollmentStep.AUTHENTICATE;
                String formatMessage = LabelFormatter.formatLabel(errorMessage, step);
                showErrorDialog(title, formatMessage);
                hideProgress();
                resetInputUserData("handleAuthResult default");
                break;
            }
        }
    }

    /**
     * Displays an error dialog with a title and message.
     * Used to show error feedback to the user when login fails.
     *
     * @param title Title of the error dialog
     * @param message Message describing the error
     */
    public final void showErrorDialog(String title, String message) {
        // Every dialog opened through here shares dialogCallback as its click handler.
        this.dialogState = 0;
        DialogManager.getInstance().showAlertDialogFragment(
                getSupportFragmentManager(),
                1, title, message, dialogCallback);
    }

    /**
     * Starts null here and is handed to DialogManager as it stands.
     */
    public ClickHandler dialogCallback;

    /**
     * Handles an unavailable Google service.
     * Resets provisioning for the secondary user, clears the input and shows an error dialog.
     */
    public final void handleGmsError() {
        // Only a secondary user loses the license and the stored profile.
        if (DeviceInfo.isSecondaryUser()) {
            resetProvisionInfo();
        }
        resetInputUserData("handleGmsError");
        hideProgress();
        showErrorDialog(getString(R.string.alert_dialog_close_service_error_title),
                LabelFormatter.formatLabel(getString(R.string.can_not_available_google_service),
                        EnrollmentStep.REGISTER_PUSH));
    }

    /**
     * Hides the progress dialog.
     * Reverts the screen to show the login layout and resets the enrolling flag.
     */
    /** Asks the server for the client profile; ClientProfileCallback takes the reply (as after a sign-in). */
    public final void requestClientProfile() {
        // Sends the same request as the 9000 branch of handleAuthResult, under the profile tag.
        showProgressMessage(R.string.receiving_profile_in_process);
        HttpRequestHelper.execute((UpdateClientProfileRequest) HttpRequestHelper.createRequest(4), new ClientProfileCallback(this), REQUEST_TAG_PROFILE);
    }

    /** Clears the OTP field and the kept code before a new code is requested. */
    public final void resetOtpInput() {
        // otpCode is cleared even when the field is absent.
        this.otpCode = "";
        if (otpInput != null) {
            otpInput.setText("");
        }
    }

    public final void hideProgressDialog() {
        hideProgress();
    }

    public final void hideProgress() {
        // revert change screen
        if ( loginLayout != null )
            loginLayout.setVisibility(View.VISIBLE);
        if ( progressLayout != null )
            progressLayout.setVisibility(View.GONE);

        this.enrolling = false;
    }

    /**
     * Hides the soft keyboard if a view has focus.
     */
    public final void hideKeyboard() {
        // With no focused view there is no window token, so the keyboard is left alone.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Handles the result of the push service registration.
     * Shows the Google error dialog for resolvable errors, otherwise passes the outcome to the UI handler.
     *
     * @param intent Intent carrying the push result
     */
    public final void handlePushRegisterResult(Intent intent) {
        // A missing extra defaults to 1, which ends as message 6. Mapping: 0 gives 5; 6 gives 19
        // for the primary user and 6 for a secondary user; 7 with a user-resolvable Google error
        // shows Google's dialog and posts nothing; anything else gives 6.
        int resultCode = intent.getIntExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_CODE", 1);
        Logger2.logInfo(this.getClass(), false, "handlePushRegisterResult", "Result : " + resultCode);
        Message message = uiHandler.obtainMessage();
        if (resultCode == 0) {
            message.what = 5;
        } else if (resultCode == 6) {
            if (!DeviceInfo.isSecondaryUser()) {
                message.what = 19;
            } else {
                message.what = 6;
            }
        } else {
            if (resultCode == 7) {
                String resultData = intent.getStringExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_DATA");
                if (resultData != null && !resultData.isEmpty()) {
                    int errorCode = Integer.parseInt(resultData);
                    ((GmsAvailabilityChecker) ManagerRegistry.getGmsChecker()).getClass();
                    GoogleApiAvailability availability = GmsAvailabilityChecker.apiAvailability;
                    if (availability.isUserResolvableError(errorCode)) {
                        ((GmsAvailabilityChecker) ManagerRegistry.getGmsChecker()).getClass();
                        // Google's dialog uses request code 100 and reports cancellation to
                        // pushResultListener.
                        availability.showErrorDialogFragment(this, errorCode, 100, pushResultListener);
                        return;
                    }
                }
            }
            message.what = 6;
        }
        uiHandler.sendMessage(message);
    }

    /**
     * Handles provisioning errors and displays a relevant error dialog.
     * Maps specific error codes to appropriate messages and dialog actions.
     *
     * @param resultCode Provisioning error code
     */
    public final void handleProvisioningError(int resultCode) {
        Logger2.logError(this.getClass(), false, "handleProvisioningError", "resultCode : " + resultCode);
        String errorMessage = ErrorMessages.getErrorMessage(this, resultCode);

        // An unmapped code falls back to the sign-in failure text with the code in brackets, for
        // example "(1234)".
        if (this.getString(R.string.unknown_error).equals(errorMessage)) {
            errorMessage = this.getResources().getString(R.string.signin_failed, "(" + resultCode + ")");
        }

        EnrollmentStep step = EnrollmentStep.PROVISION;
        // Codes 1005 and 1019 get an ErrorDialogListener with mode 7 instead of dialogCallback.
        if (resultCode == 1005 || resultCode == 1019) {
            String title = this.getString(R.string.alert_dialog_close_service_error_title);
            String formatMessage = LabelFormatter.formatLabel(errorMessage, step);
            ErrorDialogListener listener = new ErrorDialogListener(7, this);
            this.dialogState = 0;
            DialogManager.getInstance().showAlertDialogFragment(
                getSupportFragmentManager(),
                1, title, formatMessage, listener);
        }
        else {
            String title = this.getString(R.string.alert_dialog_close_service_error_title);
            String formatMessage = LabelFormatter.formatLabel(errorMessage, step);
            showErrorDialog(title, formatMessage);
        }

        // The input reset runs before the layout is restored.
        this.resetInputUserData("handleProvisioningError, resultCode:" + resultCode);
        this.hideProgress();

        // Only the primary user has the flags and credentials cleared; a secondary user keeps
        // them.
        if ( !DeviceInfo.isSecondaryUser() ) {
            this.provisionRetryFlag = false;
            this.provisionFlag = false;
            this.resetFlag = false;
            this.userId = null;
            this.password = null;
            this.mobileId = null;
        }
    }

    /**
     * Initializes the push service if needed, otherwise registers with it right away.
     */
    public final void initPushService() {
        Logger2.logDebug(this.getClass(), false, "initPushService", "initPushService");
        // When not yet initialised, registration is not started here: the outcome goes to
        // AuthCallback mode 1.
        if (!ServiceProviderFactory.getServiceProvider().isInitialized()) {
            try {
                ServiceProviderFactory.getServiceProvider().initialize(new AuthCallback(this, 1));
            } catch (Exception e) {

                Logger2.logError(this.getClass(), false, "initPushService", Log.getStackTraceString(e));
            }
        }
        else {
            registerPushService();
        }
    }

    /**
     * Registered in onCreate for SMS_RECEIVED and unregistered in onDestroy.
     */
    public final EventReceiver smsReceiver = new EventReceiver(4, this);
    public ClientEditText userIdInput;
    public ClientEditText phoneNumberInput;
    public ClientEditText otpInput;
    public ClientEditText pinInput;
    public Button loginButton;
    public Button authButton;
    public FrameLayout progressContainer;
    public String tenantIdCache;

    /**
     * The gate checked and cleared by resetInputUserData; no method here sets it true.
     */
    public boolean inputReset = false;
    /**
     * While false, setPhoneNumber posts a ViewStateTask for the phone field; it is not set here.
     */
    public boolean phoneNumberFetched = false;
    public String pendingAlias;
    public String pendingUrl;
    public String phoneNumber = "";
    public String pendingIp;
    public String tenantId;
    public String cachedDeviceId = null;
    /**
     * Starts as "" so that checkInputData can call isEmpty on it.
     */
    public String otpCode = "";

    /**
     * Retrieves the device's phone number.
     * Reads the line number through the agent and replaces the +82 prefix with 0.
     *
     * @return the phone number, or an empty string if the agent can't provide it
     */
    public static String getPhoneNumber() {
        // Stays "" when the agent library throws.
        String sPhoneNumber = "";
        try {
            ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
            sPhoneNumber = BindManager.obtainManager().getTelephonyManager().getLine1Number();
        } catch (EMMAgentLibException e) {
        }
        try {
            // replace swaps every occurrence, so "+821012345678" becomes "01012345678". A null
            // line number makes replace throw, and null is then returned.
            sPhoneNumber = sPhoneNumber.replace("+82", "0");
        } catch (Exception e) {
        }
        return sPhoneNumber;
    }

    /**
     * Retrieves the device's phone number and puts it into the phone number field.
     */
    public final void setPhoneNumber() {
        Logger2.printDebug("LoginActivity, setPhoneNumber()");
        try {
            String number = getPhoneNumber();
            this.phoneNumber = number;
            // Null or empty numbers are logged and the field is left untouched.
            if (number == null || number.isEmpty()) {
                Logger2.logError(LoginBaseActivity.class, false, "setPhoneNumber",
                        "Agent\uc5d0\uc11c \uc804\ud654\ubc88\ud638 \ud68d\ub4dd \uc2e4\ud328.");
                return;
            }
            if (phoneNumberInput == null) {
                return;
            }
            phoneNumberInput.setText(this.phoneNumber);
            Logger2.logDebug(LoginBaseActivity.class, false, "setPhoneNumber", "sPhoneNumber:" + this.phoneNumber);
        } catch (Exception e) {
            Logger2.logError(LoginBaseActivity.class, false, "setPhoneNumber", "error:" + e.getMessage());
            return;
        }
        try {
            if (!phoneNumberFetched) {
                // The task is posted to the UI thread because the view is changed there.
                runOnUiThread(new ViewStateTask(phoneNumberInput, 0));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The provisioning request of the entered credentials to the provisioning server, built from
     * the server settings; accessInfo takes the same values.
     */
    public final ProvisioningVO provisioningVO(AccessInfo accessInfo) {
        String tenant = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        // The numeric user ID becomes text, and accessInfo holds the credentials under its own
        // field names, which are then copied into the request.
        accessInfo.userName = Integer.toString(DeviceInfo.getUserId());
        accessInfo.token = this.mobileId;
        accessInfo.serverPort = this.userId;
        accessInfo.clientId = this.password;
        accessInfo.serverIp = tenant;

        // serverConnection supplies the connection type, context URL, IP and port; baseConnection
        // supplies only the timeout.
        ConnectionInfo dev = ManagerRegistry.getConfigLoader().getServerInfo().serverConnection;

        ProvisioningVO provisioningVO = new ProvisioningVO();

        ConnectionInfo devConn = ManagerRegistry.getConfigLoader().getServerInfo().baseConnection;
        // For user 0 the app name is "A0".
        provisioningVO.setAppName("A" + accessInfo.userName);
        provisioningVO.setAppVersion("2.3.5");
        provisioningVO.setConnectionType(dev.connectionType);
        provisioningVO.setContextUrl(dev.contextUrl);
        provisioningVO.setIpAddress(dev.ipAddress);
        provisioningVO.setPortNumber(dev.portNumber);
        provisioningVO.setTimeoutInterval(devConn.timeoutInterval);
        provisioningVO.setUserId(accessInfo.serverPort);
        provisioningVO.setMobileAlias(accessInfo.token);
        provisioningVO.setTenantId(accessInfo.serverIp);
        provisioningVO.setPublicDevice(false);
        provisioningVO.setPassword(accessInfo.clientId);
        return provisioningVO;
    }

    /**
     * Starts provisioning with the entered credentials.
     * Builds the provisioning request from the server settings, starts it, then clears the license and stored profile.
     */
    public final void initProvision() {
        Logger2.logDebug(this.getClass(), false, "initProvision", "Start to init provision");

        AccessInfo accessInfo = new AccessInfo();
        // The same accessInfo goes to InitProvisionListener, so the listener sees the values the
        // request was built from.
        ProvisioningVO provisioningVO = provisioningVO(accessInfo);
        ProvisionHelper provisionHelper = ManagerRegistry.getProvisionHelper();
        Context context = AppContextHolder.appContext;
        provisionHelper.getClass();
        // Provisioning is started before the license and profile are cleared.
        new ProvisioningApis(new InitProvisionListener(provisionHelper, context, accessInfo, null), context).initProvision(provisioningVO);

        // Reset license
        EMMLicense.clearLicense();

        // Delete profile store from agent
        try {
            // A failure to remove the profile is logged at debug level and does not stop
            // provisioning.
            ManagerRegistry.getAccountStore().storeProfile(null);
        } catch (Exception e) {
            Logger2.logDebug(this.getClass(), false, "initProvision", Log.getStackTraceString(e));
        }
    }

    /**
     * Shows the login progress UI.
     * Hides the login layout and shows the progress layout with a localized message.
     */
    public final void showLoginProgress() {
        // Each view is looked up only when its field is null, for example after onDestroy has
        // cleared it.
        if (loginLayout == null) {
            loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        }
        loginLayout.setVisibility(View.GONE);

        if (progressLayout == null) {
            progressLayout = (RelativeLayout) findViewById(R.id.login_progressbar);
        }
        progressLayout.setVisibility(View.VISIBLE);
        if (progressText == null) {
            progressText = (TextView) findViewById(R.id.login_progressText);
        }

        // A secondary user gets a progress text, while the primary user only gets enrolling set to
        // true.
        if ( DeviceInfo.isSecondaryUser() )
        {
            progressText.setText(getString(R.string.knox_login_start));
        }
        else {
            this.enrolling = true;
        }
    }

    /**
     * Requests a credential (OTC) from the server.
     *
     * @param gmsCallback Callback for the response
     * @param message OTC code to be sent
     * @param reason Reason for the request
     */
    public final void sendCredentialRequest(Callback gmsCallback, String message, String reason) {
        // The reply goes to the given callback under the credential tag, so onDestroy can cancel
        // it.
        OtcRequest request = (OtcRequest) HttpRequestHelper.createRequest(5);
        request.otcCode = message;
        request.otcCause = reason;
        HttpRequestHelper.execute(request, gmsCallback, REQUEST_TAG_CREDENTIAL);
    }
}
