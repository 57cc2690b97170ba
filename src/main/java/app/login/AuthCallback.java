/*
 * Handles the callbacks for a login screen's requests and reports each outcome to the screen's
 * uiHandler as a Message. Mode 0 only logs what arrives, and closes the screen when a response
 * comes. Any other mode treats the call as user authentication. On result code 9000 it stores the
 * user ID, mobile ID, hashed password, employee data and user name. On any other outcome it stores
 * the user ID with a null mobile ID and password, then posts what=1 with a result code. onFailure
 * runs the same way in every mode: it counts push-service attempts in screen.retryCount and either
 * retries, reports success or gives up.
 */
package app.login;

import android.os.Message;
import android.util.Log;

import com.lansabex.emm.client.ui.authentication.login.KnoxLoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity;

import org.json.JSONException;

import app.auth2.AccountStore;
import app.callback2.ResultCallback;
import app.model.Record;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.response.ResponseParser;
import app.util.DeviceInfo;
import app.util.HashUtils;
import common.EmmException;
import logging.Logger2;
import app.model.AuthenticationInfo;
import app.listener.Callback;

public final class AuthCallback implements Callback, ResultCallback {
    /**
     * Selects the branch in onException, onResponse and onError: 0 means log only, and every other
     * value means authentication handling.
     */
    public final int mode;
    public final LoginBaseActivity screen;

