/*
 * Sets up the server connection before enrollment: it gathers a server URL, port and tenant ID
 * from the user, from the managed configuration or from values cached in SharedInstanceCache,
 * sends them as a ServiceProvisionRequest over HTTPS and hands the response to resultListener.
 * onCreate decides whether to show the form or provision at once, while submitServerInfo and the
 * keyboard Done action feed requestProvisioning, which validates, swaps the form for a progress
 * view and sends the request. startLoginFlow opens the login screen, first routing through the
 * agent install screen or the unknown-sources setting when needed, and onActivityResult resumes
 * from those screens. isManaged and isMultiTenant, together with the config loader and the cache,
 * steer every branch.
 */
package com.lansabex.emm.client.ui.authentication;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import agent.EmmAgentBase;
import app.ui.main.ActivityHelper;
import app.http.HttpRequestHelper;
import logging.Logger2;
import common.ToastHelper;
import messaging.MessageHandler;
import app.popup.DialogManager;
import config.ConfigLoader;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import emm.client.request.ServiceProvisionRequest;
import app.storage.SecureStorage;
import app.util.DeviceInfo;
import app.util.PackageUtils;
import app.util.ViewUtils;

import com.lansabex.emm.client.core.common.ClientEditText;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.login.KnoxLoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.client.ui.install.InstallActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

