/*
 * Shows the client screen lock as two layouts: a sliding top layout with an animated lock button,
 * and a password form. The sliding panel state picks between them, through showLockScreenHome and
 * showPasswordScreen, and both act only while the lock provider's status is 11. Releasing the lock
 * button opens the fingerprint dialog when fingerprint is enrolled and enabled, and expands the
 * sliding panel otherwise. validatePassword checks the typed password against AccountStore and, on
 * a match, posts EMMClientMainActivity.unlockScreenLock after 300 ms. onResume registers the
 * receiver and puts lockScreenHolder into the activity's resultCache, and onPause undoes both.
 */
package app.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.emm.client.core.common.ClientEditText;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.EditorActionHandler;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import emm.receiver.EventReceiver;

import app.callbacks.InputWatcher;
import app.login.ClickHandler;
import app.slidingpanel.PanelState;
import app.popup.DialogManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import app.storage.SecureStorage;
import app.util.AppContextHolder;
import app.util.ViewUtils;
import logging.Logger2;
import app.auth2.AccountStore;
import app.auth2.FingerprintHelper;
import broadcast.LocalBroadcaster;
import sdk.status.SdkStatusSource;

/**
 * This class implements a functionality for the EMM client screen lock feature.
 */
public class ScreenLockPasswordFragment extends Fragment implements View.OnTouchListener {

    public static final int NO_STATE = 0;

    /**
     * One dialog instance is reused; its stage is set in onCreate from the fingerprint setting and
     * set again to 1 before each show.
     */
    public final FingerprintDialog fingerprintDialog = new FingerprintDialog();

    /**
     * Registered only in onResume while locked; onPause unregisters it each time.
     */
    public final EventReceiver broadcastReceiver = new EventReceiver(11, this);

    /**
     * The object put into the activity's resultCache under this fragment's hashCode().
     */
    public final LockScreenHolder lockScreenHolder = new LockScreenHolder(this);

    public final EditorActionHandler editorActionListener = new EditorActionHandler(2, this);

    public RelativeLayout slidingTopLayout;

    public ScrollView mainLayout;

    public TextView errorMessage;

    public ImageView screenLockButton;

    /**
     * Holds the running animation so that a touch-down can stop it.
     */
    public AnimationDrawable lockAnimation;

    public ClientEditText passwordInput;
    
    /**
     * Provider 1 from SelectableProviderCache; status 11 is the only status in which the
     * screen-switching methods act.
     */
    public SdkStatusSource lockStatus;

    /**
     * Provider 0 from SelectableProviderCache, fetched in onCreate.
     */
    public SdkStatusSource enrollStatus;

    public Button positiveButton;

    /**
     * Swaps background and text color between the normal and dimmed styles as well as the enabled
     * flag, so the look matches the state.
     */
    public final void setPositiveButtonEnabled(boolean enable) {
        if (enable) {
            positiveButton.setBackground(getResources().getDrawable(R.drawable.btn_1_bg));
            positiveButton.setTextColor(getResources().getColor(R.color.btn_1_text_nor));
        } else {
            positiveButton.setTextColor(getResources().getColor(R.color.btn_1_text_dim));
            positiveButton.setBackground(getResources().getDrawable(R.drawable.btn1_dim));
        }

        positiveButton.setEnabled(enable);
    }

    /**
     * Shows the lock screen home layout and hides the password input.
     */
    public final void showLockScreenHome() {
        // Returns when not locked or when detached, because the code below casts the activity and
        // changes its sliding state.
        if (11 != lockStatus.getStatus()) {
            return;
        }

        Activity mainActivity = getActivity();

        if (mainActivity == null)
            return;

        EMMClientMainActivity emmClientMainActivity = (EMMClientMainActivity) getActivity();

        // The keyboard is hidden first, since the password form is about to be hidden.
        ViewUtils.hideSoftKeyboard(emmClientMainActivity, passwordInput);

        // Clearing isFirstRun stops onResume from choosing the screen again on later resumes.
        emmClientMainActivity.isFirstRun = false;
        emmClientMainActivity.setSlidingTouchEnable(true);

        if (null != mainLayout)
            mainLayout.setVisibility(View.GONE);
        if (null != slidingTopLayout)
            slidingTopLayout.setVisibility(View.VISIBLE);
        ActionBarHelper
                .getInstance()
                .setActionbarType(emmClientMainActivity, getString(R.string.actionbar_home_title),
                        1);

        // The input and error are reset so that the next time the password form opens it is blank.
        if (null != passwordInput) {
            passwordInput.setText("");
            passwordInput.setUnderline(false);
        }

        if (null != errorMessage)
            errorMessage.setVisibility(View.GONE);
    }

