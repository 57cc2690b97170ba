/*
 * Runs one UI or callback action chosen by an integer kind, with target as the object acted on and
 * argument as its payload. The longest branch turns an enrollment-failure intent into a user
 * message, picked by enrollment stage and error detail, then resets the login screen and restarts
 * provisioning. Kinds 13, 12 and 11 work together. Kind 13 shows a partner popup, installs a
 * ServiceCallback wrapping itself on the support view and posts a kind-12 runnable. Kinds 11 and
 * 12 unwrap those references to re-add the support view after a delay.
 */
package app.callbacks;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.gson.Gson;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.sdscustom.RequestDeactivateActivity;
import com.lansabex.emm.client.sdscustom.login.RequestRes;
import com.lansabex.emm.client.ui.authentication.DrawerRequestCallback;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;

import app.auth.AppLogger;
import app.auth.OtpRequest;
import app.auth.OtpResponse;
import app.drawer.DrawerMenuFragment;
import app.extension.ExtensionHolder;
import app.heartbeat.HeartBeatStorage;
import app.http.HttpRequestHelper;
import logging.Logger2;
import app.login.LoginResponseListener;
import app.protocol.EnrollmentStep;
import app.provision.ProvisionHelper;
import app.registry.ManagerRegistry;
import app.registry.ServiceProviderFactory;
import app.registry.SharedInstanceCache;
import app.support.SupportViewAddTask;
import app.support.SupportViewController;
import app.ui.HomeEventFragment;
import app.ui.ServiceCallback;
import app.util.AppContextHolder;
import app.util.LabelFormatter;
import app.util.ViewUtils;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Runnable whose work is selected by {@code kind}; {@code target} and {@code argument}
 * carry the receiver and the payload of that work.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run(); values with no case fall to the default branch and do nothing.
     */
    public final int kind;
    /**
     * The object acted on, whose type depends on kind; for kind 5 it holds the JobParameters
     * rather than the service.
     */
    public final Object target;
    /**
     * Payload for the action, cast per kind to a Typeface, Intent, String, view, response or
     * Throwable; for kind 5 it holds the JobInfoSchedulerService.
     */
    public final Object argument;

    /**
     * Takes kind first, then target, then argument.
     */
    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Every branch returns on its own. Kinds 0-3, 6, 17 and 18 up were library cases (appcompat
     * menu, ActivityRecreator, material dropdown, a named-thread job, retrofit delivery): the
     * libraries run them themselves, and the default branch does nothing.
     */
    @Override // java.lang.Runnable
    public final void run() {
        Object argument = this.argument;
        int kind = this.kind;
        Object target = this.target;
        // Each case casts target and argument to the types it needs, so a kind paired with objects
        // of other types throws ClassCastException when run, except where a branch catches
        // exceptions itself.
        switch (kind) {
            case 4:
                ((ExtensionHolder) target).applyTypeface((Typeface) argument);
                return;
            case 5:
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) argument;
                JobParameters jobParameters = (JobParameters) target;
                // Passing false tells JobScheduler the job is complete and should not be
                // rescheduled.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            case 7:
                // showSoftInput acts on the focused view, so focus is requested first. Any failure
                // is logged, not rethrown.
                try {
                    ((View) argument).requestFocus();
                    ((InputMethodManager) ((Context) target).getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput((View) argument, InputMethodManager.SHOW_IMPLICIT);
                    return;
                } catch (Exception e) {
                    Logger2.e(ViewUtils.class, false, "onResume", Log.getStackTraceString(e));
                    return;
                }
            case 8:
                // Kind 8 prepends a status line: with existing text "B" and argument "A" the view
                // shows "A\nB", so the newest message sits on top. Nothing happens when
                // progressText is null.
                RequestDeactivateActivity requestDeactivateActivity = (RequestDeactivateActivity) target;
                TextView textView = requestDeactivateActivity.progressText;
                if (textView != null) {
                    CharSequence currentText = textView.getText();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append((CharSequence) argument);
                    spannableStringBuilder.append("\n");
                    spannableStringBuilder.append(currentText);
                    requestDeactivateActivity.progressText.setText(spannableStringBuilder);
                    return;
                }
                return;
            case 9:
                LoginActivity loginScreen = (LoginActivity) target;
                // provisionFlag keeps a second failure event from being handled while this one
                // runs; it is set here and cleared after the error dialog is shown at the end of
                // this branch.
                if (!loginScreen.provisionFlag) {
                    loginScreen.provisionFlag = true;
                    Intent intent = (Intent) argument;
                    String stage = "";
                    String errorDetail = "";
                    // With no intent or no extras, errorCode, stage and errorDetail all stay
                    // empty, so stageIndex becomes -1 and the generic enrollment error string is
                    // used.
                    String errorCode = (intent == null || intent.getExtras() == null) ? "" : intent.getExtras().getString("com.lansabex.emm.emmagent.intent.extra.ERROR_CODE");
                    if (intent != null && intent.getExtras() != null) {
                        stage = intent.getExtras().getString("com.lansabex.emm.emmagent.intent.extra.ENROLLMENT_STAGE");
                        // errorDetail comes from getStringExtra and is null when the extra is
                        // absent; calling equals() on the literals below still works with null.
                        errorDetail = intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.ERROR_DETAIL_MESSAGE");
                    }
                    String errorMessage = loginScreen.getString(R.string.knox_enrollment_error);
                    // Of the stage branches below, only the EnrollmentSpecRequest one can leave
                    // this detail-based choice in place, when its own four detail values don't
                    // match; every other branch assigns errorMessage again.
                    if ("1901077".equals(errorDetail)) {
                        errorMessage = loginScreen.getString(R.string.agent_already_enrolled);
                    } else if ("1901105".equals(errorDetail)) {
                        errorMessage = loginScreen.getString(R.string.agent_already_enrolled_duplicate_device);
                    }
                    // getClass() throws NullPointerException when the extras exist but hold no
                    // stage, so stage must be non-null before the String switch.
                    stage.getClass();
                    int stageIndex;
                    // Maps the stage name to an index for the next switch; any other name,
                    // including an empty one or "Provision", gives -1.
                    switch (stage) {
                        case "AgentVerification":
                            stageIndex = 0;
                            break;
                        case "UpdateDeviceCertificate":
                            stageIndex = 1;
                            break;
                        case "PushRegistration":
                            stageIndex = 2;
                            break;
                        case "UpdateLicenseRequest":
                            stageIndex = 3;
                            break;
                        case "EnrollmentSpecRequest":
                            stageIndex = 4;
                            break;
                        case "InitAppTunnel":
                            stageIndex = 5;
                            break;
                        default:
                            stageIndex = -1;
                            break;
                    }
                    // Stages 0, 1, 2 and 5 get a fixed string with a bracketed code appended;
                    // stages 3 and 4 refine the message by errorDetail; -1 resets to the generic
                    // error.
                    switch (stageIndex) {
                        case 0:
                            errorMessage = new StringBuffer(loginScreen.getString(R.string.enroll_fail_app_not_verified)).append(" (F3001)").toString();
                            break;
                        case 1:
                            errorMessage = new StringBuffer(loginScreen.getString(R.string.device_cerfiticate_issue_fail)).append(" (F5014)").toString();
                            break;
                        case 2:
                            errorMessage = new StringBuffer(loginScreen.getString(R.string.registering_push_service_failed)).append(" (F2002)").toString();
                            break;
                        case 3:
                            // As with stage, a null errorDetail throws here before the switch.
                            errorDetail.getClass();
                            int licenseIndex;
                            switch (errorDetail) {
                                case "NetworkGeneral":
                                    licenseIndex = 0;
                                    break;
                                case "Timeout":
                                    licenseIndex = 1;
                                    break;
                                case "NetworkDisconnected":
                                    licenseIndex = 2;
                                    break;
                                case "DpmUserDisagree":
                                    licenseIndex = 3;
                                    break;
                                case "EmptyLicense":
                                    licenseIndex = 4;
                                    break;
                                case "InvalidLicense":
                                    licenseIndex = 5;
                                    break;
                                case "LicenseTerminated":
                                    licenseIndex = 6;
                                    break;
                                default:
                                    licenseIndex = -1;
                                    break;
                            }
                            // Example: detail "Timeout" gives index 1 and the timeout string,
                            // which "DpmUserDisagree" (index 3) shares; "EmptyLicense" and
                            // "InvalidLicense" share the invalid-license string.
                            switch (licenseIndex) {
                                case 0:
                                    errorMessage = loginScreen.getString(R.string.elm_license_error_network_general);
                                    break;
                                case 1:
                                case 3:
                                    errorMessage = loginScreen.getString(R.string.dpm_error_timeout);
                                    break;
                                case 2:
                                    errorMessage = loginScreen.getString(R.string.elm_license_error_network_disconnected);
                                    break;
                                case 4:
                                case 5:
                                    errorMessage = loginScreen.getString(R.string.elm_license_error_invalid_license);
                                    break;
                                case 6:
                                    errorMessage = loginScreen.getString(R.string.elm_license_error_license_terminate);
                                    break;
                                default:
                                    // For an unmatched detail, "UserDisagreesLicenseAgreement"
                                    // gets its own string and anything else gets the
                                    // license-not-activated string.
                                    errorMessage = "UserDisagreesLicenseAgreement".equals(errorDetail) ? loginScreen.getString(R.string.elm_license_error_user_disagree_license_agreement) : loginScreen.getString(R.string.knox_create_error_license_not_activated);
                                    break;
                            }
                            break;
                        case 4:
                            errorDetail.getClass();
                            char detailIndex = '\uffff';
                            switch (errorDetail) {
                                case "1901090":
                                    detailIndex = 0;
                                    break;
                                case "1901091":
                                    detailIndex = 1;
                                    break;
                                case "EmmAgentNotVerified":
                                    detailIndex = 3;
                                    break;
                                case "EmmClientNotVerified":
                                    detailIndex = 2;
                                    break;
                            }
                            String specMessage = null;
                            switch (detailIndex) {
                                case 0:
                                    specMessage = loginScreen.getString(R.string.enroll_fail_client_version_not_verified);
                                    break;
                                case 1:
                                    specMessage = loginScreen.getString(R.string.enroll_fail_agent_version_not_verified);
                                    break;
                                case 2:
                                    specMessage = new StringBuffer(loginScreen.getString(R.string.enroll_fail_client_crc_not_verified)).append(" (F3002)").toString();
                                    break;
                                case 3:
                                    specMessage = new StringBuffer(loginScreen.getString(R.string.enroll_fail_agent_crc_not_verified)).append(" (F3003)").toString();
                                    break;
                            }
                            // TextUtils.isEmpty treats null as empty, so an unmatched detail keeps
                            // the message chosen before the stage switch.
                            if (!TextUtils.isEmpty(specMessage)) {
                                errorMessage = specMessage;
                                break;
                            }
                            break;
                        case 5:
                            errorMessage = new StringBuffer(loginScreen.getString(R.string.setting_acc_registeracc_network_fail)).append(" (A1024)").toString();
                            break;
                        default:
                            errorMessage = loginScreen.getString(R.string.knox_enrollment_error);
                            break;
                    }
                    Logger2.e(DispatchRunnable.class, false, "handleCannotEnrollEvent", "EnrollmentStage : " + stage + ", errorDetailMessage : " + errorDetail + ", ErrorMessage : " + errorMessage + ", ErrorCode : " + errorCode);
                    loginScreen.resetInputUserData("handleCannotEnrolledEvent,errorCode:" + errorCode + ",errorStage:" + stage + ",errorDetailMessage:" + errorDetail);
                    loginScreen.hideProgress();
                    Logger2.e(DispatchRunnable.class, false, "handleCannotEnrollEvent", "EMM Agent can not enroll properly. Initialize Provision......");
                    // Only a stage literally named "Provision" resets stored provisioning for the
                    // cached TENANT_ID; that stage has no case above, so its message is always the
                    // generic enrollment error.
                    if ("Provision".equals(stage)) {
                        String tenantId = SharedInstanceCache.getSharedInstance().getValue("TENANT_ID");
                        ManagerRegistry.getProvisionHelper().getClass();
                        ProvisionHelper.resetProvision(AppContextHolder.context, tenantId);
                    }
                    // The service provider factory is reset and provisioning restarted on every
                    // failure, whatever the stage.
                    ServiceProviderFactory.getInstance().reset();
                    loginScreen.initProvision();
                    // Credentials and mobile id are cleared so a retry starts from new input.
                    loginScreen.userId = null;
                    loginScreen.password = null;
                    loginScreen.mobileId = null;
                    // The error code is written onto the shared EnrollmentStep.ENROLLMENT
                    // constant, which is then passed with the message to LabelFormatter.format;
                    // the value stays on the constant after this run.
                    EnrollmentStep.ENROLLMENT.errorCode = errorCode;
                    loginScreen.showErrorDialog(loginScreen.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.format(errorMessage, EnrollmentStep.ENROLLMENT));
                    // Clearing the flag lets the next failure event be handled.
                    loginScreen.provisionFlag = false;
                    return;
                }
                return;
            case 10:
                // Kind 10 handles the OTP response: requests tagged OtpRequest.requestTag are
                // cleared and the progress hidden before the JSON is parsed.
                HttpRequestHelper.clear(OtpRequest.requestTag);
                LoginResponseListener otpCodeListener = (LoginResponseListener) target;
                otpCodeListener.activity.hideProgress();
                String responseJson = (String) argument;
                OtpResponse otpResponse = new Gson().fromJson(responseJson, OtpResponse.class);
                // A successful response needs no further action here; a failed one shows a short
                // toast of the result message followed by the result code in brackets.
                if (!otpResponse.isSuccess()) {
                    String toastMessage = otpResponse.getResultMessage() + " [" + otpResponse.getResultCode() + "]";
                    Toast.makeText(otpCodeListener.activity, toastMessage, Toast.LENGTH_SHORT).show();
                    AppLogger.log(LoginActivity.class, "mRequestOtpCodeListener", "onResponse is Not Successful");
                    return;
                }
                return;
            case 11:
                // Kind 11 expects target to be a ServiceCallback whose target is a
                // DispatchRunnable whose target is a HomeEventFragment, the chain case 13 builds
                // with new ServiceCallback(1, this).
                try {
                    ((SupportViewController) argument).calcRecyclerY = null;
                    // Sets the static disabledFlag, which case 12 reads, before the support view
                    // is re-added after 300 ms on the fragment activity's main looper.
                    HomeEventFragment.disabledFlag = Boolean.TRUE;
                    new Handler(((HomeEventFragment) ((DispatchRunnable) ((ServiceCallback) target).target).target).hostActivity.getMainLooper()).postDelayed(new SupportViewAddTask((SupportViewController) argument, ((SupportViewController) argument).rootViewGroup, 0), 300L);
                    Log.d("ClientMDM", "EMMClient() closeSupportViewAndAddButton called.");
                    return;
                } catch (Exception e) {
                    // Any failure, including a cast in the chain above, is printed and the run
                    // ends.
                    e.printStackTrace();
                    return;
                }
            case 12:
                // Kind 12 is posted by case 13 with that kind-13 runnable as target and the main
                // activity as argument, so target.target is the fragment.
                try {
                    // When the support view is showing, its calcRecyclerY is cleared and the view
                    // re-added after 500 ms; when it is not, calcRecyclerY is cleared only if
                    // disabledFlag is already set.
                    if (((EMMClientMainActivity) argument).supportView.isShowingSupportView()) {
                        ((EMMClientMainActivity) argument).supportView.calcRecyclerY = null;
                        HomeEventFragment.disabledFlag = Boolean.TRUE;
                        new Handler(((HomeEventFragment) ((DispatchRunnable) target).target).hostActivity.getMainLooper()).postDelayed(new SupportViewAddTask(((EMMClientMainActivity) argument).supportView, ((EMMClientMainActivity) argument).supportView.rootViewGroup, 0), 500L);
                    } else if (HomeEventFragment.disabledFlag) {
                        ((EMMClientMainActivity) argument).supportView.calcRecyclerY = null;
                    }
                    Log.d("ClientMDM", "EMMClient() first closeSupportViewAndAddButton called.");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 13:
                // Kind 13 shows a partner message in the fragment's popup unless the stored
                // preferences say to skip it.
                HomeEventFragment homeEventFragment = (HomeEventFragment) target;
                String partnerMessage = (String) argument;
                try {
                    // The popup is skipped only when it is limited to one showing and this message was already stored.
                    boolean alreadyShown = !HeartBeatStorage.getSsdsInstance(homeEventFragment.hostActivity).prefs.getBoolean("pop_partner_only_once", true) && partnerMessage.equals(HeartBeatStorage.getSsdsInstance(homeEventFragment.hostActivity).prefs.getString("partner_msg", ""));
                    // Example: with pop_partner_only_once stored as false and "A" stored as
                    // partner_msg, message "A" is skipped and "B" is shown; when the flag is true
                    // or unset, every message is shown.
                    if (!alreadyShown) {
                        try {
                            HeartBeatStorage.getSsdsInstance(homeEventFragment.hostActivity).prefs.edit().putBoolean("pop_partner_only_once", true).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        homeEventFragment.partnerPopupText.setText(partnerMessage);
                        homeEventFragment.partnerPopupLayout.setVisibility(View.VISIBLE);
                        EMMClientMainActivity mainActivity = null;
                        try {
                            Log.d("ClientMDM", "EMMClient() check mActivity");
                            if (homeEventFragment.hostActivity != null && homeEventFragment.hostActivity instanceof EMMClientMainActivity) {
                                Log.d("ClientMDM", "EMMClient() mActivity is EMMClientMainActivity");
                                EMMClientMainActivity hostMainActivity = (EMMClientMainActivity) homeEventFragment.hostActivity;
                                // Installs the callback that kind 11 unwraps: ServiceCallback(1,
                                // this) keeps this runnable, whose target is the fragment.
                                hostMainActivity.supportView.calcRecyclerY = new ServiceCallback(1, this);
                                mainActivity = hostMainActivity;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mainActivity != null) {
                            try {
                                // Posts a kind-12 runnable to the main looper so the support view
                                // is handled on a later pass, after the popup has been made
                                // visible.
                                new Handler(homeEventFragment.hostActivity.getMainLooper()).post(new DispatchRunnable(12, this, mainActivity));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception while checking or showing ends the run without storing the
                    // message.
                    e.printStackTrace();
                    return;
                }
                try {
                    // The message is stored whether or not it was shown, so the skip test compares
                    // against the latest message received.
                    HeartBeatStorage.getSsdsInstance(homeEventFragment.hostActivity).prefs.edit().putString("partner_msg", partnerMessage).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 14:
                ((DrawerMenuFragment) target).startActivity((Intent) argument);
                return;
            case 15:
                String resultText;
                try {
                    // Result code "G000" exactly gives the success string, a code containing
                    // "F046" shows the response's own resultMessage, and any other code shows the
                    // not-normal string.
                    if (((RequestRes) argument).resultCode.equals("G000")) {
                        resultText = ((DrawerMenuFragment) ((DrawerRequestCallback) target).fragment).getActivity().getResources().getString(R.string.suc_request_drawer_menu_request);
                    } else if (((RequestRes) argument).resultCode.contains("F046")) {
                        resultText = ((RequestRes) argument).resultMessage;
                    } else {
                        resultText = ((DrawerMenuFragment) ((DrawerRequestCallback) target).fragment).getActivity().getResources().getString(R.string.not_nor_request_drawer_menu_request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultText = ((DrawerMenuFragment) ((DrawerRequestCallback) target).fragment).getActivity().getResources().getString(R.string.err_request_drawer_menu_request) + "\nmsg:" + e.getMessage();
                }
                Toast.makeText(((DrawerMenuFragment) ((DrawerRequestCallback) target).fragment).getActivity(), resultText, Toast.LENGTH_SHORT).show();
                return;
            case 16:
                // Kind 16 reports a failed drawer request with a long toast built from the
                // fragment's activity resources.
                DrawerRequestCallback drawerRequestCallback = (DrawerRequestCallback) target;
                // The throwable's message is appended after " msg:".
                Toast.makeText(((DrawerMenuFragment) drawerRequestCallback.fragment).getActivity(), ((DrawerMenuFragment) drawerRequestCallback.fragment).getActivity().getResources().getString(R.string.fail_request_drawer_menu_request) + " msg:" + ((Throwable) argument).getMessage(), Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }

    /**
     * Parameter order is argument, target, kind, the reverse of the first constructor; target and
     * argument are both Object, so swapping them compiles without error and only fails at the
     * casts in run().
     */
    public DispatchRunnable(Object argument, Object target, int kind) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }
}
