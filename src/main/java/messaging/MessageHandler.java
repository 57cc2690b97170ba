/*
 * Reads FCM notification fields from a Bundle, logs and acts on outcomes of EMM service and HTTP
 * requests, and turns FCM token and registration results into values or errors. One class
 * implements several callback interfaces, and the int `kind` chosen by the constructor decides
 * which branch each callback takes. `delegate` holds whatever that branch casts it to: a Bundle, a
 * KnoxLoginActivity, a ServiceConnectionManager, a ServiceProvisionActivity, a GcmTokenDeleteTask
 * and so on. The notification helpers all read through getNotificationValue, so they work only on
 * an instance built from a Bundle.
 */
package messaging;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.ServiceProvisionActivity;
import com.lansabex.emm.client.ui.authentication.login.KnoxLoginActivity;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.client.core.support.sdk.security.MessageCrypto;
import com.lansabex.emm.emmagent.core.support.message.EncryptionType;
import com.lansabex.emm.emmagent.core.support.message.MessageDataLog;
import com.lansabex.emm.emmagent.lib.EMMServiceConnection;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import logging.Logger2;

import agent.EmmAgentBase;

import app.connection.ServiceConnectionManager;
import app.download.ManagedAppSync;
import app.error.ErrorMessages;
import app.model.Record;
import app.protocol.EnrollmentStep;
import app.push3.GcmPushRegistrar;
import app.push3.GcmTokenDeleteTask;
import app.callback2.ResultCallback;
import app.registry.ManagerRegistry;
import app.response.JsonResponseParser;
import app.support2.MultiCallbackHandler;
import app.util.AppContextHolder;
import app.util.HashUtils;
import app.util.LabelFormatter;
import app.listener.Callback;
import extension.ExtensionHolder;
import unnamed.StringUtils;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.MissingFormatArgumentException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageHandler implements Continuation, EMMServiceConnection, Callback, OnCompleteListener, MessageDataLog {
    // Selects which of the merged behaviours this instance provides
    public int kind;
    /**
     * Its runtime type must match what the active `kind` branch casts it to, or the callback
     * throws ClassCastException.
     */
    public Object delegate;

    /**
     * Kind 1 with an empty ConcurrentHashMap as delegate; none of the methods here read a map, so
     * they must not be called on this instance.
     */
    public MessageHandler() {
        this.kind = 1;
        this.delegate = new ConcurrentHashMap();
    }

    /**
     * True when "gcm.n.e" equals "1" or an icon key is present, checking each under both the short
     * "gcm.n." and the long "gcm.notification." prefix.
     */
    public static boolean isNotificationMessage(Bundle data) {
        return "1".equals(data.getString("gcm.n.e")) || "1".equals(data.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))) || data.getString("gcm.n.icon") != null || data.getString("gcm.n.icon".replace("gcm.n.", "gcm.notification.")) != null;
    }

    /**
     * Drops the six characters of "gcm.n.", so "gcm.n.title" becomes "title"; other keys,
     * including the long "gcm.notification." form, come back unchanged and are used only in log
     * text.
     */
    public static String stripNotificationPrefix(String key) {
        return key.startsWith("gcm.n.") ? key.substring(6) : key;
    }

    /**
     * Returns the literal value for `key` if it is non-empty; otherwise it builds the text from a
     * string resource named by key + "_loc_key", formatted with the arguments in key +
     * "_loc_args". Returns null when neither gives text, letting the caller use its default.
     */
    public String getLocalizedNotificationText(Resources resources, String packageName, String key) {
        String localized = getNotificationValue(key);
        if (!TextUtils.isEmpty(localized)) {
            return localized;
        }
        String resKey = getNotificationValue(key + "_loc_key");
        if (TextUtils.isEmpty(resKey)) {
            return null;
        }
        // getIdentifier returns 0 when no string resource with that name exists in `packageName`.
        int resId = resources.getIdentifier(resKey, "string", packageName);
        if (resId == 0) {
            String baseKey = stripNotificationPrefix(key + "_loc_key");
            Log.w("NotificationParams", new StringBuilder(baseKey.length() + 49 + key.length()).append(baseKey).append(" resource not found: ").append(key).append(" Default value will be used.").toString());
            return null;
        }
        // A missing or malformed args array gives null here, and the resource is then returned
        // unformatted rather than failing.
        JSONArray jsonArgs = getJsonArrayParam(key + "_loc_args");
        String[] formatArgs = null;
        if (jsonArgs != null) {
            formatArgs = new String[jsonArgs.length()];
            for (int i = 0; i < formatArgs.length; i++) {
                formatArgs[i] = jsonArgs.optString(i);
            }
        }
        if (formatArgs == null) {
            return resources.getString(resId);
        }
        // For example, a resource "Hello %1$s %2$s" with only one argument throws
        // MissingFormatArgumentException, which is logged and turned into null.
        try {
            return resources.getString(resId, formatArgs);
        } catch (MissingFormatArgumentException e) {
            String baseKey2 = stripNotificationPrefix(key);
            String argsString = Arrays.toString(formatArgs);
            Log.w("NotificationParams", new StringBuilder(argsString.length() + 58 + baseKey2.length()).append("Missing format argument for ").append(baseKey2).append(": ").append(argsString).append(" Default value will be used.").toString(), e);
            return null;
        }
    }

    /**
     * Looks the key up as given; if it is absent and uses the short "gcm.n." prefix, the long
     * "gcm.notification." spelling is tried. For example, with only "gcm.notification.title" in
     * the bundle, "gcm.n.title" returns that entry's value. Returns null when neither key exists.
     */
    public String getNotificationValue(String key) {
        Bundle data = (Bundle) this.delegate;
        if (!data.containsKey(key) && key.startsWith("gcm.n.")) {
            String strippedKey = !key.startsWith("gcm.n.") ? key : key.replace("gcm.n.", "gcm.notification.");
            if (((Bundle) this.delegate).containsKey(strippedKey)) {
                key = strippedKey;
            }
        }
        return data.getString(key);
    }

    /**
     * Both font accessors cast `item` to FontsContractCompat.FontInfo, so any other object throws
     * ClassCastException.
     */
    public int getWeight(Object item) {
        androidx.core.provider.FontsContractCompat.FontInfo itemState = (androidx.core.provider.FontsContractCompat.FontInfo) item;
        return itemState.getWeight();
    }

    public boolean isDefaultChoice(Object item) {
        androidx.core.provider.FontsContractCompat.FontInfo itemState = (androidx.core.provider.FontsContractCompat.FontInfo) item;
        return itemState.isItalic();
    }

    @Override
    public void onFailure(Exception e) {
        // Kinds 23 and 27 only log the failure; every other kind assumes the delegate is a
        // KnoxLoginActivity.
        switch (this.kind) {
            case 23:
                Logger2.logError(ManagedAppSync.class, false, "requestUninstallApp - onError", Log.getStackTraceString(e));
                return;
            case 27:
                Logger2.logError(EMMClientMainActivity.class, false, "mOtcListener - onError", Log.getStackTraceString(e));
                return;
            default:
                Logger2.logError(KnoxLoginActivity.class, false, "checkEnrollmentRequest", "Check to enrollment is failed.\n" + Log.getStackTraceString(e));
                // Sets serviceErrorShown before showing the dialog, so the activity can tell a
                // service failure was already reported.
                String errorMessage = ErrorMessages.getErrorMessage((KnoxLoginActivity) this.delegate, 1001);
                KnoxLoginActivity activityA2 = (KnoxLoginActivity) this.delegate;
                activityA2.serviceErrorShown = true;
                activityA2.showAlertDialog(activityA2.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(errorMessage, EnrollmentStep.CHECK_ENROLLMENT));
                return;
        }
    }

    /**
     * True for "1" or any case of "true"; a missing key gives null, which Boolean.parseBoolean
     * reads as false.
     */
    public boolean getBooleanParam(String key) {
        String param = getNotificationValue(key);
        return "1".equals(param) || Boolean.parseBoolean(param);
    }

    @Override
    public void onResponse(String response) {
        // Kinds 23 and 27 only log the response; the default branch parses it into a Record whose
        // `version` holds a status code, then either signals success or shows an error.
        switch (this.kind) {
            case 23:
                Logger2.logVerbose(ManagedAppSync.class, false, "requestUninstallApp - onResponse", "Response : " + response);
                return;
            case 27:
                Logger2.logInfo(EMMClientMainActivity.class, false, "mOtcListener - onResponse", "Response : " + response);
                return;
            default:
                Logger2.logVerbose(KnoxLoginActivity.class, false, "checkEnrollmentRequest", "Response : " + response);
                JsonResponseParser parser = new JsonResponseParser();
                Record result = new Record();
                try {
                    // A null body and any parse or type error both end as 9203, while JSON lacking
                    // the EMM, Body or Result level gives 9202 with the raw response kept in
                    // `label`.
                    if (response == null) {
                        result.version = 9203;
                    } else {
                        JSONObject json = new JSONObject(response);
                        if (json.has("EMM")) {
                            JSONObject emm = json.getJSONObject("EMM");
                            if (!emm.has("Body")) {
                                result.version = 9202;
                                result.label = response;
                            } else {
                                JSONObject body = emm.getJSONObject("Body");
                                if (!body.has("Result")) {
                                    result.version = 9202;
                                    result.label = response;
                                } else {
                                    JSONObject resultObject = body.getJSONObject("Result");
                                    // Traced: {"EMM":{"Body":{"Result":{"Code":"1601070"}}}}
                                    // yields 9602, which later picks the different-mobile-id
                                    // message. A Result without "Code" leaves `version` as Record
                                    // set it, so it falls into the failure path unless that value
                                    // is 9600.
                                    if (resultObject.has("Code")) {
                                        String code = resultObject.getString("Code");
                                        if ("0000000".equals(code)) {
                                            result.version = 9600;
                                        } else if ("1601070".equals(code)) {
                                            result.version = 9602;
                                        } else if ("1600010".equals(code)) {
                                            result.version = 9603;
                                        } else if ("1600005".equals(code)) {
                                            result.version = 9604;
                                        } else {
                                            result.version = 9601;
                                        }
                                        result.label = response;
                                    }
                                }
                            }
                        } else {
                            result.version = 9202;
                            result.label = response;
                        }
                    }
                } catch (Exception e) {
                    result.version = 9203;
                }
                int errorCode = result.version;
                // Only 9600 counts as success; it posts message 26 to the activity's UI handler
                // and skips the dialog and reset below.
                if (9600 == errorCode) {
                    Logger2.logInfo(KnoxLoginActivity.class, false, "checkEnrollmentRequest", "Check to enrollment response result - success");
                    ((KnoxLoginActivity) this.delegate).uiHandler.sendEmptyMessage(26);
                    return;
                }
                Logger2.logError(KnoxLoginActivity.class, false, "checkEnrollmentRequest", "Check to enrollment response result - failed, ErrorCode : " + errorCode);
                // 9601, 9202, 9203 and any other non-success code keep this generic unknown-error
                // text.
                String errorMessage = AppContextHolder.appContext.getString(R.string.unknown_error);
                if (9602 == errorCode) {
                    errorMessage = AppContextHolder.appContext.getString(R.string.check_enrollment_different_mobile_id);
                } else if (9603 == errorCode) {
                    errorMessage = AppContextHolder.appContext.getString(R.string.check_enrollment_lookup_device_info_fail);
                } else if (9604 == errorCode) {
                    errorMessage = AppContextHolder.appContext.getString(R.string.check_enrollment_device_info_not_exist);
                }
                KnoxLoginActivity activityA = (KnoxLoginActivity) this.delegate;
                activityA.showAlertDialog(activityA.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(errorMessage, EnrollmentStep.CHECK_ENROLLMENT));
                ((KnoxLoginActivity) this.delegate).hideProgress();
                ((KnoxLoginActivity) this.delegate).resetProvisionInfo();
                return;
        }
    }

    @Override
    public void onComplete(Task task) {
        // Fetches the FCM instance ID token, storing it in GcmPushRegistrar.pendingToken, and
        // reports "Success" or "Failed" to the delete task's listener.
        boolean isSuccess = true;
        String result = "";
        try {
            if (task.isSuccessful()) {
                if (task.getResult() == null) {
                    Logger2.logWarning(GcmTokenDeleteTask.class, true, "GetToken is failed.");
                    isSuccess = false;
                } else {
                    // The token is stored before the empty check, so an empty token still
                    // overwrites pendingToken while the outcome is reported as failed.
                    GcmPushRegistrar.pendingToken = ((InstanceIdResult) task.getResult()).getToken();
                    if (!GcmPushRegistrar.pendingToken.isEmpty()) {
                        // Only a hash of the token is logged, not the token itself.
                        String tokenHash = HashUtils.hash(GcmPushRegistrar.pendingToken);
                        Logger2.logDebug(GcmTokenDeleteTask.class, true, "GetToken is completed. hash : " + tokenHash);
                        result = "Success";
                    } else {
                        Logger2.logWarning(GcmTokenDeleteTask.class, true, "GetToken is empty.");
                        isSuccess = false;
                    }
                }
            } else {
                Logger2.logWarning(GcmTokenDeleteTask.class, true, "GetToken is failed.");
                isSuccess = false;
            }
        } catch (Exception e) {
            Logger2.logWarning(GcmPushRegistrar.class, true, Log.getStackTraceString(e));
            isSuccess = false;
        }
        if (!isSuccess) {
            result = "Failed";
        }
        // The outcome goes out only when the GcmTokenDeleteTask has a listener set; the listener
        // is cast to ResultCallback.
        if (((GcmTokenDeleteTask) this.delegate).listener != null) {
            ((ResultCallback) ((GcmTokenDeleteTask) this.delegate).listener).onFailure(result);
        }
    }

    @Override
    public void onEncryptionFailed(EncryptionType encryptionType, String from, String to, Throwable t) {
    }

    @Override
    public void onEncryptionSucceeded(EncryptionType encryptionType, String from, String to) {
    }

    @Override
    public void onError(String error) {
        // Mirrors onFailure with a string error: the default branch logs only a non-empty message
        // but always marks serviceErrorShown and shows the service-error dialog.
        switch (this.kind) {
            case 23:
                Logger2.logError(ManagedAppSync.class, false, "requestUninstallApp - onError", "Error : " + error);
                return;
            case 27:
                Logger2.logError(EMMClientMainActivity.class, false, "mOtcListener - onError", "Error : " + error);
                return;
            default:
                if (error != null && !error.isEmpty()) {
                    Logger2.logError(KnoxLoginActivity.class, false, "checkEnrollmentRequest", "Check to enrollment is failed.\n" + error);
                }
                String errorMessage = ErrorMessages.getErrorMessage((KnoxLoginActivity) this.delegate, 1001);
                KnoxLoginActivity activityA2 = (KnoxLoginActivity) this.delegate;
                activityA2.serviceErrorShown = true;
                activityA2.showAlertDialog(activityA2.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(errorMessage, EnrollmentStep.CHECK_ENROLLMENT));
                return;
        }
    }

    @Override
    public void onMessageExceptionOccurred(String pathName, Throwable t) {
        // Logs the path and the full stack trace under the MessageCrypto tag as a warning, without
        // rethrowing.
        Logger2.logWarning(MessageCrypto.class, true, StringUtils.joinParts("onEncryptionFailed ", pathName, "\n").append(Log.getStackTraceString(t)).toString());
    }

    @Override
    public void onServiceConnected() {
        // Kind 22 is the connection manager's own binding, kind 25 only logs, and the default is
        // the binding made from the provisioning screen.
        switch (this.kind) {
            case 22:
                Logger2.logInfo(ServiceConnectionManager.class, false, "mEmmAgentServiceConnection - onServiceConnected", "EMM Agent service is connected.");
                ServiceConnectionManager manager = (ServiceConnectionManager) this.delegate;
                // The flag is set before checkConnection, so that check sees the agent as
                // connected.
                manager.agentConnected = true;
                ServiceConnectionManager.checkConnection(manager);
                return;
            case 25:
                Logger2.logDebug(EmmAgentBase.class, true, "EMM Agent service is connected.");
                return;
            default:
                Logger2.logInfo(ServiceProvisionActivity.class, false, "onActivityResult", "EMM Agent service is connected.");
                ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                Logger2.logDebug(EmmAgentBase.class, true, "EMM Agent service callback is unregistered.");
                // Clearing the static connection drops this one-shot callback once the agent is
                // bound.
                EmmAgentBase.serviceConnection = null;
                // The agent that the install screen put on the device is bound now; the connection manager, whose own
                // bind at the process start found no agent, learns it and goes on with the client's initialization.
                ((ServiceConnectionManager) ManagerRegistry.getServiceConnectionManager()).clientInitTask.onServiceConnected();
                ((ServiceProvisionActivity) this.delegate).handler.sendEmptyMessage(1);
                return;
        }
    }

    @Override
    public void onServiceDisconnected() {
        // Only kind 22 tries to recover, by binding the agent service again right away.
        switch (this.kind) {
            case 22:
                Logger2.logInfo(ServiceConnectionManager.class, false, "mEmmAgentServiceConnection - onServiceDisconnected", "EMM Agent service is disconnected. Try to reConnect...");
                try {
                    ((EmmAgentBase) ManagerRegistry.getAgentManager()).bindService();
                    return;
                } catch (EMMAgentLibException e) {
                    Logger2.logError(ServiceConnectionManager.class, false, "mEmmAgentServiceConnection - onServiceDisconnected", Log.getStackTraceString(e));
                    return;
                }
            case 25:
                Logger2.logDebug(EmmAgentBase.class, true, "EMM Agent service is disconnected.");
                return;
            default:
                Logger2.logError(ServiceProvisionActivity.class, false, "onActivityResult", "EMM Agent service is disconnected.");
                return;
        }
    }

    /**
     * Parses the value as a decimal int: "12" gives 12, while a missing, empty or non-numeric
     * value such as "abc" gives null, the last case with a warning.
     */
    public Integer getIntegerParam(String key) {
        String param = getNotificationValue(key);
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            return Integer.valueOf(Integer.parseInt(param));
        } catch (NumberFormatException e) {
            String baseKey = stripNotificationPrefix(key);
            Log.w("NotificationParams", new StringBuilder(baseKey.length() + 38 + param.length()).append("Couldn't parse value of ").append(baseKey).append("(").append(param).append(") into an int").toString());
            return null;
        }
    }

    /**
     * Keeps only keys starting with "google.c.a." plus "from". It loops over the original bundle's
     * key set while removing from the copy, so the set being iterated is never changed.
     */
    public Bundle filterExtras() {
        Bundle extras = new Bundle((Bundle) this.delegate);
        for (String key : ((Bundle) this.delegate).keySet()) {
            if (!key.startsWith("google.c.a.") && !key.equals("from")) {
                extras.remove(key);
            }
        }
        return extras;
    }

    /**
     * Returns null for a missing or empty value and, after a warning, for text that is not a JSON
     * array.
     */
    public JSONArray getJsonArrayParam(String key) {
        String json = getNotificationValue(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            String baseKey = stripNotificationPrefix(key);
            Log.w("NotificationParams", new StringBuilder(baseKey.length() + 50 + json.length()).append("Malformed JSON for key ").append(baseKey).append(": ").append(json).append(", falling back to default").toString());
            return null;
        }
    }

    @Override
    public Object then(Task task) throws IOException {
        // getResult(IOException.class) rethrows an IOException that failed the task directly
        // instead of wrapping it.
        Bundle response = ((Task<Bundle>) task).getResult(IOException.class);
        if (response != null) {
            String registrationId = response.getString("registration_id");
            if (registrationId != null) {
                return registrationId;
            }
            String unregistered = response.getString("unregistered");
            if (unregistered != null) {
                return unregistered;
            }
            String error = response.getString("error");
            // The error "RST" is reported as INSTANCE_ID_RESET; any other error string becomes the
            // exception message as-is.
            if ("RST".equals(error)) {
                throw new IOException("INSTANCE_ID_RESET");
            }
            if (error != null) {
                throw new IOException(error);
            }
            // Reached only when the bundle has no id, no unregistered value and no error; a null
            // bundle gives the same SERVICE_NOT_AVAILABLE without logging.
            Log.w("FirebaseInstanceId", new StringBuilder(21 + String.valueOf(response).length()).append("Unexpected response: ").append(response).toString(), new Throwable());
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    public MessageHandler(ExtensionHolder holder) {
        this.kind = 7;
        this.delegate = holder;
    }

    public MessageHandler(Context ctx, Interpolator interp) {
        this.kind = 10;
        this.delegate = new OverScroller(ctx, interp);
    }

    /**
     * Copies the bundle so later changes by the caller don't reach this handler; only this
     * constructor gives the Bundle delegate that the notification helpers need.
     */
    public MessageHandler(Bundle data) {
        this.kind = 21;
        this.delegate = new Bundle(data);
    }

    /**
     * Only configures the behaviour's alpha fade distances and swipe direction; `delegate` stays
     * null.
     */
    public MessageHandler(SwipeDismissBehavior behavior) {
        this.kind = 18;
        behavior.setStartAlphaSwipeDistance(0.1f);
        behavior.setEndAlphaSwipeDistance(0.6f);
        behavior.setSwipeDirection(0);
    }

    public MessageHandler(MaterialButtonToggleGroup group) {
        this(16, group);
    }

    /**
     * General form used by the other constructors and by callers that pass an existing activity,
     * task or manager together with its kind.
     */
    public MessageHandler(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }
}