    /**
     * Shows the password input layout.
     */
    public final void showPasswordScreen() {
        // Same guards as showLockScreenHome; slidingTopLayout and mainLayout must already exist,
        // because they are used without null checks.
        if (11 != lockStatus.getStatus()) {
            return;
        }

        Activity mainActivity = getActivity();

        if (mainActivity == null) {
            return;
        }

        EMMClientMainActivity emmClientMainActivity = (EMMClientMainActivity) getActivity();

        // The two layouts are mutually exclusive: the top layout is hidden whenever the form is
        // shown.
        slidingTopLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        emmClientMainActivity.isFirstRun = false;
        // Sliding touch is turned off while the password form is showing; showLockScreenHome turns
        // it back on.
        emmClientMainActivity.setSlidingTouchEnable(false);

        ActionBarHelper.getInstance().setActionbarType(emmClientMainActivity,
                getString(R.string.toolbar_title_input_screenlock_password),
                2);

        ViewUtils.postToEditText(emmClientMainActivity, passwordInput);

    }

    /**
     * Starts the lock button animation.
     */
    public final void startLockAnimation() {

        // Does nothing before onCreateView has found the lock button.
        if (null == screenLockButton)
            return;

        // The animation drawable is reloaded on every call, and the cast assumes
        // ani_screenlock_btn is an animation-list, so stop() and start() work on it.
        screenLockButton.setImageDrawable(getResources().getDrawable(R.drawable.ani_screenlock_btn));
        lockAnimation = (AnimationDrawable) screenLockButton.getDrawable();
        lockAnimation.start();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.insertlockpwd_screen_lock_btn:
                // On press, the animation stops, the pressed image shows and panel sliding is
                // blocked for the rest of the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lockAnimation.stop();
                    screenLockButton.setImageDrawable(getResources().getDrawable(R.drawable.lock_swipe_pre));
                    if (getActivity() != null)
                        ((EMMClientMainActivity)getActivity()).setSlidingTouchEnable(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    // On release or cancel, the animation restarts and sliding is re-enabled
                    // before an unlock method is chosen.
                    startLockAnimation();
                    if (getActivity() != null)
                        ((EMMClientMainActivity)getActivity()).setSlidingTouchEnable(true);
                    try {
                        SecureStorage prefCache = SharedInstanceCache.getSharedInstance();
                        boolean useFingerPrint = prefCache.getBoolean("IS_USE_FINGER_PRINT");

                        boolean deviceSupportFingerPrint =
                                FingerprintHelper.isFingerprintEnrolled();

                        // Fingerprint is offered only when the device has an enrolled fingerprint
                        // and the user turned the option on; otherwise the sliding panel is
                        // expanded.
                        if (deviceSupportFingerPrint && useFingerPrint) {
                            try {
                                FragmentManager fragmentManager =
                                        getActivity().getSupportFragmentManager();
                                // Any dialog already under the same tag is removed first, so
                                // repeated releases don't stack dialogs.
                                DialogManager.getInstance().removeFragment(fragmentManager,
                                        "FingerprintDialogTag");

                                fingerprintDialog.stage = 1;

                                try {
                                    fingerprintDialog.show(fragmentManager,
                                            "FingerprintDialogTag");
                                } catch (IllegalStateException e) {
                                    // show() can throw IllegalStateException, for example after
                                    // the activity's state was saved; it is logged and the lock
                                    // stays in place.
                                    Logger2.error(ScreenLockPasswordFragment.class, false,
                                            "requestUnLockScreen", Log.getStackTraceString(e));
                                }
                            } catch (Exception e) {
                                Logger2.warn(ScreenLockPasswordFragment.class, false,
                                        "requestUnLockScreen", Log.getStackTraceString(e));
                            }
                        } else {
                            EMMClientMainActivity activity =
                                    (EMMClientMainActivity) getActivity();
                            try {
                                activity.getSlidingLayout().setPanelState(PanelState.EXPANDED);
                            } catch (Exception e) {
                                Logger2.error(EMMClientMainActivity.class, false,
                                        "setPanelExpanded", Log.getStackTraceString(e));
                            }
                        }
                    } catch (Exception e) {
                        Logger2.warn(ScreenLockPasswordFragment.class, false, "requestUnLockScreen",
                                Log.getStackTraceString(e));
                    }
                }
                break;
            case R.id.insertlockpwd_sliding_top_layout:
                // Touches are still consumed when detached, so the view does not act on them.
                if (getActivity() == null)
                    return true;
                // Sliding is blocked while the top layout is touched and allowed again when the
                // touch ends.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    ((EMMClientMainActivity)getActivity()).setSlidingTouchEnable(false);
                if(event.getAction() == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.getAction())
                    ((EMMClientMainActivity)getActivity()).setSlidingTouchEnable(true);
                break;
        }

