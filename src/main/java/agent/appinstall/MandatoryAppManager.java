/*
 * Works out which apps a profile requires the device to install or update, and hands that list to
 * the install queue and the agent. listUpMandatoryApps resets the shared static lists and
 * counters, parses the profile, and runs handleAppInfo on each entry. System apps go through
 * checkForUpdate, which counts pending updates and collects auto-update ones in systemUpdateApps.
 * Mandatory or EMM apps are filtered into mandatoryApps. requestInstallMandatoryApps later walks
 * MandatoryAppQueue and asks for each app not already pending, either through the bound agent or
 * by an OTC server request. Most methods are static synchronized, so they share the class lock
 * that guards this static state.
 */
package agent.appinstall;

import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.emmagent.core.support.AgentUpdateService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import agent.EmmAgentBase;
import agent.EmmPolicyCache;

import app.core.SortComparator;
import app.http.HttpRequestHelper;
import app.model2.AppInfo;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.ui.main.EmmBaseActivity;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.PackageUtils;

import logging.Logger2;
import common.ToastHelper;

import emm.client.request.OtcRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import queue.MandatoryAppQueue;

public abstract class MandatoryAppManager {
    /**
     * Key passed to HttpRequestHelper.sendRequest for every OTC install request; it is this class
     * name followed by the OtcRequest class name.
     */
    public static final String uniqueKey = MandatoryAppManager.class.getName().concat(OtcRequest.class.getName());
    /**
     * AppInfo entries to install or update. handleMandatoryAppInfo and handleEmmAppInfo add to it,
     * and clearLists empties it. listUpMandatoryApps assigns this same list object to
     * MandatoryAppQueue.apps, so clearing it empties the queue's list too.
     */
    public static ArrayList mandatoryApps = new ArrayList();
    /**
     * Installed system apps whose server version is newer and whose auto-update flag is "true".
     * checkForUpdate sets each entry's package name before adding it.
     */
    public static ArrayList systemUpdateApps = new ArrayList();
    /**
     * Counts every pending update found by checkForUpdate, whether auto-update or not.
     * listUpMandatoryApps resets it to 0.
     */
    public static int autoUpdateCount = 0;
    /**
     * Becomes true once any counted update has auto-update on. It is reset at the start of
     * listUpMandatoryApps.
     */
    public static boolean hasAutoUpdate = false;
    /**
     * Receives agent versions through addAgentInfo and answers lookups in needsAgentUpdate.
     * listUpMandatoryApps creates it again only when it is null and the agent is installed.
     */
    public static AgentUpdateService agentUpdateService = AgentUpdateService.newInstance();
    /**
     * Used to re-sort mandatoryApps after each profile entry is handled.
     */
    public static final SortComparator comparator = new SortComparator();

    /**
     * True only when three checks all pass: the user is primary, or isKnoxAndInstalled returns
     * true; the service returns updatable agent info for the installed version code; and the
     * profile version equals the server version. For example, profile 120 and server 121 give
     * false, so checkForUpdate stops before counting.
     */
    static public boolean needsAgentUpdate(AgentUpdateService updateService, String packageName, int profileVer, int serverVer) {
        return (!DeviceInfo.isSecondaryUser() || ((EmmPolicyCache) ManagerRegistry.getAgentManager()).isKnoxAndInstalled())
                && updateService.getUpdatableAgentInfo(PackageUtils.getVersionCode(packageName)) != null && profileVer == serverVer;
    }

    /**
     * Only the exact string "true" counts; null, "TRUE" or "1" give false.
     */
    synchronized static public boolean isAutoUpdate(AppInfo appInfo) {
        return appInfo.getIsAutoUpdate() != null && appInfo.getIsAutoUpdate().equals("true");
    }

