/*
 * Drawer panel of the main activity, showing the user name, a collapsible server and tenant block
 * and a menu list. It also has buttons for a policy refresh, a request-out, screen lock and close.
 * onCreateView inflates the layout and wires the listeners. onResume rebuilds the menu through
 * refreshMenu and fills in the server and user details. onItemClick maps the tapped title to an
 * action on EMMClientMainActivity, which must be the host because the code casts getActivity() to
 * it. The menuItems list is shared with the adapter, and three flags track expansion, policy
 * refresh and request-out state.
 */
package app.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.auth.GateOutOtcSender;
import app.callbacks.DispatchRunnable;
import common.EmmException;
import logging.Logger2;
import common.ToastHelper;
import app.config.DeviceInfo;
import app.analytics.HashProvider;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import app.popup.DialogManager;
import app.profile.ClientProfileManager;
import app.slidingpanel.PanelState;
import app.task.NoticeTask;
import app.otc.OtcMessageDispatcher;
import app.ui.ServiceCallback;
import app.ui.main.EmmBaseActivity;
import app.util.AppContextHolder;
import app.util.ViewUtils;

import agent.EmmAgentBase;
import agent.EmmPolicyCache;

import com.lansabex.emm.client.core.support.sdk.security.CryptoHelper;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.DrawerRequestCallback;
import com.lansabex.emm.client.ui.authentication.DialogButtonListener;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.client.ui.home.menu.WebViewActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.ArrayList;

import org.json.JSONException;

public class DrawerMenuFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {
    public static final int DEFAULT_VALUE = 0;
    public TextView serverTitleText;
    public TextView tenantIdTitleText;
    public TextView userNameText;
    public TextView serverUrlText;
    public TextView serverPortText;
    public TextView tenantIdText;
    public TextView userIdMobileIdText;
    public DrawerMenuAdapter menuAdapter;
    public ListView listView;
    public ImageView userOpenButton;
    /**
     * Set true when a request-out is sent and reset by RequestOutFeedback action 2 three seconds
     * later; while true, a tap only shows a too-fast toast.
     */
    public boolean requestOutInProgress;

    /**
     * The same list instance is handed to DrawerMenuAdapter, so clearing and refilling it here
     * changes what the list shows after notifyDataSetChanged.
     */
    public final ArrayList<DrawerMenuItem> menuItems;
    public ImageView screenLockImage;
    public RelativeLayout screenLockLayout;
    /**
     * Tracks whether the server and tenant rows are visible; the user-open button uses it to
     * choose between collapseMenu and expandMenu.
     */
    public boolean policyExpanded;
    /**
     * Set true at the start of the policy-refresh branch of onClick and reset before that call
     * returns, so it only blocks a call nested inside that handling.
     */
    public boolean policyUpdating;

    public DrawerMenuFragment() {
        this.requestOutInProgress = false;
        this.menuItems = new ArrayList<DrawerMenuItem>();

        policyExpanded = false;
        policyUpdating = false;
    }

