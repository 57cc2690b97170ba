/*
 * Builds the settings screen: notification toggles, fingerprint and screen-lock password rows,
 * unenrollment rows, container password reset, and push-token or trigger-state sync rows.
 * onCreateView finds the rows, makes this fragment their click and touch listener, and hides rows
 * for secondary users or when no container is installed. onResume reads policies, rebinds rows
 * through the shared SettingItemRenderer and registers the cannot-unenroll receiver, which onPause
 * unregisters. Taps arrive through onTouch, which calls callOnClick, and onClick dispatches by
 * view id. Notification toggles send the whole option set with one value flipped, then re-read it.
 */
package app.about;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.popup.CenterProgressDialog;
import app.popup.DialogManager;
import app.popup.PasswordDialogFragment;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.http.HttpRequestHelper;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.auth2.FingerprintHelper;
import app.login.ClickHandler;
import app.model2.DevicePolicy;
import app.profile.ClientProfileManager;
import app.ui.ServiceCallback;
import app.ui.main.EmmBaseActivity;
import app.callbacks.ActionClickListener;
import agent.ContainerStateUtil;
import agent.EmmAgentBase;
import agent.EmmPolicyCache;
import agent.ExchangePolicyReader;
import agent.RestrictionPolicy;
import emm.client.request.SettingRequest;
import emm.receiver.DialogCallback;
import emm.receiver.EventReceiver;
import broadcast.LocalBroadcaster;
import common.EmmException;
import logging.Logger2;
import common.ToastHelper;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.screenlock.ChangeScreenLockActivity;
import com.lansabex.emm.client.ui.authentication.screenlock.FingerPrintActivity;
import com.lansabex.emm.client.ui.home.sub.EMMClientSubActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.service.general.inventory.notification.NotificationInventoryEntity;

import org.json.JSONException;