    /**
     * Counts an update only when the server version is higher than the installed one. System apps
     * must also pass needsAgentUpdate. Parse errors are logged and the app is not counted.
     */
    synchronized static public void checkForUpdate(String appId, String packageName, AppInfo appInfo) {
        try {
            // Apps that are not installed are never counted as updates here.
            if (PackageUtils.isPackageInstalled(appId)) {
                // A null or non-numeric server version throws NumberFormatException, which the
                // catch below logs, and the app is not counted.
                int latestVersion = Integer.parseInt(appInfo.getAppCurrVersion());
                // For example, server "105" against installed 104 counts as an update, while 104
                // against 104 does not.
                if (latestVersion > PackageUtils.getVersionCode(appId)) {
                    boolean isAutoUpdate = isAutoUpdate(appInfo);
                    Logger2.debug(MandatoryAppManager.class, false, "checkForUpdate", packageName + " is auto update : " + isAutoUpdate);
                    if (isAgentPackage(packageName)) {
                        ClientProfileManager profileManager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
                        // The profile is loaded before profileJson is read. Then the highest
                        // version this profile lists for the app is compared with the server's
                        // version.
                        profileManager.loadProfile();
                        String profile = profileManager.profileJson;
                        SparseArray profileAppInfoMap = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).parseAppInfoMap(profile);
                        // Returns 0 when the profile has no matching entry, so needsAgentUpdate
                        // then fails unless the server version is also 0.
                        int profileAppVer = findAppInfo(profileAppInfoMap, appId);
                        int serverAppVer = Integer.parseInt(appInfo.getAppCurrVersion());

                        // Returning here skips both the counter and the auto-update queue for this
                        // agent package.
                        if (!needsAgentUpdate(agentUpdateService, appId, profileAppVer, serverAppVer)) {
                            return;
                        }
                    }
                    // Counts every pending update, but only auto-update apps are queued in
                    // systemUpdateApps.
                    autoUpdateCount++;
                    if (isAutoUpdate) {
                        hasAutoUpdate = true;
                        // The caller's package name overwrites the entry's own name before it is
                        // queued.
                        appInfo.setPackageName(packageName);
                        systemUpdateApps.add(appInfo);
                    }
                }
            }

        } catch (Exception e) {
            // An exception leaves the counters and list exactly as they stood when it was thrown.
            Logger2.error(MandatoryAppManager.class, false, "checkForUpdate", Log.getStackTraceString(e));
        }
    }

    /**
     * Scans every entry whose target package (the text before '|') equals findId, and returns the
     * highest numeric version among them. For example, matches at "3" and "7" give 7. It returns 0
     * when the list is empty, findId is null or nothing matches. Null versions are skipped, and a
     * non-numeric version throws NumberFormatException to the caller.
     */
    static public int findAppInfo(SparseArray appList, String findId) {
        int installedVersion = 0;
        for (int i = 0; i < appList.size(); i++) {
            AppInfo appInfo = (AppInfo) appList.valueAt(i);

            String currentVersion = appInfo.getAppCurrVersion();
            if (findId != null && findId.equals(getTargetPackage(appInfo)) && currentVersion != null) {
                int version = Integer.parseInt(currentVersion);
                if (version > installedVersion) {
                    installedVersion = version;
                }
            }
        }
        return installedVersion;
    }

    /**
     * idx is a position for valueAt, not a SparseArray key. The system-app check runs on its own.
     * Then policyMask value 1 enables the mandatory path and value 16 the EMM path, with mandatory
     * tried first. With mask 17, an app flagged both ways is handled only as mandatory; with mask
     * 16, it takes the EMM path.
     */
    synchronized static public void handleAppInfo(SparseArray appList, int idx, int policyMask) {
        AppInfo appInfo = (AppInfo) appList.valueAt(idx);
        String packageName = appInfo.getPackageName();
        // A null package name makes getTargetPackage throw NullPointerException, which ends the
        // whole listUpMandatoryApps run.
        String appId = getTargetPackage(appInfo);

        if ("true".equals(appInfo.getIsSystem())) {
            if (isAgentPackage(packageName)) {
                if (!DeviceInfo.isSecondaryUser() || ((EmmPolicyCache) ManagerRegistry.getAgentManager()).isKnoxAndInstalled()) {
                    if (PackageUtils.isPackageInstalled(appId)) {
                        // Records the server version of an installed agent before checkForUpdate
                        // runs, so the needsAgentUpdate lookup below can find it.
                        agentUpdateService.addAgentInfo(appInfo.getAppId(), appInfo.getAppCurrVersion());
                    }
                }
            }
            checkForUpdate(appId, packageName, appInfo);

            Logger2.debug(MandatoryAppManager.class, false, "handleAppInfo", packageName + " is system-app");
        }

        if ("true".equals(appInfo.getIsMandatory()) && (policyMask & 1) > 0) {
            handleMandatoryAppInfo(appInfo, appId);
        } else if ("true".equals(appInfo.getIsEmm()) && "true".equals(appInfo.getIsEmmUse()) && (policyMask & 16) > 0) {
            handleEmmAppInfo(appInfo, appId);
        }

        // Sorting after every entry keeps the list ordered by the comparator at each step, not
        // only at the end.
        Collections.sort(mandatoryApps, comparator);
    }

    /**
     * Adds the app only when it is not installed. It also returns early for a primary user whose
     * isKnoxUser is true. Before adding, its priority is overwritten with a type code.
     */
    synchronized static public void handleEmmAppInfo(AppInfo appInfo, String appId) {
        Logger2.debug(MandatoryAppManager.class, false, "handleEMMAppInfo", appId + " is EMM-app");

        if (!PackageUtils.isPackageInstalled(appId)) {
            try {
                if (!DeviceInfo.isSecondaryUser() && ((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxUser()) {
                    return;
                }
                Logger2.debug(MandatoryAppManager.class, false, "handleEMMAppInfo", appId + " is required to be installed");
                assignAppType(appInfo, appId);
                mandatoryApps.add(appInfo);
            } catch (EMMAgentLibException e) {
                Logger2.error(MandatoryAppManager.class, false, "handleEMMAppInfo", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The priority field acts as a target. Null or empty means "all", "normal" applies only to the
     * primary user, and "knox" only to a secondary user, all compared case-insensitively; any
     * other value is dropped. A missing app is always added. An installed one is added only when
     * its version is below the server's and the user is primary with isKnoxUser true. For example,
     * installed 3, server 5 on a secondary user is not added.
     */
    synchronized static public void handleMandatoryAppInfo(AppInfo appInfo, String appId) {
        String appType = appInfo.getPriority();
        boolean addApp = true;
        if (appType == null || appType.isEmpty()) {
            appType = "all";
        }
        if ("all".equals(appType.toLowerCase(Locale.ENGLISH)) ||
                ("normal".equals(appType.toLowerCase(Locale.ENGLISH)) && !DeviceInfo.isSecondaryUser()) ||
                ("knox".equals(appType.toLowerCase(Locale.ENGLISH)) && DeviceInfo.isSecondaryUser())) {
            if (PackageUtils.isPackageInstalled(appId)) {
                try {
                    if (PackageUtils.getVersionCode(appId) < Integer.parseInt(appInfo.getAppCurrVersion())) {
                        if (DeviceInfo.isSecondaryUser() || !((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxUser()) {
                            addApp = false;
                        }
                    } else {
                        addApp = false;
                    }
                } catch (NumberFormatException | EMMAgentLibException e) {
                    addApp = false;
                    Logger2.error(MandatoryAppManager.class, false, "handleMandatoryAppInfo", Log.getStackTraceString(e));
                }
                if (addApp) {
                    Logger2.debug(MandatoryAppManager.class, false, "handleMandatoryAppInfo", appId + " is mandatory-app and installed outdated version");
                    mandatoryApps.add(appInfo);
                }
            } else {
                Logger2.debug(MandatoryAppManager.class, false, "handleMandatoryAppInfo", appId + " is mandatory-app and not installed yet");
                mandatoryApps.add(appInfo);
            }
        }
    }

    /**
     * Lists are cleared in place, so anything holding the same object sees them empty; null lists
     * are recreated.
     */
    synchronized static public void clearLists() {
        if (systemUpdateApps == null) {
            systemUpdateApps = new ArrayList();
        } else {
            systemUpdateApps.clear();
        }

        if (mandatoryApps == null) {
            mandatoryApps = new ArrayList();
        } else {
            mandatoryApps.clear();
        }
    }

    /**
     * Appends "|" and tests whether the result contains the agent package name from the agent
     * manager. For example, "a.b|1" becomes "a.b|1|", and it matches whenever the agent name
     * occurs inside that text. Null gives false.
     */
    static public boolean isAgentPackage(String packageName) {
        if (packageName != null) {
            String pkgWithSep = packageName.concat("|");
            if (pkgWithSep.contains(((EmmPolicyCache) ManagerRegistry.getAgentManager()).getAgentPackageName(true))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order is: reset hasAutoUpdate, parse the profile, clear the lists, ensure the update
     * service exists, reset the count, handle each entry, then publish. If parsing throws, the
     * lists and autoUpdateCount keep their previous values and the error is logged as fatal.
     */
    synchronized public static void listUpMandatoryApps(int policyMask, String profile) {
        ArrayList<String> requestList = null;
        MandatoryAppManager.hasAutoUpdate = false;

        try {
            SparseArray appInfoMap = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).parseAppInfoMap(profile);
            clearLists();
            if (agentUpdateService == null && ((EmmPolicyCache) ManagerRegistry.getAgentManager()).isAgentInstalled()) {
                agentUpdateService = AgentUpdateService.newInstance();
            }
            MandatoryAppManager.autoUpdateCount = 0;
            for (int i = 0; i < appInfoMap.size(); i++) {
                handleAppInfo(appInfoMap, i, policyMask);
            }

            if (mandatoryApps == null || mandatoryApps.isEmpty()) {
                Logger2.debug(MandatoryAppManager.class, false, "listUpMandatoryApplications", "MandatoryAppList is null or empty.");
            } else {
                int size = mandatoryApps.size();
                Logger2.debug(MandatoryAppManager.class, false, "listUpMandatoryApplications", "MandatoryAppList size : " + size);

                requestList = new ArrayList<String>();

                // Null entries and entries without a package name are left out of the request list
                // but stay in the queue.
                for (AppInfo appInfo : (ArrayList<AppInfo>) mandatoryApps) {
                    if (appInfo != null && appInfo.getPackageName() != null) {
                        requestList.add(appInfo.getPackageName());
                    }
                }
                // The queue is restarted at index 0 and pointed at mandatoryApps only when the
                // list is non-empty.
                MandatoryAppQueue.index = 0;
                MandatoryAppQueue.apps = mandatoryApps;
            }
            // When nothing is mandatory, requestList is still null here and that null is what the
            // agent receives.
            if (((EmmPolicyCache) ManagerRegistry.getAgentManager()).isAgentInstalled()) {
                BindManager.obtainManager().getAppManager().setMandatoryApps(requestList);
            }
        } catch (Exception e) {
            Logger2.fatal(MandatoryAppManager.class, Log.getStackTraceString(e));
        }
    }

    /**
     * Splits at '|' and keeps the first part: "a.b|x" gives "a.b", "|x" gives "", and a name
     * without '|' is returned unchanged. A null package name throws NullPointerException.
     */
    static public String getTargetPackage(AppInfo appInfo) {
        String packageName = appInfo.getPackageName();
        String[] parts = packageName.split("\\|");
        if (parts.length > 1) {
            return parts[0];
        }
        return packageName;
    }

    synchronized static public void requestInstall(String appId) {
        Logger2.debug(EmmBaseActivity.class, false, "requestInstallApp2", "Install AppId : " + appId + " request to agent : true");
        // When isKnoxAndNotInstalled is true, the request goes to the server as OTC; otherwise the
        // bound agent installs the app, and its failures are only logged as warnings.
        if (((EmmPolicyCache) ManagerRegistry.getAgentManager()).isKnoxAndNotInstalled()) {
            requestInstallAppOtc(appId);
        } else {
            try {
                BindManager.obtainManager().getAppManager().installApp(appId);
            } catch (EMMAgentLibException e) {
                Logger2.warn(EmmPolicyCache.class, true, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * An update is installed like a new app, through the agent or by OTC.
     */
    synchronized static public void requestUpdate(String appId) {
        requestInstall(appId);
    }

    /**
     * Records the id in pendingApps, keyed by its hashCode, before sending, so
     * requestInstallMandatoryApps skips it later. A null id is not recorded, but the request is
     * still sent.
     */
    public static void requestInstallAppOtc(String tenantId) {
        Logger2.debug(EmmBaseActivity.class, false, "requestInstallApp3", "Install AppId : " + tenantId);
        if (tenantId != null) {
            MandatoryAppQueue.pendingApps.put(tenantId.hashCode(), tenantId);
        }

        final String CODE_INSTALL;
        // Secondary users get the Knox install code; the primary user gets the plain one.
        if (DeviceInfo.isSecondaryUser()) {
            CODE_INSTALL = "InstallKnoxAppOTC";
        } else {
            CODE_INSTALL = "InstallAppOTC";
        }

        OtcRequest request = (OtcRequest) HttpRequestHelper.createRequest(5);
        request.otcCode = CODE_INSTALL;
        request.tenantId = tenantId;
        Logger2.debug(MandatoryAppManager.class, false, "requestInstallApp", "OtcCode : " + CODE_INSTALL + ", AppId : " + tenantId);

        // The second argument is null; uniqueKey is the request key.
        HttpRequestHelper.sendRequest(request, null, uniqueKey);
    }

    /**
     * Starts at element 0 of the queue's list and then follows MandatoryAppQueue.next() until it
     * returns null. Apps with a null id, or already present in pendingApps, are skipped. The toast
     * appears once, before the first request. Any exception stops the walk and is logged.
     */
    synchronized static public void requestInstallMandatoryApps() {
        try {
            AppInfo installList = null;

            ArrayList queuedApps = MandatoryAppQueue.apps;
            if (queuedApps != null && !queuedApps.isEmpty()) {
                installList = (AppInfo) MandatoryAppQueue.apps.get(0);
            }

            boolean isFirst = true;
            AppInfo app;
            String appId;
            int idx;
            int size;

            for (app = installList; app != null; app = MandatoryAppQueue.next()) {
                appId = app.getAppId();

                if (appId != null) {
                    String requestedPackageName = (String) MandatoryAppQueue.pendingApps.get(appId.hashCode());
                    if (requestedPackageName == null || requestedPackageName.isEmpty()) {
                        if (isFirst) {
                            isFirst = false;
                            ToastHelper.makeText(AppContextHolder.appContext, AppContextHolder.appContext.getString(R.string.install_necessary_applications), Toast.LENGTH_LONG).show();
                        }
                        // idx and size are read only for the debug log below.
                        idx = MandatoryAppQueue.index;
                        ArrayList currentApps = MandatoryAppQueue.apps;
                        size = currentApps != null ? currentApps.size() : 0;
                        Logger2.debug(MandatoryAppManager.class, false, "requestInstallMandatoryApps", idx + ", " + size);
                        requestInstall(app.getAppId());
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(MandatoryAppManager.class, false, "requestInstallMandatoryApps", Log.getStackTraceString(e));
        }
    }

    /**
     * Maps three fixed package names to "1", "2" and "3"; every other name, including null, gets
     * "0". The result is written into the priority field, which handleMandatoryAppInfo also reads
     * as the app type.
     */
    synchronized public static void assignAppType(AppInfo appInfo, String packageName) {
        String appType;
        if ("com.lansabex.push.agent".equals(packageName)) {
            appType = "1";
        } else if ("com.lansabex.mms.agent".equals(packageName)) {
            appType = "2";
        } else if ("com.lansabex.mms.ui".equals(packageName)) {
            appType = "3";
        } else {
            appType = "0";
        }
        appInfo.setPriority(appType);
    }
}