    /**
     * Hides the server and tenant rows and shows the fold-down icon. Needs the views from
     * onCreateView and an attached context.
     */
    public final void collapseMenu(){
        policyExpanded = false;

        userOpenButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_folddown));

        serverTitleText.setVisibility(View.GONE);
        serverUrlText.setVisibility(View.GONE);
        serverPortText.setVisibility(View.GONE);
        tenantIdTitleText.setVisibility(View.GONE);
        tenantIdText.setVisibility(View.GONE);
    }

    /**
     * Reverses collapseMenu by showing the five detail views and switching to the fold-up icon.
     */
    public final void expandMenu(){
        policyExpanded = true;

        userOpenButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_foldup));

        serverTitleText.setVisibility(View.VISIBLE);
        serverUrlText.setVisibility(View.VISIBLE);
        serverPortText.setVisibility(View.VISIBLE);
        tenantIdTitleText.setVisibility(View.VISIBLE);
        tenantIdText.setVisibility(View.VISIBLE);

    }

    /**
     * Rebuilds the menu in a fixed order: Notice, then View policies if the profile enables it,
     * then Service, then Support and About. Example: with a managed agent, screen lock off and
     * policy view disabled, the list is Notice, Support, About.
     */
    public final void refreshMenu() {
        Logger2.info(this.getClass(), false, "refreshMenu", "Refresh to drawer menu items.");

        // These cached flags become the new badges on the Notice and About entries.
        final boolean noticeUpdated = SharedInstanceCache.getSharedInstance().getBoolean("NOTICE_UPDATED");
        final boolean appUpdated = SharedInstanceCache.getSharedInstance().getBoolean("APP_UPDATED");

        this.menuItems.clear();
        this.menuItems.add(new DrawerMenuItem(AppContextHolder.appContext.getString(R.string.drawer_menu_notice), noticeUpdated));

        try {
            ClientProfileManager profileManager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
            // If the profile lookup throws a JSONException or EmmException, the error is logged
            // and the menu is built without the View policies entry.
            if (profileManager.getClientProfile().isPolicyViewEnabled()) {
                this.menuItems.add(new DrawerMenuItem(AppContextHolder.appContext.getString(R.string.drawer_menu_view_policies), false));
            }
        } catch (Exception e1) {
            // getClientProfile passes its JSONException on undeclared; any other exception goes on up.
            if (!(e1 instanceof JSONException || e1 instanceof EmmException)) {
                throw e1;
            }
            Logger2.error(DrawerMenuFragment.class, false, "onCreateView", Log.getStackTraceString(e1));
        }

        // Service is shown when the agent is not managed, or whenever screen lock is enabled.
        if (!((EmmPolicyCache) ManagerRegistry.getAgentManager()).isAgentManaged() || EmmBaseActivity.isScreenLockEnabled()) {
            this.menuItems.add(new DrawerMenuItem(AppContextHolder.appContext.getString(R.string.drawer_menu_service), false));
        }

        this.menuItems.add(new DrawerMenuItem(AppContextHolder.appContext.getString(R.string.drawer_menu_support), false));
        this.menuItems.add(new DrawerMenuItem(AppContextHolder.appContext.getString(R.string.drawer_menu_about), appUpdated));

        // onCreateView normally creates the adapter already; this only builds one over the same
        // list when none exists.
        if (this.menuAdapter == null) {
            this.menuAdapter = new DrawerMenuAdapter(AppContextHolder.appContext, R.layout.item_drawer_menu, this.menuItems);
        }

        // The list was changed in place above, so the adapter must be told before the ListView
        // redraws.
        this.menuAdapter.notifyDataSetChanged();

        // Runs after the data change so it works with the rebuilt number of rows.
        ViewUtils.fitListViewHeight(listView);

        //Screen lock
        if (EmmBaseActivity.isScreenLockEnabled()) {
            // The screen-lock views follow the same flag that also forces the Service entry on.
            screenLockImage.setVisibility(View.VISIBLE);
            screenLockLayout.setVisibility(View.VISIBLE);
        } else {
            screenLockImage.setVisibility(View.GONE);
            screenLockLayout.setVisibility(View.GONE);
        }
    }

    public final void updateUserName() {
        // Skips the update if the views have not been created yet.
        if (this.userNameText != null) {
            String userNameValue = SharedInstanceCache.getSharedInstance().getString("USER_NAME");
            // Empty and null both fall back to the account's "cn" attribute; the chosen value is
            // then HTML-unescaped for display.
            if (TextUtils.isEmpty(userNameValue)) {
                userNameValue = ManagerRegistry.getAccountStore().getAttribute("cn");
            }
            this.userNameText.setText(ViewUtils.unescapeHtml(userNameValue));
        }
    }

    public void onClick(final View view) {
        // Each action has a layout id and an image id, so a tap on either view runs the same
        // branch.
        switch (view.getId()) {
            default: {
                break;
            }
            case R.id.drawer_menu_update_policy_layout:
            case R.id.drawer_menu_update_policy_img:
                {
                    if(!policyUpdating) {

                        // Without a host activity the NoticeTask below cannot run, so nothing is
                        // requested.
                        if (getActivity() == null) {
                            Logger2.error(DrawerMenuFragment.class, false, "onClick", "Activity is null.");
                            return;
                        }

                        Logger2.info(DrawerMenuFragment.class,false, "onClick", "Calling the requestGetDeviceCommand");

                        policyUpdating = true;
                        ToastHelper.makeText(AppContextHolder.appContext, this.getString(R.string.drawer_menu_request_policies), Toast.LENGTH_SHORT).show();

                        // The agent is asked for a device command only when it is installed. An
                        // EMMAgentLibException is logged and the notice refresh below still runs.
                        if (((EmmPolicyCache) ManagerRegistry.getAgentManager()).isAgentInstalled()) {
                            try {
                                ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                                BindManager.obtainManager().getProfileManager().requestGetDeviceCommand();
                            } catch (EMMAgentLibException e) {
                                Logger2.trace(Log.getStackTraceString(e));
                            }
                        }

                        // The task is given the host activity, so this needs an
                        // EMMClientMainActivity host.
                        NoticeTask noticeTask = new NoticeTask(true);
                        noticeTask.execute((EMMClientMainActivity) getActivity());

                        OtcMessageDispatcher.clearPendingOtc();
                        policyUpdating = false;
                    }else {
                        Logger2.error(DrawerMenuFragment.class, false, "onClick", "Policy updating is already progressing now...");
                    }
                    break;
                }
            case R.id.drawer_menu_close_btn:
                ((EMMClientMainActivity) this.getActivity()).closeDrawer();

                break;
            case R.id.drawer_menu_user_open_btn_touch_area:
            case R.id.drawer_menu_user_open_btn:
                // Switches between the two states by policyExpanded; any exception during the
                // switch, for example from a detached context, is only logged.
                try {
                    if(policyExpanded){
                        collapseMenu();

                    }else{
                        expandMenu();
                    }

                }catch (Exception e){
                    Logger2.trace(Log.getStackTraceString(e));
                }
                break;

            case R.id.drawer_menu_screen_lock_layout:
            case R.id.drawer_menu_screen_lock_img:
                // Sends action 11 with true to selectable provider 1.
                SelectableProviderCache.getSelectableProvider(1).dispatch(11, true);
                break;
            case R.id.drawer_menu_request_out_layout:
            case R.id.drawer_menu_request_out_img:
                // First tap: shows the request toast, sets the flag, sends the OTC and schedules
                // the reset. Taps within the next 3000 ms only show the too-fast toast. Example:
                // taps at 0 s and 1 s send once, and a tap at 3.5 s sends again.
                if (requestOutInProgress) {
                    try {
                        getActivity().runOnUiThread(new RequestOutFeedback(this, 0));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        getActivity().runOnUiThread(new RequestOutFeedback(this, 1));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    requestOutInProgress = true;
                    try {
                        GateOutOtcSender otcSender = new GateOutOtcSender();

                        // DrawerRequestCallback gets this fragment so the result can be reported
                        // back to the drawer.
                        GateOutOtcSender.sendOtc(false,new DrawerRequestCallback(this), DrawerMenuFragment.class);


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Allow a new request after three seconds
                        new Handler().postDelayed(new RequestOutFeedback(this, 2), 3000L);
                    }
                    break;
                }
        }
    }

    /**
     * Inflates the drawer, keeps the views that later methods update, and attaches listeners. The
     * list starts empty here; onResume fills it through refreshMenu.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = inflater.inflate(R.layout.fragment_drawer_menu, viewGroup, false);

        this.listView = (ListView) inflate.findViewById(R.id.drawer_menu_list);
        this.userNameText = (TextView) inflate.findViewById(R.id.drawer_menu_user_name);
        this.serverUrlText = (TextView) inflate.findViewById(R.id.drawer_menu_server_url);
        this.serverPortText = (TextView) inflate.findViewById(R.id.drawer_menu_server_port);
        this.tenantIdText = (TextView) inflate.findViewById(R.id.drawer_menu_tenant_id);
        this.userIdMobileIdText = (TextView) inflate.findViewById(R.id.drawer_menu_userid_mobileid);

        // Request policy
        {
            RelativeLayout updatePolicyLayout = (RelativeLayout) inflate.findViewById(R.id.drawer_menu_update_policy_layout);
            ImageView updatePolicyImg = (ImageView) inflate.findViewById(R.id.drawer_menu_update_policy_img);
            // The fragment is also the touch listener, so onTouch dims these views while they are
            // pressed.
            updatePolicyImg.setOnTouchListener(this);
            updatePolicyImg.setOnClickListener(this);
            updatePolicyLayout.setOnTouchListener(this);
            updatePolicyLayout.setOnClickListener(this);
        }

        // Add request out button
        {
            RelativeLayout requestOutLayout = (RelativeLayout) inflate.findViewById(R.id.drawer_menu_request_out_layout);
            ImageView requestOutImg = (ImageView) inflate.findViewById(R.id.drawer_menu_request_out_img);

            // onTouch only dims the policy views; for these request-out views it returns false and
            // changes nothing.
            requestOutImg.setOnTouchListener(this);
            requestOutImg.setOnClickListener(this);

            requestOutLayout.setOnTouchListener(this);
            requestOutLayout.setOnClickListener(this);
        }
        //Screen lock
        this.screenLockLayout = (RelativeLayout) inflate.findViewById(R.id.drawer_menu_screen_lock_layout);
        this.screenLockImage = (ImageView) inflate.findViewById(R.id.drawer_menu_screen_lock_img);
        // The screen-lock views use the host activity as listener, so the activity must implement
        // View.OnClickListener and View.OnTouchListener or these casts throw.
        screenLockLayout.setOnClickListener((View.OnClickListener) this.getActivity());
        screenLockLayout.setOnTouchListener((View.OnTouchListener) this.getActivity());
        screenLockImage.setOnClickListener((View.OnClickListener) this.getActivity());
        screenLockImage.setOnTouchListener((View.OnTouchListener) this.getActivity());

        this.listView.setOnItemClickListener((AdapterView.OnItemClickListener) this);

        ((ImageView) inflate.findViewById(R.id.drawer_menu_close_btn)).setOnClickListener(this);

        this.userOpenButton = (ImageView) inflate.findViewById(R.id.drawer_menu_user_open_btn);
        this.userOpenButton.setOnClickListener(this);

        serverTitleText  = (TextView) inflate.findViewById(R.id.drawer_menu_server_title);
        tenantIdTitleText = (TextView) inflate.findViewById(R.id.drawer_menu_tenant_id_title);

        ((RelativeLayout) inflate.findViewById(R.id.drawer_menu_user_open_btn_touch_area)).setOnClickListener(this);

        // Builds the adapter over menuItems, so later changes by refreshMenu show up without a new
        // adapter.
        this.menuAdapter = new DrawerMenuAdapter(AppContextHolder.appContext, R.layout.item_drawer_menu, this.menuItems);
        this.listView.setAdapter(this.menuAdapter);
        this.menuAdapter.notifyDataSetChanged();

        // The drawer always opens with the details hidden and policyExpanded false; this needs
        // userOpenButton and the title views bound above.
        collapseMenu();

        ((EMMClientMainActivity) this.getActivity()).homeController = new ServiceCallback(2, this);

        return inflate;
    }

    /**
     * Reads the row title stored by DrawerMenuAdapter.getView and compares it with the localized
     * strings. Notice goes to layout 1, Service to 3, Support to 5 and About to 6. View policies
     * opens the policy page in a WebView, and any other title does nothing.
     */
    public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        int defaultIndex = DrawerMenuAdapter.DEFAULT_INDEX;
        int code = 0;
        final String title = (String) view.getTag(DrawerMenuAdapter.TAG_POSITION);
        if (this.getContext().getString(R.string.drawer_menu_notice).equals(title)) {
            ((EMMClientMainActivity) this.getActivity()).setSlidingLayoutLater(1);
        } else if (AppContextHolder.appContext.getString(R.string.drawer_menu_view_policies).equals(title)) {
            EMMClientMainActivity activity = ((EMMClientMainActivity) this.getActivity());

            // A detached fragment does nothing for this entry.
            if (activity != null) {
                try {
                    ((EMMClientMainActivity) this.getActivity()).closeDrawer();

                    // The device ID and tenant ID are RSA-encrypted with the server public key the
                    // device holds, for the server to read, before going into the query string.
                    String deviceId                 = ManagerRegistry.getAccountStore().getDevice().getDeviceId();
                    String tenantId                 = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
                    String publicKey                = ManagerRegistry.getAccountStore().getDevice().getServerPublicKey();

                    String deviceIdEncrypted        = ((CryptoHelper) ManagerRegistry.getCryptoHelper()).rsaEncrypt(publicKey, deviceId);
                    String tenantIdEncrypted        = ((CryptoHelper) ManagerRegistry.getCryptoHelper()).rsaEncrypt(publicKey, tenantId);

                    DeviceInfo deviceInfo = ManagerRegistry.getConfigLoader().getServerConfig().primaryServer;
                    String portNum = deviceInfo.port;
                    StringBuilder urlBuilder = new StringBuilder("https://");
                    urlBuilder.append(deviceInfo.host);
                    if (!TextUtils.isEmpty(portNum)) {
                        urlBuilder.append(":");
                        urlBuilder.append(portNum);
                    }
                    urlBuilder.append("/"+ deviceInfo.contextPath +"/profile/summary.do?deviceId=" + deviceIdEncrypted +
                            "&tenantId=" + tenantIdEncrypted);

                    // Only the masked form of the URL reaches the log.
                    Logger2.debug(DrawerMenuFragment.class,
                            false,
                            "runAppliedPolicyViewPage",
                            "URL : ".concat(((HashProvider) ManagerRegistry.getHashProvider()).mask(urlBuilder.toString())));

                    // WebView Activity
                    Intent i = new Intent(activity, WebViewActivity.class);
                    i.putExtra("REQUEST_WEB_VIEW_TITLE", getString(R.string.drawer_menu_view_policies));
                    i.putExtra("REQUEST_WEB_VIEW_URL", urlBuilder.toString());
                    // Needed because the intent may be started from a context outside an activity
                    // task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    int contextualCode;
                    // If the sliding panel is expanded, it is collapsed first and the WebView
                    // opens after 500 ms; otherwise it opens after 300 ms.
                    if (PanelState.EXPANDED == activity.getPanelState()) {
                        activity.setPanelCollapsed();
                        contextualCode = 500;
                    } else {
                        contextualCode = 300;
                    }

                    // The intent is passed to DispatchRunnable(14, this, i) on the activity's
                    // uiHandler, not started directly here.
                    activity.uiHandler.postDelayed(new DispatchRunnable(14, this, i), (long) contextualCode);

                }catch (Exception e){
                    // Any failure while building or posting the intent is logged and shown as an
                    // unknown-error dialog.
                    Logger2.error(DrawerMenuFragment.class, false, "runAppliedPolicyViewPage", Log.getStackTraceString(e));
                    DialogManager.getInstance().showCloseServiceErrorDialog(
                            activity.getSupportFragmentManager(), getString(R.string.unknown_error),new DialogButtonListener(1));
                }
            }

        } else {
            // The codes match the adapter's order: 3 for Service, 5 for Support and 6 for About.
            if (this.getContext().getString(R.string.drawer_menu_service).equals(title)) {
                code = 3;
            } else if (this.getContext().getString(R.string.drawer_menu_support).equals(title)) {
                code = 5;
            } else {
                // A title that matches no entry, including a null tag, leaves the click without
                // effect.
                if (!this.getContext().getString(R.string.drawer_menu_about).equals(title)) {
                    return;
                }
                code = 6;
            }
            ((EMMClientMainActivity) this.getActivity()).setSlidingLayoutLater(code);
        }
    }

    public void onResume() {
        super.onResume();
        // Runs first, so the menu reflects the current flags and profile each time the drawer is
        // shown again.
        refreshMenu();

        // The labels use the secondary server, while the policy page URL in onItemClick uses the
        // primary server.
        DeviceInfo deviceInfo = ManagerRegistry.getConfigLoader().getServerConfig().secondaryServer;

        String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        StringBuffer sb3 = new StringBuffer();

        String portNum = deviceInfo.port;
        // The shown scheme comes from the config; the port is shown in its own view.
        sb3.append(deviceInfo.scheme).append("://").append(deviceInfo.host);

        this.tenantIdText.setText(tenantId);
        this.serverUrlText.setText(sb3);

        // An empty port shows ":443", and a port "8443" shows ":8443"; the stored config is not
        // changed.
        if (TextUtils.isEmpty(portNum)) {
            portNum = "443";
        }
        this.serverPortText.setText(":" + portNum);

        // Shows the user id and the mobile id joined by "/".
        this.userIdMobileIdText.setText(ManagerRegistry.getAccountStore().getUser().getUserId() + "/" + ManagerRegistry.getAccountStore().getUser().getMobileId());

        this.updateUserName();
    }

    /**
     * Dims the policy button to 0.3 on ACTION_DOWN and restores it on UP, CANCEL or
     * OUTSIDE. Returning false lets the click still reach onClick.
     */
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (view.getId()) {
            default:
                break;
            case R.id.drawer_menu_update_policy_layout:
            case R.id.drawer_menu_update_policy_img:
                {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        view.setAlpha(0.3f);
                    } else if (MotionEvent.ACTION_UP == motionEvent.getAction() || MotionEvent.ACTION_OUTSIDE == motionEvent.getAction() || MotionEvent.ACTION_CANCEL == motionEvent.getAction()) {
                        view.setAlpha(1.0f);
                    }
                    break;
                }

        }
        return false;
    }
}
