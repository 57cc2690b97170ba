/*
 * Drives the install screen's steps by message code, holding the InstallActivity only through a
 * weak reference, so messages that arrive after the activity is gone are dropped. Code 5 parses
 * the downloaded text into a package list, hands it to the managed-app sync and posts code 2. Code
 * 2 picks the package at activity.apkIndex and starts its download. Code 3 installs the downloaded
 * temporary file. Code 1 starts the worker thread. Code -1 shows an error dialog. Codes 5 and -1
 * come from InstallDownloadTask, so code 5 relies on activity.message having been set before it is
 * posted.
 */
package install;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import logging.Logger2;
import common.ToastHelper;
import app.download.ManagedAppSync;
import app.download.PackageUrlList;
import app.download2.DownloadPackageInfo;
import app.registry.ManagerRegistry;
import app.util.AppContextHolder;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.install.InstallActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstallHandler extends Handler {

    public final WeakReference activityRef;

    public InstallHandler(InstallActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(final Message message) {
        InstallActivity activity  = (InstallActivity) activityRef.get();
        if(activity != null){
            Logger2.debug(InstallHandler.class, false, "handleMessage", "Msg : " + message + " is handled!");
            int currentMessage = message.what;
            switch (currentMessage) {
                case 5:
                    Logger2.info(PackageUrlList.class, true, "Start to parsing package info.");
                    ArrayList list = new ArrayList<>();
                    try {
                        // Expects the text to be a JSON object with packages nested under EMM,
                        // then PACKAGE; any missing level simply adds nothing.
                        JSONObject root = new JSONObject(activity.message);
                        if (root.has("EMM")) {
                            JSONObject emm = root.getJSONObject("EMM");
                            if (emm.has("PACKAGE")) {
                                JSONObject packages = emm.getJSONObject("PACKAGE");
                                if (packages.has("EMM_AGENT")) {
                                    JSONObject agent = packages.getJSONObject("EMM_AGENT");
                                    String brand = Build.BRAND;
                                    // The agent entry is chosen by the device vendor
                                    String vendor;
                                    // Two recognized brands, compared case-insensitively, map to
                                    // their own vendor keys, and every other brand uses the
                                    // fallback key.
                                    if ("samsung".equalsIgnoreCase(brand)) {
                                        vendor = "SAMSUNG";
                                    } else if ("lge".equalsIgnoreCase(brand)) {
                                        vendor = "LG";
                                    } else {
                                        vendor = "GOOGLE";
                                    }
                                    String packageName;
                                    String downloadUrl;
                                    if (agent.has(vendor)) {
                                        JSONObject vendorAgent = agent.getJSONObject(vendor);
                                        // A missing name or URL becomes an empty string, and an
                                        // entry is still added to the list.
                                        packageName = vendorAgent.has("PACKAGE_NAME") ? vendorAgent.getString("PACKAGE_NAME") : "";
                                        downloadUrl = vendorAgent.has("DOWNLOAD_URL") ? vendorAgent.getString("DOWNLOAD_URL") : "";
                                    } else {
                                        downloadUrl = "";
                                        packageName = "";
                                    }
                                    PackageUrlList.addPackageUrl(list, packageName, downloadUrl);
                                }
                                // The push agent entry does not depend on the device brand.
                                if (packages.has("PUSH_AGENT")) {
                                    JSONObject pushAgent = packages.getJSONObject("PUSH_AGENT");
                                    PackageUrlList.addPackageUrl(list,
                                            pushAgent.has("PACKAGE_NAME") ? pushAgent.getString("PACKAGE_NAME") : "",
                                            pushAgent.has("DOWNLOAD_URL") ? pushAgent.getString("DOWNLOAD_URL") : "");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // On a parse error, entries added before the failure stay in the list and
                        // are still used below.
                        Logger2.error(PackageUrlList.class, true, Log.getStackTraceString(e));
                    }
                    Object target = activity.taskCallback.target;
                    // An empty list ends the screen through the callback's target activity instead
                    // of reporting an error.
                    if (list.isEmpty()) {
                        Logger2.warn(InstallActivity.class, false, "InstallParseListener- onParsed", "Download list is empty.");
                        ((InstallActivity) target).finish();
                    } else {
                        Context context = AppContextHolder.appContext;
                        InstallActivity parseActivity = (InstallActivity) target;
                        ToastHelper.makeToast(context, parseActivity.getString(R.string.install_emm_packages_start), Toast.LENGTH_SHORT).show();
                        ((ManagedAppSync) ManagerRegistry.getManagedAppSync()).appList = list;
                        parseActivity.handler.sendEmptyMessage(2);
                    }
                    break;
                case 1:
                    activity.workerThread.start();
                    break;
                case 2:
                    // The counter is refreshed from the current list size each time code 2 is
                    // handled.
                    activity.counter = ((ManagedAppSync) ManagerRegistry.getManagedAppSync()).getAppList().size();
                    try {
                        // An apkIndex past the end of the list surfaces as
                        // IndexOutOfBoundsException and is turned into the -1 error message.
                        final DownloadPackageInfo downLoadPackageInfo = (DownloadPackageInfo) ((ManagedAppSync) ManagerRegistry.getManagedAppSync()).getAppList().get(activity.apkIndex);
                        activity.title = downLoadPackageInfo.packageName;
                        String displayName = downLoadPackageInfo.displayName;
                        InstallActivity.startDownload(activity, displayName);
                    } catch (IndexOutOfBoundsException e) {
                        Logger2.warn(InstallHandler.class, false, "handleMessage", Log.getStackTraceString(e));
                        activity.handler.sendEmptyMessage(-1);
                    }
                    break;
                case 3:
                    // The downloaded package is expected under the app's external downloads
                    // directory with this fixed file name.
                    final File installApkFile = new File(AppContextHolder.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Install_temp.apk");
                    activity.installApk(installApkFile);
                    break;
                case -1:
                    // The same message is shown for every -1, whether it came from a failed
                    // download, a missing package text or a bad index.
                    final String errorMessage = activity.getString(R.string.install_emm_packages_download_error)
                            + " (JsonParsingError)";
                    activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title), errorMessage);
                    break;
            }
        }
    }

}