public class SettingFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Combines this class's name with SettingRequest's name; onDestroy cancels HTTP requests filed
     * under it.
     */
    public static final String listenerTag = SettingFragment.class.getName() + SettingRequest.class.getName();

    public final ServiceCallback screenLockCallback;
    /**
     * Shared by the self-unenrollment alert in onClick and the failure popup in
     * showAuthenticateFailPopup, so both dialogs report their buttons to the same handler.
     */
    public final ClickHandler authenticateCallback;
    /**
     * Registered at the end of onResume for the CANNOT_UNENROLL action and unregistered in
     * onPause, so it only listens while the screen is resumed.
     */
    public final EventReceiver cannotUnenrollReceiver;

    /**
     * The shared PasswordDialogFragment instance, cached on the first reset-password tap and
     * reused on later taps.
     */
    public PasswordDialogFragment passwordPopup;
    /**
     * Created lazily in showSpinDialog; hideSpinDialog tolerates it still being null.
     */
    public CenterProgressDialog spinDialog;

    /**
     * Installed as PasswordDialogFragment.clickListener when the reset-password dialog is first
     * prepared.
     */
    public final DialogCallback passwordCallback;

    /**
     * Current notification option values, read from exchange policy in refreshNotificationOptions;
     * onClick sends them back with one flipped.
     */
    public boolean showEventOn = false;
    public boolean showEventOff = false;
    public boolean ongoingPolicy = false;

    /**
     * True only when the option's restriction policy value is exactly "UserDefined". For secondary
     * users these stay false, so their toggles draw dimmed and taps on them do nothing.
     */
    public boolean eventOnEnabled = false;
    public boolean eventOffEnabled = false;
    public boolean ongoingEnabled = false;

    public int requestCode = 1;

    /**
     * Found in onCreateView and filled through SettingItemRenderer. The fingerprint,
     * password-change and self-unenroll rows also have their visibility switched on each resume.
     */
    public View eventOnView;
    public View eventOffView;
    public View ongoingView;
    public View fingerPrintView;
    public View passwordChangeView;
    public View offlineUnenrollView;
    public View selfUnenrollView;
    public View resetPasswordView;
    public TextView screenLockTitle;

    public SettingFragment() {
        screenLockCallback = new ServiceCallback(3, this);
        authenticateCallback = new ClickHandler(7, this);
        cannotUnenrollReceiver = new EventReceiver(13, this);
        passwordCallback = new DialogCallback(9, this);
    }

    /**
     * Shows a cancelable alert with the given message, and its button goes to
     * authenticateCallback. The getClass call throws NullPointerException at once if
     * settingFragment is null.
     */
    public static void showAuthenticateFailPopup(SettingFragment settingFragment, String message) {
        settingFragment.getClass();
        DialogManager.getInstance().showCancelableAlertDialogFragment(settingFragment.getFragmentManager(), 1, settingFragment.getString(R.string.user_authenticate_fail_popup_title), message, settingFragment.authenticateCallback, false);
    }

    /**
     * Clears the typed password before dismissing, so the reused shared dialog opens empty next
     * time. A null passwordPopup or a failed dismiss is only logged.
     */
    public final void hidePasswordDialog() {
        try {
            this.passwordPopup.passwordEdit.setText("");
            this.passwordPopup.dismiss();
        } catch (Exception e) {
            Logger2.error(SettingFragment.class, false, "hidePasswordDialog", Log.getStackTraceString(e));
        }
    }

    /**
     * Any exception, including one from a spinDialog that was never created, is logged and not
     * thrown.
     */
    public final void hideSpinDialog() {
        try {
            this.spinDialog.cancel();
        } catch (Exception e) {
            Logger2.error(SettingFragment.class, false, "showSpinDialog", Log.getStackTraceString(e));
        }
    }

    /**
     * Refreshes the agent's policies, then reads each of the three notification values and rebinds
     * its toggle row with that value and its enabled flag. Boolean.parseBoolean turns anything but
     * a case-insensitive "true", including null, into false, so a missing policy shows as off.
     */
    public final void refreshNotificationOptions() {
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).refreshPolicies();
        this.showEventOn = Boolean.parseBoolean(ExchangePolicyReader.instance.getExchangeValue("Notification", "ShowEventOnNotification"));
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).refreshPolicies();
        this.showEventOff = Boolean.parseBoolean(ExchangePolicyReader.instance.getExchangeValue("Notification", "ShowEventOffNotification"));
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).refreshPolicies();
        this.ongoingPolicy = Boolean.parseBoolean(ExchangePolicyReader.instance.getExchangeValue("Notification", "OngoingPolicyNotification"));

        // The renderer's context must already be set by onCreateView, because bind reads strings
        // and resources through it.
        SettingItemRenderer renderer = SettingItemRenderer.INSTANCE;
        String string = getString(R.string.menu_setting_notification_option_event_on);

        renderer.bind(this.eventOnView, new SettingItem(string, null, this.showEventOn, false, this.eventOnEnabled));
        renderer.bind(this.eventOffView, new SettingItem(getString(R.string.menu_setting_notification_option_event_off), null, this.showEventOff, false, this.eventOffEnabled));
        renderer.bind(this.ongoingView, new SettingItem(getString(R.string.menu_setting_notification_option_on_going), null, this.ongoingPolicy, false, this.ongoingEnabled));
    }

    /**
     * Shows the fingerprint row only when screen lock is enabled, the client profile names a
     * fingerprint value other than "none", and fingerprint login is enabled. The password-change
     * row depends on screen lock alone.
     */
    public final void refreshScreenLockList() {
        boolean useFingerPrint = SharedInstanceCache.getSharedInstance().getBoolean("IS_USE_FINGER_PRINT");
        ManagerRegistry.getFingerprintHelper().getClass();
        boolean isFingerprintLoginEnabled = FingerprintHelper.isFingerprintLoginEnabled();
        Logger2.info(SettingFragment.class, false, "setScreenLockList", "isSupportFingerPrint : " + isFingerprintLoginEnabled);
        // Stays "none" if reading the profile throws, which hides the fingerprint row.
        String defaultFingerPrint = "none";
        try {
            defaultFingerPrint = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile().getFingerPrint();
        } catch (Exception e) {
            Logger2.warn(SettingFragment.class, false, "setScreenLockList", Log.getStackTraceString(e));
        }

        Logger2.info(SettingFragment.class, false, "setScreenLockList", "defFingerPrint : " + defaultFingerPrint);

        boolean hasFingerPrint = !"none".equals(defaultFingerPrint);

        // Screen lock counts as off whenever the fragment has no activity, which hides both rows.
        boolean isScreenLockEnabled = (EmmBaseActivity) getActivity() != null && EmmBaseActivity.isScreenLockEnabled();

        if (isScreenLockEnabled && hasFingerPrint && isFingerprintLoginEnabled) {
            this.fingerPrintView.setVisibility(View.VISIBLE);
            // The toggle shows the stored IS_USE_FINGER_PRINT flag, not the profile value.
            SettingItemRenderer.INSTANCE.bind(this.fingerPrintView, new SettingItem(getString(R.string.menu_setting_fingerprint), getString(R.string.menu_setting_fingerprint_detail), useFingerPrint, false));
        } else {
            this.fingerPrintView.setVisibility(View.GONE);
        }
        if (isScreenLockEnabled) {
            this.passwordChangeView.setVisibility(View.VISIBLE);

            // The toggle is hidden, so this row works as a plain link to the change-password
            // screen.
            SettingItemRenderer.INSTANCE.bind(this.passwordChangeView, new SettingItem(getString(R.string.menu_setting_screen_lock_password), null, true, true));
        } else {
            this.passwordChangeView.setVisibility(View.GONE);
        }

        // The title shows (0, VISIBLE) when screen lock is on, or when a fingerprint profile and
        // fingerprint login are both present; otherwise it is hidden (8, GONE). For example,
        // screen lock off with both fingerprint conditions true shows the title while both rows
        // stay hidden.
        this.screenLockTitle.setVisibility((!isScreenLockEnabled && !(hasFingerPrint && isFingerprintLoginEnabled)) ? 8 : 0);

    }

    /**
     * Creates the dialog on first use from the current activity, cancels it, then shows it. Any
     * exception is logged rather than thrown.
     */
    public final void showSpinDialog() {
        try {
            if (this.spinDialog == null) {
                this.spinDialog = CenterProgressDialog.getInstance(getActivity());
            }

            hideSpinDialog();
            this.spinDialog.show();
        } catch (Exception e) {
            Logger2.error(SettingFragment.class, false, "showSpinDialog", Log.getStackTraceString(e));
        }
    }

    @Override
    public final void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Only RESULT_OK for request code 1, which the fingerprint row uses, refreshes the
        // list. Any other result leaves it as it is.
        if (reqCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshScreenLockList();
            return;
        }
    }

    /**
     * Dispatches on the tapped row's id. Only the three notification branches fall through to
     * refreshNotificationOptions at the end; every other branch returns before it.
     */
    @Override
    public final void onClick(View view) {
        NotificationInventoryEntity notificationInventoryEntity;
        int id = view.getId();
        if (id == R.id.setting_notification_event_on) {
            // A dimmed toggle ignores the tap, so no policy call and no refresh happen.
            if (!this.eventOnEnabled) {
                return;
            }
            // The policy manager takes all three options at once, so the unchanged two are sent
            // with their current values. For example, on=true, off=false, ongoing=true sends
            // false, false, true.
            notificationInventoryEntity = new NotificationInventoryEntity();
            notificationInventoryEntity.setShowEventOnNotification(!this.showEventOn);
            notificationInventoryEntity.setShowEventOffNotification(this.showEventOff);
            notificationInventoryEntity.setOngoingPolicyNotificaiton(this.ongoingPolicy);
            try {
                ((EmmPolicyCache) ManagerRegistry.getAgentManager()).getClass();
                BindManager.obtainManager().getCurrentPolicyManager().setNotificationOption(notificationInventoryEntity);
            } catch (EMMAgentLibException e) {
                Logger2.error(SettingFragment.class, false, "onClick", Log.getStackTraceString(e));
            }
        } else if (id == R.id.setting_notification_event_off) {
            if (!this.eventOffEnabled) {
                return;
            }
            // Same pattern as event-on, with only event-off flipped.
            notificationInventoryEntity = new NotificationInventoryEntity();
            notificationInventoryEntity.setShowEventOnNotification(this.showEventOn);
            notificationInventoryEntity.setShowEventOffNotification(!this.showEventOff);
            notificationInventoryEntity.setOngoingPolicyNotificaiton(this.ongoingPolicy);
            try {
                ((EmmPolicyCache) ManagerRegistry.getAgentManager()).getClass();
                BindManager.obtainManager().getCurrentPolicyManager().setNotificationOption(notificationInventoryEntity);
            } catch (EMMAgentLibException e) {
                Logger2.error(SettingFragment.class, false, "onClick", Log.getStackTraceString(e));
            }
        } else if (id == R.id.setting_notification_ongoing) {
            if (!this.ongoingEnabled) {
                return;
            }
            // Same pattern, with only the ongoing option flipped.
            notificationInventoryEntity = new NotificationInventoryEntity();
            notificationInventoryEntity.setShowEventOnNotification(this.showEventOn);
            notificationInventoryEntity.setShowEventOffNotification(this.showEventOff);
            notificationInventoryEntity.setOngoingPolicyNotificaiton(!this.ongoingPolicy);
            try {
                ((EmmPolicyCache) ManagerRegistry.getAgentManager()).getClass();
                BindManager.obtainManager().getCurrentPolicyManager().setNotificationOption(notificationInventoryEntity);
            } catch (EMMAgentLibException e) {
                Logger2.error(SettingFragment.class, false, "onClick", Log.getStackTraceString(e));
            }
        } else if (id == R.id.setting_screen_lock_finger_print) {
            // Turning fingerprint off only clears the flag. Turning it on opens
            // FingerPrintActivity with request code 1, whose RESULT_OK makes onActivityResult
            // refresh the list.
            if (SharedInstanceCache.getSharedInstance().getBoolean("IS_USE_FINGER_PRINT")) {
                SharedInstanceCache.getSharedInstance().putBoolean("IS_USE_FINGER_PRINT", false);
            } else {
                FragmentActivity activity = getActivity();
                Intent intent = new Intent(activity, FingerPrintActivity.class);

                intent.putExtra("AFTER_FINISH_CALLING_ACTIVITY", 1);
                startActivityForResult(intent, 1);
            }

            // Runs at once; when enabling, the flag is still unset at this point, so the row keeps
            // showing off until the later refresh.
            refreshScreenLockList();
            return;
        } else if (id == R.id.setting_screen_lock_password_change) {
            EmmBaseActivity emmBaseActivity = (EmmBaseActivity) getActivity();

            // Null when the fragment is detached; the tap is then logged and dropped.
            if (emmBaseActivity == null) {
                Logger2.error(SettingFragment.class, false, "onClick", "Activity is null.");
                return;
            } else {
                Logger2.debug(EmmBaseActivity.class, false, "moveChangeScreenLockPassword", "Move to change screen lock screen.");
                Intent intent = new Intent(emmBaseActivity, ChangeScreenLockActivity.class);
                emmBaseActivity.startActivity(intent);
                return;
            }
        } else if (id == R.id.setting_account_offline_unenrollment) {
            EmmBaseActivity emmBaseActivity = (EmmBaseActivity) getActivity();
            if (emmBaseActivity == null) {
                Logger2.error(SettingFragment.class, false, "onClick", "Activity is null.");
                return;
            } else {
                // The activity handles the move to the close-service screen; nothing else happens
                // here.
                emmBaseActivity.moveToCloseServiceScreen();
                return;
            }
        } else if (id == R.id.setting_account_self_unenrollment) {
            // Shows a confirmation only; the button response is handled by authenticateCallback.
            DialogManager.getInstance().showAlertDialogFragment(getFragmentManager(), 2, getString(R.string.self_unenrollment_title), getString(R.string.self_unenrollment_content), this.authenticateCallback);
            return;
        } else if (id == R.id.setting_reset_container_password) {
            try {
                if (this.passwordPopup == null) {
                    // Reuse the shared password dialog and attach this fragment's callback
                    PasswordDialogFragment passwordDialogFragment;
                    synchronized (PasswordDialogFragment.class) {
                        if (PasswordDialogFragment.instance == null) {
                            PasswordDialogFragment.instance = new PasswordDialogFragment();
                        }
                        PasswordDialogFragment.clickListener = this.passwordCallback;
                        passwordDialogFragment = PasswordDialogFragment.instance;
                    }
                    // Title and content are written onto the shared instance, so they remain on it
                    // for every later display.
                    passwordDialogFragment.title = getString(R.string.setting_acc_registeracc);
                    PasswordDialogFragment.instance.content = getString(R.string.user_authenticate_popup_contents);
                    this.passwordPopup = PasswordDialogFragment.instance;
                }
                // Failures to show are caught and logged.
                this.passwordPopup.show(getFragmentManager(), "PasswordPopup");
                return;
            } catch (Exception e) {
                Logger2.error(SettingFragment.class, false, "showPasswordDialog", Log.getStackTraceString(e));
                return;
            }
        } else if (id == R.id.setting_refresh_push_token) {
            try {
                ((EmmPolicyCache) ManagerRegistry.getAgentManager()).getClass();
                BindManager.obtainManager().getPushManager().refreshFcmToken();
                // The toast appears as soon as the refresh call returns without throwing.
                ToastHelper.makeText(getContext(), getString(R.string.registering_push_service_in_process), Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                Logger2.error(SettingFragment.class, false, "onClick", Log.getStackTraceString(e));
                return;
            }
        } else if (id != R.id.sync_trigger_state) {
            return;
        } else {
            try {
                ((EmmPolicyCache) ManagerRegistry.getAgentManager()).getClass();
                // Only the exact string "Success" counts as success; any other return, including
                // null, shows the failure toast.
                if ("Success".equals(BindManager.obtainManager().getTriggerManager().syncTriggerState())) {
                    ToastHelper.makeText(getContext(), getString(R.string.sync_work_profile_event_request_succeeded), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    ToastHelper.makeText(getContext(), getString(R.string.sync_work_profile_event_request_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                Logger2.error(SettingFragment.class, false, "onClick", Log.getStackTraceString(e));
                return;
            }
        }
        refreshNotificationOptions();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Finds every row, registers this fragment for both clicks and touches, then hides rows
        // according to user type and container state.
        View rootView = layoutInflater.inflate(R.layout.fragment_client_setting, viewGroup, false);

        this.screenLockTitle = (TextView) rootView.findViewById(R.id.setting_screen_lock_title);

        this.eventOnView = rootView.findViewById(R.id.setting_notification_event_on);
        this.eventOffView = rootView.findViewById(R.id.setting_notification_event_off);
        this.ongoingView = rootView.findViewById(R.id.setting_notification_ongoing);
        this.fingerPrintView = rootView.findViewById(R.id.setting_screen_lock_finger_print);
        this.passwordChangeView = rootView.findViewById(R.id.setting_screen_lock_password_change);
        this.offlineUnenrollView = rootView.findViewById(R.id.setting_account_offline_unenrollment);
        this.selfUnenrollView = rootView.findViewById(R.id.setting_account_self_unenrollment);

        this.resetPasswordView = rootView.findViewById(R.id.setting_reset_container_password);
        this.eventOnView.setOnClickListener(this);
        this.eventOffView.setOnClickListener(this);
        this.ongoingView.setOnClickListener(this);
        this.fingerPrintView.setOnClickListener(this);
        this.passwordChangeView.setOnClickListener(this);
        this.offlineUnenrollView.setOnClickListener(this);
        this.selfUnenrollView.setOnClickListener(this);
        this.resetPasswordView.setOnClickListener(this);

        this.eventOnView.setOnTouchListener(this);
        this.eventOffView.setOnTouchListener(this);
        this.ongoingView.setOnTouchListener(this);
        this.fingerPrintView.setOnTouchListener(this);
        this.passwordChangeView.setOnTouchListener(this);
        this.offlineUnenrollView.setOnTouchListener(this);
        this.selfUnenrollView.setOnTouchListener(this);
        this.resetPasswordView.setOnTouchListener(this);

        TextView textView = (TextView) rootView.findViewById(R.id.setting_reset_container_password_title);

        // Secondary users lose the notification section, self-unenrollment and container password
        // reset. The account title and offline-unenroll row also hide when the agent manager's
        // check below returns true.
        if (DeviceInfo.isSecondaryUser()) {
            ((TextView) rootView.findViewById(R.id.setting_notification_title)).setVisibility(View.GONE);
            this.eventOnView.setVisibility(View.GONE);
            this.eventOffView.setVisibility(View.GONE);
            this.ongoingView.setVisibility(View.GONE);
            if (((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxAndNotInstalled()) {
                ((TextView) rootView.findViewById(R.id.setting_account_title)).setVisibility(View.GONE);
                this.offlineUnenrollView.setVisibility(View.GONE);
            }
            this.selfUnenrollView.setVisibility(View.GONE);
            this.resetPasswordView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        ContainerStateUtil.instance.getClass();
        // Without an installed container the reset-password row and its title hide, whatever the
        // user type.
        if (!ContainerStateUtil.hasInstalledContainer()) {
            textView.setVisibility(View.GONE);
            this.resetPasswordView.setVisibility(View.GONE);
        }

        SettingItemRenderer renderer = SettingItemRenderer.INSTANCE;
        // The renderer is a shared singleton. Its context must be set before any bind, and
        // onResume relies on this having run first.
        renderer.context = getContext();

        try {
            // The cast throws ClassCastException under another activity type; the catch below logs
            // it and skips wiring the push-token and sync rows.
            EMMClientSubActivity subActivity = (EMMClientSubActivity) getActivity();
            
            if (subActivity == null) {
                Logger2.error(SettingFragment.class, false, "initView", "Activity is null.");
            } else {

                // Taps on the action bar title go to an ActionClickListener that holds this
                // fragment and the root view.
                subActivity.actionbarTitleView.setOnClickListener(new ActionClickListener(2, this, rootView));
                View refreshPushTokenView = rootView.findViewById(R.id.setting_refresh_push_token);

                renderer.bind(refreshPushTokenView, new SettingItem(getString(R.string.setting_refresh_push_token), null, true, true));
                refreshPushTokenView.setOnClickListener(this);
                refreshPushTokenView.setOnTouchListener(this);

                View syncTriggerView = rootView.findViewById(R.id.sync_trigger_state);

                renderer.bind(syncTriggerView, new SettingItem(getString(R.string.setting_sync_work_profile_event), null, true, true));
                syncTriggerView.setOnClickListener(this);
                syncTriggerView.setOnTouchListener(this);
                // Exactly one of the two rows shows: secondary users get trigger-state sync, and
                // others get push-token refresh.
                if (DeviceInfo.isSecondaryUser()) {
                    refreshPushTokenView.setVisibility(View.GONE);
                    syncTriggerView.setVisibility(View.VISIBLE);
                } else {
                    refreshPushTokenView.setVisibility(View.VISIBLE);
                    syncTriggerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logger2.error(SettingFragment.class, false, "initView", Log.getStackTraceString(e));
        }

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Requests under listenerTag are cancelled only here, not on pause.
        HttpRequestHelper.cancelRequests(listenerTag);
    }

    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcaster.getInstance(AppContextHolder.appContext).unregisterReceiver(this.cannotUnenrollReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // For secondary users the enabled flags stay false and the toggle rows are not rebound;
        // onCreateView already hid those rows.
        if (!DeviceInfo.isSecondaryUser()) {
            RestrictionPolicy.instance.getClass();
            this.eventOnEnabled = "UserDefined".equals(RestrictionPolicy.getPolicyValue("Notification", "ShowEventOnNotification"));

            RestrictionPolicy.instance.getClass();
            this.eventOffEnabled = "UserDefined".equals(RestrictionPolicy.getPolicyValue("Notification", "ShowEventOffNotification"));

            RestrictionPolicy.instance.getClass();
            this.ongoingEnabled = "UserDefined".equals(RestrictionPolicy.getPolicyValue("Notification", "OngoingPolicyNotification"));
        }

        if (!DeviceInfo.isSecondaryUser()) {
            refreshNotificationOptions();
        }

        // When the agent check returns true, the offline-unenroll and self-unenroll rows are not
        // rebound here.
        if (!((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxAndNotInstalled()) {
            SettingItemRenderer.INSTANCE.bind(this.offlineUnenrollView, new SettingItem(getString(R.string.menu_setting_end_service_title), null, true, true));
            try {
                DevicePolicy clientProfile = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
                // Self-unenrollment shows only with a non-null profile that allows unenrolling,
                // and never for secondary users; a thrown lookup hides it too.
                if (clientProfile == null || !clientProfile.isAllowUnenrollDevice() || DeviceInfo.isSecondaryUser()) {
                    this.selfUnenrollView.setVisibility(View.GONE);
                } else {
                    this.selfUnenrollView.setVisibility(View.VISIBLE);
                    SettingItemRenderer.INSTANCE.bind(this.selfUnenrollView, new SettingItem(getString(R.string.self_unenrollment_title), null, true, true));
                }
            } catch (Exception e) {
                Logger2.error(SettingFragment.class, false, "setAccountList", Log.getStackTraceString(e));
                this.selfUnenrollView.setVisibility(View.GONE);
            }
        }
        // Re-evaluated on every resume, so changes made on the screen-lock screens appear on
        // return.
        refreshScreenLockList();

        SettingItemRenderer.INSTANCE.bind(this.resetPasswordView, new SettingItem(getString(R.string.menu_setting_reset_container_password), null, true, true));
        // Registered last, after all rows are bound.
        LocalBroadcaster.getInstance(AppContextHolder.appContext).registerReceiver(this.cannotUnenrollReceiver, new IntentFilter("com.lansabex.emm.emmagent.intent.action.CANNOT_UNENROLL"));
    }

    /**
     * Press feedback: ACTION_DOWN highlights, ACTION_UP clears and clicks, ACTION_CANCEL
     * clears, and other actions change nothing. Returning true consumes every event, so
     * callOnClick below is the only source of clicks.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The zero value is never applied, because each path that reaches setBackgroundColor
        // assigns a color first.
        int color = 0;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            color = getResources().getColor(R.color.background_9);
        } else if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            if (MotionEvent.ACTION_CANCEL != motionEvent.getAction()) {
                return true;
            }
            color = getResources().getColor(R.color.transparent);
        } else {
            // The click runs before the highlight clears, within the same ACTION_UP.
            view.callOnClick();
            color = getResources().getColor(R.color.transparent);
        }
        view.setBackgroundColor(color);
        return true;
    }

}
