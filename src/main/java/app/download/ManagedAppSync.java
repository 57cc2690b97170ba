/*
 * Reconciles the device's apps with the client profile: it requests uninstalls of apps dropped
 * from the profile, and installs or updates of apps the profile marks mandatory or auto-updating.
 * syncManagedApps runs only when the profile's AppConfig ManageDelete option is ConsoleDevice. It
 * compares the current profile's app list with the backed-up profile_backup.dat and sends one
 * uninstall request for each removed package that is still installed. checkMandatoryApps clears
 * mandatoryList and lets handleAppInfo fill it for each profile app. It then passes each collected
 * app ID to requestInstallApp, which either sends an install request or installs through the agent
 * library.
 */
package app.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.lansabex.emm.client.ui.authentication.CallbackDispatcher;
import com.lansabex.emm.emmagent.core.support.AgentUpdateService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import agent.EmmPolicyCache;
import app.device.DeviceAdminChecker;
import app.http.HttpRequestHelper;
import logging.Logger2;
import app.download2.DownloadPackageInfo;
import app.model2.AppInfo;
import app.manage.ManageDeleteTag;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.support2.MultiCallbackHandler;
import app.task.TaskCallback;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.PackageUtils;
import emm.client.request.OtcRequest;
import messaging.MessageHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/** 관리 대상 앱(MDM 프로파일의 애플리케이션) 동기화와 의무 대상 앱 설치 요청을 처리하는 컨트롤러이다. */
public final class ManagedAppSync implements TaskCallback {
    /**
     * Joins this class's name and OtcRequest's class name, and is used as the tag when install
     * requests are sent.
     */
    public static final String logTag = ManagedAppSync.class.getName().concat(OtcRequest.class.getName());
    /**
     * Backing list for getAppList, created on first access.
     */
    public ArrayList appList;
    public CallbackDispatcher authenticationView;
    public DownloadTask actionHandler;
    public Context context;
    /**
     * Apps to install. handleAppInfo fills it and each checkMandatoryApps run clears it first;
     * calling handleAppInfo on its own adds to whatever is already here.
     */
    public final ArrayList mandatoryList = new ArrayList<>();

