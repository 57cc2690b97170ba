/*
 * Shows the home view pager with a container button and a bottom wearable alert, and starts
 * container creation or removal from that button. updateKnoxContainerButton chooses whether the
 * button shows and whether it reads create or remove, and records that choice in knoxButtonState.
 * onClick reads knoxButtonState to pick a flow: a creation task, or a confirmation dialog whose OK
 * button runs a removal task. onCreate builds the pager adapter and registers a local broadcast
 * receiver that onDestroy unregisters; onResume and onPause add and remove this fragment's
 * callback in the main activity's fragmentCallbacks, keyed by hashCode().
 */
package app.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import emm.receiver.EventReceiver;

import agent.ContainerStateUtil;
import agent.RestrictionPolicy;
import logging.Logger2;
import app.popup.DialogManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import broadcast.LocalBroadcaster;
import app.util.AppContextHolder;
import app.util.DeviceInfo;

/**
 * This class implements a functionality for visible wearable alert message and creating container.
 */
public class KnoxContainerFragment extends Fragment implements View.OnClickListener {

    /**
     * Starting value of knoxButtonState; while it holds, neither container-button branch in
     * onClick matches, so taps do nothing.
     */
    public static final int NO_STATE = 0;

    /**
     * 0 and 8 are the values of View.VISIBLE and View.GONE, so hidden views take no layout space.
     */
    private static final int VISIBLE = 0;

    private static final int HIDE = 8;

    /**
     * Set when the button offers creation; onClick then checks the container State and starts
     * CreateKnoxContainerTask.
     */
    private static final int CREATE_BTN_STATE = 1;

    /**
     * Set when the button offers removal; onClick then shows a confirmation dialog, and
     * alert_dialog_ok starts RemoveKnoxContainerTask only in this state.
     */
    private static final int REMOVE_BTN_STATE = 2;

    /**
     * Only updateKnoxContainerButton writes this field, so its value reflects the last button
     * refresh.
     */
    public int knoxButtonState = NO_STATE;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it keeps receiving between pause
     * and resume.
     */
    public final EventReceiver broadcastReceiver = new EventReceiver(10, this);

    public Button knoxContainerButton;

    public RelativeLayout bottomAlertLayout;

    public TextView bottomAlertMessage;

    public RelativeLayout bottomAlertCloseArea;

    /**
     * Filled from the "HOME_PAGER" argument in onCreate and used as the first pager page in
     * onCreateView.
     */
    public int initialPage = 0;

    /**
     * Built in onCreate and put into the activity's fragmentCallbacks on each resume.
     */
    public FragmentCallback activityListener;

    /**
     * Created in onCreate, before onCreateView attaches it to the ViewPager.
     */
    public KnoxPagerAdapter pagerAdapter;

    /**
     * A disabled button is drawn at half opacity, so it stays visible while it ignores taps.
     */
    public static void setButtonEnabled(Button button, boolean enable) {
        button.setAlpha(enable ? 1.0f : 0.5f);
        button.setEnabled(enable);
    }

    /**
     * Sets the container-only flag, plus the container id and name when the flag is true; runs
     * from onCreate for container users and before each creation request. Example: a configuration
     * type of "knox-b2b-com" stores the profile's Id and Name and sets the flag to true, and any
     * other type just sets the flag to false.
     */
    public static void saveContainerSettings() {
        boolean isContainerOnly = false;

        // Each profile read here is preceded by resetting the shared static currentIndex to 0, so
        // every value is read with that index at zero.
        ContainerStateUtil.currentIndex = 0;
        String configType;
        try {
            configType = ContainerStateUtil.getProfileValue("KnoxConfigurationType");
        } catch (Exception e) {
            // If the type can't be read, the default "knox-b2b" is used, which means the flag is
            // saved as false and no id or name is written.
            Logger2.exception(ContainerStateUtil.class, true, Log.getStackTraceString(e));
            configType = "knox-b2b";
        }
        if ("knox-b2b-com".equals(configType)) {
            isContainerOnly = true;
            ContainerStateUtil.currentIndex = 0;
            SharedInstanceCache.getSharedInstance().putString(
                    "KNOX_CONTAINER_ID_KEY", ContainerStateUtil.getProfileValue("Id"));
            ContainerStateUtil.currentIndex = 0;
            SharedInstanceCache.getSharedInstance().putString(
                    "KNOX_CONTAINER_NAME_KEY", ContainerStateUtil.getProfileValue("Name"));
        }

        // Written on every call, so a previously saved true is replaced when the type changes.
        SharedInstanceCache.getSharedInstance().putBoolean(
                "IS_CONTAINER_ONLY_MODE_KEY", isContainerOnly);
    }

