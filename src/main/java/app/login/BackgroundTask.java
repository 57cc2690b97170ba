/*
 * Runs one of several login, gate-status and support-screen actions, picked by the integer kind
 * given at construction. The meaning and cast type of owner and payload depend on kind, so a
 * caller must pair each kind with the objects its branch casts to. Most branches touch views,
 * toasts or dialogs and so must run on the thread that owns those views. The default branch reads
 * a downloaded stream as JSON and reports to the support view by posting runnables with codes 21
 * before and 20 after the read.
 */
package app.login;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.sdscustom.gate.GateLastInOutInfoResponse;
import com.lansabex.emm.client.sdscustom.login.RequestRes;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import app.auth.AppLogger;
import app.auth.GateOutOtcSender;
import app.auth.OtpRequest;
import app.error.ErrorMessages;
import app.heartbeat.HeartBeatStorage;
import app.http.HttpRequestHelper;
import app.json.JsonDownloadHelper;
import app.json.JsonDownloadListener;
import app.registry.ManagerRegistry;
import app.support.SupportTransitionListener2;
import app.support.SupportViewController;
import app.support.SupportViewRunnable;
import app.support3.SupportListAdapter;
import app.ui.GateInfoCallback;
import app.ui.HomeEventFragment;
import app.ui.ServiceCallback;

import emm.client.request.RequestOtpCode;
import emm.receiver.EventReceiver;

import faq.FaqItem;

import logging.Logger2;

import app.listener.Callback;

import sort.sentinel.KeyboardUtil;

import androidx.constraintlayout.widget.ConstraintSet;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * All fields are final, so each instance performs exactly one fixed action each time run is
 * called; nothing here switches threads, so the poster decides where it executes.
 */
public final class BackgroundTask implements Runnable {

    // 0: sets the OTP input text
    // 1: requests an OTP code for the login activity
    // 2: shows the failed user check result as a toast
    // 3, 4: handles OTP request errors
    // 5: shows the last gate in/out information
    // 6, 9: support view layout transitions
    // 7: nothing to do
    // 8: toast for a package that cannot be launched
    // 10: applies constraints to the support view content
    // other: reads the downloaded JSON for the support view
    public final int kind;
    /**
     * Cast without checks inside run; an object of the wrong type for the chosen kind throws
     * ClassCastException, which only case 0 catches.
     */
    public final Object owner;
    public final Object payload;

