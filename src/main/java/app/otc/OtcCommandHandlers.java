/*
 * Static handlers that carry out server-pushed OTC commands on the client, plus the two outbound
 * requests they share. Most handlers read login state from SelectableProviderCache slot 0 and,
 * where needed, screen-unlock state from slot 1. They change account or app data through
 * ManagerRegistry, and several finish with sendReport so the server gets a result code for the
 * request id. enforceOsVersionPolicy works in the other direction: it asks the profile manager
 * whether the OS version is locked and, if so, calls requestOtc to ask the server for a lock
 * command. Outbound requests are built by HttpRequestHelper.create from a numeric type and sent
 * under this class's static keys.
 */
package app.otc;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.lansabex.emm.client.ui.view.EMMPopupActivity;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.sdk.audit.local.AuditTransfer;

import agent.EmmAgentBase;
import agent.message.RequestMessage;
import app.analytics.AnalyticsReporter;
import app.analytics.HashProvider;
import app.auth2.AccountStore;
import broadcast.LocalBroadcaster;
import app.callback.ResponseCallback;
import app.http.HttpRequestHelper;
import common.EmmException;
import logging.Logger2;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import app.shape.OtcRequestCode;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.NotificationHelper;
import emm.client.request.OtcRequest;
import emm.client.request.ReportRequest;
import sdk.status.SdkStatusSource;

import org.json.JSONException;
import org.json.JSONObject;

public final class OtcCommandHandlers {

    /**
     * Keys are this class name joined with the request class name, so they differ from the
     * same-named keys in OtcMessageDispatcher, whose prefix is another class name; sendReport
     * sends under this one.
     */
    public static final String reportRequestKey = OtcCommandHandlers.class.getName().concat(ReportRequest.class.getName());
    /**
     * Key used by requestOtc for every OtcRequest it sends.
     */
    public static final String noticeRequestKey = OtcCommandHandlers.class.getName().concat(OtcRequest.class.getName());

    /**
     * OTC 명령 처리. EAS, Client Lock 에 따라 적절한 처리 후 OTC 명령을 요청한다.
     */
    public static void enforceOsVersionPolicy() {
        String otcCode;
        OtcRequestCode requestCode;
        // Client Lock, EAS Lock 여부에 따라 OTC 명령 요청
        ClientProfileManager profileManager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
        // checkOsVersionLock returns an int. 1 selects request code 15 with LockDeviceOTC, 0
        // selects code 16 with LockEasOTC, and any other value means the version passes and
        // nothing is requested.
        switch (profileManager.checkOsVersionLock()) {
            // Client Lock 인 경우
            case 1:
                Logger2.info(OtcCommandHandlers.class, true, "OS version is invalid, Send DeviceLock OTC");
                ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCCO0001", "Invalid O/S version, Send request for OTC to lock device");
                requestCode = new OtcRequestCode(15);
                otcCode = "LockDeviceOTC";
                break;
            case 0:
                Logger2.info(OtcCommandHandlers.class, true, "OS version is invalid, Send EAS Lock OTC");
                ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCCO0001", "Invalid O/S version, Send request for OTC to lock EAS");
                requestCode = new OtcRequestCode(16);
                otcCode = "LockEasOTC";
                break;
            default:
                Logger2.info(OtcCommandHandlers.class, true, "OS version is valid");
                return;
        }
        // Only the two lock cases reach this call, because the default case returns, so
        // requestCode and otcCode are always assigned here.
        requestOtc(requestCode, otcCode);
    }

    /**
     * Acts only when the login provider reports status 100; for any other status it returns with
     * no change and no report. It clears the stored password and authentication, turns unlock
     * option 12 off and login option 101 on, and reports LogoutAccount for deviceId.
     */
    public static void handleLogoutOtc(String deviceId) {
        Logger2.info(OtcCommandHandlers.class, true, "Handle logout OTC");
        SdkStatusSource loginProvider = SelectableProviderCache.getSelectableProvider(0);
        SdkStatusSource unlockProvider = SelectableProviderCache.getSelectableProvider(1);
        // The result code is fixed before the status check, so a logout that runs is always
        // reported as success.
        String otcCode = "0000000";
        if (100 == loginProvider.getStatus()) {
            // clear password
            AccountStore.savePassword(null);

            // A failure to clear the authentication is only logged; the provider options are still
            // changed and the success report still goes out.
            try {
                ManagerRegistry.getAccountStore().saveAuthentication(null);
            } catch (EmmException e) {
                Logger2.error(OtcCommandHandlers.class, true, Log.getStackTraceString(e));
            }

            // Logout
            unlockProvider.setOption(12, false);
            loginProvider.setOption(101, true);

            sendReport("LogoutAccount", deviceId, otcCode);
        }
    }