    public AuthCallback(LoginBaseActivity screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    /**
     * Does nothing in either mode.
     */
    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onException(Exception exception) {
        switch (mode) {
            case 0:
                Logger2.printError(Log.getStackTraceString(exception));
                break;

            default:
                final String stackTraceString = Log.getStackTraceString(exception);
                Logger2.error(AuthCallback.class, false, "authenticateUser", "Request to authenticate user is failed.\n" + stackTraceString);
                // Secondary users keep their stored authentication. Primary users have it
                // overwritten with only the user ID, which drops any saved mobile ID and password.
                if (!DeviceInfo.isSecondaryUser()) {
                    final AuthenticationInfo authenticationInfo = new AuthenticationInfo(screen.userId, null, null);
                    try {
                        ManagerRegistry.getAccountStore().saveAuthentication(authenticationInfo);
                    } catch (final EmmException e) {
                        Logger2.warn(AuthCallback.class, false, "authenticateUser", e.getMessage());
                    }
                }
                final Message obtainMessage = screen.uiHandler.obtainMessage();
                obtainMessage.what = 1;
                // 1001 is the same code that the client-profile callback passes to ErrorMessages
                // for its failure dialog.
                obtainMessage.arg1 = 1001;
                screen.uiHandler.sendMessage(obtainMessage);
        }
    }

    @Override
    public final void onResponse(final String s) {
        switch (mode) {
            case 0:
                Logger2.printMessage(s);
                screen.finish();
                break;

            default:
                Logger2.info(AuthCallback.class, false, "authenticateUser", "Request to authenticate user is success.");
                // The parsed Record supplies the server result code in version and the display
                // text in label. Both are forwarded to the UI at the end of this branch.
                final Record parseJsonResponse = ResponseParser.parseXmlResponse(s);
                if (parseJsonResponse.version == 9000) {
                    final String userId = screen.userId;
                    final String mobileId = screen.mobileId;
                    // Only a hash of the typed password goes into AuthenticationInfo. The plain
                    // password is not stored here.
                    final String hashedPassword = HashUtils.hash(screen.password);
                    final AuthenticationInfo authenticationInfo = new AuthenticationInfo(userId, mobileId, hashedPassword);
                    // If any call in this block throws EmmException, the remaining steps are
                    // skipped and only a warning is logged. The UI message below is still sent.
                    try {
                        SharedInstanceCache.getSharedInstance().putString("USER_ID", screen.userId);
                        SharedInstanceCache.getSharedInstance().putString("MOBILE_ID", screen.mobileId);
                        ManagerRegistry.getAccountStore().saveAuthentication(authenticationInfo);
                        ManagerRegistry.getAccountStore().saveEmployeeData(s);
                        // The user name is looked up under "cn" only after saveEmployeeData has
                        // run on this same response.
                        final String xmlValue = ManagerRegistry.getAccountStore().getXmlValue("cn");
                        SharedInstanceCache.getSharedInstance().putString("USER_NAME", xmlValue);
                        // Secondary users never get the temporary-password flag written in this
                        // path.
                        if (!DeviceInfo.isSecondaryUser()) {
                            // A changeable password still in status "0" is a temporary one.
                            final AccountStore policyStore = ManagerRegistry.getAccountStore();
                            boolean needToChange;
                            // A null password JSON leaves the flag false. Example:
                            // IsPasswordChangeable "1" with PasswordStatus "0" gives true, and
                            // IsPasswordChangeable "0" gives false whatever the status.
                            if (policyStore.getUserPasswordJson() != null) {
                                String string;
                                try {
                                    if ("1".equals(policyStore.getUserPasswordJson().getString("IsPasswordChangeable"))) {
                                        final AccountStore policyStore2 = ManagerRegistry.getAccountStore();
                                        if (policyStore2.getUserPasswordJson() != null) {
                                            try {
                                                string = policyStore2.getUserPasswordJson().getString("PasswordStatus");
                                            } catch (JSONException e) {
                                                Logger2.logException(AccountStore.class, true, Log.getStackTraceString(e));
                                                // A missing or unreadable PasswordStatus becomes "",
                                                // so needToChange ends up false.
                                                string = "";
                                            }
                                        } else {
                                            string = "";
                                        }
                                        needToChange = "0".equals(string);
                                    } else {
                                        needToChange = false;
                                    }
                                } catch (JSONException e) {
                                    Logger2.logException(AccountStore.class, true, Log.getStackTraceString(e));
                                    needToChange = false;
                                }
                            } else {
                                needToChange = false;
                            }
                            SharedInstanceCache.getSharedInstance().putBoolean("NEED_TO_CHANGE_TEMPORARY_PASSWORD", needToChange);
                        }
                    } catch (final EmmException e) {
                        Logger2.warn(AuthCallback.class, false, "authenticateUser", e.getMessage());
                    }
                } else {
                    // Any result code other than 9000 resets the stored authentication to the user
                    // ID alone. Unlike the failure paths, this happens for secondary users too.
                    final String userId2 = screen.userId;
                    final AuthenticationInfo authenticationInfo2 = new AuthenticationInfo(userId2, null, null);
                    try {
                        ManagerRegistry.getAccountStore().saveAuthentication(authenticationInfo2);
                    } catch (final EmmException e) {
                        Logger2.warn(AuthCallback.class, false, "authenticateUser", e.getMessage());
                    }
                }
                final Message obtainMessage = screen.uiHandler.obtainMessage();
                obtainMessage.what = 1;
                // The raw server code goes into arg1, so the screen's handler sees for example
                // 9000 on success instead of the fixed 1001 used for failures.
                obtainMessage.arg1 = parseJsonResponse.version;
                obtainMessage.obj = parseJsonResponse.label;
                screen.uiHandler.sendMessage(obtainMessage);
        }
    }

    // Retries push service initialization up to three times before giving up.
    @Override
    public final void onFailure(final String result) {
        // The counter is incremented even when the result is "Success".
        ++screen.retryCount;
        if ("Success".equals(result)) {
            screen.uiHandler.sendEmptyMessage(17);
            return;
        }
        // Example: if retryCount was 1, it becomes 2 and message 9 is re-posted after 5000 ms.
        // When the count reaches 3, the retry is not scheduled and the provision info is reset
        // instead.
        if (screen.retryCount < 3) {
            screen.uiHandler.sendEmptyMessageDelayed(9, 5000L);
            Logger2.warn(KnoxLoginActivity.class, false, "initPushService", "Try again initPushService, " + screen.retryCount);
            return;
        }
        screen.resetProvisionInfo();
        final Message obtainMessage = new Message();
        // what=6 with arg1=99 is the give-up signal, sent only after resetProvisionInfo.
        obtainMessage.what = 6;
        obtainMessage.arg1 = 99;
        screen.uiHandler.sendMessage(obtainMessage);
    }

    @Override
    public final void onError(final String s) {
        switch (mode) {
            case 0:
                Logger2.printError(s);
                break;

            default:
                Logger2.error(AuthCallback.class, false, "authenticateUser", "Request to authenticate user is failed.\n" + s);
                if (!DeviceInfo.isSecondaryUser()) {
                    final AuthenticationInfo authenticationInfo = new AuthenticationInfo(screen.userId, null, null);
                    try {
                        ManagerRegistry.getAccountStore().saveAuthentication(authenticationInfo);
                    } catch (final EmmException e) {
                        Logger2.warn(AuthCallback.class, false, "authenticateUser", e.getMessage());
                    }
                }
                final Message obtainMessage = screen.uiHandler.obtainMessage();
                obtainMessage.what = 1;
                obtainMessage.arg1 = 1001;
                // Unlike onException, this failure message also carries the error text in obj for
                // the screen to use.
                obtainMessage.obj = s;
                screen.uiHandler.sendMessage(obtainMessage);
        }
    }
}