        return true;
    }

    /**
     * Verify user-put password and current password.
     */
    public final void validatePassword() {
        // The error underline is cleared before checking, so only the result of this attempt
        // shows.
        passwordInput.setUnderline(false);

        if (null == passwordInput.getText())
            return;

        String inputValue = passwordInput.getText().toString();
        AccountStore policyCache = ManagerRegistry.getAccountStore();

        // Three outcomes: empty input shows a prompt, a match unlocks, and a mismatch clears the
        // field and shows an error.
        if (inputValue.isEmpty()) {
            passwordInput.setUnderline(true);
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(getString(R.string.setting_acc_msg_insertpasswd));
        } else if (policyCache.verifyPassword(inputValue)) {
            Activity activity = getActivity();

            if (null != activity) {
                // The keyboard is hidden first; unlockScreenLock then runs 300 ms later on the
                // activity's uiHandler, and only if an activity is attached.
                ViewUtils.hideSoftKeyboard(activity, passwordInput);

                ((EMMClientMainActivity) activity).uiHandler.postDelayed(
                        () -> EMMClientMainActivity.unlockScreenLock(), 300);
            }

        } else {
            // A wrong password is cleared so the next attempt starts empty, and option 14 on the
            // lock provider is set to true.
            passwordInput.getText().clear();
            passwordInput.setUnderline(true);
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(getString(R.string.setting_err_pwd_input_no_policy));
            lockStatus.setOption(14, true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Fetches the two status providers and sets the fingerprint dialog's stage: 1 when
        // fingerprint is enrolled and enabled, 3 otherwise.
        super.onCreate(savedInstanceState);

        lockStatus = SelectableProviderCache.getSelectableProvider(1);
        enrollStatus = SelectableProviderCache.getSelectableProvider(0);

        SecureStorage prefCache = SharedInstanceCache.getSharedInstance();
        boolean useFingerPrint = prefCache.getBoolean("IS_USE_FINGER_PRINT");

        boolean deviceSupportFingerPrint = FingerprintHelper.isFingerprintEnrolled();

        if (deviceSupportFingerPrint && useFingerPrint) {
            fingerprintDialog.stage = 1;
        } else {
            fingerprintDialog.stage = 3;
        }

        try {
            // The later checks run only when isKnoxAndNotInstalled or isEmmEnrolled is true; every
            // exit from this block only logs.
            if (!ManagerRegistry.getAgentManager().isKnoxAndNotInstalled() &&
                    !ManagerRegistry.getAgentManager().isEmmEnrolled()) {

                Logger2.debug(ScreenLockPasswordFragment.class, false, "onCreate", "Not enrolled status");

                return;
            }
            
            AccountStore policyCache = ManagerRegistry.getAccountStore();

            // The log message shows that verifyPassword("") is used to detect an empty saved
            // password.
            if (policyCache.verifyPassword("")) {
                Logger2.debug(ScreenLockPasswordFragment.class, false, "onCreate", "Saved password is empty, finish activity");
                return;
            }
        } catch (EMMAgentLibException e) {
            Logger2.debug(ScreenLockPasswordFragment.class, false, "onCreate", Log.getStackTraceString(e));
            return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Builds the password form hidden, with the positive button disabled, and picks the
        // visible layout from the panel state when an activity is attached.
        View container0 = inflater.inflate(R.layout.fragment_input_screen_lock_password, container, false);

        errorMessage = container0.findViewById(R.id.insertlockpwd_check_password);
        errorMessage.setVisibility(View.GONE);

        passwordInput = container0.findViewById(R.id.insertlockpwd_edit);
        passwordInput.setMaxWidth(passwordInput.getWidth());
        passwordInput.setOnEditorActionListener(editorActionListener);
        // InputWatcher(4, this) watches text changes in the password field.
        passwordInput.addTextChangedListener(new InputWatcher(4, this));

        positiveButton = container0.findViewById(R.id.positiveBtn);
        positiveButton.setOnClickListener(new ClickHandler(5, this));
        // The button starts disabled and dimmed while the field is empty.
        setPositiveButtonEnabled(false);

        slidingTopLayout = container0.findViewById(R.id.insertlockpwd_sliding_top_layout);
        mainLayout = container0.findViewById(R.id.insertlockpwd_main_layout);
        // The form starts hidden; only showPasswordScreen makes it visible.
        mainLayout.setVisibility(View.GONE);

        Activity activity = getActivity();

        // Without an activity, the lock button is never found and no touch listeners are set, so
        // startLockAnimation and onTouch do nothing for this view.
        if (activity != null) {
            EMMClientMainActivity emmClientMainActivity = (EMMClientMainActivity) getActivity();

            emmClientMainActivity.getSlidingLayout().setEnabled(true);
            emmClientMainActivity.setSlidingTouchEnable(true);

            // COLLAPSED shows the home layout and EXPANDED shows the form; any other panel state
            // leaves the form hidden and the top layout as inflated.
            if (emmClientMainActivity.getPanelState() == PanelState.COLLAPSED)
                showLockScreenHome();
            else if (emmClientMainActivity.getPanelState() == PanelState.EXPANDED)
                showPasswordScreen();

            screenLockButton = container0.findViewById(R.id.insertlockpwd_screen_lock_btn);
            startLockAnimation();
            screenLockButton.setOnTouchListener(this);
            slidingTopLayout.setOnTouchListener(this);
        }

        return container0;
    }

    @Override
    public final void onDestroy() {
        // The editor listener is detached and the field nulled, so later null checks in
        // showLockScreenHome and onResume skip the input.
        super.onDestroy();
        
        if (null != passwordInput) {
            passwordInput.setOnEditorActionListener(null);
        }
        
        passwordInput = null;
    }
    
    @Override
    public final void onPause() {
        super.onPause();

        // Unregistered before the activity check, so it happens even when detached.
        LocalBroadcaster.getInstance(AppContextHolder.appContext)
                .unregisterReceiver(broadcastReceiver);

        if (getActivity() == null)
            return;

        int hashCode = this.hashCode();
        EMMClientMainActivity activity = (EMMClientMainActivity) getActivity();
        // Removes the holder put in onResume, and re-enables sliding in case a touch left it
        // blocked.
        activity.resultCache.delete(hashCode);
        activity.setSlidingTouchEnable(true);
    }

    @Override
    public final void onResume() {
        // Sets up lock behavior only while locked; otherwise the sliding layout is hidden and
        // nothing is registered.
        super.onResume();
        if (getActivity() == null)
            return;
        EMMClientMainActivity activity = (EMMClientMainActivity) getActivity();

        if (lockStatus.getStatus() != 11) {
        	activity.setVisibleSlidingLayout(false);
            return;
        } 
        	
    	// A hidden panel is made visible again so the lock screen can be reached.
    	if (activity.getPanelState() == PanelState.HIDDEN) {
    		activity.setVisibleSlidingLayout(true);
    	}
    	
        if (passwordInput != null) {
            passwordInput.requestFocus();
        }

        // The receiver listens only for the client event action and is registered on each locked
        // resume, matching the unregister in onPause.
        IntentFilter intentFilter = new IntentFilter("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        LocalBroadcaster.getInstance(AppContextHolder.appContext).registerReceiver(broadcastReceiver,
                intentFilter);
        int key = this.hashCode();
        LockScreenHolder callback = lockScreenHolder;
        // put replaces any holder already stored under this key.
        activity.resultCache.put(key, callback);

        // Only the first locked resume chooses the screen from the panel state; both show methods
        // clear isFirstRun, so later resumes keep the current layout.
        if (activity.isFirstRun) {

            if (activity.getPanelState() == PanelState.EXPANDED) {
                showPasswordScreen();
            } else {
                startLockAnimation();
                showLockScreenHome();
            }
        }
    }
}