    /** 관리 대상 앱 동기화 */
    public final void syncManagedApps() {
        // Reloads the profile so profileJson is current; a null or empty result stops the whole
        // sync.
        ClientProfileManager clientProfileManager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
        clientProfileManager.loadProfile();
        String profile = clientProfileManager.profileJson;
        if (TextUtils.isEmpty(profile)) {
            Logger2.logError(ClientProfileManager.class, false, "[Manage Delete] Getting ClientProfile is failed. profile.dat");
            return;
        }

        // 현재 프로파일의 삭제관리 옵션이 ConsoleDevice 인 경우에만 진행
        try {
            JSONObject root = new JSONObject(profile);
            if (!root.has("EMM")) {
                return;
            }
            JSONObject emm = root.getJSONObject("EMM");
            if (emm == null || !emm.has("Body")) {
                return;
            }
            JSONObject body = emm.getJSONObject("Body");
            if (body == null || !body.has("AppConfig")) {
                Logger2.logError(ClientProfileManager.class, false, "[Manage Delete] ClientProfile Category not exist-AppConfig");
                return;
            }
            JSONObject appConfig = body.getJSONObject("AppConfig");
            if (appConfig.keys() == null) {
                return;
            }
            // getString throws when ManageDelete is absent, which lands in the catch below and
            // ends the sync, so a profile without the option never triggers uninstalls.
            String manageDelete = appConfig.getString("ManageDelete");
            if (manageDelete == null) {
                return;
            }
            // Both sides are upper-cased, so consoledevice or CONSOLEDEVICE also pass; every other
            // value ends the sync.
            if (!"ConsoleDevice".toUpperCase().equals(manageDelete.toUpperCase())) {
                return;
            }
        } catch (Exception e) {
            Logger2.logError(ClientProfileManager.class, false, "[Manage Delete] Getting ClientProfile is failed. e=" + e);
            return;
        }

        // 현재 프로파일의 애플리케이션 리스트 추출
        ClientProfileManager manager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
        manager.loadProfile();
        String profileString = manager.profileJson;
        SparseArray curAppList = new SparseArray<>();
        try {
            // If parsing fails the sync stops, so no app is treated as an uninstall candidate.
            curAppList = manager.parseAppInfoMap(profileString);
        } catch (Exception e) {
            Logger2.logError(ClientProfileManager.class, false, Log.getStackTraceString(e));
            return;
        }

        // Logs the current list only; the keys are whatever parseAppInfoMap assigned.
        for (int i = 0; i < curAppList.size(); i++) {
            int key = curAppList.keyAt(i);
            String packageName = ((AppInfo) curAppList.valueAt(i)).getPackageName();
            Logger2.logInfo(ManageDeleteTag.class, false, "[Manage Delete] Current AppList, " + key + ", " + packageName);
        }

        // 백업된 이전 프로파일의 애플리케이션 리스트 추출
        ManagerRegistry.getClientProfileManager();
        SparseArray oldAppList = new SparseArray<>();
        // The previous profile is read from the profile_backup.dat bytes in shared storage and
        // decoded with the default charset; a missing or empty backup leaves oldAppList empty, so
        // nothing is uninstalled.
        byte[] backup = SharedInstanceCache.getSharedInstance().readBytes("profile_backup.dat");
        String oldProfile;
        if (backup != null && backup.length > 0) {
            oldProfile = new String(backup);
        } else {
            oldProfile = "";
        }

        if (TextUtils.isEmpty(oldProfile)) {
            Logger2.logError(ClientProfileManager.class, false, "[Manage Delete] Getting ClientProfile is failed. profile_backup.dat");
        } else {
            try {
                JSONObject root = new JSONObject(oldProfile);
                if (root.has("EMM")) {
                    JSONObject emm = root.getJSONObject("EMM");
                    if (emm != null && emm.has("Body")) {
                        JSONObject body = emm.getJSONObject("Body");
                        if (body != null && body.has("Data")) {
                            // Only the key names of the old profile's Body.Data object are used;
                            // each is treated as a package name and stored under its hashCode.
                            Iterator<String> keys = body.getJSONObject("Data").keys();
                            if (keys != null) {
                                while (keys.hasNext()) {
                                    String packageName = keys.next();
                                    oldAppList.put(packageName.hashCode(), packageName);
                                }
                            }
                        } else {
                            Logger2.logError(ClientProfileManager.class, false,
                                    "[Manage Delete] ClientProfile not exist [Manage Delete Option]");
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed backup is logged but keeps any entries added before the failure, so
                // the comparison below may run on a partial old list.
                Logger2.logError(ClientProfileManager.class, false, "[Manage Delete] Getting ClientProfile is failed. e=" + e);
            }
        }

        for (int i = 0; i < oldAppList.size(); i++) {
            int key = oldAppList.keyAt(i);
            String value = (String) oldAppList.valueAt(i);
            Logger2.logInfo(ManageDeleteTag.class, false, "[Manage Delete] Old AppList, " + key + ", " + value);
        }

        // 현재 목록에 남아있는 앱은 삭제 대상에서 제외
        for (int i = 0; i < curAppList.size(); i++) {
            // Removing the hash of each current package name leaves only packages that were in the
            // old profile and are gone now; for example, old Data keys a and b with current list a
            // leave only b as an uninstall candidate.
            oldAppList.remove(((AppInfo) curAppList.valueAt(i)).getPackageName().hashCode());
        }

        // 삭제 동작
        for (int i = 0; i < oldAppList.size(); i++) {
            String packageName = (String) oldAppList.valueAt(i);
            // A candidate that is not installed is only logged, and no request is sent for it.
            if (!PackageUtils.isPackageInstalled(packageName)) {
                int key = oldAppList.keyAt(i);
                Logger2.logInfo(ManageDeleteTag.class, false, "[Manage Delete] Remove AppList, " + key + ", " + packageName + ", NotExistsApp");
            } else {
                int key = oldAppList.keyAt(i);
                Logger2.logInfo(ManageDeleteTag.class, false, "[Manage Delete] Remove AppList, " + key + ", " + packageName);

                // A secondary user gets the secondary-user uninstall code, and any other user gets
                // the plain one.
                String otcCode = DeviceInfo.isSecondaryUser() ? "UninstallKnoxAppOTC" : "UninstallAppOTC";
                OtcRequest request = (OtcRequest) HttpRequestHelper.createRequest(5);

                request.otcCode = otcCode;
                request.userId = packageName;

                Logger2.logDebugTagged(ManagedAppSync.class, false, "requestUninstallApp", "OtcCode : " + otcCode + ", PackageName :  " + packageName);
                // Each candidate gets its own request, and this object is passed into the
                // MessageHandler given as its response handler.
                HttpRequestHelper.sendRequest(request, new MessageHandler(23, this), "UNINSTALL_OTC_TAG");
            }
        }
    }

    /** 
     * 임시 설치 파일 삭제
     */
    public final void deleteTempInstallFile() {
        Context appContext = AppContextHolder.appContext;
        // The temporary APK lives in the app-specific external Downloads directory; deletion is
        // tried only if the file exists, and the result is only logged, so a failed delete is not
        // retried here.
        File internalFile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Install_temp.apk");
        if (internalFile.exists()) {
            boolean result = internalFile.delete();
            Logger2.logDebug(ManagedAppSync.class, "Delete temp file : " + result);
        }
    }

    /** 의무 대상 앱 조회 후 설치 요청 */
    public final void checkMandatoryApps() {
        ManageDeleteTag profileSource = ManagerRegistry.getClientProfileManager();

        AgentUpdateService updateService;
        SparseArray appInfoMap;
        // Creating the update service and parsing the profile share one try block, so any failure
        // here is logged and nothing is installed.
        try {
            updateService = AgentUpdateService.newInstance();
            ClientProfileManager manager = (ClientProfileManager) profileSource;
            manager.loadProfile();
            String profileString = manager.profileJson;
            appInfoMap = manager.parseAppInfoMap(profileString);
        } catch (Exception e) {
            Logger2.logException(ManagedAppSync.class, false, "checkMandatoryApps", Log.getStackTraceString(e));
            return;
        }

        ArrayList list = this.mandatoryList;
        try {
            // Clearing first keeps apps collected by an earlier run from being requested again.
            list.clear();
            // handleAppInfo appends to mandatoryList, which is the same object as list, so the
            // emptiness check below sees its additions.
            for (int i = 0; i < appInfoMap.size(); i++) {
                this.handleAppInfo(updateService, appInfoMap, i);
            }

            if (!list.isEmpty()) {
                int size = list.size();
                Logger2.logDebugTagged(ManagedAppSync.class, false, "checkMandatoryApps", "MandatoryAppList size : " + size);

                // Sends one install request per collected app, in list order; an exception thrown
                // out of requestInstallApp ends the loop, and the remaining apps wait for the next
                // run.
                for (AppInfo appInfo : (ArrayList<AppInfo>) list) {
                    this.requestInstallApp(appInfo.getAppId());
                }
            }
        } catch (Exception e) {
            Logger2.logException(ManagedAppSync.class, false, "checkMandatoryApps", Log.getStackTraceString(e));
        }
    }

    /** 앱 목록 반환 (없으면 생성) */
    public final ArrayList<DownloadPackageInfo> getAppList() {
        // Lazily creates the list so callers never receive null.
        if (appList == null) {
            appList = new ArrayList<>();
        }
        return appList;
    }

    /** 프로파일의 앱 정보별로 시스템 앱 업데이트 여부와 의무 앱 여부를 판단 후 분류 */
    public final void handleAppInfo(AgentUpdateService updateService, SparseArray appInfoMap, int index) {
        AppInfo appInfo = (AppInfo) appInfoMap.valueAt(index);
        String packageName = appInfo.getPackageName();

        // 패키지명에서 '|' 뒤에 붙은 식별자 제거
        String prefixPackageName = packageName;
        // split takes a regex, so the bar is escaped; com.example.app|2 becomes com.example.app,
        // and a name without a bar is kept whole. The stripped name is used for device lookups,
        // and the full name for the agent match.
        String[] stack = packageName.split("\\|");
        if (stack.length > 1) {
            prefixPackageName = stack[0];
        }

        // 시스템 앱의 최신 버전 확인 후 Agent인 경우 AgentUpdateService에 등록
        boolean when = true;
        if ("true".equals(appInfo.getIsSystem())) {
            String updateTag = "checkForUpdate";
            try {
                // Only an installed system app whose profile version is greater than its installed
                // version code is considered; for example, 12 against installed 10 passes and 10
                // against 10 does not. A non-numeric version makes parseInt throw, which skips
                // this branch without stopping the mandatory check.
                if (PackageUtils.isPackageInstalled(prefixPackageName)
                        && Integer.parseInt(appInfo.getAppCurrVersion()) > PackageUtils.getVersionCode(prefixPackageName)) {
                    boolean isUpdate = false;
                    // Auto update is on only for the exact string true; null or any other value
                    // leaves it off.
                    if (appInfo.getIsAutoUpdate() != null && appInfo.getIsAutoUpdate().equals("true")) {
                        isUpdate = true;
                    }

                    String isUpdateLog = packageName + " is auto update : " + isUpdate;
                    Logger2.logDebugTagged(ManagedAppSync.class, false, updateTag, isUpdateLog);

                    EmmPolicyCache emmPolicy = (EmmPolicyCache) ManagerRegistry.getEmmPolicyCache();
                    String clientPackageName = emmPolicy.getAgentPackageName(true);
                    // The agent is recognised when the full package name with a trailing bar
                    // contains the agent package name from the policy cache.
                    if (packageName.concat("|").contains(clientPackageName)) {
                        // The agent's ID and profile version are registered with the update
                        // service before the veto test.
                        updateService.addAgentInfo(appInfo.getAppId(), appInfo.getAppCurrVersion());
                        // The agent is left out of mandatoryList on a secondary user, or when the
                        // service finds no updatable agent for the installed version code.
                        if (DeviceInfo.isSecondaryUser()
                                || updateService.getUpdatableAgentInfo(PackageUtils.getVersionCode(prefixPackageName)) == null) {
                            when = false;
                        }
                    } else if ("com.lansabex.push.agent".equals(prefixPackageName)) {
                        // The fixed push-agent package is left out while device admin is active.
                        ManagerRegistry.getDeviceAdminChecker();
                        if (DeviceAdminChecker.isDeviceAdminActive()) {
                            when = false;
                        }
                    }

                    // Queued only when auto update is on and no veto applies; this branch never
                    // removes an entry.
                    if (isUpdate && when) {
                        this.mandatoryList.add(appInfo);
                    }
                }
            } catch (Exception ex) {
                Logger2.logException(ManagedAppSync.class, false, updateTag, Log.getStackTraceString(ex));
            }

            Logger2.logDebugTagged(ManagedAppSync.class, false, "handleAppInfo", packageName.concat(" is system-app"));
        }

        // 설치 영역(all/normal/knox)에 맞는 의무 앱이 미설치이거나 구버전이면 의무 앱 리스트에 추가
        if ("true".equals(appInfo.getIsMandatory())) {
            // A null or empty install area means all.
            String installArea = appInfo.getInstallAppArea();
            if (installArea == null || installArea.isEmpty()) {
                installArea = "all";
            }

            // Lower-casing with a fixed English locale keeps the comparisons independent of the
            // device language.
            Locale locale = Locale.ENGLISH;
            boolean isLower;
            // all matches every user, normal only a primary user, and knox only a secondary user;
            // any other area value skips the app.
            if ("all".equals(installArea.toLowerCase(locale))) {
                isLower = true;
            } else if ("normal".equals(installArea.toLowerCase(locale)) && !DeviceInfo.isSecondaryUser()) {
                isLower = true;
            } else if ("knox".equals(installArea.toLowerCase(locale)) && DeviceInfo.isSecondaryUser()) {
                isLower = true;
            } else {
                isLower = false;
            }

            if (isLower) {
                boolean installed = PackageUtils.isPackageInstalled(prefixPackageName);
                if (!installed) {
                    String notInstalledLog = prefixPackageName + " is mandatory-app and not installed yet";
                    Logger2.logDebugTagged(ManagedAppSync.class, false, "handleMandatoryAppInfo", notInstalledLog);
                    // A missing app is always queued, even if the system-app branch above vetoed
                    // its auto update.
                    this.mandatoryList.add(appInfo);
                } else {
                    try {
                        int versionCode = PackageUtils.getVersionCode(prefixPackageName);
                        int version = Integer.parseInt(appInfo.getAppCurrVersion());
                        // The contains check keeps the same AppInfo from being queued twice when
                        // the system-app branch already added it; profile version 12 with
                        // installed 10 queues it, while 12 with 12 does not.
                        if (versionCode < version && !this.mandatoryList.contains(appInfo)) {
                            String updateDeviceLog = prefixPackageName + " is mandatory-app and installed outdated version";
                            Logger2.logDebugTagged(ManagedAppSync.class, false, "handleMandatoryAppInfo", updateDeviceLog);
                            this.mandatoryList.add(appInfo);
                        }
                    } catch (NumberFormatException ex) {
                        // A non-numeric profile version is logged, and the app is not queued.
                        Logger2.logException(ManagedAppSync.class, false, "handleMandatoryAppInfo", Log.getStackTraceString(ex));
                    }
                }
            }
        }
    }

    /** 앱 설치 요청 (OTC 요청 또는 Agent를 통한 직접 설치) */
    public final void requestInstallApp(String appId) {
        String installTag = "requestInstallApp";
        StringBuilder sb = new StringBuilder();
        String tag = "Install AppId : " + appId;
        sb.append(tag);
        String installLog = sb.toString();
        Logger2.logDebugTagged(ManagedAppSync.class, false, installTag, installLog);

        EmmPolicyCache policy = (EmmPolicyCache) ManagerRegistry.getEmmPolicyCache();
        // The policy decides between sending an install request and installing directly through
        // the agent library.
        if (policy.isOtcInstallEnabled()) {
            String otcCode;
            if (DeviceInfo.isSecondaryUser()) {
                otcCode = "InstallKnoxAppOTC";
            } else {
                otcCode = "InstallAppOTC";
            }

            // The request carries the app ID, and the secondary-user flag picks the secondary-user
            // or plain install code, as in the uninstall path.
            OtcRequest request = (OtcRequest) HttpRequestHelper.createRequest(5);
            request.otcCode = otcCode;
            request.tenantId = appId;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("OtcCode : ");
            sb2.append(otcCode);
            sb2.append(",");
            sb2.append("AppId : ");
            sb2.append(appId);
            String msg = sb2.toString();
            Logger2.logDebugTagged(ManagedAppSync.class, false, installTag, msg);
            // The request is tagged with logTag, and this object is handed to the
            // MultiCallbackHandler built for its response.
            HttpRequestHelper.sendRequest(request, new MultiCallbackHandler(26, this), logTag);
        } else {
            ManagerRegistry.getEmmPolicyCache();
            try {
                BindManager.obtainManager().getAppManager().installApp(appId);
            } catch (EMMAgentLibException e) {
                // A library failure is logged and not rethrown, so checkMandatoryApps goes on to
                // the next app.
                Logger2.logError(EmmPolicyCache.class, true, Log.getStackTraceString(e));
            }
        }
    }
}
