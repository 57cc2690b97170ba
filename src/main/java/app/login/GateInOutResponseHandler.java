/*
 * Handles two server round trips for the login screen. As a Retrofit callback, it reads the gate
 * entry and exit reply. From that reply it either requests an OTP, enables the phone field for
 * exception users, or shows a toast. As an app Callback, it receives the OTP check reply and
 * copies the entered user id, employee number and OTP code onto the activity. It then submits a
 * user insert check, whose reply goes to the activity's autoLoginCallback. All state lives on the
 * shared LoginActivity, and errors on the OTP path end in a service error dialog.
 */
package app.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.sdscustom.login.RequestRes;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity;

import app.auth.AppLogger;
import app.auth.LoginResponse;
import app.auth.OtpRequest;
import app.error.ErrorMessages;
import app.http.HttpRequestHelper;
import app.listener.Callback;
import logging.Logger2;
import emm.client.request.CheckUserInsertRequest;
import app.registry.ManagerRegistry;
import retrofit2.Call;
import retrofit2.Response;

public final class GateInOutResponseHandler implements retrofit2.Callback,Callback{
    /**
     * Both callback paths read and write this activity's fields and views, and LoginToastRunnable
     * reads it to show its toasts.
     */
    public final LoginActivity activity;
    public GateInOutResponseHandler(LoginActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onFailure(Call call, Throwable e) {
        // Code 4 has no case of its own in LoginToastRunnable, so it shows the default failure
        // toast; runOnUiThread lets the toast be shown whatever thread reports the failure.
        final Runnable r = new LoginToastRunnable(this,4);
        activity.runOnUiThread(r);
        String message =e.getMessage();
        AppLogger.logError(LoginActivity.class, "requestGateInOutInfo", "requestGateInOutInfo, onFailure : " + message);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        RequestRes requestRes = (RequestRes) response.body();
        // Logging the raw reply is wrapped in a try, so an exception from toString or the logger
        // cannot stop the decision below.
        try {
                String lasString;
                if (requestRes != null) {
                    lasString = requestRes.toString();
                } else {
                    lasString = "res is null.";
                }
                AppLogger.log(LoginActivity.class, "requestGateInOutInfo", "onResponse response=" + lasString);
          } catch (Exception e) {
                e.getStackTrace();
               
          }
        // A missing body gets the same default toast (code 4) as a transport failure.
        if (requestRes == null) {
            activity.runOnUiThread(new LoginToastRunnable(this,4));
            return;
        }
        // Any result code other than G000 stops here, and the reply is handed to a TypedListener
        // of type 2 on the UI thread.
        if (!requestRes.resultCode.equals("G000")) {
            AppLogger.logError(LoginActivity.class, "login_request_otp_btn", "result is failed.");
            activity.runOnUiThread(new TypedListener(2,this,requestRes));
            return;
        }
        AppLogger.log(LoginActivity.class, "login_request_otp_btn", "resultCode G000");
        final LoginActivity loginActivity = activity;
        String callbackTag = LoginActivity.callbackTag;
        String mLastEntryHistory;
        Runnable r;
        // Three branches follow: a null lastInOutType, then a non-Y exceptUserYN decided by
        // lastInOutType, then a Y exceptUserYN. The toast cases set r and fall through to the
        // single runOnUiThread at the end, while every OTP case returns early.
        if (requestRes.lastInOutType == null) {
            // Without entry history only the "smartemm" user is handled as an exception user
            if (loginActivity.userIdInput.getText() != null && loginActivity.userIdInput.getText().toString().equals("smartemm")) {
                AppLogger.log(LoginActivity.class, "login_request_otp_btn", "exceptionUser");
                // The flag is set on the activity before requestOtpCode runs, and the exceptUserYN
                // branch below does the same.
                loginActivity.phoneNumberFetched = true;
                // A failure to post the phone field's ViewStateTask is swallowed, so the OTP
                // request still goes out.
                try {
                    loginActivity.runOnUiThread(new ViewStateTask(loginActivity.phoneNumberInput, 1));
                    AppLogger.log(LoginActivity.class, "login_request_otp_btn", "exceptionUser enableEditText(mobileID)");
                } catch (Exception e) {
                }
                loginActivity.requestOtpCode(loginActivity.retryCallback);
                AppLogger.log(LoginActivity.class, "login_request_otp_btn", "exceptionUser requestOTP is called.");
                return;
            }
            mLastEntryHistory = "login_request_otp_btn";
            AppLogger.log(LoginActivity.class, mLastEntryHistory, "No entry history.");
            // Code 0 selects the no-entry-history toast.
            final Runnable runnableAvailable = new LoginToastRunnable(this,0);
            r = runnableAvailable;
        } else if (!requestRes.exceptUserYN.equals("Y")) {
            // For a user who is not an exception, a last record of OUT allows the OTP request. Any
            // other value, such as the in case logged below, blocks activation with the code 3
            // toast.
            if (requestRes.lastInOutType.equals("OUT")) {
                String credentialTag = LoginBaseActivity.REQUEST_TAG_CREDENTIAL;
                mLastEntryHistory = "login_request_otp_btn";
                loginActivity.requestOtpCode(loginActivity.retryCallback);
                AppLogger.log(LoginActivity.class, mLastEntryHistory, "last entry(out). have a usim(SIM card). requestOTP is called.");
                return;
            }
            String credentialTag = LoginBaseActivity.REQUEST_TAG_CREDENTIAL;
            mLastEntryHistory = "login_request_otp_btn";
            AppLogger.log(LoginActivity.class, mLastEntryHistory, "last entry(in). can't activate.");
            Runnable runnableInternalNetwork = new LoginToastRunnable(this,3);
            r = runnableInternalNetwork;
        }else{
            AppLogger.log(LoginActivity.class, "login_request_otp_btn", "exceptionUser");
            loginActivity.phoneNumberFetched = true;
            try {
                loginActivity.runOnUiThread(new ViewStateTask(loginActivity.phoneNumberInput, 1));
                AppLogger.log(LoginActivity.class, "login_request_otp_btn", "exceptionUser enableEditText(mobileID)");
            } catch (Exception e) {
            }
            loginActivity.requestOtpCode(loginActivity.retryCallback);
            AppLogger.log(LoginActivity.class, "login_request_otp_btn", "exceptionUser requestOTP is called.");
            return;
        }
        // This line is reached only from the two toast branches, so r is always assigned here.
        loginActivity.runOnUiThread(r);
    }

    @Override
    public final void onException(Exception e) {
        // Queued requests under the OTP check tag are cancelled first. Progress is then hidden and
        // the 1001 message is shown under the service error title; onError below does the same
        // with a message string.
        String tag = OtpRequest.CHECK_OTP_CODE;
                HttpRequestHelper.cancelRequests(tag);
                activity.hideProgress();
                String msg = e.getMessage();
                 
                AppLogger.logError(LoginActivity.class, "mCheckOtpCodeListener", "onError : " + msg);
                String errorMessage = ErrorMessages.getErrorMessage(activity, 1001);
                activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title), errorMessage);
                return;
    }

    @Override
    public final void onResponse(String data) {
        String tag = OtpRequest.CHECK_OTP_CODE;
                HttpRequestHelper.cancelRequests(tag);
                Gson gson = new Gson();
                // Gson maps the JSON into LoginResponse; isSuccess picks the branch, and the
                // disclaimer, subscribe and pledge values are carried on into the user insert
                // check.
                LoginResponse loginResponse = gson.fromJson(data, LoginResponse.class);
                AppLogger.log(LoginActivity.class, "mCheckOtpCodeListener", "onResponse");
                if (loginResponse.isSuccess()) {
                    AppLogger.log(LoginActivity.class, "mCheckOtpCodeListener", "onResponse isSuccessful");
                    String message =activity.getString(R.string.login_warning_message);
                    Toast makeText = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    // The warning toast is shown as soon as the OTP check succeeds, before the
                    // local validation below.
                    makeText.show();
                    String resultCode = loginResponse.getResultCode();
                    String resultMessage = loginResponse.getResultMessage();
                    AppLogger.log(LoginActivity.class, "mCheckOtpCodeListener", "onResponse responseData" + resultCode + ", " + resultMessage);
                    String disclaimer = loginResponse.getDisclaimer();
                    String emmUser = loginResponse.getEmmUserYn();
                    AppLogger.log(LoginActivity.class, "mCheckOtpCodeListener", "onResponse Disclaimer : " + disclaimer + ", emmUser : " + emmUser);
                    String pledge = loginResponse.getPledge();
                    String subscribe = loginResponse.getSubscribe();
                    AppLogger.log(LoginActivity.class, "mCheckOtpCodeListener", "onResponse pledge : " + pledge + ", subscribe : " + subscribe);
                    AppLogger.logForLoginActivity("mCheckOtpCodeListener", "onResponse responseData - Token : ****");
                    // Server values are parked under other names: disclaimer in tenantIdCache,
                    // subscribe in pendingAlias and pledge in pendingIp. The mapping through
                    // OtpRequest below returns each one to its own field.
                    activity.tenantIdCache = loginResponse.getDisclaimer();
                    activity.pendingAlias = loginResponse.getSubscribe();
                    activity.pendingIp = loginResponse.getPledge();
                    LoginResponseListener mAutoLoginCallback = activity.autoLoginCallback;
                    // Each of the three inputs is refreshed the same way. When the stored value is
                    // null, or is not the same String object as the view text, the text is copied
                    // and passed through trimOrNull. Otherwise the stored value becomes an empty
                    // string, which then fails the emptiness checks below. For the user id, input
                    // "User01" is lowercased to "user01" first.
                    if (activity.userId == null || activity.userId != activity.userIdInput.getText().toString()) {
                        if (activity.userIdInput.getText() != null) {
                            activity.userId = activity.userIdInput.getText().toString();
                            activity.userId = activity.userId.toLowerCase();
                        }
                        activity.userId = LoginActivity.trimOrNull(activity.userId);
                    } else {
                        activity.userId = "";
                    }
                    // The PIN field supplies the value kept as cachedDeviceId, which is logged as
                    // mEmpNo and sent as the employee number.
                    if (activity.cachedDeviceId == null || activity.cachedDeviceId != activity.pinInput.getText().toString()) {
                        if (activity.pinInput.getText() != null) {
                            activity.cachedDeviceId = activity.pinInput.getText().toString();
                        }
                        activity.cachedDeviceId = LoginActivity.trimOrNull(activity.cachedDeviceId);
                    } else {
                        activity.cachedDeviceId = "";
                    }
                    // The OTP field supplies the code the user typed, which ends up as the
                    // request's otpCode.
                    if (activity.otpCode == null || activity.otpCode != activity.otpInput.getText().toString()) {
                        if (activity.otpInput.getText() != null) {
                            activity.otpCode = activity.otpInput.getText().toString();
                        }
                        activity.otpCode = LoginActivity.trimOrNull(activity.otpCode);
                    } else {
                        activity.otpCode = "";
                    }
                    String userId = activity.userId;
                    String empNo = activity.cachedDeviceId;
                    AppLogger.log(LoginActivity.class, "checkUserInsert", "mUserId:" + userId + ", mEmpNo:" + empNo + ", mOTPCode****");
                    // The keyboard is hidden and login progress shown before validation, so the
                    // spinner covers the user insert check.
                    activity.hideKeyboard();
                    activity.showLoginProgress();
                    // OtpRequest serves only as a carrier whose fields are filled under other
                    // names. otpCode holds the user id, userId holds the employee number and
                    // langCode holds the OTP code. The three flags hold the parked server values.
                    final OtpRequest otp = new OtpRequest();
                    otp.tenantId = activity.tenantId;
                    otp.otpCode = activity.userId;
                    otp.userId = activity.cachedDeviceId;
                    otp.langCode = activity.otpCode;
                    otp.subscribeFlag = activity.tenantIdCache;
                    otp.agreeFlag = activity.pendingIp;
                    otp.pledgeFlag = activity.pendingAlias;
                    String errorMessage;
                    // The checks run in order: tenant id, then employee number (otp.userId), then
                    // user id (otp.otpCode). For example, with a tenant id set and the PIN empty,
                    // the second check warns. The method then returns silently if there is no
                    // autoLoginCallback; otherwise that callback's onError gets the same text.
                    if (TextUtils.isEmpty(otp.tenantId)) {
                        Logger2.warn("OtpCodeFeatureImpl, requestOTPCode(), mTenantID is null or empty");
                        if (mAutoLoginCallback == null) {
                            return;
                        }
                        errorMessage = "OtpCodeFeatureImpl, requestOTPCode(), mTenantID is null or empty";
                    } else if (TextUtils.isEmpty(otp.userId)) {
                        Logger2.warn("OtpCodeFeatureImpl, requestOTPCode(), mEmpNo is null or empty");
                        if (mAutoLoginCallback == null) {
                            return;
                        }
                        errorMessage = "OtpCodeFeatureImpl, requestOTPCode(), mEmpNo is null or empty";
                    } else if (TextUtils.isEmpty(otp.otpCode)) {
                        Logger2.warn("OtpCodeFeatureImpl, requestOTPCode(), mUserId is null or empty");
                        if (mAutoLoginCallback == null) {
                            return;
                        }
                        errorMessage = "OtpCodeFeatureImpl, requestOTPCode(), mUserId is null or empty";
                    } else {
                        // The server config from the registry travels with the request.
                        config.ServerConfig token = ManagerRegistry.getConfigLoader().getConfig().serverConfig;
                        final CheckUserInsertRequest checkUserInsertRequest = new CheckUserInsertRequest();
                        // The carrier is unpacked back into named fields: userId from otp.otpCode,
                        // empNo from otp.userId and otpCode from otp.langCode. As an example
                        // trace, the disclaimer goes tenantIdCache, then subscribeFlag, then
                        // disclaimer again.
                        checkUserInsertRequest.tenantId = otp.tenantId;
                        checkUserInsertRequest.userId = otp.otpCode;
                        checkUserInsertRequest.empNo = otp.userId;
                        checkUserInsertRequest.otpCode = otp.langCode;
                        checkUserInsertRequest.disclaimer = otp.subscribeFlag;
                        checkUserInsertRequest.pledge = otp.agreeFlag;
                        checkUserInsertRequest.subscribe = otp.pledgeFlag;
                        checkUserInsertRequest.serverConfig = token;
                        // The reply goes to the activity's autoLoginCallback under
                        // CHECK_USER_INSERT_TAG, the same tag LoginResponseListener's default
                        // branch cancels when it handles a reply.
                        HttpRequestHelper.addRequest(checkUserInsertRequest,mAutoLoginCallback,OtpRequest.CHECK_USER_INSERT_TAG);
                        return;
                    }
                    // This is reached only from a failed check with a callback present;
                    // errorMessage is always set on that path.
                    mAutoLoginCallback.onError(errorMessage);
                    return;
                }
                // On failure, a non-empty result code is shown with its message as "message
                // [code]". Progress is hidden whether or not a code came back.
                if (!TextUtils.isEmpty(loginResponse.getResultCode())) {
                    Toast.makeText(activity, loginResponse.getResultMessage() + " [" + loginResponse.getResultCode() + "]", Toast.LENGTH_SHORT).show();
                }
                AppLogger.logError(LoginActivity.class, "mCheckOtpCodeListener", "onResponse is not success.");
                activity.hideProgress();
    }

    @Override
    public final void onError(String message) {
      // Handling matches onException, except that the given text is logged directly instead of an
      // exception's message.
      String tag = OtpRequest.CHECK_OTP_CODE;
                HttpRequestHelper.cancelRequests(tag);
                activity.hideProgress();
                AppLogger.logError(LoginActivity.class, "mCheckOtpCodeListener", "onError : " + message);
                String errorMessage = ErrorMessages.getErrorMessage(activity, 1001);
                activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title), errorMessage);
    }
}