public class ServiceProvisionActivity extends FragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Orientation placeholder until onCreate reads the real screen orientation.
     */
    public static final int INITIAL_STATE = 0;

    /**
     * Receives message 1 from onActivityResult when the agent already has a bind manager; its
     * pending messages are dropped in onDestroy.
     */
    public final ProvisionHandler handler = new ProvisionHandler(this);
    public int currentOrientation = INITIAL_STATE;
    public Button nextButton;
    public RelativeLayout progressLayout;
    public RelativeLayout provisionLayout;
    public ImageView haveTenantCheckBox;

    public ScrollView scrollLayout;
    public ClientEditText tenantIdEdit;
    public ClientEditText serverPortEdit;
    public ClientEditText serverUrlEdit;
    public LinearLayout tenantLayout;

    public TextView serverErrorText;
    public TextView tenantErrorText;
    public TextView summaryUrlText;
    public TextView summaryPortText;

    /**
     * Values last settled by requestProvisioning, cached reads or restored state;
     * onSaveInstanceState stores them so a recreated activity keeps them.
     */
    public String serverUrl;
    public String serverPort;
    public String tenantId;

    /**
     * Read from the loaded configuration; a managed device hides the server fields and takes the
     * server details from the configuration instead of the form.
     */
    public boolean isManaged = false;
    public boolean isMultiTenant = false;
    /**
     * Set from the KNOX_MOBILE_ENROLLMENT cache flag; while true the back button is ignored.
     */
    public boolean isKnoxEnrollment = false;
    public boolean isEmmPushEnabled = false;

    /**
     * Callback for the provisioning request sent by requestProvisioning.
     */
    public final ServiceProvisionListener resultListener = new ServiceProvisionListener(this);

    /**
     * Managed devices and multi-tenant mode both need a tenant ID; otherwise only a server URL is
     * needed. Example: unmanaged, single tenant, URL filled and tenant empty gives true; managed
     * with an empty tenant gives false whatever the URL. A null Editable in either field gives
     * false.
     */
    public static boolean isInputValid(ServiceProvisionActivity activity) {
        Editable tenantEditable = activity.tenantIdEdit.getText();
        Editable urlEditable = activity.serverUrlEdit.getText();
        if (tenantEditable != null && urlEditable != null) {

            String tenantId = activity.tenantIdEdit.getText().toString();
            String serverUrl = activity.serverUrlEdit.getText().toString();

            if (!activity.isManaged) {
                if (serverUrl.isEmpty()) {
                    return false;
                }
                if (!activity.isMultiTenant) {
                    return true;
                }
            }
            return !tenantId.isEmpty();
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.logDebug(ServiceProvisionActivity.class, false, "onActivityResult", "RequestCode : " + requestCode + ", ResultCode : " + resultCode);

        // Code 10 is the install screen and code 3 the unknown-sources settings screen, both
        // started from startLoginFlow.
        if (10 == requestCode) {
            // The install screen finished successfully: an existing agent bind manager is reused
            // if there is one, otherwise the agent service is bound with a fresh connection
            // handler.
            if (RESULT_OK == resultCode) {
                try {
                    if (((EmmAgentBase) ManagerRegistry.getAgentManager()).getBaseBindManager() != null) {
                        Logger2.logDebug(ServiceProvisionActivity.class, false, "onActivityResult", "EMM Agent service is already initialized.");
                        Logger2.logInfo(EmmAgentBase.class, true, "EMM Agent service callback is unregistered.");
                        EmmAgentBase.serviceConnection = null;
                        handler.sendEmptyMessage(1);
                        return;
                    }
                } catch (EMMAgentLibException e) {
                    // A failure to read the bind manager is only logged and falls through to a
                    // fresh bind.
                    Logger2.logError(ServiceProvisionActivity.class, false, "onActivityResult", Log.getStackTraceString(e));
                }

                // Set before bindService; if binding throws, it is cleared again, an
                // install-failure toast shows and the activity finishes.
                EmmAgentBase.serviceConnection = new MessageHandler(28, this);
                try {
                    ((EmmAgentBase) ManagerRegistry.getAgentManager()).bindService();
                } catch (EMMAgentLibException e) {
                    Logger2.logError(ServiceProvisionActivity.class, false, "onActivityResult", Log.getStackTraceString(e));
                    EmmAgentBase.serviceConnection = null;
                    ToastHelper.makeToast(this, getString(R.string.install_applications_fail), Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                // Any non-OK result from the install screen ends the activity.
                ToastHelper.makeToast(this, getString(R.string.install_applications_fail), Toast.LENGTH_LONG).show();
                Logger2.logError(ServiceProvisionActivity.class, false, "onActivityResult", "Request install EMM APK is failed. Finish the EMM Client.");
                finish();
            }
        } else if (3 == requestCode) {
            // Back from the unknown-sources setting: the login flow continues below API 26 or when
            // the permission is now granted; otherwise the error dialog shows and the form comes
            // back.
            if (!(Build.VERSION.SDK_INT >= 26 && !this.getApplicationContext().getPackageManager().canRequestPackageInstalls())) {
                startLoginFlow();
            } else {
                DialogManager.getInstance().showCloseServiceErrorDialog(getSupportFragmentManager(), getString(R.string.enroll_fail_permission_not_granted), this);
                showProvisionForm();
            }
        }
    }

    /**
     * Discards any stored server configuration and reloads it, reads the managed flag and wires
     * the form, then provisions right away, jumps to login or waits for input, depending on
     * whether the device is managed and on values cached in SharedInstanceCache.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logDebug(ServiceProvisionActivity.class, false, "onCreate", "ServiceProvisionActivity has been created.");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ActivityHelper.applyActivityTheme(this);
        setContentView(R.layout.activity_service_provision);

        this.currentOrientation = DeviceInfo.getScreenOrientation(this);

        try {
            // Both the in-memory copy and the stored file are cleared before load, so the reload
            // starts from neither.
            ManagerRegistry.getConfigLoader().configs = null;
            SecureStorage.deleteFile("server_configs.dat");
            ConfigLoader profileStore = ManagerRegistry.getConfigLoader();
            profileStore.configs = null;
            profileStore.load();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the configuration cannot be read, isManaged stays false and the unmanaged form is
        // shown.
        try {
            this.isManaged = ManagerRegistry.getConfigLoader().getConfigs().managed;
        } catch (Exception e) {
            Logger2.logError(ServiceProvisionActivity.class, false, "onCreate", Log.getStackTraceString(e));
        }

        this.provisionLayout = findViewById(R.id.provision_layout);
        RelativeLayout serverInformationLayout = findViewById(R.id.provision_set_server_information_layout);
        this.scrollLayout = findViewById(R.id.provision_scroll_layout);
        this.tenantLayout = findViewById(R.id.provision_set_tenant_layout);
        this.serverErrorText = findViewById(R.id.provision_server_error_text);
        this.tenantErrorText = findViewById(R.id.provision_tenant_error_text);

        this.serverErrorText.setVisibility(View.GONE);
        this.tenantErrorText.setVisibility(View.GONE);

        this.tenantIdEdit = findViewById(R.id.provision_edit_tenant_id);
        this.serverUrlEdit = findViewById(R.id.provision_edit_server_url);
        this.serverPortEdit = findViewById(R.id.provision_edit_server_port);
        this.haveTenantCheckBox = findViewById(R.id.provision_have_tenant_check_box);

        this.summaryUrlText = findViewById(R.id.provision_server_summary_url_text);
        this.summaryPortText = findViewById(R.id.provision_server_summary_port_text);

        this.summaryUrlText.setText("https://");
        this.summaryPortText.setText("");

        findViewById(R.id.provision_have_tenant_layout).setOnClickListener(this);
        this.tenantIdEdit.setOnFocusChangeCallback(new ServiceProvisionListener(this));
        this.tenantIdEdit.addTextChangedListener(new ServiceProvisionTextWatcher(this, 0));
        this.tenantIdEdit.setOnEditorActionListener(this);

        this.serverUrlEdit.addTextChangedListener(new ServiceProvisionTextWatcher(this, 1));
        this.serverPortEdit.addTextChangedListener(new ServiceProvisionTextWatcher(this, 2));
        this.serverPortEdit.setOnEditorActionListener(this);

        this.nextButton = findViewById(R.id.provision_next_btn);
        this.nextButton.setOnClickListener(this);

        setNextButtonEnabled(false);

        // Managed devices get Next on the port field and unmanaged ones Done, which onEditorAction
        // treats as submit; setConfigMultiTenantMode may change this again.
        int portViewImeOptions;
        if (this.isManaged) {
            serverInformationLayout.setVisibility(View.GONE);
            this.tenantLayout.setVisibility(View.VISIBLE);

            portViewImeOptions = EditorInfo.IME_ACTION_NEXT;
        } else {
            serverInformationLayout.setVisibility(View.VISIBLE);
            this.tenantLayout.setVisibility(View.GONE);

            portViewImeOptions = EditorInfo.IME_ACTION_DONE;
        }
        this.serverPortEdit.setImeOptions(portViewImeOptions);

        // Launch automatic provisioning if there are server URL and port
        if (savedInstanceState != null) {
            // Restored values are only defaults: the branches below may overwrite them from the
            // configuration or the cache.
            tenantId = savedInstanceState.getString("TenantId");
            isMultiTenant = savedInstanceState.getBoolean("IsMultiTenant");
            serverUrl = savedInstanceState.getString("ServerUrl");
            serverPort = savedInstanceState.getString("ServerPort");
        }
        isKnoxEnrollment = SharedInstanceCache.getSharedInstance().getBooleanValue("KNOX_MOBILE_ENROLLMENT");
        String smartSwitchData = SharedInstanceCache.getSharedInstance().getStringValue("SMART_SWITCH_RESTORED_DATA");
        // Managed multi-tenant devices provision straight from the configuration without user
        // input; managed single-tenant devices skip provisioning and go to login.
        if (this.isManaged) {
            if (ManagerRegistry.getConfigLoader().getConfigs().multiTenant) {
                isMultiTenant = ManagerRegistry.getConfigLoader().getConfigs().multiTenant;
                serverUrl = ManagerRegistry.getConfigLoader().getConfigs().serverInfo.serverUrl;
                serverPort = ManagerRegistry.getConfigLoader().getConfigs().serverInfo.serverPort;
                tenantId = ManagerRegistry.getConfigLoader().getConfigs().tenantId;

                setConfigMultiTenantMode(isMultiTenant);
                requestProvisioning(tenantId, serverUrl, serverPort);
            } else {
                startLoginFlow();
            }
        } else {
            // A primary user with no KNOX_MOBILE_ENROLLMENT flag and no SMART_SWITCH_RESTORED_DATA
            // entry fills in the form by hand: focus goes to the URL field, and if TENANT_TYPE is
            // already cached the method returns early and keeps the current tenant mode.
            if (!DeviceInfo.isSecondaryUser() && !SharedInstanceCache.getSharedInstance().getBooleanValue("KNOX_MOBILE_ENROLLMENT") && TextUtils.isEmpty(smartSwitchData)) {
                ViewUtils.postToEditText(this, this.serverUrlEdit);
                if (!TextUtils.isEmpty(SharedInstanceCache.getSharedInstance().getStringValue("TENANT_TYPE"))) {
                    return;
                }
            } else {
                // Otherwise the server details come from the cache; provisioning starts only when
                // tenant ID, URL and port are all present, and any gap is logged and leaves the
                // user at the URL field.
                isMultiTenant = SharedInstanceCache.getSharedInstance().getBooleanValue("IS_MULTI_TENANT");
                setConfigMultiTenantMode(isMultiTenant);

                serverUrl = SharedInstanceCache.getSharedInstance().getStringValue("USER_INPUT_SERVER_IP");
                serverPort = SharedInstanceCache.getSharedInstance().getStringValue("USER_INPUT_SERVER_PORT");
                tenantId = SharedInstanceCache.getSharedInstance().getStringValue("TENANT_ID");
                if (!TextUtils.isEmpty(tenantId)) {
                    this.tenantIdEdit.setText(tenantId);
                    if (!TextUtils.isEmpty(serverUrl)) {
                        this.serverUrlEdit.setText(serverUrl);
                        if (!TextUtils.isEmpty(serverPort)) {
                            this.serverPortEdit.setText(serverPort);
                            requestProvisioning(tenantId, serverUrl, serverPort);
                            return;
                        } else {
                            Logger2.logError(ServiceProvisionActivity.class, false, "automaticInputServerInfoInKnox", "There is no server port.");
                            ViewUtils.postToEditText(this, this.serverUrlEdit);
                        }
                    } else {
                        Logger2.logError(ServiceProvisionActivity.class, false, "automaticInputServerInfoInKnox", "There is no server url.");
                        ViewUtils.postToEditText(this, this.serverUrlEdit);
                    }
                } else {
                    Logger2.logError(ServiceProvisionActivity.class, false, "automaticInputServerInfoInKnox", "There is no tenantId.");
                    ViewUtils.postToEditText(this, this.serverUrlEdit);
                }
            }
            // Reached on every path that waits for input except the early return above; it turns
            // multi-tenant mode on and, like every call to setConfigMultiTenantMode, empties the
            // tenant field, including a tenant ID just filled in from the cache.
            setConfigMultiTenantMode(true);
        }
    }

    @Override
    public final void onBackPressed() {
        if (!this.isKnoxEnrollment) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.provision_next_btn) {
            this.submitServerInfo();
        } else if (id == R.id.alert_dialog_cancel) {
            DialogManager.getInstance().hideDialogFragment();
            // Cancelling the error dialog returns to the form, and on a managed device the
            // activity closes as well.
            showProvisionForm();
            if (this.isManaged) {
                finish();
            }
        } else if (id == R.id.provision_have_tenant_layout) {
            // The tenant row works as a checkbox that toggles multi-tenant mode.
            setConfigMultiTenantMode(!isMultiTenant);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Only the stored orientation is updated here; nothing else in this class reacts to it.
        if (newConfig.orientation != this.currentOrientation) {
            this.currentOrientation = newConfig.orientation;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        // View and input references are dropped, pending handler messages are removed and the
        // provisioning request is cancelled using the same class-name tag requestProvisioning sent
        // it with.
        this.progressLayout = null;
        this.provisionLayout = null;
        this.tenantId = null;
        this.serverUrl = null;
        this.serverPort = null;
        this.serverPortEdit = null;
        this.serverUrlEdit = null;
        this.tenantIdEdit = null;
        this.handler.removeCallbacksAndMessages(null);
        HttpRequestHelper.cancelRequest(ServiceProvisionRequest.class.getName());
        super.onDestroy();
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action ID 6 is EditorInfo.IME_ACTION_DONE; returning false leaves the event unconsumed
        // so default handling, such as closing the keyboard, still happens.
        if (6 == actionId) {
            submitServerInfo();
        }
        return false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves the values last settled for provisioning, not the live text of the fields.
        outState.putString("TenantId", tenantId);
        outState.putBoolean("IsMultiTenant", isMultiTenant);
        outState.putString("ServerUrl", serverUrl);
        outState.putString("ServerPort", serverPort);
        super.onSaveInstanceState(outState);
    }

    /**
     * Updates the flag, the loaded configuration and the IS_MULTI_TENANT cache entry together and
     * always empties the tenant field; with a tenant the port field's keyboard action becomes
     * Next, without one it becomes Done and submits.
     */
    public final void setConfigMultiTenantMode(boolean isMultiTenant) {
        Logger2.logWarn(ServiceProvisionActivity.class, false, "handleHaveTenantCheckBox", "Set tenant type -> isMultiTenant? : " + isMultiTenant);
        this.isMultiTenant = isMultiTenant;
        ManagerRegistry.getConfigLoader().getConfigs().multiTenant = this.isMultiTenant;
        this.tenantIdEdit.setText("");

        if(!isMultiTenant) {
            this.serverPortEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            haveTenantCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.login_check_off));
            tenantLayout.setVisibility(View.GONE);
            SharedInstanceCache.getSharedInstance().putBooleanValue("IS_MULTI_TENANT", false);
        } else {
            this.serverPortEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            haveTenantCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.login_check_on));
            tenantLayout.setVisibility(View.VISIBLE);
            SharedInstanceCache.getSharedInstance().putBooleanValue("IS_MULTI_TENANT", true);
        }
    }

    /**
     * Null checks are needed because progressLayout is only looked up by requestProvisioning, and
     * onDestroy sets both layouts to null.
     */
    public final void showProvisionForm() {
        if (this.progressLayout != null) {
            this.progressLayout.setVisibility(View.GONE);
        }
        if (this.provisionLayout != null) {
            this.provisionLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void clearSummaryTexts() {
        if (this.summaryUrlText != null) {
            this.summaryUrlText.setVisibility(View.GONE);
            this.summaryUrlText.setText("");
        }
        if (this.summaryPortText != null) {
            this.summaryPortText.setVisibility(View.GONE);
            this.summaryPortText.setText("");
        }
    }

    public final void startLoginFlow() {
        Intent loginIntent;
        // Secondary users go straight to KnoxLoginActivity; for other users the agent, and the
        // push agent when IS_EMM_PUSH is set, must be installed before LoginActivity opens.
        if (DeviceInfo.isSecondaryUser()) {
            loginIntent = new Intent(this, KnoxLoginActivity.class);
        } else {
            this.isEmmPushEnabled = SharedInstanceCache.getSharedInstance().getBooleanValue("IS_EMM_PUSH");
            // Reads as: agent missing, or push enabled and the push agent package missing.
            if (!((EmmAgentBase) ManagerRegistry.getAgentManager()).isAgentInstalled() || isEmmPushEnabled && !PackageUtils.isPackageInstalled("com.lansabex.push.agent")) {
                // The agent (or the push agent) still has to be installed first
                if (Build.VERSION.SDK_INT >= 26 && !this.getApplicationContext().getPackageManager().canRequestPackageInstalls()) {
                    // On API 26 and later installing needs the unknown-sources permission, so this
                    // package's settings page opens first and onActivityResult retries with code
                    // 3.
                    loginIntent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse("package:" + this.getApplicationContext().getPackageName()));
                    startActivityForResult(loginIntent, 3);
                    return;
                } else {
                    loginIntent = new Intent(this, InstallActivity.class);
                }
                startActivityForResult(loginIntent, 10);
                return;
            }
            loginIntent = new Intent(this, LoginActivity.class);
        }
        // Login replaces the whole task, so back does not return to this screen.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
    }

    /**
     * Checks the input, settles the values to send, swaps the form for a progress view and sends
     * the request. Unmanaged: the URL is required and trimmed, and a tenant ID is required in
     * multi-tenant mode; the port is sent as given. Managed: the URL and port arguments are
     * ignored in favour of the configuration.
     */
    public final void requestProvisioning(String tenantId, String serverUrl, String serverPort) {
        this.serverErrorText.setVisibility(View.GONE);
        this.tenantErrorText.setVisibility(View.GONE);

        if (!this.isManaged) {

            if (serverUrl == null || serverUrl.isEmpty()) {
                // A missing URL clears the summaries and marks the URL field with an error, and
                // nothing is sent.
                clearSummaryTexts();
                this.serverUrlEdit.setUnderline(true);
                this.serverErrorText.setVisibility(View.VISIBLE);
                this.serverErrorText.setText(getString(R.string.setting_provision_require_serverUrl));
                return;
            }

            serverUrl = serverUrl.trim();

            if (this.isMultiTenant && (tenantId == null || tenantId.isEmpty())) {
                this.tenantIdEdit.setUnderline(true);
                this.tenantErrorText.setVisibility(View.VISIBLE);
                this.tenantErrorText.setText(getString(R.string.service_provision_tenant_id_hint));
                return;
            }

            // Example: " t1 " becomes "t1"; in single-tenant mode it is then replaced by the
            // configured tenant ID below.
            if (tenantId != null && !tenantId.isEmpty()) {
                tenantId = tenantId.trim();
            }

            this.serverUrl = serverUrl;
            this.serverPort = serverPort;
        } else {
            this.serverUrl = ManagerRegistry.getConfigLoader().getConfigs().serverInfo.serverUrl;
            this.serverPort = ManagerRegistry.getConfigLoader().getConfigs().serverInfo.serverPort;
        }

        // Single-tenant provisioning always uses the configured tenant ID, whatever was typed.
        this.tenantId = (!this.isMultiTenant ? ManagerRegistry.getConfigLoader().getConfigs().tenantId : tenantId);
        // Layouts are looked up lazily because onDestroy clears them and onCreate never sets
        // progressLayout.
        if (this.provisionLayout == null) {
            this.provisionLayout = findViewById(R.id.provision_layout);
        }
        this.provisionLayout.setVisibility(View.GONE);

        TextView progressText = findViewById(R.id.login_progressText);
        progressText.setText(R.string.acc_registeracc_waiting);

        if (this.progressLayout == null) {
            this.progressLayout = findViewById(R.id.login_progressbar);
        }
        this.progressLayout.setVisibility(View.VISIBLE);

        // The request is sent with the class name as its tag so onDestroy can cancel it.
        ServiceProvisionRequest request = (ServiceProvisionRequest) HttpRequestHelper.createRequest(0);
        request.multiTenant = this.isMultiTenant;
        request.setTenantId(this.tenantId);
        request.setPort(this.serverPort);
        request.setIp(this.serverUrl);
        request.useHttps();
        HttpRequestHelper.sendRequest(request, resultListener, ServiceProvisionRequest.class.getName());
    }

    public final void setNextButtonEnabled(boolean enabled) {
        // The disabled state is shown as half opacity.
        this.nextButton.setAlpha(enabled ? 1.0f : 0.5f);
        this.nextButton.setEnabled(enabled);
    }

    /**
     * Discards the cached configuration in memory and on disk, hides the keyboard and clears error
     * underlines, then provisions with the typed values.
     */
    public final void submitServerInfo() {
        ManagerRegistry.getConfigLoader().configs = null;
        SecureStorage.deleteFile("server_configs.dat");

        ViewUtils.hideSoftKeyboard(this, this.tenantIdEdit);
        this.serverUrlEdit.setUnderline(false);
        this.serverPortEdit.setUnderline(false);
        this.tenantIdEdit.setUnderline(false);

        // If any field returns a null Editable, nothing is sent.
        if (this.tenantIdEdit.getText() != null && this.serverUrlEdit.getText() != null && this.serverPortEdit.getText() != null) {
            String tenantId = this.tenantIdEdit.getText().toString();
            String serverUrl = this.serverUrlEdit.getText().toString();
            String serverPort = serverPortEdit.getText().toString();

            // An empty port defaults to 443, the standard HTTPS port, matching useHttps in
            // requestProvisioning.
            if (serverPort.isEmpty()) {
                serverPort = "443";
            }
            requestProvisioning(tenantId, serverUrl, serverPort);
        }
    }
}
