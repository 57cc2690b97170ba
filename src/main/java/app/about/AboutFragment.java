/*
 * Shows the About screen: installed versions of the client, the management agent and the push
 * agent, an update notice with its button, and links to licenses, restricted rights and a privacy
 * statement taken from license values. onCreateView binds the views and hides rows that do not
 * apply. onResume checks enrollment and provider status, runs checkUpdate and registers
 * updateReceiver, which onPause unregisters. checkUpdate reads the client profile and passes each
 * system app to handleSystemAppInfo, which sets the matching badge and fills the static
 * pendingUpdates list. Confirming the update dialog requests an install of every pending app, with
 * the client's own package last.
 */
package app.about;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import agent.EmmAgentBase;
import agent.EmmPolicyCache;
import agent.appinstall.MandatoryAppManager;
import broadcast.LocalBroadcaster;
import logging.Logger2;
import common.ToastHelper;
import app.device.DeviceAdminChecker;
import emm.receiver.EventReceiver;
import app.ui.main.MainIntents;
import app.model2.AppInfo;
import app.popup.DialogManager;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.util.AppContextHolder;
import app.util.NotificationHelper;
import app.util.PackageUtils;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.DialogButtonListener;
import com.lansabex.emm.client.ui.home.menu.WebViewActivity;
import com.lansabex.emm.client.ui.home.sub.EMMClientSubActivity;
import com.lansabex.emm.emmagent.core.support.AgentUpdateService;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.local.license.EMMLicense;

import java.util.ArrayList;
import java.util.Collections;

public class AboutFragment extends Fragment implements View.OnClickListener {
    public TextView clientVersionText;
    public TextView agentVersionText;
    public LinearLayout copyrightLayout;
    public TextView updateNoticeText;
    public TextView pushVersionText;
    public Button updateButton;
    public ImageView clientBadge;
    public ImageView agentBadge;
    public ImageView pushBadge;
    public TextView privacyStatementText;
    /**
     * Apps found outdated by the last checkUpdate run. Being static, it is shared by every
     * instance of this fragment and read back in onClick when the update dialog is confirmed;
     * checkUpdate clears it at the start of each scan.
     */
    public static final ArrayList<AppInfo> pendingUpdates = new ArrayList<>();
    /**
     * Registered for local broadcasts in onResume and unregistered in onPause, so it receives
     * events only while the fragment is resumed.
     */
    public final EventReceiver updateReceiver = new EventReceiver(12, this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        ViewGroup rl_emm_agent_version = (ViewGroup) rootView.findViewById(R.id.agent_version);

        this.clientBadge = (ImageView) rootView.findViewById(R.id.version_up_badge_client);
        this.agentBadge = (ImageView) rootView.findViewById(R.id.version_up_badge_agent);
        this.pushBadge = rootView.findViewById(R.id.version_up_badge_push);

        // All badges start hidden; showUpdateBadge reveals one only for a package that
        // handleSystemAppInfo finds outdated.
        this.clientBadge.setVisibility(View.GONE);
        this.agentBadge.setVisibility(View.GONE);
        this.pushBadge.setVisibility(View.GONE);

        // The agent version row is shown only when an agent is present; checkUpdate applies the
        // same test before it fills the agent version text.
        if (((EmmPolicyCache) ManagerRegistry.getAgentManager()).hasAgent()) {
            rl_emm_agent_version.setVisibility(View.VISIBLE);
        } else {
            rl_emm_agent_version.setVisibility(View.GONE);
        }
        this.clientVersionText = (TextView) rootView.findViewById(R.id.version_name_client);
        this.agentVersionText = (TextView) rootView.findViewById(R.id.version_name_agent);
        this.pushVersionText = rootView.findViewById(R.id.version_name_push);

        this.updateNoticeText = (TextView) rootView.findViewById(R.id.about_update_notice);
        this.updateButton = (Button) rootView.findViewById(R.id.about_update_button);
        this.updateButton.setOnClickListener(this);

        this.copyrightLayout = (LinearLayout) rootView.findViewById(R.id.about_copyright);

        TextView tvOpenSourceLicenses = (TextView) rootView.findViewById(R.id.about_opensource_licenses);
        tvOpenSourceLicenses.setOnClickListener(this);

        TextView tvRestrictedRights = (TextView) rootView.findViewById(R.id.about_restricted_rights);
        tvRestrictedRights.setOnClickListener(this);

        // The push row is hidden if push is disabled or the push agent package is not installed;
        // checkUpdate uses the negated condition to decide whether to fill the push version text.
        if (ManagerRegistry.getDeviceAdminChecker().isPushDisabled()
                || !PackageUtils.isInstalled("com.lansabex.push.agent")) {
            rootView.findViewById(R.id.push_version).setVisibility(View.GONE);
        }

        this.privacyStatementText = (TextView) rootView.findViewById(R.id.about_privacy_statement);
        // A lookup that throws EMMException is logged and leaves its variable at the empty string,
        // so a missing license value keeps the privacy link hidden.
        String privacyText = "";
        String privacyUrl = "";
        String tempValue = "";

        ManagerRegistry.getDeviceAdminChecker();
        try {
            // privacyText and privacyUrl keep the values read here, and they become the label and
            // the click target of the link.
            tempValue = EMMLicense.getLicenseVal("PRIVACY_STATEMENT_TITLE");
            privacyText = tempValue;
        } catch (EMMException e) {
            Logger2.logError(DeviceAdminChecker.class, true, Log.getStackTraceString(e));
        }

        ManagerRegistry.getDeviceAdminChecker();
        try {
            tempValue = EMMLicense.getLicenseVal("PRIVACY_STATEMENT_URL");
            privacyUrl = tempValue;
        } catch (EMMException e) {
            Logger2.logError(DeviceAdminChecker.class, true, Log.getStackTraceString(e));
        }

        // The title and URL are read again into tempValue only to decide visibility: the link is
        // shown only when both come back non-empty.
        tempValue = "";

        ManagerRegistry.getDeviceAdminChecker();
        try {
            tempValue = EMMLicense.getLicenseVal("PRIVACY_STATEMENT_TITLE");
        } catch (EMMException e) {
            Logger2.logError(DeviceAdminChecker.class, true, Log.getStackTraceString(e));
        }
        if (!tempValue.isEmpty()) {
            tempValue = "";

            ManagerRegistry.getDeviceAdminChecker();
            try {
                tempValue = EMMLicense.getLicenseVal("PRIVACY_STATEMENT_URL");
            } catch (EMMException e) {
                Logger2.logError(DeviceAdminChecker.class, true, Log.getStackTraceString(e));
            }
            if (!tempValue.isEmpty()) {
                this.privacyStatementText.setVisibility(View.VISIBLE);
                this.privacyStatementText.setText(privacyText + " >");
                // A click opens privacyUrl under the title privacyText through
                // WebViewLinkListener; returning here skips the GONE at the end of the method.
                this.privacyStatementText.setOnClickListener(new WebViewLinkListener(this, privacyText, privacyUrl));
                return rootView;
            }
        }
        this.privacyStatementText.setVisibility(View.GONE);
        return rootView;
    }