    /**
     * 계정 제거 OTC
     *
     * @param deviceId 요청 아이디
     */
    public static void handleRemoveAccountOtc(String deviceId) {
        Logger2.info(OtcCommandHandlers.class, true, "Handle RemoveAccount OTC");
        SdkStatusSource loginProvider = SelectableProviderCache.getSelectableProvider(0);
        SdkStatusSource unlockProvider = SelectableProviderCache.getSelectableProvider(1);

        // Runs whatever the login status is, unlike handleLogoutOtc. Once a call in this block
        // throws EmmException, every later step is skipped, including the provider options, the
        // app data delete and the WipeAccount report, so nothing is reported for that request.
        try {
            // Remove account, logout
            AccountStore.savePassword(null);
            ManagerRegistry.getAccountStore().saveAuthentication(null);
            ManagerRegistry.getAccountStore().saveEmployeeData(null);

            // The cached USER_NAME is cleared together with the stored account data.
            SharedInstanceCache.getSharedInstance().putString("USER_NAME", null);

            unlockProvider.setOption(12, false);
            loginProvider.setOption(101, true);
            // App data + 계정삭제
            ManagerRegistry.getAppInfoDao().deleteWhere(ManagerRegistry.getAppInfoSelection().attributeSelection(16));
            sendReport("WipeAccount", deviceId, "0000000");

        } catch (EmmException e) {
            Logger2.error(OtcCommandHandlers.class, true, Log.getStackTraceString(e));
        }
    }

    /**
     * 디바이스 잠금 OTC
     *
     * @param deviceId 요청 아이디
     */
    public static void handleScreenLockOtc(String deviceId) {
        Logger2.info(OtcCommandHandlers.class, true, "Handle Screen-lock OTC");
        SdkStatusSource loginProvider = SelectableProviderCache.getSelectableProvider(0);

        // Any login status other than 100 only records the DCDE0001 analytics event, and no report
        // is sent.
        if (100 == loginProvider.getStatus()) {
            try {
                SdkStatusSource unlockProvider = SelectableProviderCache.getSelectableProvider(1);
                String otcCode;

                // The timeout comes from the client profile's screen lock policy, chosen by
                // whether the device user is secondary.
                int lockTime = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile().getScreenLockPolicy().getScreenLockTimeout(DeviceInfo.isSecondaryUser());
                // Sets unlock option 11 only when the unlock provider is not already at status 12
                // and a positive timeout is configured, and then reports 0000000. Example: status
                // 12, or a timeout of 0, gives 9999999 and leaves the provider untouched.
                if (12 != unlockProvider.getStatus() && lockTime > 0) {
                    otcCode = "0000000";
                    Logger2.info(OtcCommandHandlers.class, true, "ScreenLock status is unset.");
                    unlockProvider.setOption(11, true);
                } else {
                    otcCode = "9999999";
                }

                // Reached only when nothing above threw; either caught exception ends the method
                // without a report.
                sendReport("LockScreen", deviceId, otcCode);

            } catch (EmmException e) {
                ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCDE0001", "Client Exception occurred");
                Logger2.error(OtcCommandHandlers.class, true, Log.getStackTraceString(e));

            } catch (Exception e) {
                // getClientProfile passes its JSONException on undeclared; any other exception goes on up.
                if (!(e instanceof JSONException)) {
                    throw e;
                }
                ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCDE0001", "JSONException occurred");
                Logger2.error(OtcCommandHandlers.class, true, Log.getStackTraceString(e));
            }
        } else {
            ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCDE0001", "Received screen-lock OTC, but failed to lock screen. Client is not logon");
        }
    }

    /**
     * 단말 정보 수집 로그 OTC
     *
     * @param deviceId 요청 아이디
     * @param response Server 전달받은 JsonObject
     */
    public static void handleDeviceInfoOtc(String deviceId, JSONObject response) {
        // Walks EMM.Body.Command.Parameters.InfoType; if any level is absent, a JSONException is
        // logged and nothing is sent. InfoType Audit uploads audit data through AuditTransfer with
        // an AuditLogListener for deviceId. Any other value sends logs through HashProvider with a
        // UserInfoUpdateListener.
        Logger2.info(OtcCommandHandlers.class, true, "handleCollectInfoOtc");
        try {
            JSONObject emm = response.getJSONObject("EMM");
            JSONObject body = emm.getJSONObject("Body");
            JSONObject command = body.getJSONObject("Command");
            JSONObject parameter = command.getJSONObject("Parameters");
            String infoType = parameter.getString("InfoType");

            Logger2.info(OtcCommandHandlers.class, true, "Handle Collect Information OTC");
            if ("Audit".equals(infoType)) {
                Logger2.info(OtcCommandHandlers.class, true, "Start to send audit");
                ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCLT0001", "Send audit data");

                new AuditTransfer(new AuditLogListener(deviceId)).sendAuditToServer();
            } else {
                Logger2.info(OtcCommandHandlers.class, true, "Start to send log");
                ((HashProvider) ManagerRegistry.getHashProvider()).sendLog(AppContextHolder.appContext, new UserInfoUpdateListener(deviceId));
            }
        } catch (JSONException e) {
            Logger2.error(OtcCommandHandlers.class, true, Log.getStackTraceString(e));
        }
    }

