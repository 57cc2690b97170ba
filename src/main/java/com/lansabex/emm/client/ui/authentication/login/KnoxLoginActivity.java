/*
 * Drives a sign-in screen that provisions a Knox container from a typed user id and mobile id.
 * Hooks from the base activity wire it up: setupViews makes the ClickHandler shared by the sign-in
 * button, the logo and the alerts, setupListeners registers eventReceiver with the
 * LocalBroadcaster for four actions, and cleanupViews unregisters it. Pressing done on the mobile
 * id field checks that device admin is active or the push agent package is present. It then
 * records the inputs, shows progress and sends the provisioning request. A missing prerequisite or
 * a denied permission ends in a non-cancelable alert.
 */
package com.lansabex.emm.client.ui.authentication.login;

import app.device.DeviceAdminChecker;

import agent.EmmAgentBase;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import broadcast.LocalBroadcaster;

import com.lansabex.emm.client.core.common.ClientEditText;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.SplashActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.sdk.provisioning.apis.ProvisioningApis;

import app.gms.GmsAvailabilityChecker;
import app.http.HttpRequestHelper;
import logging.Logger2;
import app.login.ClickHandler;
import app.login.LoginHandler;
import app.login.ProvisionCallback;
import app.model3.AccessInfo;
import app.provision.ProvisionResponseListener;
import app.popup.AlertDialogFragment;
import app.protocol.EnrollmentStep;
import emm.receiver.EventReceiver;
import app.registry.ManagerRegistry;
import emm.client.request.EmmClientRequest;
import emm.client.request.TenantUserInfoRequest;
import app.util.DeviceInfo;
import app.util.LabelFormatter;
import app.util.PackageUtils;
import app.util.ViewUtils;

public class KnoxLoginActivity extends LoginBaseActivity implements TextView.OnEditorActionListener
{
    /**
     * Tags built from this class name and a request class name; onDestroy cancels HTTP requests by
     * these tags. The push tag is static, while the client tag is a per-instance field with the
     * same value in every instance.
     */
    public final String clientEventTag = KnoxLoginActivity.class.getName().concat(EmmClientRequest.class.getName());
    public static final String pushEventTag = KnoxLoginActivity.class.getName().concat(TenantUserInfoRequest.class.getName());

    /**
     * The alert from showAlertDialog; it is replaced on every call and cleared in onDestroy.
     */
    public AlertDialogFragment dialog;

    public boolean permissionGranted = false;

    /** Set once the enrollment check failed and its error dialog is up. */
    public boolean serviceErrorShown = false;

    public final EventReceiver eventReceiver = new EventReceiver(5, this);


    /**
     * Does nothing when the agent is not installed or a bind manager is already available. It
     * falls through to initAndBindDefault when obtainManager returns null or the lookup throws
     * with code NotReadyBindFirst. Any other error code returns without binding, and a failed bind
     * is only logged.
     */
    public static void checkAgentService(){
        if (!((EmmAgentBase) ManagerRegistry.getAgentManager()).isAgentInstalled()) {
            return;
        }

        // Bind the agent only when no manager is available yet
        try {
            ((EmmAgentBase) ManagerRegistry.getAgentManager()).getBaseBindManager();
            if (BindManager.obtainManager() != null) {
                return;
            }
        } catch (EMMAgentLibException exception) {
            Logger2.verbose(LoginActivity.class, false, "checkAgentService", Log.getStackTraceString(exception));
            if (!"NotReadyBindFirst".equals(exception.getCode())) {
                return;
            }
        }

        try {
            ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault();
        } catch (EMMAgentLibException exception) {
            Logger2.error(LoginActivity.class, false, "checkAgentService", Log.getStackTraceString(exception));
        }

    }

