/*
 * Routes one click listener type to many screens: the kind passed to the constructor picks a
 * branch in onClick, and target is cast to the screen or dialog that branch expects. Each branch
 * reads or changes that screen's fields, shared flags in SharedInstanceCache, stored account data
 * in the AccountStore, or the dialog held by DialogManager or PanelHolder, then returns. Login
 * branches begin sign-in, provisioning, OTP or enrollment requests whose replies arrive later on
 * other callbacks. The other branches mostly close a dialog or screen, or pass the click on to a
 * checkbox or to password validation.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.CloseServiceActivity;
import com.lansabex.emm.client.ui.authentication.ServiceProvisionActivity;
import com.lansabex.emm.client.ui.authentication.login.KnoxLoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.client.ui.authentication.screenlock.FingerPrintActivity;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.client.ui.home.menu.WebViewActivity;
import com.lansabex.emm.client.ui.view.EMMPopupActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.HashMap;

import app.auth2.AccountStore;
import agent.EmmAgentBase;
import agent.ExchangePolicyReader;
import app.analytics.AnalyticsReporter;
import app.auth.AppLogger;
import app.ui.main.EmmBaseActivity;
import app.provision.ProvisionHelper;
import common.EmmException;
import logging.Logger2;
import app.ui.HomeEventFragment;
import app.ui.ScreenLockPasswordFragment;
import api.ExtensionHolder;
import app.slidingpanel.PanelHolder;
import app.popup.AlertDialogFragment;
import app.popup.DialogManager;
import app.popup.ListDialogFragment;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.about.SettingFragment;
import app.util.AppContextHolder;
import app.util.PackageUtils;
import app.util.ViewUtils;

/* loaded from: classes.dex */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 KnoxLoginActivity, 1 LoginActivity, 2 FingerPrintActivity,
     * 3 ListDialogFragment, 4 HomeEventFragment, 5 ScreenLockPasswordFragment, 6 WebViewActivity,
     * 7 SettingFragment, and any other value EMMPopupActivity.
     */
    public final /* synthetic */ int kind;
    /**
     * Must be an instance of the type that kind selects, because each branch casts it without a
     * check and a mismatch throws ClassCastException on the first click.
     */
    public final /* synthetic */ Object target;

    public /* synthetic */ ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // One listener can be attached to several views of a screen, so branches that serve more
        // than one button tell them apart by view.getId() and do nothing for other ids.
        switch (this.kind) {
            case 0:
                KnoxLoginActivity knoxLoginActivity = (KnoxLoginActivity) this.target;
                String pushEventTag = KnoxLoginActivity.pushEventTag;
                knoxLoginActivity.getClass();
                int viewId = view.getId();
                // Sign-in continues only when the IS_EMM_PUSH flag is false or the push agent
                // package is installed; otherwise an alert is shown and inputs stay enabled.
                if (R.id.login_sign_in_btn == viewId) {
                    KnoxLoginActivity.checkAgentService();
                    if (!SharedInstanceCache.getSharedInstance().getBoolean("IS_EMM_PUSH") || PackageUtils.isInstalled("com.lansabex.push.agent")) {
                        Logger2.debug(KnoxLoginActivity.class, false, "checkClientPermissionGranted", "checkClientPermissionGranted");
                        ViewUtils.hideSoftKeyboard(knoxLoginActivity, null);
                        // Inputs are disabled and the keyboard hidden before requestProvision, so
                        // the user id and fields cannot change while the request is in flight.
                        knoxLoginActivity.disableInputs();
                        knoxLoginActivity.userIdInput.setUnderline(false);
                        knoxLoginActivity.requestProvision();
                        return;
                    }
                    knoxLoginActivity.showAlertDialog(knoxLoginActivity.getString(R.string.alert_dialog_close_service_error_title), knoxLoginActivity.getString(R.string.cannot_connect_push_service));
                } else if (R.id.alert_dialog_cancel == viewId) {
                    // Closes whichever dialog is showing: the activity's own dialog if it holds
                    // one, else the shared AlertDialogFragment instance.
                    if (knoxLoginActivity.dialog != null) {
                        knoxLoginActivity.dialog.dismiss();
                    } else {
                        AlertDialogFragment.instance.dismiss();
                    }
                    knoxLoginActivity.hideProgressDialog();
                    // permissionGranted is set to true by LoginHandler when push registration
                    // fails, so cancelling that error alert also closes the login screen;
                    // cancelling other alerts leaves it open.
                    if (knoxLoginActivity.permissionGranted) {
                        knoxLoginActivity.finish();
                    }
                }
                return;
            case 1:
                LoginActivity loginActivity = (LoginActivity) this.target;
                String callbackTag = LoginActivity.callbackTag;
                loginActivity.getClass();
                int id = view.getId();
                if (R.id.login_emm_logo == id) {
                    try {
                        ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                        // Nothing happens unless the agent binding manager is available; a lookup
                        // failure is caught below and only logged.
                        if (BindManager.obtainManager() != null) {
                            String codeHash = ExchangePolicyReader.instance.getExchangeValue("Enrollment", "UnenrollCodeHash");
                            boolean isExistUnenrollCodeHash = codeHash != null && !codeHash.isEmpty();
                            Logger2.verbose(LoginActivity.class, "isExistUnenrollCodeHash : " + isExistUnenrollCodeHash);
                            // An enrolled device always reaches the tap counter; a device that is
                            // not enrolled reaches it only when a non-empty unenroll code hash is
                            // stored.
                            if (!((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled()) {
                                if (((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled() || !isExistUnenrollCodeHash) {
                                    return;
                                }
                            }
                            // repeated taps on the logo open the close-service screen
                            if (5 > loginActivity.statusCode) {
                                // statusCode counts taps from 0 up to 5; starting at 0, taps one
                                // to five raise it to 5 and the sixth resets it to 0 and opens
                                // CloseServiceActivity.
                                loginActivity.statusCode++;
                            } else {
                                loginActivity.statusCode = 0;
                                Intent closeService = new Intent(loginActivity, CloseServiceActivity.class);
                                loginActivity.startActivity(closeService);
                            }
                        }
                    } catch (EMMAgentLibException e) {
                        Logger2.warnStack(Log.getStackTraceString(e));
                    }
                } else if (R.id.alert_dialog_ok == id) {
                    DialogManager.getInstance();
                    DialogManager.hideDialogFragment();
                    // Only dialog state 2 starts the reset; any other state just closes the
                    // dialog.
                    if (loginActivity.dialogState == 2) {
                        SharedInstanceCache.getSharedInstance().remove("NEED_TO_CHANGE_TEMPORARY_PASSWORD");
                        SharedInstanceCache.getSharedInstance().remove("IS_EMM_PUSH");
                        // The provision reset and the account wipe sit in separate try blocks, so
                        // a failure in one is logged and the other still runs before the app
                        // returns to provisioning.
                        try {
                            String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
                            ManagerRegistry.getProvisionHelper().getClass();
                            ProvisionHelper.resetProvision(AppContextHolder.appContext, tenantId);
                            ManagerRegistry.getAccountStore().saveProvision(null);
                        } catch (Exception e) {
                            Logger2.error(LoginActivity.class, false, "requestInitAccessInfo", Log.getStackTraceString(e));
                        }
                        ManagerRegistry.getConfigLoader().reset();
                        SharedInstanceCache.getSharedInstance().remove("TENANT_TYPE");
                        SharedInstanceCache.getSharedInstance().putBoolean("PREPROVISIONED", false);
                        SharedInstanceCache.getSharedInstance().putBoolean("CUSTOM_MODE", false);
                        try {
                            AccountStore psm = ManagerRegistry.getAccountStore();
                            psm.saveAuthentication(null);
                            psm.saveProvision(null);
                            AccountStore.savePassword(null);
                            psm.saveEmployeeData(null);
                            psm.updateUserMeta(null);
                        } catch (EmmException e) {
                            Logger2.error(LoginActivity.class, false, "requestInitAccessInfo", e.getMessage());
                        } catch (Exception e) {
                            Logger2.error(LoginActivity.class, false, "requestInitAccessInfo", Log.getStackTraceString(e));
                        }
                        // NEW_TASK with CLEAR_TASK removes the login screen and the rest of the
                        // old task, so Back does not return to a screen built on the cleared
                        // account data.
                        Intent intent = new Intent(loginActivity, ServiceProvisionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        loginActivity.startActivity(intent);
                    }
                } else if (R.id.alert_dialog_cancel == id) {
                    loginActivity.hideProgressDialog();
                    DialogManager.getInstance();
                    DialogManager.hideDialogFragment();
                } else if (R.id.login_request_otp_btn == id) {
                    loginActivity.inputReset = false;
                    AppLogger.log(LoginActivity.class, "login_request_otp_btn", "is called. CustomLoginActivity - startOTP()");
                    if (loginActivity.progressText != null) {
                        loginActivity.progressText.setText(R.string.otp_in_process);
                    }
                    loginActivity.pendingUrl = Build.MODEL;
                    String tenantId = loginActivity.tenantId;
                    String empNo = loginActivity.pinInput.getText().toString();
                    GateInOutResponseHandler responseHandler = new GateInOutResponseHandler(loginActivity);
                    AppLogger.log(LoginActivity.class, "requestGateInOutInfo", "called");
                    HashMap params = new HashMap<>();
                    // Only the employee number is URI-encoded; for example empNo "a b" and tenant
                    // t1 give "tenantId=t1&empNo=a%20b".
                    params.put("parameters", "tenantId=" + tenantId + "&empNo=" + Uri.encode(empNo));
                    try {
                        AppLogger.log(LoginActivity.class, "requestGateInOutInfo", "param:" + params.toString());
                    } catch (Exception e) {
                    }
                    // The request is queued and this method returns at once; the reply is handled
                    // by GateInOutResponseHandler, which holds the login activity.
                    ExtensionHolder.getService().requestGateInOutInfo(tenantId, params).enqueue(responseHandler);
                    AppLogger.log(LoginActivity.class, "requestGateInOutInfo", "enqueue is called.");
                    AppLogger.log(LoginActivity.class, "requestGateInOutInfo", "is called. mTenantId=" + loginActivity.tenantId + ", empNo=" + loginActivity.cachedDeviceId);
                } else if (R.id.login_sign_in_btn == id) {
                    // Both flags are cleared before startPreSignIn so a new sign-in starts without
                    // leftover input-reset or provisioning state.
                    loginActivity.inputReset = false;
                    loginActivity.provisionFlag = false;
                    AppLogger.log(LoginActivity.class, "login_sign_in_btn", "clicked.");
                    try {
                        if (loginActivity.progressText != null) {
                            loginActivity.progressText.setText(R.string.signing_in_process);
                        }
                        // The OTP is checked first (checkOtpCode, then checkUserInsert); enrollment follows its reply.
                        loginActivity.startPreSignIn();
                    } catch (Exception e) {
                        // Any exception while starting sign-in, including a failure to bind the
                        // agent service, ends in the bind-error dialog and a hidden progress
                        // dialog.
                        Logger2.errorStack(Log.getStackTraceString(e));
                        loginActivity.showErrorDialog(loginActivity.getString(R.string.alert_dialog_close_service_error_title), loginActivity.getString(R.string.agent_can_not_bind_service));
                        loginActivity.hideProgressDialog();
                    }
                    AppLogger.log(LoginActivity.class, "login_sign_in_btn", "proceedStarted.");
                }
                return;
            case 2:
                FingerPrintActivity fingerPrintActivity = (FingerPrintActivity) this.target;
                int noValue = FingerPrintActivity.NO_VALUE;
                fingerPrintActivity.getClass();
                if (view.getId() == R.id.alert_dialog_cancel) {
                    // The flag is stored and RESULT_OK is set before the screen decides where
                    // to go next.
                    SharedInstanceCache.getSharedInstance().putBoolean("IS_USE_FINGER_PRINT", true);
                    fingerPrintActivity.setResult(Activity.RESULT_OK, new Intent());
                    // 0 opens the next screen and 1 finishes this screen; any other value leaves
                    // the screen open with the result already set.
                    int callingActivity = fingerPrintActivity.afterFinishCallingActivity;
                    if (callingActivity != 0) {
                        if (callingActivity == 1) {
                            fingerPrintActivity.finish();
                        }
                    } else {
                        fingerPrintActivity.launchNextScreen();
                    }
                }
                return;
            case 3:
                ListDialogFragment listDialogFragment = (ListDialogFragment) this.target;
                int initialState = EMMClientMainActivity.INITIAL_STATE;
                listDialogFragment.dismiss();
                return;
            case 4:
                HomeEventFragment homeEventFragment = (HomeEventFragment) this.target;
                Boolean disabledFlag = HomeEventFragment.disabledFlag;
                homeEventFragment.getClass();
                try {
                    // The click is passed on to the checkbox as if it had been tapped itself; a
                    // failure is printed and the click is otherwise ignored.
                    homeEventFragment.onlyOnceCheckBox.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 5:
                ScreenLockPasswordFragment screenLockPasswordFragment = (ScreenLockPasswordFragment) this.target;
                int noState = ScreenLockPasswordFragment.NO_STATE;
                screenLockPasswordFragment.getClass();
                try {
                    // Validation runs on each click; its exceptions are logged so a bad entry does
                    // not crash the screen.
                    screenLockPasswordFragment.validatePassword();
                } catch (Exception e) {
                    Logger2.errorStack(Log.getStackTraceString(e));
                }
                return;
            case 6:
                WebViewActivity webViewActivity = (WebViewActivity) this.target;
                int defaultCode = WebViewActivity.defaultCode;
                webViewActivity.getClass();
                DialogManager.getInstance();
                // The shared dialog is hidden before finish so it does not stay attached to a
                // finishing activity.
                DialogManager.hideDialogFragment();
                webViewActivity.finish();
                return;
            case 7:
                SettingFragment settingFragment = (SettingFragment) this.target;
                String listenerTag = SettingFragment.listenerTag;
                settingFragment.getClass();
                int viewId2 = view.getId();
                if (R.id.alert_dialog_ok == viewId2) {
                    EmmBaseActivity emmBaseActivity = (EmmBaseActivity) settingFragment.getActivity();
                    // Without an attached activity the method returns early, and the shared dialog
                    // is left showing.
                    if (emmBaseActivity == null) {
                        Logger2.error(SettingFragment.class, false, "onClick", "Activity is null.");
                        return;
                    }
                    // On OK the unenroll OTC request is sent with the fragment's screen-lock
                    // callback, an analytics event is logged, and a spinner is shown until the
                    // reply arrives.
                    emmBaseActivity.sendOtcRequest(settingFragment.screenLockCallback, "UnenrollmentOTC", null);
                    try {
                        AnalyticsReporter reporter = (AnalyticsReporter) ManagerRegistry.getAnalyticsReporter();
                        // The payload is built by string concatenation; a profile value v yields
                        // {"AllowUnenrollDevice":"v"}. Any failure here, including a null profile,
                        // is logged and does not stop the spinner from showing.
                        reporter.report("DCCO0003", "{\"AllowUnenrollDevice\":\"" + ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile().getAllowUnenrollDevice() + "\"}");
                    } catch (Exception e) {
                        Logger2.error(SettingFragment.class, false, "onClick", Log.getStackTraceString(e));
                    }
                    settingFragment.showSpinDialog();
                } else if (R.id.alert_dialog_cancel == viewId2) {
                    settingFragment.hideSpinDialog();
                }
                // Runs after OK or Cancel, and also for any other view id, so the confirmation
                // dialog closes on every click that reaches here.
                DialogManager.getInstance();
                DialogManager.hideDialogFragment();
                return;
            default:
                EMMPopupActivity eMMPopupActivity = (EMMPopupActivity) this.target;
                int defaultFlags = EMMPopupActivity.DEFAULT_FLAGS;
                eMMPopupActivity.getClass();
                PanelHolder panelHolder = PanelHolder.INSTANCE;
                panelHolder.getClass();
                DialogFragment shownDialog = PanelHolder.dialog;
                // The showing state is logged before and after the dismiss decision, so a null
                // dialog is logged as false.
                Logger2.info(PanelHolder.class, false, "hideDialogFragment", "isShowing : " + (shownDialog != null && shownDialog.getShowsDialog()));
                DialogFragment currentDialog = PanelHolder.dialog;
                if (currentDialog != null && currentDialog.getShowsDialog()) {
                    try {
                        // dismissAllowingStateLoss lets the dialog close even after the activity's
                        // state has been saved; an IllegalStateException is still caught and
                        // logged.
                        PanelHolder.dialog.dismissAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        Logger2.error(PanelHolder.class, false, "hideDialogFragment", Log.getStackTraceString(e));
                    }
                }
                // The static reference is cleared in every case, showing or not, so a later hide
                // does not act on a dialog that is gone.
                PanelHolder.dialog = null;
                eMMPopupActivity.finish();
                return;
        }
    }
}