    /**
     * Stores the three values as given; no validation happens until run casts them.
     */
    public BackgroundTask(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Case 0 needs er.target to be a LoginBaseActivity; a wrong type or a missing
                // input view raises an exception that is caught and printed, so the text is simply
                // not set.
                EventReceiver er = (EventReceiver) owner;
                String message = (String) payload;
                try {
                    ((LoginBaseActivity) er.target).otpInput.setText(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                LoginActivity activity = (LoginActivity) owner;
                Callback callback = (Callback) payload;
                // The phone number gates the whole request: when it is null or empty only a toast
                // is shown and a log line written, and the callback is never called.
                String mobileId = activity.phoneNumber;
                String logMessage;
                String logMethod;
                if (mobileId != null && !mobileId.isEmpty()) {
                    // Progress is shown and the input reset before the field checks below, so this
                    // happens even when a check fails and the callback receives an error.
                    activity.showLoginProgress();
                    activity.resetOtpInput();
                    OtpRequest request = new OtpRequest();
                    request.tenantId = activity.tenantId;
                    request.userId = activity.userId;
                    request.empNo = activity.cachedDeviceId;
                    request.deviceModel = activity.pendingUrl;
                    request.mobileId = activity.phoneNumber;
                    String error;
                    // Fields are checked in the order tenantId, empNo, userId, and the first empty
                    // one ends the attempt with an error to the callback when it is non-null. For
                    // example tenantId "t1" with empty empNo reports the empNo error and never
                    // checks userId; the request is sent only when all three are non-empty.
                    if (TextUtils.isEmpty(request.tenantId)) {
                        error = "OtpCodeFeatureImpl, requestOTPCode(), mTenantID is null or empty";
                        Logger2.error("OtpCodeFeatureImpl, requestOTPCode(), mTenantID is null or empty");
                        if (callback != null) {
                            callback.onError(error);
                        }
                    } else if (TextUtils.isEmpty(request.empNo)) {
                        error = "OtpCodeFeatureImpl, requestOTPCode(), mEmpNo is null or empty";
                        Logger2.error("OtpCodeFeatureImpl, requestOTPCode(), mEmpNo is null or empty");
                        if (callback != null) {
                            callback.onError(error);
                        }
                    } else if (!TextUtils.isEmpty(request.userId)) {
                        RequestOtpCode body = new RequestOtpCode();
                        body.tenantId = request.tenantId;
                        body.userId = request.userId;
                        body.empNo = request.empNo;
                        body.deviceModel = request.deviceModel;
                        body.mobileId = request.mobileId;
                        // Only the server config comes from the registry; the other fields are
                        // copied from the checked request.
                        body.serverConfig = ManagerRegistry.getInstance().getProfile().emmServerConfig;
                        // The request is tagged with OtpRequest.requestTag so that cases 3 and 4
                        // can cancel it by the same tag.
                        HttpRequestHelper.request(body, callback, OtpRequest.requestTag);
                    } else {
                        error = "OtpCodeFeatureImpl, requestOTPCode(), mUserId is null or empty";
                        Logger2.error("OtpCodeFeatureImpl, requestOTPCode(), mUserId is null or empty");
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                    // Built after the checks and logged below whichever check failed, so one log
                    // line is written per call in both branches.
                    logMessage = "is called. mTenantId:" + activity.tenantId + ", mUserId:" + activity.userId
                            + ", mEmpNo:" + activity.cachedDeviceId + ", mDeviceModel:" + activity.pendingUrl;
                    logMethod = "mOtpCodeFeatureImpl";
                } else {
                    // A failure to show the toast is ignored so the log call below still runs.
                    try {
                        Toast.makeText(activity, "전화번호를 가지고 오는데 실패하여 요청에 실패하였습니다.",
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    logMessage = "최종 번호 획득 실패 mobileID:" + activity.phoneNumber;
                    logMethod = "requestOTPCode";
                }
                AppLogger.log(LoginActivity.class, logMethod, logMessage);
                break;
            }
            case 2: {
                GateInOutResponseHandler h = (GateInOutResponseHandler) owner;
                RequestRes res = (RequestRes) payload;
                // Joins the server message, the result code in brackets and a fixed suffix;
                // resultMessage "Denied" with code 403 gives "Denied[403]" followed by the suffix.
                String msg = res.resultMessage + "[" + res.resultCode + "][TP 요청 전 사용자 정보 확인 실패]";
                Toast.makeText(h.activity, msg, Toast.LENGTH_LONG).show();
                break;
            }
            case 3: {
                LoginResponseListener h = (LoginResponseListener) owner;
                String message = (String) payload;
                // Cancels the tagged OTP request first, then hides progress; the raw message goes
                // only to the log while the dialog shows the text looked up for code 1001.
                HttpRequestHelper.cancel(OtpRequest.requestTag);
                LoginActivity activity = h.activity;
                activity.hideProgress();
                AppLogger.logError(LoginActivity.class, "mRequestOtpCodeListener", "onError:" + message);
                String error = ErrorMessages.getErrorMessage(activity, 1001);
                activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title), error);
                break;
            }
            case 4: {
                LoginResponseListener h = (LoginResponseListener) owner;
                Exception exception = (Exception) payload;
                // Same steps as case 3, but the payload is an Exception whose message is logged; a
                // null message is logged as "onError:null".
                HttpRequestHelper.cancel(OtpRequest.requestTag);
                LoginActivity activity = h.activity;
                activity.hideProgress();
                String message = exception.getMessage();
                AppLogger.logError(LoginActivity.class, "mRequestOtpCodeListener", "onError:" + message);
                String error = ErrorMessages.getErrorMessage(activity, 1001);
                activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title), error);
                break;
            }
            case 5: {
                GateInfoCallback gc = (GateInfoCallback) owner;
                GateLastInOutInfoResponse response = (GateLastInOutInfoResponse) payload;
                HomeEventFragment f = gc.owner;

                // The requesting indicator is hidden and a success toast shown before any response
                // field is examined.
                f.requestingText.setVisibility(View.GONE);
                Toast.makeText(f.getActivity(), f.getResources().getString(R.string.update_gate_successful), Toast.LENGTH_SHORT).show();

                if (response.exceptUserYN != null) {
                    String shouldException = response.exceptUserYN;
                    AppLogger.log(HomeEventFragment.class, "getUserLastGateInfo", "exceptUserYN : " + shouldException);
                    // Lowercasing with Locale.ENGLISH keeps the comparison independent of the
                    // device language, so both "Y" and "y" trigger clearNoCapture; a failure there
                    // is logged and not rethrown.
                    if (shouldException.toLowerCase(Locale.ENGLISH).equals("y")) {
                        try {
                            HomeEventFragment.clearNoCapture(f.requireActivity());
                            AppLogger.log(HomeEventFragment.class, "getUserLastGateInfo", "clearNoCapture is called.");
                        } catch (Exception e) {
                            String msg = e.getMessage();
                            AppLogger.logError(HomeEventFragment.class, "getUserLastGateInfo", "clearNoCapture is error : " + msg);
                        }
                    }
                } else {
                    AppLogger.log(HomeEventFragment.class, "getUserLastGateInfo", "exceptUserYN is NULL");
                }

                if (response.inOutType != null) {
                    f.inOutTypeText.setVisibility(View.VISIBLE);
                    String statusText;
                    String buildInfo = response.buildInfo;
                    if (buildInfo != null && !buildInfo.isEmpty()) {
                        // Build info is appended in parentheses when present: inOutType "In" with
                        // buildInfo "B2" shows "In (B2)", with empty buildInfo just "In".
                        statusText = response.inOutType + " (" + response.buildInfo + ")";
                    } else {
                        statusText = response.inOutType;
                    }
                    f.inOutTypeText.setText(statusText);

                    try {
                        // The shown text is saved under INOUTTIME; any exception, for example
                        // requireActivity throwing when the fragment is detached, is ignored and
                        // only the stored copy is skipped.
                        SharedPreferences.Editor prefUtil = HeartBeatStorage.getCustomInstance(f.requireActivity()).prefs.edit();
                        prefUtil.putString("INOUTTIME", statusText);
                        prefUtil.apply();
                    } catch (Exception e) {
                        // no-op
                    }
                } else {
                    f.inOutTypeText.setVisibility(View.GONE);
                }

                if (response.regDate != null) {
                    f.gateTimeText.setVisibility(View.VISIBLE);
                    // The date is inserted into the gate_time string resource and the same
                    // formatted text is saved under REGTIME; hiding a view leaves earlier stored
                    // values unchanged.
                    String formattedTime = f.getResources().getString(R.string.gate_time, response.regDate);
                    f.gateTimeText.setText(formattedTime);

                    try {
                        SharedPreferences.Editor prefUtil = HeartBeatStorage.getCustomInstance(f.requireActivity()).prefs.edit();
                        prefUtil.putString("REGTIME", formattedTime);
                        prefUtil.apply();
                    } catch (Exception e) {
                        // no-op
                    }
                } else {
                    f.gateTimeText.setVisibility(View.GONE);
                }

                String inOutType = response.inOutType;
                // Policy time is computed only for a non-empty in/out type; otherwise the policy
                // text is hidden.
                if (inOutType != null && !inOutType.isEmpty()) {
                    boolean originalGateIn = false;
                    Date policyAppliedTime = null;

                    List<Map<String, Object>> triggerList = null;
                    try {
                        // On EMMAgentLibException the list stays null, the loop is skipped, so no
                        // policy time is found and originalGateIn stays false.
                        triggerList = BindManager.obtainManager().getTriggerManager().getTriggerList();
                    } catch (EMMAgentLibException e) {
                        e.printStackTrace();
                    }

                    if (triggerList != null && !triggerList.isEmpty()) {
                        // The loop tracks two things: the latest AppliedTime among Gate triggers
                        // whose state equals the current type ignoring case, and whether any Gate
                        // trigger is in state "in". With Gate/In at 09:00, Gate/In at 10:00,
                        // Gate/Out at 11:00 and type "In", the time becomes 10:00 and
                        // originalGateIn true.
                        for (Map<String, Object> item : triggerList) {
                            String triggerType = (String) item.get("TriggerType");
                            String triggerState = (String) item.get("TriggerState");
                            String appliedTimeStr = (String) item.get("AppliedTime");

                            if (triggerType.equalsIgnoreCase("Gate") &&
                                    triggerState.equalsIgnoreCase(inOutType) &&
                                    appliedTimeStr != null && !appliedTimeStr.isEmpty()) {
                                Date appliedTime = null;
                                try {
                                    // The pattern carries no zone, so the text is read in the
                                    // default time zone; unparsable text leaves appliedTime null
                                    // and that entry is ignored.
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                                    appliedTime = inputFormat.parse(appliedTimeStr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The comparison is strict, so of two entries with equal times the
                                // first one seen is kept.
                                if (appliedTime != null
                                        && (policyAppliedTime == null || appliedTime.getTime() > policyAppliedTime.getTime())) {
                                    policyAppliedTime = appliedTime;
                                }
                            }

                            if (triggerType.equalsIgnoreCase("Gate")) {
                                try {
                                    if (triggerState.toLowerCase(Locale.ENGLISH).equals("in")) {
                                        // Once set, this flag is never reset within the loop, and
                                        // it does not depend on AppliedTime.
                                        originalGateIn = true;
                                    }
                                } catch (Exception e) {
                                    String msg = e.getMessage();
                                    AppLogger.log(HomeEventFragment.class, "displayPolicyTime", "triggerState checking error:" + msg);
                                }
                            }

                            Log.d("devmdm", "TriggerType: " + triggerType + ", TriggerState: " + triggerState + ", AppliedTime: " + appliedTimeStr);
                            AppLogger.log(HomeEventFragment.class, "displayPolicyTime",
                                    "TriggerType: " + triggerType + ", TriggerState: " + triggerState + ", AppliedTime: " + appliedTimeStr +
                                            ", isGateIn:" + originalGateIn);
                        }
                    }

                    // True exactly when the trigger state and the current state disagree about
                    // being "in": originalGateIn true with "Out" sends, false with "In" sends,
                    // true with "In" does not.
                    boolean needsOtcSend = false;
                    try {
                        if (originalGateIn) {
                            if (!inOutType.toLowerCase(Locale.ENGLISH).equals("in")) {
                                needsOtcSend = true;
                            }
                        } else {
                            if (inOutType.toLowerCase(Locale.ENGLISH).equals("in")) {
                                needsOtcSend = true;
                            }
                        }
                    } catch (Exception e) {
                        String msg = e.getMessage();
                        AppLogger.log(HomeEventFragment.class, "displayPolicyTime", "currentInOutType:" + inOutType + ",currentInOutType checking error:" + msg);
                    }
                    // the gate state differs from the applied policy
                    if (needsOtcSend) {
                        // Sends with a false first argument and a ServiceCallback of kind 0 bound
                        // to this fragment.
                        GateOutOtcSender.sendOtc(false, new ServiceCallback(0, f), HomeEventFragment.class);
                    }

                    Resources res = f.getResources();
                    if (policyAppliedTime != null) {
                        f.policyTimeText.setVisibility(View.VISIBLE);
                        String policyTimeText;
                        // Only the string resource differs between "In" (any case) and every other
                        // type; both format the time as yyyy-MM-dd HH:mm:ss and save the result
                        // under POLICYTIME.
                        if (inOutType.equalsIgnoreCase("In")) {
                            String formattedTime = null;
                            try {
                                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                formattedTime = outputFormat.format(policyAppliedTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            policyTimeText = res.getString(R.string.policy_time_in, formattedTime);
                        } else {
                            String formattedTime = null;
                            try {
                                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                formattedTime = outputFormat.format(policyAppliedTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            policyTimeText = res.getString(R.string.policy_time_out, formattedTime);
                        }
                        f.policyTimeText.setText(policyTimeText);

                        try {
                            SharedPreferences.Editor prefUtil = HeartBeatStorage.getCustomInstance(f.requireActivity()).prefs.edit();
                            prefUtil.putString("POLICYTIME", policyTimeText);
                            prefUtil.apply();
                        } catch (Exception e) {
                            // no-op
                        }
                    } else {
                        f.policyTimeText.setVisibility(View.GONE);
                    }
                } else {
                    f.policyTimeText.setVisibility(View.GONE);
                }

                try {
                    // These final log lines record the raw response fields after all views have
                    // been updated.
                    String inOut = response.inOutType;
                    AppLogger.log(HomeEventFragment.class, "getUserLastGateInfo", "onResponse, inOutType:" + inOut);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    String regDate = response.regDate;
                    AppLogger.log(HomeEventFragment.class, "getUserLastGateInfo", "onResponse, regDate:" + regDate);
                } catch (Exception e) {
                    e.getStackTrace();
                }

                break;
            }
            case 6: {
                SupportViewController sv = (SupportViewController) owner;
                CardView targetCard = (CardView) payload;
                ConstraintSet con = new ConstraintSet();
                con.clone(sv.overlayLayout);
                if (targetCard != null) {
                    // ConstraintSet side 3 is TOP and 4 is BOTTOM, so the card is pinned to both
                    // parent edges and centered vertically; a null card leaves the layout
                    // untouched.
                    con.connect(targetCard.getId(), 3, ConstraintSet.PARENT_ID, 3);
                    con.connect(targetCard.getId(), 4, ConstraintSet.PARENT_ID, 4);
                    Transition tm = new AutoTransition();
                    tm.setDuration(300L);
                    tm.setInterpolator(new AccelerateDecelerateInterpolator());
                    // The delayed transition must start before applyTo so that the constraint
                    // change is animated over 300 ms rather than applied at once.
                    TransitionManager.beginDelayedTransition(sv.overlayLayout, tm);
                    con.applyTo(sv.overlayLayout);
                }
                break;
            }
            case 7: {
                break;
            }
            case 8: {
                SupportViewController sv = (SupportViewController) owner;
                String url = (String) payload;
                // The toast shows the given url in parentheses followed by a fixed message.
                String message = "(" + url + ") 패키지 실행 불가";
                Toast.makeText(sv.activity, message, Toast.LENGTH_SHORT).show();
                break;
            }
            case 9: {
                SupportViewController sv = (SupportViewController) owner;
                FaqItem selectedFiltersCategory = (FaqItem) payload;
                SupportListAdapter adapter = sv.adapter;
                // The filter text is captured before the transition, so the listener receives it
                // even though it runs only when the animation ends; it is null when no adapter
                // exists.
                String inputText = adapter == null ? null : adapter.filterText;
                SwipeRefreshLayout swipeRefresh = sv.swipeRefreshLayout;
                if (swipeRefresh != null) {
                    // Pull-to-refresh and the refresh flag are disabled and the keyboard hidden
                    // before the layout lookup, so these happen even when no layout is found.
                    swipeRefresh.setEnabled(false);
                }
                sv.refreshEnabled = Boolean.FALSE;
                EditText resetSearch = sv.headerSearchEdit;
                if (resetSearch != null) {
                    KeyboardUtil.hide(sv.activity, resetSearch);
                }
                ConstraintLayout layout = null;
                View v = sv.supportView;
                if (v != null) {
                    // Without the root layout no transition runs and SupportTransitionListener2 is
                    // never invoked.
                    layout = (ConstraintLayout) v.findViewById(R.id.rootBackground);
                }
                if (layout != null) {
                    ConstraintSet con = new ConstraintSet();
                    con.clone(layout);
                    // Side 1 is LEFT and 2 is RIGHT: the old left constraint is cleared, then both
                    // edges of contentView are tied to the parent so the content spans it.
                    con.clear(R.id.contentView, 1);
                    con.connect(R.id.contentView, 1, ConstraintSet.PARENT_ID, 1);
                    con.connect(R.id.contentView, 2, ConstraintSet.PARENT_ID, 2);
                    Transition tm = new ChangeBounds();
                    tm.addListener(new SupportTransitionListener2(sv, selectedFiltersCategory, inputText));
                    TransitionManager.beginDelayedTransition(layout, tm);
                    con.applyTo(layout);
                }
                break;
            }
            case 10: {
                // Here owner is the ConstraintSet and payload the SupportView, the reverse of the other
                // SupportView cases.
                ConstraintSet con = (ConstraintSet) owner;
                SupportViewController view = (SupportViewController) payload;
                // The prepared set is applied directly, with no transition.
                con.applyTo(view.contentInRootLayout);
                break;
            }
            default: {
                JsonDownloadHelper helper = (JsonDownloadHelper) owner;
                InputStream is = (InputStream) payload;

                JsonDownloadListener listener = helper.listener;
                if (listener != null) {
                    // The listener is cast to SupportViewController, so any other listener type
                    // throws here; code 21 is posted to its handler before reading begins.
                    SupportViewController sv = (SupportViewController) listener;
                    Log.d("SupportView", "JsonDownloader start");
                    sv.handler.post(new SupportViewRunnable(sv, 21));
                }

                String result = "";
                BufferedReader reader = null;
                try {
                    // The whole stream is decoded as UTF-8 and parsed at once; text that is not a
                    // JSON object, such as "[]", throws JSONException and goes to the catch.
                    reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                    result = JsonDownloadHelper.readAll(reader);
                    Object jObject = new JSONObject(result);

                    if (listener != null) {
                        SupportViewController sv = (SupportViewController) listener;
                        Log.d("SupportView", "JsonDownloader result");
                        // The parsed object is both cached on the support view and handed to
                        // setAdapterData with a null first argument.
                        sv.cachedJson = (JSONObject) jObject;
                        sv.setAdapterData(null, (JSONObject) jObject);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                    String message = e.getMessage();
                    if (listener != null) {
                        // Errors are reported with the helper's static downloadErrorCode alongside
                        // the exception message.
                        Integer errorCode = JsonDownloadHelper.downloadErrorCode;
                        SupportViewController sv = (SupportViewController) listener;
                        sv.onDownloadError(message, errorCode);
                    }
                } finally {
                    // Reader and stream are closed in separate try blocks so a failure closing one
                    // does not skip the other.
                    try {
                        if (reader != null) reader.close();
                    } catch (Exception e) {
                        // no-op
                    }
                    try {
                        if (is != null) is.close();
                    } catch (Exception e) {
                        // no-op
                    }
                }

                // Sits after the try/finally, so code 20 is posted after both success and failure.
                if (listener != null) {
                    SupportViewController sv = (SupportViewController) listener;
                    Log.d("SupportView", "JsonDownloader end");
                    sv.handler.post(new SupportViewRunnable(sv, 20));
                }
                break;
            }
        }
    }
}
