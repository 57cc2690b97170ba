/*
 * Handler tied to the main activity that dispatches messages by their what code: push registration
 * with a delayed retry, a delayed gate-out OTC request, error dialogs for an unregistered device
 * and for container create or remove failures, enroll URLs, OS version control, screen lock status
 * checks and a profile broadcast. The activity is held only through a WeakReference, so once it
 * has been collected every message is dropped. Delayed work goes to DelayedMainTask, which either
 * calls back into createPushRequest or passes this handler to the OTC callback.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.EMMClientBannedActivity;
import com.lansabex.emm.client.ui.authentication.screenlock.SetScreenLockPasswordActivity;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;

import agent.ExchangePolicyReader;
import app.analytics.AnalyticsReporter;
import app.error.ErrorMessageResolver;
import app.model2.DevicePolicy;
import app.popup.DialogManager;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.ServiceProviderFactory;
import app.registry.SharedInstanceCache;
import app.ui.main.EmmBaseActivity;
import app.util.DeviceInfo;
import logging.Logger2;
import messaging.MessageHandler;
import model.ServerSettings;
import sdk.status.SdkStatusSource;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handles the messages sent to EMMClientMainActivity.
 */
public final class MainHandler extends Handler {
    /**
     * Weak, so queued or delayed messages do not keep a finished activity alive; handleMessage
     * checks for null before doing anything.
     */
    public final WeakReference activityRef;
    /**
     * The same task is reused for every retry; posting it while it is already queued adds a second
     * entry.
     */
    public final DelayedMainTask delayedRegisterTask = new DelayedMainTask(this, 0);