    @Override
    public final void setupListeners()
    {
        // The receiver gets only these four actions, delivered through the LocalBroadcaster, and
        // stays registered until cleanupViews.
        IntentFilter filter = new IntentFilter("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        filter.addAction("com.lansabex.emm.client.INTENT_PUSH_EVENT");
        filter.addAction("com.lansabex.emm.emmagent.intent.action.ENROLL_COMPLETE");
        filter.addAction("com.lansabex.emm.client.intent.action.FORCE_FINISH_ACTIVITY");
        LocalBroadcaster.getInstance(this).registerReceiver(eventReceiver, filter);
    }

    @Override
    public final void setupViews()
    {
        // dialogCallback is assigned only here; onCreate attaches it to the button and logo, and
        // showAlertDialog passes it to each alert.
        dialogCallback = new ClickHandler(0, this);
    }

    @Override
    public final void cleanupViews()
    {
        LocalBroadcaster.getInstance(this).unregisterReceiver(eventReceiver);
    }
    
    public final void showAlertDialog(String title, String message)
    {
        dialog = AlertDialogFragment.newInstance(1, dialogCallback, title, message);
        // Non-cancelable, so the alert closes only through its button, whose click goes to
        // dialogCallback.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "EMMClientDialogTag");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger2.debug(KnoxLoginActivity.class, false, "onActivityResult", "RequestCode : " + requestCode + ", ResultCode : " + resultCode);

        switch (requestCode)
        {
            case 99:
                if (RESULT_OK == resultCode)
                {
                    // Request 99 with RESULT_OK restarts at SplashActivity in a new task that
                    // clears the old one; on any other result this activity just finishes.
                    Intent showLoginAction = new Intent(this, SplashActivity.class);
                    showLoginAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(showLoginAction);
                }
                finish();
                break;

            case 100:
                // Request 100 checks Google Play services availability again. A result code of 0
                // starts the push service, and any other code goes to handleGmsError.
                if (((GmsAvailabilityChecker) ManagerRegistry.getGmsChecker()).checkGmsAvailability(this).resultCode == 0)
                {
                    initPushService();
                }
                else
                {
                    handleGmsError();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        uiHandler = new LoginHandler(this);

        super.onCreate(savedInstanceState);

        Logger2.debug(getClass(), false, "setView", "Initialize view.");

        // These lookups run after super.onCreate, which must already have set a layout containing
        // these ids; otherwise loginButton is null when its listener is set below.
        loginLayout = ((RelativeLayout) findViewById(R.id.login_layout));
        progressLayout = ((RelativeLayout) findViewById(R.id.login_progressbar));
        userIdInput = ((ClientEditText) findViewById(R.id.login_user_id_edit));
        phoneNumberInput = ((ClientEditText) findViewById(R.id.login_mobile_id_edit));

        View emmLabel = (ImageView) findViewById(R.id.login_emm_logo);

        progressText = ((TextView) findViewById(R.id.login_progressText));
        loginButton = ((Button) findViewById(R.id.login_sign_in_btn));

        // A failed enrollment query is only logged and does not stop the screen from being set up.
        try{
            EmmAgentBase agentManager = (EmmAgentBase) ManagerRegistry.getAgentManager();
            agentManager.isEmmEnrolled();
        }catch (EMMAgentLibException e) {
            Logger2.error(getClass(), false, "setView", Log.getStackTraceString(e));
        }

        loginButton.setOnClickListener(dialogCallback);
        // The logo reacts to clicks only for the primary device user.
        if (!DeviceInfo.isSecondaryUser())
        {
            emmLabel.setOnClickListener(dialogCallback);
        }

        // Both fields report edits to this activity, and only the mobile id field sends the done
        // action to onEditorAction.
        userIdInput.addTextChangedListener(this);
        phoneNumberInput.addTextChangedListener(this);
        phoneNumberInput.setOnEditorActionListener(this);
    }

    /**
     * Shows the sign-in progress in place of the inputs and takes the typed user and mobile ids
     * (the user id is the password too, as checkInputData does).
     */
    public final void startLogin() {
        showLoginProgress();
        this.password = this.userId = userIdInput.getText().toString();
        this.mobileId = phoneNumberInput.getText().toString();
    }

    public final void disableInputs() {
        startLogin();
    }

    /**
     * Provisions the container for the typed user: the sign-in's requests are token-protected, and
     * ProvisionCallback saves the keys of the reply before it goes on (message 24); a refusal comes
     * back as message 25.
     */
    public final void requestProvision() {
        new ProvisioningApis(new ProvisionResponseListener(ManagerRegistry.getProvisionHelper(), new ProvisionCallback(this), 1), this)
                .provisionForKNOX(provisioningVO(new AccessInfo()));
    }


    @Override
    public final boolean onEditorAction(TextView view, int id, KeyEvent event)
    {
        // Only the done action is handled. With device admin active or the push agent installed,
        // the keyboard is hidden, the inputs are recorded, the underline is removed and
        // provisioning is sent, and true consumes the action. Otherwise an alert is shown and
        // false leaves the action to the default handling.
        if (EditorInfo.IME_ACTION_DONE == id){
            ManagerRegistry.getDeviceAdminChecker().getClass();
            if (DeviceAdminChecker.isDeviceAdminActive() || PackageUtils.isPackageInstalled("com.lansabex.push.agent"))
            {
                Logger2.debug(KnoxLoginActivity.class, false, "checkClientPermissionGranted", "checkClientPermissionGranted");
                ViewUtils.hideSoftKeyboard(this, null);
                startLogin();
                userIdInput.setUnderline(false);
                requestProvision();
                return true;
            }
            else{
                showAlertDialog(getString(R.string.alert_dialog_close_service_error_title), getString(R.string.cannot_connect_push_service));
            }
        }

        return false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 257:
                // For request 257, an empty grantResults, as Android returns when the request is
                // interrupted, counts as a denial just like a refusal. Both show the alert with
                // the CHECK_PERMISSION step in its text. Other request codes are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    requestProvision();
                }
                else
                {
                    showAlertDialog(getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(getString(R.string.enroll_fail_permission_not_granted), EnrollmentStep.CHECK_PERMISSION));
                }

                break;
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        dialog = null;
        // Requests still queued under either tag are cancelled when the screen is destroyed;
        // because the tags are the same for every instance, this covers requests of any instance.
        HttpRequestHelper.cancel(clientEventTag);
        HttpRequestHelper.cancel(pushEventTag);
    }



}