    public final void checkUpdate() {
        Logger2.debug(AboutFragment.class, false, "checkUpdate", "Start to check update.");

        String ecVersionName = PackageUtils.getVersionName(AppContextHolder.context.getPackageName());
        this.clientVersionText.setText(ecVersionName);

        if (!ManagerRegistry.getDeviceAdminChecker().isPushDisabled()
                && PackageUtils.isInstalled("com.lansabex.push.agent")) {
            String pushVersionName = PackageUtils.getVersionName("com.lansabex.push.agent");
            this.pushVersionText.setText(pushVersionName);
        }

        if (((EmmPolicyCache) ManagerRegistry.getAgentManager()).hasAgent()) {
            String emmVersionName = PackageUtils.getVersionName(
                    ((EmmPolicyCache) ManagerRegistry.getAgentManager()).getAgentPackageName(true));
            this.agentVersionText.setText(emmVersionName);
        }

        SparseArray<AppInfo> appInfos;

        try {
            ClientProfileManager profileManager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
            // loadProfile is called before profileJson is read, and getAppInfos parses the app
            // list from that string.
            profileManager.loadProfile();
            String profile = profileManager.profileJson;
            appInfos = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getAppInfos(profile);
        } catch (Exception e) {
            Logger2.error(AboutFragment.class, false, "checkUpdate", Log.getStackTraceString(e));
            return;
        }

        try {
            boolean needUpdate = false;
            // Cleared before the scan so that apps queued by an earlier run are not requested
            // again.
            pendingUpdates.clear();
            // One service instance is shared by the whole loop, so handleSystemAppInfo can record
            // each agent's id and version on it before it compares versions.
            AgentUpdateService service = AgentUpdateService.newInstance();

            for (int i = 0; i < appInfos.size(); i++) {
                AppInfo appInfo = appInfos.valueAt(i);

                // appId is the installed package used for the install check, the version check and
                // the badges; the profile's own package name is handled separately as appKey.
                String appId = MandatoryAppManager.getTargetPackage(appInfo);

                // The null check comes first so an app without an isSystem value is skipped
                // instead of throwing; needUpdate becomes true if any single app needs updating.
                if (appInfo.getIsSystem() != null
                        && appInfo.getIsSystem().equalsIgnoreCase("true")
                        && handleSystemAppInfo(service, appInfos, appInfo, appId)) {
                    needUpdate = true;
                }
            }
            Logger2.info(AboutFragment.class, false, "checkUpdate", needUpdate + " > needUpdate");
            if (needUpdate) {
                // Sorting with AppNameComparator sets the order in which onClick requests
                // installs, except that the client's own package is always requested last.
                Collections.sort(pendingUpdates, new AppNameComparator());
                this.copyrightLayout.setVisibility(View.GONE);
                this.updateButton.setVisibility(View.VISIBLE);
                // Full alpha, clickable and enabled together make the button usable again after a
                // confirmed update has dimmed it.
                this.updateButton.setAlpha(1.0F);
                this.updateButton.setClickable(true);
                this.updateButton.setEnabled(true);

                this.updateNoticeText.setText(getString(R.string.menu_about_update_message_need_update));
            } else {
                this.copyrightLayout.setVisibility(View.VISIBLE);
                this.updateButton.setVisibility(View.GONE);
                // Alpha 0.3 is the same dimmed state that onClick sets after the user confirms an
                // update.
                this.updateButton.setAlpha(0.3F);
                this.updateButton.setClickable(false);
                this.updateButton.setEnabled(false);

                this.updateNoticeText.setText(getString(R.string.menu_about_update_message_latest_version));
            }
        } catch (Exception e) {
            Logger2.error(AboutFragment.class, false, "checkUpdate", Log.getStackTraceString(e));
        }
    }