    /**
     * 공지사항 OTC
     *
     * @param response Server 전달받은 JsonObject
     * @param gson     Gson Object
     */
    public static void handleNoticeOtc(JSONObject response, Gson gson) {
        // The EMM object is read into RequestMessage with Gson, and a null result is ignored. Any
        // exception, such as a null body, command or parameters on the way to the title, is caught
        // below and only logged.
        try {
            RequestMessage message = gson.fromJson(response.getJSONObject("EMM").toString(), RequestMessage.class);
            if (message != null) {
                String content = message.toString();
                Logger2.info(OtcCommandHandlers.class, true, "handleNoticeOtc, Message : " + content);

                String title = message.getBody().getCommand().getParameters().getTitle();
                content = message.getBody().getCommand().getParameters().getContent();

                // Only type Popup opens the popup activity; any other type, or none, shows a
                // notice notification with the same title and content.
                if ("Popup".equals(message.getBody().getCommand().getParameters().getType())) {

                    // Close popup
                    Intent closeIntent = new Intent("com.lansabex.emm.client.intent.action.CLOSE_POPUP");
                    // The close action is broadcast before the new popup is built, so an open
                    // popup gets it first.
                    LocalBroadcaster.getInstance(AppContextHolder.appContext).sendBroadcast(closeIntent);

                    Intent intent = new Intent(AppContextHolder.appContext, EMMPopupActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("content", content);
                    // NEW_TASK is needed to start an activity from the application context, and
                    // REORDER_TO_FRONT brings an existing EMMPopupActivity forward instead of
                    // adding another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The start runs 500 ms after the close broadcast. new Handler() binds to the
                    // calling thread's Looper, so this method must be called on a thread that has
                    // one.
                    new Handler().postDelayed(() -> AppContextHolder.appContext.startActivity(intent), 500);

                } else {
                    NotificationHelper.instance.showNoticeNotification(title, content);
                }
            }

        } catch (Exception e) {
            Logger2.error(OtcCommandHandlers.class, true, Log.getStackTraceString(e));
        }
    }

    /**
     * 데이터 삭제 OTC
     */
    public static void handleDeleteAppDataOtc() {
        // No report is sent for this command. If the gate passes, authentication and employee data
        // are cleared, login option 101 is set, and selection 16 app info rows are deleted. An
        // exception at any step skips the steps after it and is only logged.
        Logger2.info(OtcCommandHandlers.class, true, "Handle Delete app data OTC");
        SdkStatusSource loginProvider = SelectableProviderCache.getSelectableProvider(0);
        try {

            // The condition reduces to "secondary user, or not isKnoxUser". A primary user for
            // whom isKnoxUser is true gets no wipe.
            if (DeviceInfo.isSecondaryUser() || !DeviceInfo.isSecondaryUser() && !(((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxUser())) {
                // Unlike handleRemoveAccountOtc, the stored password and the cached USER_NAME are
                // left in place.
                ManagerRegistry.getAccountStore().saveAuthentication(null);
                ManagerRegistry.getAccountStore().saveEmployeeData(null);

                loginProvider.setOption(101, true);

                // App data
                ManagerRegistry.getAppInfoDao().deleteWhere(ManagerRegistry.getAppInfoSelection().attributeSelection(16));
            }
        } catch (EMMAgentLibException | EmmException e) {
            Logger2.error(OtcCommandHandlers.class, true, Log.getStackTraceString(e));
        }
    }

    /**
     * 키 삭제 OTC
     */
    public static void handleDeleteAppKeyOtc() {
        // Uses the same gate and the same steps as handleDeleteAppDataOtc and likewise sends no
        // report.
        Logger2.info(OtcCommandHandlers.class, true, "Handle Delete app key OTC");
        SdkStatusSource loginProvider = SelectableProviderCache.getSelectableProvider(0);
        try {

            if (DeviceInfo.isSecondaryUser() || !DeviceInfo.isSecondaryUser() && !(((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxUser())) {
                ManagerRegistry.getAccountStore().saveAuthentication(null);
                ManagerRegistry.getAccountStore().saveEmployeeData(null);

                loginProvider.setOption(101, true);

                ManagerRegistry.getAppInfoDao().deleteWhere(ManagerRegistry.getAppInfoSelection().attributeSelection(16));
            }
        } catch (EMMAgentLibException | EmmException e) {
            Logger2.error(OtcCommandHandlers.class, true, Log.getStackTraceString(e));
        }
    }

    /**
     * OTC 명령 요청
     *
     * @param otcRequestCode 요청 코드
     * @param code           Server에서 처리할 OTC Code
     */
    public static void requestOtc(OtcRequestCode otcRequestCode, String code) {
        // The cause is OsVersionControlViolated for every code, which matches its only caller
        // here, enforceOsVersionPolicy. Request type 5 is cast to OtcRequest and sent with
        // otcRequestCode under noticeRequestKey.
        Logger2.debug(OtcCommandHandlers.class, "Request OTC Code : " + code + ", Cause : ");
        OtcRequest request = (OtcRequest) HttpRequestHelper.create(5);
        request.otcCode = code;
        request.otcCause = "OsVersionControlViolated";
        HttpRequestHelper.send(request, otcRequestCode, noticeRequestKey);
    }

    /**
     * 결과 보고서 요청 code 별 결과 전달
     *
     * @param code       OTC Code
     * @param deviceId   요청 아이디
     * @param resultCode 명령어 최종 결과 , '0000000'(성공), '9999999'(실패)
     */
    public static void sendReport(String code, String deviceId, String resultCode) {
        // Builds request type 6 as a ReportRequest holding the report type, request id and result
        // code, and sends it with a null second argument under reportRequestKey. Callers in this
        // class pass 0000000, or 9999999 on the screen-lock path.
        Logger2.debug(OtcCommandHandlers.class, "RequestReport Code :  " + code + ", RequestId : " + deviceId + ", ResultCode : " + resultCode);
        ReportRequest request = (ReportRequest) HttpRequestHelper.create(6);
        request.resultCode = resultCode;
        request.reportType = code;
        request.requestId = deviceId;
        HttpRequestHelper.send(request, null, reportRequestKey);
    }

    /**
     * 감사 로그 OTC
     *
     * @param deviceId 요청 아이디
     */
    public static void handleAuditLogOtc(String deviceId) {
        // Runs the same audit upload as the Audit branch of handleDeviceInfoOtc without parsing a
        // message, and sends no report itself.
        Logger2.info(OtcCommandHandlers.class, true, "Handle Collect Information OTC");
        Logger2.info(OtcCommandHandlers.class, true, "Start to send audit");
        ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCLT0001", "Send audit data");

        new AuditTransfer(new AuditLogListener(deviceId)).sendAuditToServer();
    }

    /**
     * 잠금 해제 OTC
     *
     * @param deviceId 요청 아이디
     */
    public static void handleUnlockClientOtc(String deviceId) {
        Logger2.info(OtcCommandHandlers.class, true, "Handle unlock EMM Client OTC");
        SdkStatusSource loginProvider = SelectableProviderCache.getSelectableProvider(0);
        SdkStatusSource unlockProvider = SelectableProviderCache.getSelectableProvider(1);
        // Login status 102 takes precedence: it sets login option 101 and activates the login
        // provider. Only otherwise is unlock status 13 checked, which sets option 12 and activates
        // the unlock provider. The success report is sent in every case, even when neither status
        // matches.
        if (102 == loginProvider.getStatus()) {
            loginProvider.setOption(101, true);
            loginProvider.setActive(true);
        } else if (13 == unlockProvider.getStatus()) {
            unlockProvider.setOption(12, true);
            unlockProvider.setActive(true);
        }
        sendReport("UnlockEMMClient", deviceId, "0000000");
    }

    /**
     * 이용약관 만료 OTC
     *
     * @param deviceId 요청 아이디
     */
    public static void handleUpdateTermsOtc(String deviceId) {
        Logger2.info(OtcCommandHandlers.class, true, "Handle handleUpdateTermsAndPolicies.");

        // The force-finish broadcast goes out locally before the consent flag is set. The
        // notification and the success report follow.
        Intent intent = new Intent("com.lansabex.emm.client.intent.action.FORCE_FINISH_ACTIVITY");
        LocalBroadcaster.getInstance(AppContextHolder.appContext).sendBroadcast(intent);
        // NEED_TO_CONSENT_TERMS_AND_POLICIES
        SharedInstanceCache.getSharedInstance().putBoolean("NEED_TO_CONSENT_TERMS_AND_POLICIES", true);

        // Notification
        NotificationHelper.instance.showUpdateTermsNotification();
        sendReport("UpdateTermsAndPolicies", deviceId, "0000000");
    }
}
