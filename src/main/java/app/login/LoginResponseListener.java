/*
 * Routes the replies of three login requests to the activity, chosen by the step given at
 * construction: EULA content, OTP code and the user insert check. EULA replies either open
 * EulaActivity or move straight to the permission check. OTP replies and errors are passed to
 * UI-thread runnables. A successful user insert check stores the returned token and tenant id,
 * then continues enrollment. Other failures cancel requests under the step's tag, hide progress
 * and show a service error dialog.
 */
package app.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.EulaActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;

import app.auth.AppLogger;
import app.auth.OtpRequest;
import app.auth.UserInsertResponse;
import app.callbacks.DispatchRunnable;
import app.error.ErrorMessages;
import app.http.HttpRequestHelper;
import app.listener.Callback;
import logging.Logger2;
import app.model.Record;
import app.protocol.EnrollmentStep;
import app.registry.SharedInstanceCache;
import app.response.EulaXmlParser;
import app.util.LabelFormatter;

public final class LoginResponseListener implements Callback {
    // 0: EULA content request, 1: OTP code request, otherwise: user insert check
    public final int step;
    public final LoginActivity activity;
    public LoginResponseListener(LoginActivity activity,int step) {
        this.step = step;
        this.activity=activity;
    }

    @Override
    public final void onException(Exception e) {
        switch (step) {
                case 0:
                    // The EULA request shares the activity's callbackTag, so requests under that
                    // tag are cancelled before the error is shown.
                    HttpRequestHelper.cancelRequests(LoginActivity.callbackTag);
                    String stackTrace = Log.getStackTraceString(e);
                    // The full stack trace is logged, unlike the other branches, which log only
                    // the message.
                    Logger2.error(LoginActivity.class, false, "mRequestEulaContentListener - onError", "Request to EULA Content is failed.\n" + stackTrace);
                    this.activity.hideProgress();
                    // The 1001 message is formatted with the EULA step label before it is shown.
                    this.activity.showErrorDialog(this.activity.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(ErrorMessages.getErrorMessage(this.activity, 1001), EnrollmentStep.EULA));
                return;
                case 1:
                 // OTP request exceptions go to a TypedListener of type 4 on the UI thread, while
                 // onError uses type 3 for string errors.
                 this.activity.runOnUiThread(new TypedListener(4,this,e));
                
                return;
        default:
                String tag = OtpRequest.CHECK_USER_INSERT_TAG;
                HttpRequestHelper.cancelRequests(tag);
                this.activity.hideProgress();
                String message = e.getMessage();
                AppLogger.logError(LoginActivity.class, "mCheckUserInsertListener", "onError : " + message);
                String errorMessage = ErrorMessages.getErrorMessage(this.activity, 1001);
                this.activity.showErrorDialog(this.activity.getString(R.string.alert_dialog_close_service_error_title), errorMessage);
               
                return;
    }

  }