    public MainHandler(EMMClientMainActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /**
     * Static, but DelayedMainTask reaches it through its owner. The request takes its url from the
     * shared TENANT_ID value and its name from the current user id, and is always built with
     * enabled false.
     */
    public static ServerSettings createPushRequest() {
        ServerSettings settings = new ServerSettings();

        settings.url = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");

        ManagerRegistry.getAccountStore().getPushSettings();
        settings.name = ManagerRegistry.getAccountStore().getUser().getId();
        settings.enabled = false;

        return settings;
    }

    @Override
    public final void handleMessage(Message message) {
        EMMClientMainActivity activity = (EMMClientMainActivity) this.activityRef.get();
        if (activity != null) {
            Logger2.info(MainHandler.class, false, "handleMessage", "Msg : " + message + " is handled!");
            DialogManager dialogManger;
            String errorMessage;

            switch (message.what) {
                case 2: {
                    Logger2.info(MainHandler.class, false, "registerPush", "Start to register push service.");
                    boolean registered = ServiceProviderFactory.getServiceProvider()
                            .registerPush(createPushRequest(), ManagerRegistry.getConfigLoader().getDeviceInfo());
                    // If the first registerPush returns false, delayedRegisterTask tries once more
                    // after 5 s; that task ignores its own result, so each message gives at most
                    // two attempts.
                    if (!registered) {
                        this.postDelayed(this.delayedRegisterTask, 5000L);
                    }

                    return;
                }
                case 3:
                    try {
                        // Running on the UI thread makes the type 1 task create its Handler on the
                        // main looper; it then waits 500 ms before requesting the gate-out OTC.
                        activity.runOnUiThread(new DelayedMainTask(this, 1));
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    return;
                case 4: {

                    dialogManger = DialogManager.getInstance();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    String string = activity.getString(R.string.setting_acc_not_registered_device);
                    dialogManger.showCloseServiceErrorDialog(fragmentManager, string, activity);
                    return;
                }
                case 5: {
                    // message.obj must be a String or null. A null or empty code falls back to the
                    // generic cannot-create text, while a non-empty code is turned into text by
                    // ErrorMessageResolver.
                    String errorCode = (String) message.obj;
                    Logger2.error(MainHandler.class, false, "handleMessage", "Failed to create Knox Container, ErrorCode : " + errorCode);

                    if (errorCode != null && !errorCode.isEmpty()) {
                        errorMessage = ErrorMessageResolver.getErrorMessage(activity, errorCode);
                    } else {
                        errorMessage = activity.getString(R.string.setting_configuration_cannot_create);
                    }

                    dialogManger = DialogManager.getInstance();
                    FragmentManager manager = activity.getSupportFragmentManager();
                    dialogManger.showCloseServiceErrorDialog(manager, errorMessage, activity);
                    return;
                }
                case 6: {

                    // Same pattern as the creation failure, with the cannot-remove text as the
                    // fallback.
                    String errorCode2 = (String) message.obj;
                    Logger2.error(MainHandler.class, false, "handleMessage", "Failed to remove Knox Container, ErrorCode : " + errorCode2);

                    if (errorCode2 != null && !errorCode2.isEmpty()) {
                        errorMessage = ErrorMessageResolver.getErrorMessage(activity, errorCode2);
                    } else {
                        errorMessage = activity.getString(R.string.setting_configuration_cannot_removed);
                    }

                    dialogManger = DialogManager.getInstance();
                    FragmentManager manager = activity.getSupportFragmentManager();
                    dialogManger.showCloseServiceErrorDialog(manager, errorMessage, activity);
                    return;
                }
                case 7: {

                    // message.obj carries the enroll URL as a String and is handed to the activity
                    // unchanged.
                    String enrollUrl = (String) message.obj;
                    activity.handleEnrollUrl(enrollUrl);
                    return;
                }
                case 8: {

                    // checkOsVersionLock chooses the branch: 0 leads to an EAS lock request, 1 to
                    // a device lock request, and any other value counts as a valid version that is
                    // only logged.
                    int osStatus = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).checkOsVersionLock();

                    String noViolatedTxt;
                    String descriptionKey;

                    // The activity's screenLockTask handler is passed to sendOtcRequest along with
                    // the description key.
                    MessageHandler lockHandler = activity.screenLockTask;
                    if (osStatus == 0) {

                        // found stays false unless the EAS compliance value is NonCompliance and
                        // the gatekeeping causes contain OsVersionControlViolated. A read failure
                        // is logged and also leaves it false, which means the EAS lock OTC is
                        // sent.
                        boolean found = false;

                        try {
                            String easState = ExchangePolicyReader.instance.getExchangeValue("ExchangeActiveSync", "EasGatekeepingCompliance");
                            String causeKey = "OsVersionControlViolated";

                            if ("NonCompliance".equals(easState)) {
                                List causes = ExchangePolicyReader.getGatekeepingCauses();
                                if (causes != null && !causes.isEmpty()) {
                                    for (int i = 0; i < causes.size(); i++) {
                                        String item = (String) causes.get(i);
                                        if (causeKey.equals(item)) {
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logger2.error(EMMClientMainActivity.class, false, "handleVersionControl", Log.getStackTraceString(e));
                        }

                        // When EAS is already locked for this cause, only a log line results;
                        // otherwise the violation is reported to analytics and the LockEasOTC
                        // request is sent.
                        if (found) {
                            noViolatedTxt = "OS version is invalid, But already EAS is locked.";
                        } else {
                            ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCCO0001", "Invalid O/S version, Send request for OTC to lock EAS");
                            Logger2.info(EMMClientMainActivity.class, false, "handleVersionControl", "OS version is invalid, Send EAS Lock OTC");
                            descriptionKey = "LockEasOTC";
                            activity.sendOtcRequest(lockHandler, descriptionKey, "OsVersionControlViolated");
                            return;
                        }
                    } else if (osStatus == 1) {
                        Logger2.info(EMMClientMainActivity.class, false, "handleVersionControl", "OS version is invalid, Send DeviceLock OTC");
                        ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCCO0001", "Invalid O/S version, Send request for OTC to lock device");
                        descriptionKey = "LockDeviceOTC";
                        activity.sendOtcRequest(lockHandler, descriptionKey, "OsVersionControlViolated");
                        return;
                    } else {
                        noViolatedTxt = "OS version is valid";
                    }

                    Logger2.info(EMMClientMainActivity.class, false, "handleVersionControl", noViolatedTxt);
                    return;
                }
                case 9:
                    try {
                        // Reads provider 1's status and the policy's screen lock complexity for
                        // the current user type, then acts on the status; any exception along the
                        // way is only logged.
                        SdkStatusSource sdkStatus = SelectableProviderCache.getSelectableProvider(1);
                        DevicePolicy devicePolicy = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
                        int complexity = devicePolicy.getScreenLockComplexity().getComplexity(DeviceInfo.isSecondaryUser());
                        int state = sdkStatus.getStatus();

                        switch (state) {
                            case 10: {
                                // Status 10: if the provider is enabled for the required
                                // complexity, option 11 is set; otherwise, only when the sliding
                                // fragment is shown, option 10 is set, the provider is activated
                                // and the activity leaves screen lock mode.
                                if (sdkStatus.isEnabled(complexity)) {
                                    sdkStatus.setOption(11, true);
                                } else if (activity.isSlidingFragmentShown()) {
                                    sdkStatus.setOption(state, false);
                                    sdkStatus.setActive(true);
                                    activity.exitScreenLockMode();
                                }

                                break;
                            }
                            case 11: {

                                // Status 11 with complexity 0 is set back to 10 and lock mode is
                                // exited; the local state is updated too, so the log below shows
                                // 10. Any other complexity keeps lock mode.
                                if (complexity == 0) {
                                    state = 10;
                                    sdkStatus.setOption(10, false);
                                    sdkStatus.setActive(true);
                                    activity.exitScreenLockMode();
                                } else {
                                    activity.changeScreenLockMode(false);
                                }
                                break;
                            }
                            case 12: {
                                // Complexity is read again with the same arguments as above.
                                // Status 12 acts only when provider 0 reports 100: a positive
                                // complexity opens password setup in a new, cleared task,
                                // discarding the current back stack, and 0 or less exits lock
                                // mode.
                                int code = devicePolicy.getScreenLockComplexity().getComplexity(DeviceInfo.isSecondaryUser());
                                if (SelectableProviderCache.getSelectableProvider(0).getStatus() == 100) {
                                    if (code > 0) {
                                        Logger2.info(EmmBaseActivity.class, false, "moveToSetScreenLockActivity", "Screen lock password did not set. Move to ScreenLockPasswordSetting page.");
                                        Intent intent = new Intent(activity, SetScreenLockPasswordActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        activity.startActivity(intent);
                                    } else {
                                        activity.exitScreenLockMode();
                                    }
                                }
                                break;
                            }
                            case 13: {

                                int exceptionCode = devicePolicy.getScreenLockComplexity().getExceptionCode();
                                // Status 13 opens the banned screen only for exception codes 2 and
                                // 3, requesting a result with code 99; REORDER_TO_FRONT brings an
                                // existing instance forward instead of creating another.
                                if (3 == exceptionCode || 2 == exceptionCode) {
                                    Intent intent = new Intent(activity, EMMClientBannedActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                                    activity.startActivityForResult(intent, 99);
                                }
                                break;
                            }
                            default:
                                break;
                        }

                        // Logs the status after any change made above, for example 10 when status
                        // 11 met complexity 0.
                        Logger2.debug(MainHandler.class, false, "checkScreenLockStatus", "ScreenLockStatus : " + state);
                    } catch (Exception e) {
                        Logger2.error(MainHandler.class, false, "checkScreenLockStatus", Log.getStackTraceString(e));
                    }
                    return;
                case 10:
                    EMMClientMainActivity.broadcastClientProfileReceived();
                    return;
                // Unknown codes are ignored.
                default:
                    return;
            }
        }
    }
}