    /**
     * Decides whether one system app needs updating; if so, it adds the app to pendingUpdates and
     * shows its badge. The package must be installed, and the profile version must be strictly
     * higher than the installed version code: profile "42" against installed code 41 qualifies,
     * while 41 against 41 does not. Agent packages also need needsAgentUpdate to agree, and the
     * push agent counts only while push is not disabled. A non-numeric version makes parseInt
     * throw; the exception is logged and isUpdate is returned as it stood at that point.
     */
    public final boolean handleSystemAppInfo(AgentUpdateService service, SparseArray<AppInfo> appInfos, AppInfo appInfo, String appId) {
        boolean isUpdate = false;
        String appKey = appInfo.getPackageName();
        try {
            if (MandatoryAppManager.isAgentPackage(appKey)) {
                // Agent entries are registered on the shared service before the version
                // comparison, even when no update turns out to be needed.
                service.addAgentInfo(appInfo.getAppId(), appInfo.getAppCurrVersion());
            }

            if (PackageUtils.isInstalled(appId) && Integer.parseInt(appInfo.getAppCurrVersion()) > PackageUtils.getVersionCode(appId)) {
                if (MandatoryAppManager.isAgentPackage(appKey)) {
                    isUpdate = MandatoryAppManager.needsAgentUpdate(service, appId, MandatoryAppManager.findAppInfo(appInfos, appId),
                            Integer.parseInt(appInfo.getAppCurrVersion()));

                    if (isUpdate) {
                        // Every branch of the version path sets the package name back to appKey;
                        // onClick compares this name with the client's own package to hold the
                        // client's install for last.
                        appInfo.setPackageName(appKey);
                        appInfo.setUpdateFlag("1");

                        showUpdateBadge(appId);
                        pendingUpdates.add(appInfo);
                    }
                } else if ("com.lansabex.push.agent".equals(appId)) {
                    // With push disabled, the push agent is not queued and its badge is hidden
                    // even though its installed version is older.
                    if (!ManagerRegistry.getDeviceAdminChecker().isPushDisabled()) {
                        appInfo.setPackageName(appKey);
                        isUpdate = true;

                        showUpdateBadge(appId);
                        pendingUpdates.add(appInfo);
                    } else {
                        hideUpdateBadge(appId);
                        appInfo.setPackageName(appKey);
                    }
                } else {
                    appInfo.setPackageName(appKey);
                    isUpdate = true;

                    showUpdateBadge(appId);
                    pendingUpdates.add(appInfo);
                }
            } else {
                // The package is not installed, or it is already at or above the profile version,
                // so the badge for that package is hidden.
                hideUpdateBadge(appId);
            }

            if (isUpdate) {
                Logger2.info(AboutFragment.class, false, "handleSystemAppInfo", "Need to update system appKey : " + appKey);
            }
        } catch (Exception e) {
            Logger2.error(AboutFragment.class, false, "handleSystemAppInfo", Log.getStackTraceString(e));
        }

        Logger2.info(AboutFragment.class, false, "handleSystemAppInfo", appKey + " is system app");
        return isUpdate;
    }

