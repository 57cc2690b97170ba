/*
 * Entry point for server push messages that carry OTC commands, plus requests that refresh client
 * data. isOtcMessage checks that a body has an EMM object Gson can read. dispatchOtcMessage then
 * reads EMM.Body.Command.Code and either calls an OtcCommandHandlers method or sends a request
 * directly. handleIniFiles brings per-app INI data files in line with the DLP policies in the
 * client profile by downloading the missing ones and passing the list of files to keep for
 * cleanup. Requests come from HttpRequestHelper.create by numeric type and are sent under the
 * static keys here.
 */
package app.otc;

import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import agent.ini.IniDataFiles;
import agent.message.Envelope;
import agent.message.RequestMessage;
import app.analytics.HashProvider;
import app.callback.ResponseCallback;
import app.http.HttpRequestHelper;
import common.EmmException;
import logging.Logger2;
import app.model2.AppDlpPolicy;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.shape.OtcRequestCode;
import app.util.AppContextHolder;
import unnamed.DeviceIdentity;
import emm.client.request.GetClientDeviceCommandRequest;
import emm.client.request.GetFileContentsRequest;
import emm.client.request.OtcRequest;
import emm.client.request.ReportRequest;
import emm.client.request.TenantUserInfoRequest;
import emm.client.request.UpdateClientProfileRequest;
import emm.receiver.FileDownloadListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class OtcMessageDispatcher {

    /**
     * Keys are prefixed with this class name, so they differ from the same-named keys in
     * OtcCommandHandlers.
     */
    public static final String reportRequestKey = OtcMessageDispatcher.class.getName().concat(ReportRequest.class.getName());
    public static final String requestKey = OtcMessageDispatcher.class.getName().concat(OtcRequest.class.getName());
    public static final String infoRequestKey = OtcMessageDispatcher.class.getName().concat(TenantUserInfoRequest.class.getName());
    public static final String profileRequestKey = OtcMessageDispatcher.class.getName().concat(UpdateClientProfileRequest.class.getName());
    public static final String cancelRequestKey = OtcMessageDispatcher.class.getName().concat(GetClientDeviceCommandRequest.class.getName());
    /**
     * handleIniFiles appends a file id to this key, which gives one key per requested file.
     */
    public static final String iniFileRequestKey = OtcMessageDispatcher.class.getName().concat(GetFileContentsRequest.class.getName());

    public static final CopyOnWriteArrayList pendingListeners = new CopyOnWriteArrayList<>();

    /**
     * ensureProfileLoaded must run before profileJson is read, and that JSON is then parsed into
     * app DLP policies. A JSONException or EmmException anywhere in the loop skips
     * deleteUnusedIniFiles, so no cleanup happens on failure.
     */
    public static void handleIniFiles() {
        try {
            Logger2.info(OtcMessageDispatcher.class, true, "start to handle INIFile");
            ClientProfileManager profileManager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
            profileManager.ensureProfileLoaded();
            String profile = profileManager.profileJson;
            SparseArray<AppDlpPolicy> appSecurityList = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).parseAppSecurityMap(profile);
            final ArrayList<String> fileIdList = new ArrayList<>();
            int appSecurityListSize = appSecurityList.size();
            Logger2.debug(OtcMessageDispatcher.class, "appSecurityList Size : " + appSecurityListSize);
            String pkg;
            String iniFileAllow;
            String fileId;

            for (int index = 0; index < appSecurityList.size(); index++) {
                AppDlpPolicy dlpPolicy = appSecurityList.valueAt(index);
                pkg = dlpPolicy.getPackageName();
                iniFileAllow = dlpPolicy.getIniFileAllow();

                Logger2.debug(OtcMessageDispatcher.class, pkg + " - INIFileAllow : " + iniFileAllow);

                // Only the exact lowercase string true counts; null or any other value skips that
                // app.
                if ("true".equals(dlpPolicy.getIniFileAllow())) {

                    fileId = dlpPolicy.getIniFileInfo().getFileId();
                    Logger2.debug(OtcMessageDispatcher.class, pkg + " > FileId : " + fileId);

                    // Added before the existence check, so files already present and files just
                    // requested are both kept. Example: ids A (present) and B (absent) give the
                    // keep list A.inidat and B.inidat and one download, for B.
                    fileIdList.add(fileId + ".inidat");
                    if (IniDataFiles.hasIniData(fileId)) {
                        Logger2.debug(OtcMessageDispatcher.class, pkg + " > Ini file is already exist. FileId : " + fileId);

                    } else {
                        Logger2.debug(OtcMessageDispatcher.class, pkg + " > Doesn't have INI file. Request to download INI File. FileId : " + fileId);

                        GetFileContentsRequest getFileRequest = (GetFileContentsRequest) HttpRequestHelper.create(16);
                        getFileRequest.filePath = fileId;
                        getFileRequest.fileName = pkg;

                        // Requests for different file ids use distinct keys, and the same key goes
                        // to FileDownloadListener.
                        String requestKey = iniFileRequestKey + fileId;
                        HttpRequestHelper.send(getFileRequest, new FileDownloadListener(requestKey, pkg, fileId), requestKey);
                    }
                }
            }
            IniDataFiles.deleteUnusedIniFiles(fileIdList);
        } catch (JSONException | EmmException e) {
            Logger2.error(OtcMessageDispatcher.class, true, Log.getStackTraceString(e));
        }
    }

    /**
     * OTC Message 처리 함수. EMM Server 에서 받은 OTC Push Message 유무에 따라 OTC Code 값에 따른 Request 를 실행한다.
     *
     * @param messageBody PushMessage Body
     * @param requestId   Push Message RequestID
     */
    public static void dispatchOtcMessage(String messageBody, String requestId) {
        Gson gson = new Gson();
        try {
            // A failure to read any level of EMM.Body.Command.Code ends dispatch with only a log.
            // A null requestId is replaced by EMM.Header.RequestId, which must then exist. Codes
            // are matched exactly, and an unknown code is logged as an error with nothing else
            // done.
            JSONObject response = new JSONObject(messageBody);

            JSONObject emm = response.getJSONObject("EMM");
            JSONObject body = emm.getJSONObject("Body");
            JSONObject command = body.getJSONObject("Command");

            String code = command.getString("Code");

            if (requestId == null) {
                JSONObject header = emm.getJSONObject("Header");
                requestId = header.getString("RequestId");
            }

            Logger2.debug(OtcMessageDispatcher.class, "Received OTC message , Code : " + code + ", RequestId : " + requestId);

            // OTC code 별 분기
            if ("SendEMMClientNotiOTC".equals(code)) {
                OtcCommandHandlers.handleNoticeOtc(response, gson);

            } else if ("LogoutEmmClientAccountOTC".equals(code)) {
                OtcCommandHandlers.handleLogoutOtc(requestId);

            } else if ("LockEmmClientScreenOTC".equals(code)) {
                OtcCommandHandlers.handleScreenLockOtc(requestId);

            } else if ("WipeEmmClientAccountOTC".equals(code)) {
                OtcCommandHandlers.handleRemoveAccountOtc(requestId);

            } else if ("WipeEmmClientAppDataOTC".equals(code)) {
                OtcCommandHandlers.handleDeleteAppDataOtc();

            } else if ("WipeEmmClientEncKeyOTC".equals(code)) {
                OtcCommandHandlers.handleDeleteAppKeyOtc();

            } else if ("GetEMMClientDeviceInfoOTC".equals(code)) {
                OtcCommandHandlers.handleDeviceInfoOtc(requestId, response);

            } else if ("UpdateEMMClientProfileOTC".equals(code)) {
                Logger2.info(OtcMessageDispatcher.class, true, "Handle update EMM Client Profile OTC");
                // The profile update is requested here as request type 4, with requestId as the
                // device id and the result going to ProfileUpdateListener.
                UpdateClientProfileRequest request = (UpdateClientProfileRequest) HttpRequestHelper.create(4);
                request.deviceId = requestId;
                HttpRequestHelper.send(request, new ProfileUpdateListener(requestId), profileRequestKey);

            } else if ("UnlockEMMClientOTC".equals(code)) {
                OtcCommandHandlers.handleUnlockClientOtc(requestId);

            } else if ("UpdateEMMClientUserInfoOTC".equals(code)) {
                handleUpdateUserInfoOtc(requestId);

            } else if ("GetEMMClientDeviceInfoLogOTC".equals(code)) {
                // Runs the same log upload as the non-Audit branch of handleDeviceInfoOtc, without
                // reading InfoType.
                Logger2.info(OtcCommandHandlers.class, true, "Handle Send log");

                // Client에서 로그 수집하고, EMM에 전송
                ((HashProvider) ManagerRegistry.getHashProvider()).sendLog(AppContextHolder.appContext, new UserInfoUpdateListener(requestId));

            } else if ("GetEMMClientDeviceInfoAuditLogOTC".equals(code)) {
                OtcCommandHandlers.handleAuditLogOtc(requestId);

            } else if ("UpdateTermsAndPoliciesOTC".equals(code)) {
                OtcCommandHandlers.handleUpdateTermsOtc(requestId);
                
            } else {
                Logger2.error(OtcMessageDispatcher.class, true, "Could not find matched command code");
            }

        } catch (JSONException e) {
            Logger2.error(OtcMessageDispatcher.class, true, Log.getStackTraceString(e));
        }
    }

    /**
     * Builds request type 11 from the cached TENANT_ID and the stored authentication's user id, so
     * a stored authentication must exist when this runs. The request's deviceId comes from
     * DeviceIdentity.get(); the passed id only goes to UserInfoUpdateListener.
     */
    public static void handleUpdateUserInfoOtc(String deviceId) {
        Logger2.info(OtcMessageDispatcher.class, true, "Handle UpdateUserInfoOtc.");
        String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        String userId = ManagerRegistry.getAccountStore().getAuthentication().getUserId();

        TenantUserInfoRequest request = (TenantUserInfoRequest) HttpRequestHelper.create(11);
        request.tenantId = tenantId;
        request.userId = userId;
        request.deviceId = DeviceIdentity.get();

        HttpRequestHelper.send(request, new UserInfoUpdateListener(deviceId), infoRequestKey);
    }

    /**
     * A body that is not valid JSON falls through with an empty EMM string. Gson reads that as
     * null, so the result is false. A JSON body without an EMM key returns false without logging
     * an error.
     */
    public static boolean isOtcMessage(String messageBody) {
        String errorMessage;
        if (messageBody != null && !messageBody.isEmpty()) {
            Gson gson = new Gson();
            String emmJson;
            try {
                JSONObject json = new JSONObject(messageBody);
                if (!json.has("EMM")) {
                    return false;
                }
                // getString yields the EMM object as JSON text, which Gson then reads.
                emmJson = json.getString("EMM");
            } catch (JSONException e) {
                Logger2.info(OtcMessageDispatcher.class, true, Log.getStackTraceString(e));
                emmJson = "";
            }

            try {
                // Check if OtcRequest
                Envelope commandEnvelope = gson.fromJson(emmJson, Envelope.class);
                // Any non-null Envelope counts as an OTC message, without checking its fields.
                // Only when Gson throws is the same text tried again as a RequestMessage.
                if (commandEnvelope != null) {
                    Logger2.debug(OtcMessageDispatcher.class, "isOTCCommandMessage : true");
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Check if OtcRequest with Notice
                RequestMessage noticeMessage = gson.fromJson(emmJson, RequestMessage.class);
                if (noticeMessage != null) {
                    Logger2.debug(OtcMessageDispatcher.class, "isOTCCommandNoticeMessage : true");
                    return true;
                } else {
                    errorMessage = "this is not OTCCommandMessage nor isOTCCommandNoticeMessage";
                }
            }
        } else {
            errorMessage = "isOtcMessage, push message is null or empty.";
        }

        // Reached only for null or empty input, or when the RequestMessage fallback also gives
        // null; the other false results return earlier.
        Logger2.error(OtcMessageDispatcher.class, true, errorMessage);

        return false;
    }

    public static void clearPendingOtc() {
        // Sends request type 14 with a null device id and an OtcRequestCode of 14 under
        // cancelRequestKey; if create returns null, nothing is sent.
        OtcRequestCode otcRequestCode = new OtcRequestCode(14);
        GetClientDeviceCommandRequest request = (GetClientDeviceCommandRequest) HttpRequestHelper.create(14);

        if (request != null) {
            request.deviceId = null;
            HttpRequestHelper.send(request, otcRequestCode, cancelRequestKey);
        }
    }
}