    @Override
    public final void onResponse(String data) {
        switch (step) {
                case 0: {
                    Logger2.info(LoginActivity.class, false, "mRequestEulaContentListener - onResponse", "Request to EULA Content is success.");
                    // Empty data and a blank parsed label both count as no EULA, and fall through
                    // to checkAllPermissions at the end of this case.
                    if (data == null || data.isEmpty()) {
                        Logger2.info(LoginActivity.class, false, "mRequestEulaContentListener - onResponse", "EULA Content is not exist.");
                    } else {
                        Logger2.info(LoginActivity.class, false, "mRequestEulaContentListener - onResponse", "EULA Content is exist.");
                        
                        EulaXmlParser eulaXmlParser  = new EulaXmlParser();
                        Record eula = eulaXmlParser.parseEula(data);
                        String content = eula.label;
                        if (content == null || content.trim().isEmpty()) {
                            Logger2.info(LoginActivity.class, false, "mRequestEulaContentListener - onResponse", "EULA Content is not exist.");
                        } else {
                            // The parsed record's version field is read as the result code. Only
                            // 2000 opens EulaActivity, and any other value ends with the 1002
                            // error dialog.
                            int resultCode = eula.version;
                            if (2000 == resultCode) {
                            	
                                Intent intent=new Intent(this.activity, EulaActivity.class);
                                intent.putExtra("UserId", this.activity.userId);
                                intent.putExtra("MobileId", this.activity.mobileId);
                                // The activity is started for a result with request code 1, with
                                // the user and mobile ids passed as extras.
                                this.activity.startActivityForResult(intent, 1);
                                return;
                            }
                            Logger2.error(LoginActivity.class, false, "mRequestEulaContentListener - onResponse", "Request to EULA Content is failed. " + resultCode);
                            this.activity.hideProgress();
                            this.activity.showErrorDialog(this.activity.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(ErrorMessages.getErrorMessage(this.activity, 1002), EnrollmentStep.EULA));
                            return;
                        }
                    }
                    String tag = LoginActivity.callbackTag;
                    // This is reached only when there is no EULA to show.
                    this.activity.checkAllPermissions();
                    return;
                }
                case 1: {
                    AppLogger.log(LoginActivity.class, "mRequestOtpCodeListener", "onResponse:"+data);
                    // The raw OTP reply is handled on the UI thread by a DispatchRunnable of type
                    // 10.
                    this.activity.runOnUiThread(new DispatchRunnable(10,this,data));
                    return;
                }
                default: {
                    AppLogger.log(LoginActivity.class, "mCheckUserInsertListener", "onResponse");
                    String tag = OtpRequest.CHECK_USER_INSERT_TAG;
                    HttpRequestHelper.cancelRequests(tag);
                    Gson gson  = new Gson();
                    // Gson maps the reply to UserInsertResponse, and isSuccess decides whether
                    // enrollment goes on.
                    UserInsertResponse response = gson.fromJson(data, UserInsertResponse.class);
                    if (response.isSuccess()) {
                        String code = response.getResultCode();
                        String message = response.getResultMessage();
                        AppLogger.log(LoginActivity.class, "mCheckUserInsertListener", "onResponse responseData : " + code + ", " + message);
                        String token = response.getToken();
                        AppLogger.logForLoginActivity("mCheckUserInsertListener", "onResponse Token : ****");
                        // The returned token is kept in the activity's password field, and the
                        // tenant id is saved in the shared cache under TENANT_ID. Both happen
                        // before proceedEnrollment, which therefore sees both values.
                        this.activity.password = token;
                        SharedInstanceCache.getSharedInstance().putString("TENANT_ID", this.activity.tenantId);
                        String callbackTag = LoginActivity.callbackTag;
                        this.activity.proceedEnrollment();
                    } else {
                        // On failure, a non-empty result code is shown with its message; progress
                        // is hidden in either case.
                        if (!TextUtils.isEmpty(response.getResultCode())) {
                            Toast.makeText(this.activity, response.getResultMessage() + " [" + response.getResultCode() + "]", Toast.LENGTH_SHORT).show();
                        }
                        AppLogger.logError(LoginActivity.class, "mCheckUserInsertListener", "onResponse is not success.");
                        this.activity.hideProgress();
                    }
                    return;
                }
            }
    }

    @Override
    public final void onError(String message) {
        // Mirrors onException, except that the error text is logged in place of a stack trace.
        switch (step) {
                case 0: {
                    String tag = LoginActivity.callbackTag;
                    HttpRequestHelper.cancelRequests(tag);
                    Logger2.error(LoginActivity.class, false, "mRequestEulaContentListener - onError", "Request to EULA Content is failed.\n" + message);
                    this.activity.hideProgress();
                    
                    this.activity.showErrorDialog(this.activity.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(ErrorMessages.getErrorMessage(this.activity, 1001), EnrollmentStep.EULA));
                return;
            }
                case 1: {
                 this.activity.runOnUiThread(new TypedListener(3,this,message));
                
                return;
            }
            default: {
                String tag = OtpRequest.CHECK_USER_INSERT_TAG;
                HttpRequestHelper.cancelRequests(tag);
                this.activity.hideProgress();
                AppLogger.logError(LoginActivity.class, "mCheckUserInsertListener", "onError : " + message);
                String errorMessage = ErrorMessages.getErrorMessage(this.activity, 1001);
                this.activity.showErrorDialog(this.activity.getString(R.string.alert_dialog_close_service_error_title), errorMessage);
                return;
            }
        }
    }

}