    /**
     * The three checks are independent, so an appId that matches none of the client, agent or push
     * packages changes nothing.
     */
    public final void showUpdateBadge(String appId) {
        if (AppContextHolder.context.getPackageName().equals(appId)) {
            this.clientBadge.setVisibility(View.VISIBLE);
        }

        if (MandatoryAppManager.isAgentPackage(appId)) {
            this.agentBadge.setVisibility(View.VISIBLE);
        }

        if ("com.lansabex.push.agent".equals(appId)) {
            this.pushBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like showUpdateBadge in reverse; hiding a badge that is already hidden has no effect.
     */
    public final void hideUpdateBadge(String appId) {
        if (AppContextHolder.context.getPackageName().equals(appId)) {
            this.clientBadge.setVisibility(View.GONE);
        }

        if (MandatoryAppManager.isAgentPackage(appId)) {
            this.agentBadge.setVisibility(View.GONE);
        }

        if ("com.lansabex.push.agent".equals(appId)) {
            this.pushBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        // Handles the update button, the two link texts and the two buttons of the update
        // confirmation dialog, which is shown with this fragment as its listener.
        switch (v.getId()) {

            case R.id.about_update_button:
                DialogManager.getInstance().showAlertDialogFragment(getFragmentManager(),
                        2,
                        getString(R.string.launcher_update_title),
                        getString(R.string.launcher_updated_app),
                        this);

                break;

            case R.id.about_opensource_licenses:
                try {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("REQUEST_WEB_VIEW_TITLE", getString(R.string.toolbar_title_opensource_licenses));
                    // The license page is a bundled asset shown in WebViewActivity; any failure to
                    // start it is logged and reported through an error dialog.
                    intent.putExtra("REQUEST_WEB_VIEW_URL", "file:///android_asset/Client_OpenSourceLicense.html");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger2.error(AboutFragment.class, false, "showOpenSourceLicense", Log.getStackTraceString(e));
                    DialogManager.getInstance().showCloseServiceErrorDialog(
                            getFragmentManager(), getString(R.string.unknown_error), new DialogButtonListener(3));
                }
                break;

            case R.id.about_restricted_rights:
                ((EMMClientSubActivity) getActivity()).moveFragment(18);
                break;

            case R.id.alert_dialog_ok:
                String selfAppId = null;
                // The button is dimmed and made unclickable right away; the next checkUpdate that
                // finds updates makes it usable again.
                this.updateButton.setAlpha(0.3F);
                this.updateButton.setClickable(false);
                ToastHelper.makeToast(AppContextHolder.context,
                        AppContextHolder.context.getString(R.string.install_applications), Toast.LENGTH_LONG).show();

                // Null entries are skipped, and every other app is requested at once except the
                // client's own package, whose id is kept for later. If the client appears more
                // than once, only the last id found is kept.
                for (AppInfo appInfo : pendingUpdates) {
                    if (appInfo != null) {
                        if (appInfo.getPackageName().equals(AppContextHolder.context.getPackageName())) {
                            selfAppId = appInfo.getAppId();
                        } else {
                            String installAppId = appInfo.getAppId();
                            Logger2.info(AboutFragment.class, false, "requestInstallApp",
                                    "Request to install app, AppId : " + installAppId);
                            MandatoryAppManager.requestInstall(installAppId);
                        }
                    }
                }

                // The client itself is installed last
                if (selfAppId != null && !selfAppId.isEmpty()) {
                    Logger2.info(AboutFragment.class, false, "requestInstallApp",
                            "Request to install app, AppId : " + selfAppId);
                    MandatoryAppManager.requestInstall(selfAppId);
                }
                // falls through to dismiss the dialog
            case R.id.alert_dialog_cancel:
                DialogManager.getInstance().hideDialogFragment();
                break;
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancels notification id 200 whenever the fragment is created; if no NotificationManager
        // is available, this is only logged.
        NotificationManager notificationManager =
                (NotificationManager) AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Logger2.logError(NotificationHelper.class, true, "NotificationManager is null.");
        } else {
            notificationManager.cancel(200);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // If the device is not enrolled, the host activity is finished and nothing else runs;
            // an EMMAgentLibException from the check is logged and the resume carries on.
            if (!((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled() && getActivity() != null) {
                getActivity().finish();
                return;
            }
        } catch (EMMAgentLibException e) {
            Logger2.error(AboutFragment.class, false, "onResume", Log.getStackTraceString(e));
        }

        // When selectable provider 1 reports status 11, the main screen starts in a fresh task
        // instead, and neither the update check nor the receiver registration runs.
        if (SelectableProviderCache.getSelectableProvider(1).getStatus() == 11) {
            Intent intent = MainIntents.createMainIntent(AppContextHolder.context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }
        // checkUpdate runs on every resume, so coming back to the screen refreshes the versions,
        // badges and pending list.
        checkUpdate();

        // The receiver listens for the client's own event action and for package additions,
        // delivered through LocalBroadcaster.
        IntentFilter intentFilter = new IntentFilter("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        LocalBroadcaster.getInstance(AppContextHolder.context).registerReceiver(this.updateReceiver, intentFilter);
    }

    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcaster.getInstance(AppContextHolder.context).unregisterReceiver(this.updateReceiver);
    }
}
