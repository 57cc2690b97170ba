/*
 * Keeps the client's local app table in step with package installs, removals and updates reported
 * by the system. onReceive filters the broadcast and strips the package name from its data URI. It
 * rebinds the agent or push service when those packages arrive, then looks the package up in the
 * parsed client profile. Only packages found there with a non-empty app id, not marked Android for
 * Work, and other than the agent, push agent or client itself reach one of the three static
 * handlers. Each handler first drops the app id from MandatoryAppQueue.pendingApps, then writes
 * the appInfo table, then sends a local broadcast so the launcher screen refreshes.
 */
package com.lansabex.emm.client.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import agent.EmmAgentBase;
import agent.EmmPolicyCache;

import app.util.AppContextHolder;
import app.util.HashUtils;
import app.util.PackageUtils;

import logging.Logger2;

import crypto.CryptoService;

import java.util.ArrayList;

import app.registry.ManagerRegistry;
import app.registry.SecurityProviderFactory;

import app.model2.AppInfo;

import app.connection.ServiceConnectionManager;

import app.ui.ServiceCallback;

import app.data.AppInfoDao;
import app.data.AppInfoSelection;

import app.profile.ClientProfileManager;

import unnamed.StringUtils;

import queue.MandatoryAppQueue;

public class PackageReceiver extends BroadcastReceiver {

    @Override