    /**
     * Blanks the alert by making the layout's background transparent and hiding its message and
     * close area; the layout itself stays visible. Errors such as calling getResources() on a
     * detached fragment are logged and swallowed.
     */
    public final void hideBottomAlert() {
        try {
            int transparent = getResources().getColor(android.R.color.transparent);
            bottomAlertLayout.setBackgroundColor(transparent);
            if (null != bottomAlertMessage) {
                bottomAlertMessage.setVisibility(HIDE);
            }
            if (null != bottomAlertCloseArea) {
                bottomAlertCloseArea.setVisibility(HIDE);
            }
        } catch (Exception e) {
            Logger2.error(KnoxContainerFragment.class, false, "hideWearableAlertMessage",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Updates Knox container button visibility.
     */
    public final void updateKnoxContainerButton() {
        // Set only by the first two branches, which fall through to the info log and the hide at
        // the end; the third branch returns before reaching them.
        String logMsg;

        /*
         * Hide when EMM Agent has not been installed.
         */
        if (!ManagerRegistry.getAgentManager().isAgentInstalled()) {
            logMsg = "EMM Agent has not been installed.";
        }
        /*
         * Hide when EMM Client screen lock has been activated
         */
        else if
        (SelectableProviderCache.getSelectableProvider(1)
                .getStatus() == 11) {
            logMsg = "EMM Client screen lock is activated. Hide the container button.";
        } else {
            try {
                // A secondary user sees the button only when the profile's Removable value is
                // exactly "Allow".
                if (DeviceInfo.isSecondaryUser()) {
                    if (ManagerRegistry.getAgentManager().isAgentInstalled()) {
                        if ("Allow".equals(
                                ContainerStateUtil.getProfileValue("Removable"))) {
                            knoxContainerButton.setVisibility(VISIBLE);
                        } else {
                            knoxContainerButton.setVisibility(HIDE);
                        }
                    } else {
                        knoxContainerButton.setVisibility(HIDE);
                    }
                } else if (!ManagerRegistry.getAgentManager().isKnoxUser()) {
                    knoxContainerButton.setVisibility(HIDE);
                } else if (ContainerStateUtil.isManagedProfile()
                        && ContainerStateUtil.hasInstalledContainer()) {
                    knoxContainerButton.setVisibility(HIDE);
                } else if (!ContainerStateUtil.isManagedProfile()
                        && ContainerStateUtil.hasInstalledContainer()
                        && !"Allow"
                        .equals(ContainerStateUtil.getProfileValue("Removable"))) {
                    knoxContainerButton.setVisibility(HIDE);
                } else {
                    knoxContainerButton.setVisibility(VISIBLE);
                }

                // The label is create only when isKnoxAndInstalled is false and either this is a
                // managed profile or no container is installed; otherwise it is remove. Example:
                // not a managed profile, container installed, isKnoxAndInstalled false gives
                // remove.
                if (!ManagerRegistry.getAgentManager().isKnoxAndInstalled() && (
                        ContainerStateUtil.isManagedProfile()
                                || !ContainerStateUtil.hasInstalledContainer())) {
                    knoxContainerButton.setText(getString(R.string.knox_create_manager_request_btn));
                    knoxButtonState = CREATE_BTN_STATE;
                } else {
                    knoxContainerButton.setText(getString(R.string.knox_remove_manager_request_btn));
                    knoxButtonState = REMOVE_BTN_STATE;
                }

                // Skips the trailing log and hide, which are only for the first two branches.
                return;
            } catch (EMMAgentLibException e) {
                Logger2.error(KnoxContainerFragment.class, false, "setVisibleKnoxContainerBtn",
                        Log.getStackTraceString(e));
                // A failing agent query leaves knoxButtonState at its previous value but hides the
                // button, so it can't be tapped.
                knoxContainerButton.setVisibility(HIDE);
                return;
            }
        }

        Logger2.info(KnoxContainerFragment.class, false, "setVisibleKnoxContainerBtn", logMsg);

        knoxContainerButton.setVisibility(HIDE);
    }

    /**
     * Updates wearable alert message and visibility.
     */
    public final void updateWearableAlert() {

        // Secondary users never see the wearable alert; bottomAlertLayout must already be inflated
        // here, because this path has no null check.
        if (DeviceInfo.isSecondaryUser()) {
            bottomAlertLayout.setVisibility(HIDE);
            return;
        }

        // check Wearable control policy.
        boolean isWearblePolicyEnable = false;
        try {
            // The audit result and the configured policy value are both needed: the alert shows
            // only when the policy is "Enable" and the audit result does not start with
            // "NotSupport".
            String auditResult = BindManager.obtainManager().getCurrentPolicyManager()
                    .getPolicyAuditResult("System", "EnableWearablePolicy");
            Logger2.log(RestrictionPolicy.class, "Is Wearable device controlled?, Result : "
                    + auditResult);

            isWearblePolicyEnable = "Enable".equals(RestrictionPolicy
                    .getPolicyValue("System", "EnableWearablePolicy"));

            if (isWearblePolicyEnable) {
                // A null auditResult throws here, and the catch below turns that into a hidden
                // alert.
                isWearblePolicyEnable = !auditResult.startsWith("NotSupport");
            }
        } catch (Exception e) {
            Logger2.exception(RestrictionPolicy.class, true, Log.getStackTraceString(e));
            isWearblePolicyEnable = false;
        }

        // Example: policy "Enable" with audit result "Enabled" shows the layout, while
        // "NotSupportDevice" hides it.
        if (isWearblePolicyEnable) {
            if (null != bottomAlertLayout) {
                bottomAlertLayout.setVisibility(VISIBLE);
            }

            // Set to true by tapping the close area, so after one dismissal the message stays
            // blank on every later refresh, while the layout remains visible.
            boolean isDoNotShowBottomAlertMessage =
                    SharedInstanceCache
                            .getSharedInstance()
                            .getBoolean("DoNotShowBottomAlertMessage");
            if (isDoNotShowBottomAlertMessage) {
                hideBottomAlert();
            }
        } else {
            if (null != bottomAlertLayout) {
                bottomAlertLayout.setVisibility(HIDE);
            }
        }
    }

    // click listener for the dialog, bottom alert and knox container buttons
    @Override
    public final void onClick(View v) {
        // One listener serves the confirmation dialog's buttons, the alert close area and the
        // container button, which is why the dialogs below get this fragment as their listener.
        switch (v.getId()) {
            case R.id.alert_dialog_cancel:
                try {
                    // Cancelling re-enables the container button in case it was disabled.
                    setButtonEnabled(knoxContainerButton, true);
                    DialogManager.getInstance().hideDialogFragment();
                } catch (Exception e) {
                    Logger2.error(KnoxContainerFragment.class, false, "onClick",
                            Log.getStackTraceString(e));
                }

                break;
            case R.id.alert_dialog_ok:
                // OK acts only for removal; the button is disabled so it can't fire a second task
                // while this one runs.
                if (this.knoxButtonState == REMOVE_BTN_STATE) {
                    setButtonEnabled(knoxContainerButton, false);
                    DialogManager.getInstance().hideDialogFragment();
                    new RemoveKnoxContainerTask(this).execute();
                }
                break;
            case R.id.alert_bottom_item_close_area:
                // Persisting the flag keeps the message hidden across later updateWearableAlert
                // calls, not only for this view.
                SharedInstanceCache.getSharedInstance().putBoolean(
                        "DoNotShowBottomAlertMessage", true);
                hideBottomAlert();
                break;
            case R.id.home_view_pager_knox_container_btn:
                if (this.knoxButtonState == CREATE_BTN_STATE) {
                    Logger2.info(getClass(), false, "requestCreateKnoxContainer",
                            "Request to create Knox Container");

                    // Checked before creating so that an existing container gets an error dialog
                    // instead of a second creation request.
                    String containerState = ContainerStateUtil.getProfileValue("State");

                    if ("CannotRemove".equals(containerState)
                            || "Installed".equals(containerState)) {
                        // The button stays enabled here because nothing was started.
                        setButtonEnabled(knoxContainerButton, true);
                        DialogManager.getInstance().showCloseServiceErrorDialog(
                                this.getFragmentManager(),
                                AppContextHolder.appContext
                                        .getString(R.string.setting_create_error_creation_already_installed), this);
                        Logger2.warn(getClass(), false, "requestCreateKnoxContainer",
                                "Knox Container is already created.");
                        return;
                    }

                    // Disabled before the task starts to block repeated taps; it is enabled again
                    // only through the cancel path in this class.
                    setButtonEnabled(knoxContainerButton, false);
                    // The settings are saved again so the container-only flag, id and name match
                    // the current profile before the task reads them.
                    saveContainerSettings();

                    new CreateKnoxContainerTask(this).execute(0);
                } else if (this.knoxButtonState == REMOVE_BTN_STATE) {
                    // The index is reset so the name shown in the confirmation text is read at
                    // index 0, as in saveContainerSettings.
                    ContainerStateUtil.currentIndex = 0;
                    DialogManager.getInstance().showAlertDialogFragment(
                            this.getFragmentManager(),
                            2,
                            getString(R.string.knox_setting_uninstall_container_title),
                            getString(R.string.knox_setting_uninstall_container_content,
                                    ContainerStateUtil.getProfileValue("Name")), this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerAdapter = new KnoxPagerAdapter(getChildFragmentManager());

        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so the pager opens on the first page by
            // default.
            initialPage = getArguments().getInt("HOME_PAGER");
        }

        try {
            // Only container users get their settings cached at startup; an agent error is logged
            // and startup goes on.
            if (ManagerRegistry.getAgentManager().isKnoxUser()) {
                saveContainerSettings();
            }
        } catch (EMMAgentLibException e) {
            Logger2.error(KnoxContainerFragment.class, false, "onCreate", Log.getStackTraceString(e));
        }

        // Covers container creation start, success and failure, removal success and failure, and a
        // client event action; EventReceiver(10, this) handles them.
        IntentFilter intentFilter =
                new IntentFilter("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_CREATE");
        intentFilter.addAction("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATED");
        intentFilter.addAction("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_REMOVE");
        intentFilter.addAction("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_REMOVED");
        intentFilter.addAction("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        intentFilter.addAction("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATION_STARTED");

        LocalBroadcaster.getInstance(AppContextHolder.appContext).registerReceiver(
                broadcastReceiver, intentFilter);

        // Built once here; onResume puts it into the activity's fragmentCallbacks under this
        // fragment's hashCode().
        activityListener = new FragmentCallback(this, 1);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflates the pager layout, wires the adapter and click listeners, and starts with the
        // container button hidden until onResume refreshes it.
        View containerView = inflater.inflate(R.layout.fragment_home_view_pager, container, false);

        ViewPager containerViewPager =
                containerView.findViewById(R.id.home_view_pager_layout);
        containerViewPager.setAdapter(pagerAdapter);

        // The mode is set before notifyDataSetChanged so the adapter reports its pages with that
        // mode already in place.
        pagerAdapter.pageMode = 1;

        // the second page is never shown first
        if (initialPage == 1) {
            initialPage = 0;
        }

        // Example: an initialPage of 1 was turned into 0 above, so setCurrentItem(0) runs; 0 and
        // any other value pass through unchanged.
        containerViewPager.setCurrentItem(initialPage);
        pagerAdapter.notifyDataSetChanged();

        containerViewPager.addOnPageChangeListener(new ClickHandlerFunc(this));

        bottomAlertLayout = containerView.findViewById(R.id.alert_bottom_item);
        bottomAlertMessage =
                containerView.findViewById(R.id.alert_bottom_item_message);
        bottomAlertCloseArea =
                containerView.findViewById(R.id.alert_bottom_item_close_area);
        // Tapping the close area goes through onClick, which saves the dismissal flag.
        bottomAlertCloseArea.setOnClickListener(this);

        knoxContainerButton =
                containerView.findViewById(R.id.home_view_pager_knox_container_btn);
        knoxContainerButton.setOnClickListener(this);
        // Hidden until onResume runs updateKnoxContainerButton, so no create or remove label shows
        // before the state is known.
        knoxContainerButton.setVisibility(HIDE);

        return containerView;
    }

    @Override
    public final void onDestroy() {
        // Unregistering here pairs with the registration in onCreate.
        super.onDestroy();
        LocalBroadcaster.getInstance(AppContextHolder.appContext)
                .unregisterReceiver(broadcastReceiver);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removes this fragment's callback under the same hashCode() key used in onResume, so the
        // activity stops calling it while paused.
        EMMClientMainActivity emmClientMainActivity =
                (EMMClientMainActivity) getActivity();
        int key = this.hashCode();
        SparseArray fragmentCallbacks =
                emmClientMainActivity.fragmentCallbacks;
        if (fragmentCallbacks.get(key) != null) {
            fragmentCallbacks.delete(key);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        EMMClientMainActivity emmClientMainActivity =
                (EMMClientMainActivity) getActivity();

        // Main Activity가 떠있지 않은 경우 Return
        if (emmClientMainActivity == null) {
            return;
        }

        // Adds the callback only if the key is free, so repeated resumes don't replace an entry.
        int key = hashCode();
        FragmentCallback callback = activityListener;
        SparseArray fragmentCallbacks =
                emmClientMainActivity.fragmentCallbacks;
        if (fragmentCallbacks.get(key) == null) {
            fragmentCallbacks.put(key, callback);
        }

        // The button is refreshed only before login completes or for a secondary user; otherwise
        // it keeps its current state.
        if (!emmClientMainActivity.loginComplete) {
            updateKnoxContainerButton();
        } else if (DeviceInfo.isSecondaryUser()) {
            updateKnoxContainerButton();
        }

        // The wearable alert is refreshed on every resume whatever the login state.
        updateWearableAlert();
    }
}