    public final void onReceive(Context context, Intent intent) {
        // Only the three package actions are handled; any other action, or a null intent, falls
        // through and the method does nothing.
        if (intent != null && intent.getAction() != null &&
                (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ||
                        Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) ||
                        Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()))) {
            String action = intent.getAction();

            Logger2.debug(PackageReceiver.class, false, "handlePackageIntent", "Action : " + action);
            Cursor appCursor = null;

            try {
                Uri data = intent.getData();
                String packageName = data.toString();

                // The data URI has the form package:<name>, e.g. package:com.example.app becomes
                // com.example.app once the prefix is removed; a string without the prefix is used
                // unchanged.
                if (packageName.startsWith("package:")) {
                    packageName = packageName.substring("package:".length());
                }
                Logger2.info(PackageReceiver.class, false, "handlePackageIntent", "PackageName : " + packageName);

                final ServiceConnectionManager serviceConnectionManager = (ServiceConnectionManager) ManagerRegistry.getServiceConnectionManager();
                // Until the client has finished initialising nothing is done, not even rebinding
                // the agent, so packages changed in that window are not recorded here.
                if (!serviceConnectionManager.clientInitialized) {
                    return;
                }

                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    if (((EmmPolicyCache) ManagerRegistry.getAgentManager()).getAgentPackageName(true).
                            equals(packageName)) {
                        // When the agent package is installed, a fresh ServiceCallback is placed
                        // in the shared EmmAgentBase.serviceConnection field first, and only then
                        // is bindService called.
                        EmmAgentBase.serviceConnection = new ServiceCallback(7, this);
                        ((EmmAgentBase) ManagerRegistry.getAgentManager()).bindService();
                    }
                }

                // For any action except removal, including updates, the push agent package
                // triggers a push service bind attempt.
                if (!Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    if ("com.lansabex.push.agent".equals(packageName)) {
                        Logger2.debug(PackageReceiver.class, false, "handlePackageIntent", "Request to bind push service.");

                        serviceConnectionManager.initPushService(null);
                    }
                }

                // The client's own package stops here, after the binding steps, so it never enters
                // its own app table.
                if (AppContextHolder.appContext.getPackageName().equals(packageName)) {
                    return;
                }

                // EXTRA_REPLACING marks the REMOVED and ADDED pair sent for an update, as opposed
                // to a fresh install or a full uninstall; it defaults to false when absent.
                boolean isReplaced = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (isReplaced && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    // notifyClientUiUpdate checks for itself whether the package is the agent or
                    // push agent; for any other package it sends nothing.
                    notifyClientUiUpdate(packageName);
                }

                ClientProfileManager profileManager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
                profileManager.loadApplicationInfo();
                String applicationInfoJSON = profileManager.profileJson;
                AppInfo appInfo = null;

                // The profile map is keyed by String.hashCode of the package name, so the lookup
                // hashes the name the same way.
                SparseArray<AppInfo> appInfoMap = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).parseAppInfoMap(applicationInfoJSON);
                appInfo = appInfoMap.get(packageName.hashCode());

                // A package absent from the profile is not managed by the client and is ignored,
                // except for a replaced agent, which gets a second lookup with its version code.
                if (null == appInfo) {
                    // The agent may be listed in the profile as "packageName|versionCode"
                    if (isReplaced && ((EmmPolicyCache) ManagerRegistry.getAgentManager()).getAgentPackageName(true).equals(packageName)) {
                        // The agent can appear under "name|versionCode", e.g. "name|42".
                        appInfo = appInfoMap.get((packageName + "|" + PackageUtils.getVersionCode(packageName)).hashCode());

                        if (null == appInfo) {

                            Logger2.warn("Could not find application information in Client profile : " + packageName);
                            return;
                        }
                    } else {
                        Logger2.warn("Could not find application information in Client profile : " + packageName);
                        return;
                    }
                }

                if (appInfo.isAndroidForWork()) {
                    Logger2.debug(PackageReceiver.class, false, "handlePackageIntent", "This application is for Android For Work, so does not add to Client db");
                    return;
                }

                String appId = appInfo.getAppId();
                // Without an app id there is no key for the table row or the pendingApps entry, so
                // the event stops here.
                if (TextUtils.isEmpty(appId)) {
                    Logger2.error(PackageReceiver.class, false, "handlePackageIntent", "Invalid AppId, can not add/delete application icon to EMM Client");
                    return;
                }

                Logger2.info(PackageReceiver.class, false, "handlePackageIntent", "AppId : " + appId);

                // The agent and push agent are kept out of the table even when found in the
                // profile, including an agent found through its versioned key above.
                if (!(((EmmPolicyCache) ManagerRegistry.getAgentManager()).getAgentPackageName(true)
                        .equals(packageName))) {
                    if (!"com.lansabex.push.agent"
                            .equals(packageName)) {
                        if (!AppContextHolder.appContext
                                .getPackageName().equals(packageName)) {
                            Logger2.info(PackageReceiver.class, false, "handlePackageIntent", "PackageName : " + packageName + ", App Id :" + appId);

                            String selection = ((AppInfoSelection) ManagerRegistry.getAppInfoSelection()).attributeSelection(17);

                            appCursor = ((AppInfoDao) ManagerRegistry.getAppInfoDao()).queryAppInfo(selection);

                            // appCount counts rows matching attributeSelection(17) and becomes the
                            // base for a new row's item_index; a null cursor leaves it at 0.
                            int appCount = 0;

                            if (null != appCursor) {
                                appCount = appCursor.getCount();
                            }

                            // An update of a mandatory app, matched by app id or package, rewrites
                            // the existing row. Other updates go through the add path, whose
                            // duplicate check skips an app already stored. A fresh install adds
                            // and a full uninstall deletes. REMOVED with replacing set, or the
                            // separate ACTION_PACKAGE_REPLACED broadcast, changes nothing here.
                            if (isReplaced && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                                if (MandatoryAppQueue.isMandatoryApp(appId) || MandatoryAppQueue.isMandatoryPackage(packageName)) {
                                    handleApplicationReplaced(appId, packageName);
                                } else {
                                    handleApplicationAdded(appCount, appId, packageName);
                                }
                            } else if (!isReplaced && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                                handleApplicationAdded(appCount, appId, packageName);
                            } else if (!isReplaced && Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                                handleApplicationDeleted(appId, packageName);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any Exception from the steps above is logged and swallowed; the finally block
                // closes the count cursor on every path that opened it.
                Logger2.error(PackageReceiver.class, false, "handlePackageIntent", Log.getStackTraceString(e));
            } finally {
                if (null != appCursor) {
                    appCursor.close();
                }
            }
        }
    }

    /**
     * Inserts one appInfo row for an installed app unless a row with the same hashed app id
     * already exists, then asks the launcher to refresh. Duplicate detection relies on reserved1
     * holding HashUtils.hash(appId), which this method also writes; appCount is the caller's row
     * count and sets item_index.
     */
    public static void handleApplicationAdded(int appCount, String appId, String packageName) {
        if (appId != null) {
            int hashCode = appId.hashCode();
            // The app has arrived, so any pending mandatory entry for it, keyed by
            // appId.hashCode(), is cleared; the delete and replace handlers run the same step.
            SparseArray pendingApps = MandatoryAppQueue.pendingApps;
            if (pendingApps.get(hashCode) != null) {
                pendingApps.remove(hashCode);
            }
        }
        Logger2.info(PackageReceiver.class, false, "handleApplicationAdded", "Add new application info, PackageName: " + packageName + ", AppId : " + appId);

        String selection = StringUtils.join("reserved1 = '", HashUtils.hash(appId), "'");
        Cursor appCursor = ((AppInfoDao) ManagerRegistry.getAppInfoDao()).queryAppInfo(selection);

        // A null cursor stops the insert, as does any existing row, so repeated ADDED broadcasts
        // for one app yield a single row.
        if (null == appCursor) {
            return;
        }
        int cursorCount = appCursor.getCount();
        appCursor.close();

        if (cursorCount > 0) {
            return;
        }

        ArrayList<ContentValues> valuesList = new ArrayList<>();
        ContentValues values = new ContentValues();
        Intent intent = new Intent();
        try {
            final CryptoService cipher = SecurityProviderFactory.getSecurityProvider(1);

            int appAttribute = 16;
            String launchUri = "";

            PackageManager packageManager = PackageUtils.packageManager;
            Intent mainIntent = new Intent();
            mainIntent.setPackage(packageName);
            mainIntent.setAction(Intent.ACTION_MAIN);
            // resolveActivity with only the package and ACTION_MAIN picks a main activity of the
            // package; its class name becomes both the launch target and the stored app_name.
            ResolveInfo resolveInfo = PackageUtils.packageManager.resolveActivity(mainIntent, 0);

            String className = null;
            if (null != resolveInfo) {
                if (null != resolveInfo.activityInfo) {
                    className = resolveInfo.activityInfo.name;
                }
            }

            // With no resolvable activity the app label stands in as the class name, so the launch
            // component built below is named after the label.
            if (TextUtils.isEmpty(className)) {
                className = PackageUtils.getAppLabel(packageName);
            }

            // If building or encrypting the launch URI throws, launchUri stays empty and
            // app_attribute is chosen from what the package exposes.
            try {
                intent.setComponent(new ComponentName(packageName, className));
                String mainAction = intent.toUri(0);
                launchUri = cipher.encrypt(mainAction);
            } catch (Exception e) {

                Logger2.error(PackageReceiver.class, false, "handleApplicationAdded", Log.getStackTraceString(e));

                Intent serviceIntent = new Intent();
                serviceIntent.setPackage(packageName);

                Intent mainActivityIntent = new Intent();
                mainActivityIntent.setPackage(packageName);
                mainActivityIntent.setAction(Intent.ACTION_MAIN);
                PackageManager pm = PackageUtils.packageManager;
                // An app with a service but no launchable activity
                if (null == pm.resolveActivity(mainActivityIntent, 0) && null != pm.resolveService(serviceIntent, 0)) {
                    // 65552 is 16 with 65536 added; it is used only when the package resolves a
                    // service but no main activity, otherwise 16 is kept.
                    appAttribute = 65552;
                } else {
                    appAttribute = 16;
                }
            }

            values.put("app_attribute", appAttribute);
            // Identifiers are stored encrypted, with plain hashes in reserved1 and reserved2 so
            // rows can be matched by equality without decrypting; these hashes must agree with
            // what the selection helpers build.
            String encryptedAppId = cipher.encrypt(appId);
            String encryptedPackageName = cipher.encrypt(packageName);
            String hashedAppId = HashUtils.hash(appId);
            String hashedPackageName = HashUtils.hash(packageName);

            values.put("intent_uri", launchUri);
            // The new app goes after the counted rows, e.g. appCount 3 gives item_index 4.
            values.put("item_index", appCount + 1);
            values.put("app_id", encryptedAppId);
            values.put("package_name", encryptedPackageName);
            values.put("app_name", className);
            values.put("version_code", PackageUtils.getVersionCode(packageName));
            values.put("timestamp", Long.toString(System.currentTimeMillis()));
            values.put("reserved1", hashedAppId);
            values.put("reserved2", hashedPackageName);

            valuesList.add(values);

            ((AppInfoDao) ManagerRegistry.getAppInfoDao()).insertAppInfos(valuesList);

            // The refresh event is sent through LocalBroadcastManager, so it stays inside this
            // process, and it carries the updated app id.
            Intent sendIntent = new Intent("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
            sendIntent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_REFRESH_LAUNCHER_SCREEN", true);
            sendIntent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_UPDATED_APP_ID", appId);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.appContext).sendBroadcast(sendIntent);

        } catch (Exception e) {
            // Failures are only logged; if the exception comes before insertAppInfos, nothing is
            // inserted and no refresh is sent.
            Logger2.error(PackageReceiver.class, false, "handleApplicationAdded", Log.getStackTraceString(e));
        }
    }

    /**
     * Removes the appInfo rows matched by reservedSelection(packageName) and broadcasts the
     * deletion with both app id and package name. There is no try block here, so exceptions reach
     * the caller; onReceive's catch logs them.
     */
    public static void handleApplicationDeleted(String appId, String packageName) {
        Logger2.info(PackageReceiver.class, false, "handleApplicationDeleted", "Delete application info, PackageName : " + packageName + ", AppId : " + appId);

        if (appId != null) {
            int hashCode = appId.hashCode();
            SparseArray pendingApps = MandatoryAppQueue.pendingApps;
            if (pendingApps.get(hashCode) != null) {
                pendingApps.remove(hashCode);
            }
        }

        String selection = ((AppInfoSelection) ManagerRegistry.getAppInfoSelection()).reservedSelection(packageName);

        ((AppInfoDao) ManagerRegistry.getAppInfoDao()).deleteWhere(selection);

        Intent sendIntent = new Intent("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        sendIntent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_REFRESH_LAUNCHER_SCREEN", true);
        sendIntent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_UPDATED_APP_ID", appId);
        sendIntent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_PACKAGE_NAME", packageName);
        sendIntent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_APPLICATION_DELETED", true);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.appContext).sendBroadcast(sendIntent);
    }

    /**
     * Rewrites the existing row for a package after an update and resets app_attribute to 16;
     * item_index is not in the values, so the row keeps its position. Unlike the add path it does
     * no duplicate check and inserts nothing, so a package without a row stays absent.
     */
    public static void handleApplicationReplaced(String appId, String packageName) {
        Logger2.info(PackageReceiver.class, false, "handleApplicationReplaced", "Update application info, PackageName : " + packageName + ", AppId : " + appId);

        if (appId != null) {
            int hashCode = appId.hashCode();
            SparseArray pendingApps = MandatoryAppQueue.pendingApps;
            if (pendingApps.get(hashCode) != null) {
                pendingApps.remove(hashCode);
            }
        }

        ContentValues values = new ContentValues();
        Intent intent = new Intent();
        try {

            PackageManager packageManager = PackageUtils.packageManager;
            Intent mainIntent = new Intent();
            mainIntent.setPackage(packageName);
            mainIntent.setAction(Intent.ACTION_MAIN);
            ResolveInfo resolveInfo = PackageUtils.packageManager.resolveActivity(mainIntent, 0);

            String className = null;
            if (null != resolveInfo) {
                if (null != resolveInfo.activityInfo) {
                    className = resolveInfo.activityInfo.name;
                }
            }

            if (TextUtils.isEmpty(className)) {
                className = PackageUtils.getAppLabel(packageName);
            }

            final CryptoService cipher = SecurityProviderFactory.getSecurityProvider(1);
            intent.setComponent(new ComponentName(packageName, className));
            // Here a component or encryption failure aborts the whole update, rather than falling
            // back as the add path does.
            String launchUri = cipher.encrypt(intent.toUri(0));

            String encryptedAppId = cipher.encrypt(appId);
            String encryptedPackageName = cipher.encrypt(packageName);
            String hashedAppId = HashUtils.hash(appId);
            String hashedPackageName = HashUtils.hash(packageName);

            values.put("intent_uri", launchUri);
            values.put("app_id", encryptedAppId);
            values.put("package_name", encryptedPackageName);
            values.put("app_attribute", 16);
            values.put("app_name", className);
            values.put("version_code", PackageUtils.getVersionCode(packageName));
            values.put("timestamp", Long.toString(System.currentTimeMillis()));
            values.put("reserved1", hashedAppId);
            values.put("reserved2", hashedPackageName);

            String selection = ((AppInfoSelection) ManagerRegistry.getAppInfoSelection()).reservedSelection(packageName);
            AppInfoDao appInfoDao = (AppInfoDao) ManagerRegistry.getAppInfoDao();
            // ensureOpen runs before the database field is used directly; the update is marked
            // successful before endTransaction, which commits it.
            appInfoDao.ensureOpen();
            appInfoDao.database.beginTransaction();
            appInfoDao.database.update("appInfo", values, selection, null);
            appInfoDao.database.setTransactionSuccessful();
            appInfoDao.database.endTransaction();

            Intent sendIntent = new Intent("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
            sendIntent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_REFRESH_LAUNCHER_SCREEN", true);
            sendIntent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_UPDATED_APP_ID", appId);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.appContext).sendBroadcast(sendIntent);
        } catch (Exception e) {
            Logger2.error(PackageReceiver.class, false, "handleApplicationReplaced", Log.getStackTraceString(e));
        }
    }

    /**
     * Sends a need-to-update-UI event only for the agent, looked up with
     * getAgentPackageName(false) unlike the true used in onReceive, or for the push agent; other
     * packages produce nothing.
     */
    public static void notifyClientUiUpdate(String packageName) {
        if (((EmmPolicyCache) ManagerRegistry.getAgentManager())
                .getAgentPackageName(false).equals(packageName) ||
                "com.lansabex.push.agent".equals(packageName)) {
            
            Intent intent = new Intent("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
            intent.putExtra("com.lansabex.emm.client.INTENT_EXTRA_CLIENT_NEED_TO_UPDATE_UI", true);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.appContext).sendBroadcast(intent);
        }
    }
}
