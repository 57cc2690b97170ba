/*
 * Runs the client's main screen: a drawer layout holding a toolbar, a home fragment in the sliding
 * panel's main area, a bottom fragment that is either the screen-lock password page or a default
 * page, and a list of security alerts. onCreate binds the views, installs the drawer menu and home
 * fragment, starts the notice request and prepares the support view. onResume registers the event
 * receiver (onPause removes it), retries fragment commits that failed earlier through the pending
 * flags, rebuilds the alert list and either requests the client profile or reuses the stored one.
 * Delayed work goes through uiHandler, which onDestroy clears. pendingPopupType links the dialog
 * that was opened to the action its OK button runs.
 */
package com.lansabex.emm.client.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import agent.EmmAgentBase;
import agent.ExchangePolicyReader;
import agent.RestrictionPolicy;

import agent.appinstall.MandatoryAppManager;

import auth.AuthFlags;
import auth.AuthSession;

import app.ui.main.DefaultBottomFragment;
import app.ui.main.EmmBaseActivity;

import broadcast.LocalBroadcaster;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.menu.WebViewActivity;
import com.lansabex.emm.client.ui.view.SlidingUpPanelLayout;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import common.Logger;
import common.ToastHelper;

import app.download.ManagedAppSync;

import app.drawer.DrawerMenuFragment;

import app.drawer2.DrawerListener;

import app.http.HttpRequestHelper;

import app.login.ClickHandler;
import app.login.UiTask;

import app.ui.ActionBarHelper;
import app.ui.ActivityHolder;
import app.ui.KnoxContainerFragment;
import app.ui.MainActivityTask;
import app.ui.MainHandler;
import app.ui.ScreenLockPasswordFragment;
import app.ui.ServiceCallback;

import app.model2.AppInfo;

import app.popup.AlertDialogFragment;
import app.popup.DialogListAdapter;
import app.popup.DialogListItem;
import app.popup.DialogManager;
import app.popup.ListDialogFragment;
import app.popup.NoticePopupDialog;

import app.profile.ClientProfileManager;

import emm.receiver.EventReceiver;

import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;

import emm.securityalert.SecureIssue;
import emm.securityalert.SecureIssueAdapter;

import app.slidingpanel.PanelState;

import app.storage.SecureStorage;

import app.support.SupportViewController;
import app.support.SupportViewAddTask;

import app.task.ClientProfileTask;
import app.task.NoticeTask;

import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * EMM Client 메인 화면을 표시하는 Activity.
 * <p/>
 * EMM Client의 메인 화면은 액션바(ActionBar), 드로어 메뉴(Drawer Menu), 메인 콘텐츠, 홈 콘텐츠, 슬라이딩 레이아웃(Sliding Layout)으로 구성된다.
 */
public class EMMClientMainActivity extends EmmBaseActivity implements View.OnClickListener, DrawerListener, View.OnTouchListener {

    public static final int INITIAL_STATE = 0;

    /**
     * Login 화면에서 로그인을 성공 후 표시되는 첫 메인화면 표시 여부
     */
    public boolean loginComplete = false;
    /**
     * Set together with loginComplete in onCreate when the login-complete extra is present.
     * showNoticePopup consumes it: the first notice after login only clears this flag and shows
     * nothing, and later notices are shown.
     */
    public boolean pendingLoginNotice = false;

    /**
     * 액션바, 드로어 메뉴, 홈 콘텐츠, 슬라이딩 레이아웃이 포함된 메인 레이아웃
     */
    public DrawerLayout drawerLayout;

    /**
     * 슬라이딩 레이아웃을 제외한 콘텐츠가 출력되는 레이아웃
     */
    public FrameLayout contentLayout;

    /**
     * 액션바가 표시되는 레이아웃
     */
    public LinearLayout toolbarAreaLayout;
    /**
     * 액션바
     */
    public Toolbar toolbar;

    public ImageView toolbarShadow;

    /**
     * ClientProfileTask 의 결과를 수신하기 위한 Handler.
     */
    public final MainHandler uiHandler = new MainHandler(this);

    /**
     * 결과를 임시로 저장하기 위한 변수
     */
    public final SparseArray resultCache = new SparseArray();

    /**
     * 슬라이딩 레이아웃
     */
    public SlidingUpPanelLayout slidingPanelLayout;

    /**
     * 알림 리스트
     */
    public final ArrayList alertNoticeItems = new ArrayList();

    /**
     * 알림 리스트 Adapter
     */
    public SecureIssueAdapter alertNoticeAdapter;

    /**
     * 현재 화면 회전 상태 값
     */
    public int lastOrientation = 0;

    /**
     * 슬라이딩 레이아웃 Bottom 영역의 내부 Fragment 유형 (1: 화면 잠금)
     */
    public int slidingType = -1;

    /**
     * 최초 표시할 홈 콘텐츠 인덱스 값
     */
    public int homePagerIndex = 0;

    /**
     * HomeFragment 호출 대기 표시값
     */
    public boolean pendingHomeFragment = false;

    /**
     * DrawerMenuFragment 호출 대기 표시값
     */
    public boolean pendingDrawerMenu = false;

    /**
     * 슬라이딩 레이아웃 호출 대기 표시값
     */
    public boolean pendingSlidingLayout = false;

    public boolean isBackground = false;

    // The lock panel picks its first screen (lock home or password) on resume until it is shown.
    public boolean isFirstRun = true;

    /**
     * When non-null, handleClientProfile casts its target to DrawerMenuFragment and calls
     * refreshMenu, so the target must be that fragment type or the cast throws ClassCastException.
     */
    public ServiceCallback homeController;

    /**
     * Set when the drawer's screen-lock item is clicked. On OK, onClick sets provider 1 to status
     * 11 with true.
     */
    private final int POPUP_TYPE_DISMISS_SECURITY_LOCK = 5;
    /**
     * Set by handleClientProfile when MandatoryAppManager reports an auto update. On OK, onClick
     * requests updates for every entry in systemUpdateApps.
     */
    protected final int POPUP_TYPE_AUTO_UPDATE = 8;

    /**
     * A single slot, so whichever dialog was opened last decides what OK does. Values 1, 5 and 8
     * have OK actions, and any other value only hides the dialog. It is not cleared after OK is
     * handled.
     */
    public int pendingPopupType; // 수신한 팝업 타입

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts reach this activity only
     * while it is resumed.
     */
    public final EventReceiver profileReceiver = new EventReceiver(8, this);

    /**
     * onTouch reads these views to show a pressed look on the toolbar buttons. No method in this
     * class assigns them, so they must be set before a touch reaches onTouch, or the calls on them
     * throw.
     */
    public ImageView drawerBtnImage;
    public RelativeLayout drawerBtnLayout;

    public ImageView backBtnImage;

    public RelativeLayout backBtnLayout;

    public ImageView unenrollBtnImage;
    public RelativeLayout unenrollBtnLayout;


    /**
     * Stays null if building it in onCreate throws. The touch, back and configuration handlers
     * check for null before using it, and the focus handler runs its use inside a try block.
     */
    public SupportViewController supportView;
    /**
     * Starts true and is cleared the first time the window gains focus, so the support button is
     * added at most once for each activity instance.
     */
    public boolean supportButtonPending = true;

    /**
     * bindViews adds it to the sliding panel's listener list, so panel slide events reach this
     * activity through it.
     */
    public final ActivityHolder slidingPanelListener = new ActivityHolder(this);

    /**
     * Each instantiation constructs an AuthSession with true before onCreate runs. The reference
     * is not kept.
     */
    public EMMClientMainActivity() {
        new AuthSession(true);
    }

    /**
     * Marks provider 1's unlock result as true first, then sets status 10 with true. Both go to
     * the same provider that the screen-lock checks in this class read.
     */
    public static void unlockScreenLock() {
        Logger.d(EMMClientMainActivity.class, "onUnlockFingerprint", "Result : " + true);
        // Fingerprint를 사용해서 Screen Lock Password를 입력했을 경우의
        // 처리를 정의합니다.
        SelectableProviderCache.getSelectableProvider(1).setUnlockResult(true);
        SelectableProviderCache.getSelectableProvider(1).setStatus(10, true); // Client Screen Lock 해제
    }

    /**
     * The action matches one of those that onResume adds to the filter, so a resumed instance's
     * profileReceiver receives this broadcast, keyed by the profile-received extra.
     */
    public static void broadcastClientProfileReceived() {
        Logger.i(EMMClientMainActivity.class, "broadcastClientProfile",
                "Announce that EMM Client profile is received.");
        Intent intent = new Intent("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        intent.putExtra("com.lansabex.emm.client.INTENT_EXTRA_CLIENT_KEY",
                "com.lansabex.emm.client.INTENT_EXTRA_CLIENT_PROFILE_RECEIVED");
        LocalBroadcaster.getInstance(AppContextHolder.appContext).sendBroadcast(intent);
    }

    @Override
    public void onDrawerOpened(View view) {
    }

    @Override
    public void onDrawerClosed(View view) {
    }

    /**
     * Does nothing if bindViews has not run yet or the left drawer is already closed.
     */
    public final void closeDrawer() {
        // Drawer menu 를 닫는다.
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * Undoes changeScreenLockMode: unlocks the drawer, resets the action bar to type 0 and
     * restores the default bottom fragment. The two delayed tasks run in reverse of the order they
     * are posted: task 5 after 200 ms comes before task 4 after 1500 ms.
     */
    public final void exitScreenLockMode() {
        Logger.i(EMMClientMainActivity.class, "exitScreenLockMode", "Unlock EMM Client screen lock");

        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        uiHandler.postDelayed(new MainActivityTask(this, 4), 1500);

        // 액션바 타입을 기본값으로 설정한다.
        ActionBarHelper actionBarHelper = ActionBarHelper.getInstance();
        actionBarHelper.setActionbarType(this, getString(R.string.actionbar_home_title), 0);

        // 화면 잠금 Fragment 가 표시되어 있다면 refresh 를 하여 기본상태로 바꾼다.
        if (isSlidingFragmentShown()) {
            // refreshSlidingLayout does nothing while provider 1 is still at status 11, so the
            // bottom fragment only changes back once the lock status has moved off 11.
            refreshSlidingLayout();
        }

        uiHandler.postDelayed(new MainActivityTask(this, 5), 200);
    }

    /**
     * 화면 내 슬라이딩 레이아웃의 상태를 반환합니다.
     *
     * @return 슬라이딩 레이아웃의 현재 상태
     */
    public final PanelState getPanelState() {
        // Goes through getSlidingLayout, so it throws NullPointerException if the layout id is not
        // found.
        return getSlidingLayout().getPanelState();
    }

    /**
     * 슬라이딩 레이아웃 객체를 생성하고 객체를 반환합니다.
     *
     * @return slidingPanelLayout
     */
    public final SlidingUpPanelLayout getSlidingLayout() {
        // Lazy lookup for callers that may run before bindViews. If the current content view lacks
        // this id, it returns null.
        if (slidingPanelLayout == null) {
            slidingPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.client_main_sliding_layout);
        }

        return slidingPanelLayout;
    }

    /**
     * Feeds the profile JSON to MandatoryAppManager, then offers the auto-update dialog, requests
     * installs, syncs managed apps, stores APP_UPDATED, refreshes the drawer menu and last queries
     * the Knox state. Called with the fresh result through uiHandler, or by onResume with the
     * stored profile.
     */
    public final void handleClientProfile(String data) {
        Logger.d(EMMClientMainActivity.class, "handleClientProfile", "ResultData : " + data);
        MandatoryAppManager.listUpMandatoryApps(1, data);
        if (MandatoryAppManager.hasAutoUpdate) {
            pendingPopupType = POPUP_TYPE_AUTO_UPDATE;
            // Opening the dialog does not wait for an answer. The install request and sync below
            // run right away, and the update requests follow only if the user presses OK.
            DialogManager.getInstance().showAlertDialogFragment(getSupportFragmentManager(),
                    2, getString(R.string.launcher_update_title),
                    getString(R.string.launcher_updated_app), this);
        }

        MandatoryAppManager.requestInstallMandatoryApps();

        ((ManagedAppSync) ManagerRegistry.getManagedAppSync()).syncManagedApps();

        // 자동 업데이트 대상 앱의 존재 여부를 저장한다.
        SecureStorage sharedInstance = SharedInstanceCache.getSharedInstance();
        // Read under the same class lock that the OK handler uses. For example, autoUpdateCount 0
        // or below stores false, and 3 stores true.
        boolean hasAutoUpdateApp = true;
        synchronized (MandatoryAppManager.class) {
            if (MandatoryAppManager.autoUpdateCount <= 0) {
                hasAutoUpdateApp = false;
            }
        }
        sharedInstance.putBoolean2("APP_UPDATED", hasAutoUpdateApp);

        // Refresh Drawer Menu 화면
        if (homeController != null) {
            DrawerMenuFragment drawerMenuFragment = (DrawerMenuFragment) homeController.target;
            drawerMenuFragment.refreshMenu();
        }

        // Only an EMMAgentLibException from isKnoxUser is caught here, and it is only logged. The
        // profile steps above have already run by then.
        try {
            ((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxUser();
        } catch (EMMAgentLibException e) {
            Logger.e(EMMClientMainActivity.class, "handleClientProfile", Log
                    .getStackTraceString(e));
        }
    }

    /**
     * Opens the enrollment page that message 7 carries in the app's web view. An empty URL is only
     * logged.
     */
    public final void handleEnrollUrl(String enrollUrl) {
        if (TextUtils.isEmpty(enrollUrl)) {
            Logger.w(EMMClientMainActivity.class, "handleEnrollUrl", "Enroll URL is empty.");
            return;
        }
        // WebViewActivity reads the page from the REQUEST_WEB_VIEW_URL extra.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("REQUEST_WEB_VIEW_URL", enrollUrl);
        startActivity(intent);
    }

    public final void updateButtonTouch(RelativeLayout buttonLayout, ImageView buttonImage, MotionEvent event) {
        // ACTION_DOWN dims the button. ACTION_UP, ACTION_OUTSIDE and ACTION_CANCEL restore the
        // normal look. Other actions, such as moves, leave it unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            buttonLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_btn_dim));
            buttonImage.setAlpha(0.3f);
        } else {
            if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_OUTSIDE == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                buttonLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                buttonImage.setAlpha(1f);
            }
        }
    }

    /**
     * 슬라이딩 레이아웃 하단 영역에 존재하는 Fragment 화면이 ScreenLockPasswordFragment 인지 검사한다.
     *
     * @return true : 화면잠금 비밀번호 입력 화면, false : 홈 화면
     */
    public final boolean isSlidingFragmentShown() {
        // Sliding Layout 아래쪽 Fragment 를 가져온다.
        Fragment fg = getSupportFragmentManager().findFragmentByTag("SlidingFragment");
        // A missing fragment is null and fails instanceof, so this returns false until a sliding
        // fragment is committed, and also while DefaultBottomFragment is shown.
        return (fg instanceof ScreenLockPasswordFragment);
    }

    /**
     * Closes the drawer and then posts UiTask(mode, this, 1). The wait is 300 ms, or 500 ms when
     * the panel is expanded, because the panel is first re-enabled and collapsed. For example, an
     * expanded panel collapses now and the task runs after 500 ms.
     */
    public final void setSlidingLayoutLater(final int mode) {
        long delay = 300;
        closeDrawer();

        if (PanelState.EXPANDED == getPanelState()) {
            delay = 500;
            getSlidingLayout().setEnabled(true);
            setPanelCollapsed();
        }
        uiHandler.postDelayed(new UiTask(mode, this, 1), delay);
    }

    /**
     * 슬라이딩 레이아웃을 초기화 합니다.
     */
    public final void refreshSlidingLayout() {
        // Status 11 is the activated screen lock, as noted in setVisibleSlidingLayout. Otherwise
        // the panel is hidden and type 5 is set. Because setSlidingLayout skips a type equal to
        // slidingType, repeated refreshes after the first only hide the panel.
        if (SelectableProviderCache.getSelectableProvider(1).getStatus() == 11) {
            Logger.i(EMMClientMainActivity.class, "refreshSlidingLayout",
                    "Refreshing sliding layout is ignored when screen lock is activated.");
        }
        else {
            setPanelHidden();
            setSlidingLayout(5);
        }
    }

    /**
     * Removes any earlier DrawerMenuFragment by tag through DialogManager, then replaces the
     * drawer container's content with a new one under the same tag.
     */
    public final void setDrawerMenu() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogManager.getInstance().removeFragment(fragmentManager, "DrawerMenuFragment");

        fragmentTransaction.replace(R.id.client_main_drawer_menu, new DrawerMenuFragment(),
                "DrawerMenuFragment");

        // 등록한 Transaction 을 실행합니다.
        // 실패하면 state loss 를 허용하여 다시 실행합니다.
        try {
            fragmentTransaction.commit();
        }
        catch (IllegalStateException e) {
            Logger.e(EMMClientMainActivity.class, "setDrawerMenu", Log.getStackTraceString(e));
            try {
                fragmentTransaction.commitAllowingStateLoss();
            }
            catch (IllegalStateException e1) {
                Logger.e(EMMClientMainActivity.class, "setDrawerMenu",
                        Log.getStackTraceString(e1));
                // Both commits failed, so onResume calls setDrawerMenu again and then clears this
                // flag.
                pendingDrawerMenu = true;
            }
        }
    }

    /**
     * MainFragment 를 설정하는 메소드.
     * <p/>
     * 비어있는 콘텐츠 화면에 MainFragment 를 추가한다.
     */
    public final void setHomeFragment() {
        // The new KnoxContainerFragment gets homePagerIndex as its HOME_PAGER argument, so set
        // that field before calling this method to change the first page shown.
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        DialogManager.getInstance()
                .removeFragment(fragmentManager, "MainFragmentTag");

        Fragment currentFragment = new KnoxContainerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("HOME_PAGER", homePagerIndex);
        currentFragment.setArguments(arguments);

        fragmentTransaction
                .replace(R.id.client_main_sliding_main_layout, currentFragment,
                        "MainFragmentTag");

        // 등록한 Transaction 을 실행합니다.
        // 실패하면 state loss 를 허용하여 다시 실행합니다.
        try {
            fragmentTransaction.commit();
        }
        catch (IllegalStateException e) {
            Logger.e(EMMClientMainActivity.class, "setHomeFragment", Log.getStackTraceString(e));
            try {
                fragmentTransaction.commitAllowingStateLoss();
            }
            catch (IllegalStateException e1) {
                // Both commits failed, so onResume calls setHomeFragment again and then clears
                // this flag.
                pendingHomeFragment = true;
                Logger.e(EMMClientMainActivity.class, "setHomeFragment",
                        Log.getStackTraceString(e1));
            }
        }

    }

    /**
     * 슬라이딩 레이아웃을 축소 상태로 변경합니다.
     */
    public final void setPanelCollapsed() {
        try {
            // Any exception is caught here, including the NullPointerException from a null layout,
            // so callers never see a failure from this call.
            getSlidingLayout().setPanelState(PanelState.COLLAPSED);
        }
        catch (Exception e) {
            Logger.e(EMMClientMainActivity.class, "setPanelCollapsed", Log.getStackTraceString(e));
        }
    }

    /**
     * 슬라이딩 레이아웃을 감춤 상태로 변경합니다.
     */
    public final void setPanelHidden() {
        try {
            // Same handling as setPanelCollapsed, including the log tag.
            getSlidingLayout().setPanelState(PanelState.HIDDEN);
        }
        catch (Exception e) {
            Logger.e(EMMClientMainActivity.class, "setPanelCollapsed", Log.getStackTraceString(e));
        }
    }

    /**
     * Puts the bottom fragment in place for a type: type 1 collapses the panel and shows
     * ScreenLockPasswordFragment, and any other type hides the panel and shows
     * DefaultBottomFragment. slidingType records the last type requested and blocks a repeat of
     * the same type.
     */
    public final void setSlidingLayout(int type) {
        Logger.d(EMMClientMainActivity.class, "setSlidingLayout", "Type : " + type);
        // 중복실행 방지
        if (slidingType == type) {
            Logger.i(EMMClientMainActivity.class, "setSlidingLayout", "Already setting the sliding layout.");
            return;
        }

        // 화면 잠금 유형이면 축소 상태로 표시하고, 그 외에는 숨긴다.
        if (type == 1) {
            setPanelCollapsed();
        }
        else {
            setPanelHidden();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        DialogManager.getInstance().removeFragment(fragmentManager, "SlidingFragment");

        Fragment currentFragment = (type == 1) ? new ScreenLockPasswordFragment()
                : new DefaultBottomFragment();

        fragmentTransaction.replace(R.id.client_main_sliding_bottom_layout, currentFragment,
                "SlidingFragment");

        // 등록한 Transaction 을 실행합니다.
        try {
            // Only the state-loss commit is tried here, unlike the drawer and home fragment
            // methods.
            fragmentTransaction.commitAllowingStateLoss();
            slidingType = type;
        }
        catch (IllegalStateException e) {
            Logger.e(EMMClientMainActivity.class, "setSlidingLayout", Log.getStackTraceString(e));
            // The type is recorded even when the commit fails, because onResume reads slidingType
            // to know what to retry. For example, a failed type 1 leaves slidingType 1 and the
            // pending flag true. onResume then resets slidingType to -1 so the duplicate check
            // passes, and calls setSlidingLayout(1).
            slidingType = type;
            pendingSlidingLayout = true;
        }
    }

    /**
     * 슬라이딩 레이아웃의 설정을 변경합니다.
     *
     * @param enableTouch true : 터치할 수 있습니다. / false : 터치할 수 없습니다.
     */
    public final void setSlidingTouchEnable(boolean enableTouch) {
        try {
            // Errors, including a missing layout, are only logged.
            getSlidingLayout().setTouchEnabled(enableTouch);
        }
        catch (Exception e) {
            Logger.e(EMMClientMainActivity.class, "setSlidingTouchEnable", Log.getStackTraceString(e));
        }
    }

    /**
     * 버튼들의 레이아웃 및 데이터를 설정합니다.
     */
    public final void bindViews() {
        // Must run after setContentView. The listener and adapter calls below throw if these
        // lookups return null.
        drawerLayout = (DrawerLayout) findViewById(R.id.client_main_drawer_layout);
        contentLayout = (FrameLayout) findViewById(R.id.client_main_content_layout);

        toolbarAreaLayout = (LinearLayout) findViewById(R.id.client_main_toolbar_area_layout);
        toolbar = (Toolbar) findViewById(R.id.client_main_toolbar);
        toolbarShadow = (ImageView) findViewById(R.id.client_toolbar_shadow);

        slidingPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.client_main_sliding_layout);
        slidingPanelLayout.panelSlideListeners.add(slidingPanelListener);
        // 드로어 리스너 목록에 이 Activity 를 등록한다.
        drawerLayout.addDrawerListener(this);

        ListView listView = (ListView) findViewById(R.id.client_main_alert_notice_list);
        // The adapter holds the same list object that updateAlertNotice clears and refills before
        // calling notifyDataSetChanged. Replacing the field's list would leave the adapter showing
        // the old one.
        alertNoticeAdapter = new SecureIssueAdapter(AppContextHolder.appContext, alertNoticeItems);
        listView.setAdapter(alertNoticeAdapter);
    }

    /**
     * 슬라이딩 레이아웃 가시상태 값을 변경할때 사용합니다.
     *
     * @param isVisible true : 보이도록 합니다. / false : 숨깁니다.
     */
    public final void setVisibleSlidingLayout(boolean isVisible) {
        Logger.d(EMMClientMainActivity.class, "setVisibleSlidingLayout", "Visible : " + isVisible);

        // Showing collapses the panel at once. Hiding is skipped while provider 1 is at status 11
        // or the panel is already hidden; otherwise MainActivityTask 3 runs after 200 ms.
        if (isVisible) {
            setPanelCollapsed();
        }
        else {
            // 화면 잠금 상태가 아니면 화면을 닫는다.
            if (SelectableProviderCache.getSelectableProvider(1).getStatus() != 11) { //DP status (STATUS_SCREEN_LOCK_ACTIVATED 11)
                if (getSlidingLayout().getPanelState() != PanelState.HIDDEN) {
                    uiHandler.postDelayed(new MainActivityTask(this, 3), 200);
                }
            }
        }
    }

    /**
     * 공지사항 디스플레이
     *
     * @param title   공지사항 제목
     * @param date    작성일
     * @param content 공지사항 내용
     */
    public final void showNoticePopup(String title, String date, String content) {
        // The popup is one shared instance in NoticePopupDialog.instance, created lazily under its
        // class lock.
        if (pendingLoginNotice) {
            pendingLoginNotice = false;
        }
        else {
            synchronized (NoticePopupDialog.class) {
                if (NoticePopupDialog.instance == null) {
                    NoticePopupDialog.instance = new NoticePopupDialog();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("date", date);
            bundle.putString("content", content);
            try {
                // Fragment.setArguments throws IllegalStateException once the fragment's state is
                // saved. In that case a new dialog replaces the shared instance and receives the
                // same arguments.
                NoticePopupDialog.instance.setArguments(bundle);
            }
            catch (IllegalStateException e) {
                Logger.w(NoticePopupDialog.class, "newInstance", Log.getStackTraceString(e));
                NoticePopupDialog.instance = new NoticePopupDialog();
                NoticePopupDialog.instance.setArguments(bundle);
            }

            NoticePopupDialog.instance.show(getSupportFragmentManager(), "NoticePopup");
        }
    }

    @Override
    public void onClick(View view) {
        // Each toolbar and drawer control is matched by both its touch area id and its icon id, so
        // a tap on either gives the same action.
        int viewId = view.getId();

        if (viewId == R.id.actionbar_back_btn_area || viewId == R.id.actionbar_back_btn) {
            ViewUtils.hideSoftKeyboard(this, toolbar);
            // The keyboard is hidden at once, and MainActivityTask 2 runs 300 ms later.
            uiHandler.postDelayed(new MainActivityTask(this, 2),
                    300);
        }
        else if (viewId == R.id.actionbar_drawer_btn_area || viewId == R.id.actionbar_drawer_btn) {
            if (drawerLayout != null) {
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        }
        else if (viewId == R.id.drawer_menu_screen_lock_layout || viewId == R.id.drawer_menu_screen_lock_img) {

            // Only opens the confirmation. The lock status changes when OK is pressed and onClick
            // reads this type.
            pendingPopupType = POPUP_TYPE_DISMISS_SECURITY_LOCK;
            DialogManager.getInstance().showAlertDialogFragment(getSupportFragmentManager(), 2, getString(R
                    .string.lock_screen_popup_title), getString(R.string.lock_screen_popup_content), this);

        }
        else if (viewId == R.id.alert_dialog_cancel) {
            DialogManager.getInstance().hideDialogFragment();
        }
        else if (viewId == R.id.alert_dialog_ok) {
            switch (pendingPopupType) {
                case POPUP_TYPE_DISMISS_SECURITY_LOCK:
                    SelectableProviderCache.getSelectableProvider(1).setStatus(11,
                            true);
                    break;
                case POPUP_TYPE_AUTO_UPDATE:
                    // Runs under the lock that handleClientProfile uses to read autoUpdateCount.
                    // Null entries are skipped. An entry with this app's own package is held back
                    // and requested last. For example, a list of [A, self, B] requests A, then B,
                    // then self.
                    synchronized (MandatoryAppManager.class) {
                        Context context = AppContextHolder.appContext;
                        ToastHelper.makeToast(context, context.getString(R.string.install_applications),
                                Toast.LENGTH_LONG).show();
                        String selfAppId = null;
                        for (AppInfo appInfo : (ArrayList<AppInfo>) MandatoryAppManager.systemUpdateApps) {
                            if (appInfo != null) {
                                Logger.d(MandatoryAppManager.class, "requestUpdateSystemApps",
                                        "Request to update system application - " + appInfo);
                                // 자기 자신의 업데이트는 마지막에 요청한다.
                                if (appInfo.getPackageName().equals(AppContextHolder.appContext.getPackageName())) {
                                    selfAppId = appInfo.getAppId();
                                    continue;
                                }
                                MandatoryAppManager.requestUpdate(appInfo.getAppId());
                            }
                        }
                        // If several entries carry this app's package, only the last one's id is
                        // kept and requested.
                        if (selfAppId != null && !selfAppId.isEmpty()) {
                            MandatoryAppManager.requestUpdate(selfAppId);
                        }
                    }
                    break;
                case 1: // for securityPolicyAlert OK button event
                    moveToLoginScreen();
                    break;
                default:
                    break;
            }
            // Runs for every pending type, including ones with no action.
            DialogManager.getInstance().hideDialogFragment();
        }
        else if (viewId == R.id.actionbar_unenroll_btn_area || viewId == R.id.actionbar_unenroll_btn) {
            moveToCloseServiceScreen();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(EMMClientMainActivity.class, "onCreate", "EMMClientMainActivity is created.");

        setContentView(R.layout.activity_emm_client_main);

        lastOrientation = DeviceInfo.getScreenOrientation(AppContextHolder.appContext);
        uiHandler.sendEmptyMessage(2);

        // isAgentInstalled and isKnoxUser come from EmmAgentBase. A secondary user reports the
        // Knox screen-lock password as complete, and any other user reports the device one.
        if (isAgentInstalled) {
            try {
                if (DeviceInfo.isSecondaryUser()) {
                    ((EmmAgentBase) ManagerRegistry.getAgentManager())
                            .getClass();
                    BindManager.obtainManager().getEnrollmentManager()
                            .setKnoxScreenLockPasswordComplete(true);
                }
                else {
                    ((EmmAgentBase) ManagerRegistry.getAgentManager())
                            .getClass();
                    BindManager.obtainManager().getEnrollmentManager().setScreenLockPasswordComplete(true);
                }
            }
            catch (EMMAgentLibException e) {
                Logger.e(EMMClientMainActivity.class, "handleMessage", Log.getStackTraceString(e));
                // Only the NoPermission code opens the close-service dialog with
                // closeServiceListener. Any other agent error is only logged.
                if ("NoPermission".equals(e.getCode())) {
                    DialogManager.getInstance().showCancelableAlertDialogFragment(getSupportFragmentManager(),
                            2,
                            AppContextHolder.appContext.getString(R.string.alert_dialog_close_service_error_title),
                            getString(R.string.no_permission_emm_agent_service),
                            closeServiceListener, false);
                }
            }
        }

        if (getIntent() != null
                && getIntent().getBooleanExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGIN_COMPLETE", false)) {
            // Along with message 3, the two flags mark this as the first screen after login.
            // pendingLoginNotice makes showNoticePopup skip its first notice.
            uiHandler.sendEmptyMessage(3);
            loginComplete = true;
            pendingLoginNotice = true;
        }

        // 기본 객체를 생성한다.
        bindViews();

        // Drawer Menu 를 설정한다.
        setDrawerMenu();

        // ActionBar 생성한다.
        ActionBarHelper actionBarHelper = ActionBarHelper.getInstance();
        actionBarHelper.setupActionBar(this);

        // The drawer starts unlocked and the action bar starts at type 0, the same state that
        // exitScreenLockMode restores.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // 액션바 타입을 기본값으로 설정한다.
        actionBarHelper.setActionbarType(this, getString(R.string.actionbar_home_title), 0);

        // MainActivityTask 6 is posted before the home fragment is committed and runs 200 ms
        // later.
        uiHandler.postDelayed(new MainActivityTask(this, 6), 200);
        // Home Fragment 를 추가한다.
        setHomeFragment();

        // onDestroy cancels this request by NoticeTask.TAG.
        NoticeTask noticeTask = new NoticeTask(false);
        noticeTask.execute(this);

        boolean isAlreadyCreateKnox = SharedInstanceCache.getSharedInstance()
                .getBoolean("IS_ALREADY_GUIDE_MESSAGE_SHOW_KEY");
        // Knox 사용자가 처음 EMM 로그인 한경우...
        if (DeviceInfo.isSecondaryUser() && !isAlreadyCreateKnox) {
            // The flag is stored before the dialog is built, so the guide is offered only once
            // even if showing it fails.
            SharedInstanceCache.getSharedInstance()
                    .putBoolean2("IS_ALREADY_GUIDE_MESSAGE_SHOW_KEY", true);

            ArrayList<DialogListItem> listItems = new ArrayList<>();
            listItems.add(new DialogListItem(getString(R.string.alert_dialog_knox_create_completed_list_title_1),
                    getString(R.string.alert_dialog_knox_create_completed_list_content_1)));
            listItems.add(new DialogListItem(getString(R.string.alert_dialog_knox_create_completed_list_title_2),
                    getString(R.string.alert_dialog_knox_create_completed_list_content_2)));

            DialogListAdapter dialogListAdapter = new DialogListAdapter(AppContextHolder.appContext,
                    R.layout.dialog_list_alert_item_row, listItems);

            String title = getString(R.string.alert_title_about_qr_code_with_enrollment);
            String content = getString(R.string.alert_dialog_knox_create_completed_content);
            // ListDialogFragment takes its button type, title, content, adapter and click listener
            // from static fields, so all of them must be assigned before showAllowingStateLoss,
            // and they apply to the shared instance2.
            ListDialogFragment.buttonType = 1;
            synchronized (ListDialogFragment.class) {
                if (ListDialogFragment.instance2 == null) {
                    ListDialogFragment.instance2 = new ListDialogFragment();
                }
            }
            ListDialogFragment.title = title;
            ListDialogFragment.content = content;
            ListDialogFragment.adapter = dialogListAdapter;
            AlertDialogFragment dialogFragment = ListDialogFragment.instance2;
            ListDialogFragment.clickListener = new ClickHandler(3, dialogFragment);

            dialogFragment.showAllowingStateLoss(
                    getSupportFragmentManager(), "CreateKnoxCompletedDialog");

        }

        // init support view
        try {
            // The FAQ list is on the EMM server of the stored settings, beside its other custom/auth .do calls, for the
            // tenant the device was provisioned for.
            app.config.DeviceInfo emmServer = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;
            supportView = new SupportViewController(this, emmServer.protocol + "://" + emmServer.host + (TextUtils.isEmpty(emmServer.port) ? "" : ":" + emmServer.port)
                    + "/emm/custom/auth/selectClientHelpList.do", "tenantId=" + SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));
            supportView.useCache = true;
            ViewGroup rootViewGroup = null;
            try {
                // This looks up the same content layout that bindViews stored in contentLayout. If
                // it yields null, the focus handler later shows a toast instead of the support
                // button.
                rootViewGroup = (ViewGroup) findViewById(R.id.client_main_content_layout);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            supportView.rootViewGroup = rootViewGroup;
            Logger.i(EMMClientMainActivity.class, "onCreate", "Init SupportView");
            supportView.supportPhone = "0000-0000";
        }
        catch (Exception e) {
            // Any failure while creating or setting up the support view only logs and prints the
            // error, and supportView can remain null.
            try {
                String msg = e.getMessage();
                Logger.e(EMMClientMainActivity.class, "onCreate", "Error Init SupportViewController reason:" + msg);
            }
            catch (Exception ee) {
                ee.printStackTrace();
            }

            e.printStackTrace();
        }
    }


    @Override
    public final void onDestroy() {
        // Clearing all callbacks first means no delayed MainActivityTask or UiTask runs against a
        // destroyed activity. The profile and notice HTTP requests are cancelled by tag before
        // super.onDestroy.
        Logger.i(EMMClientMainActivity.class, "onDestroy", "EMMClientMainActivity is destroyed.");

        // 핸들러 구현된 객체를 제거한다.
        uiHandler.removeCallbacksAndMessages(null);

        // 결과값을 임시 저장하는 객체를 비운다.
        resultCache.clear();

        // 실행 중인 Task 를 취소한다.
        HttpRequestHelper.cancelByTag(ClientProfileTask.TAG);
        HttpRequestHelper.cancelByTag(NoticeTask.TAG);

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // This pairs with the registration in onResume.
        super.onPause();

        // 등록되어있는 브로드 캐스트를 제거합니다.
        LocalBroadcaster.getInstance(this).unregisterReceiver(profileReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();

        {
            // The filter is rebuilt on every resume. The two Knox container actions are added only
            // when isKnoxUser is set at that moment.
            IntentFilter eventFilters = new IntentFilter("com.lansabex.emm.client.INTENT_PUSH_EVENT");
            eventFilters.addAction("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
            eventFilters.addAction("com.lansabex.emm.emmagent.intent.action.PROFILE_STATE_CHANGED");
            eventFilters.addAction("com.lansabex.emm.emmagent.intent.action.DEVICE_CANNOT_LOCK");

            // KIOSK 모드 변경
            eventFilters.addAction("com.lansabex.emm.emmagent.intent.action.KIOSK_CHANGED");

            if (isKnoxUser) {
                eventFilters.addAction("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_CREATE");
                eventFilters.addAction("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_REMOVE");
            }

            LocalBroadcaster.getInstance(this).registerReceiver(profileReceiver, eventFilters);

        }

        // Retries the fragment commits that failed while state could not be committed. Each flag
        // is cleared right after its retry, and a retry that fails again sets its flag anew only
        // inside setHomeFragment, setDrawerMenu or setSlidingLayout.
        if (pendingHomeFragment) {
            setHomeFragment();
            pendingHomeFragment = false;
        }
        if (pendingDrawerMenu) {
            setDrawerMenu();
            pendingDrawerMenu = false;
        }
        if (pendingSlidingLayout) {
            int pendingType = slidingType;
            slidingType = -1;
            setSlidingLayout(pendingType);
            pendingSlidingLayout = false;
        }
        // Provider 0 at status 101, or isExpired(0L) returning true, sends the user to login. The
        // rest of onResume still runs afterwards.
        if (101 == SelectableProviderCache.getSelectableProvider(0).getStatus()
                || SelectableProviderCache.getSelectableProvider(0).isExpired(0L)) {
            moveToLoginScreen();
        }

        uiHandler.sendEmptyMessage(9);

        // refresh alert notice list view
        try {
            // An error while rebuilding the alert list is only logged, so the profile check below
            // still runs.
            updateAlertNotice();
        }
        catch (Exception e) {
            Logger.e(EMMClientMainActivity.class, "onResume", Log.getStackTraceString(e));
        }

        // Client Profile 을 가져온다.
        // 저장된 프로필이 없거나 마지막 요청 후 600초 이상 지났으면 다시 요청한다.
        ClientProfileManager storage = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
        boolean requestExpired = false;
        try {
            storage.fetchProfileFromPerm();
            if (TextUtils.isEmpty(storage.profileJson)) {
                Logger.info(ClientProfileManager.class, true,
                        "IsRequestTimeoutExpired : true, Saved profile is empty, ");
                requestExpired = true;
            }
            else {
                long lastRequest = SharedInstanceCache.getSharedInstance().prefs
                        .getLong("LAST_CLIENT_PROFILE_REQUEST", -1L);
                // A missing key reads -1, so elapsed is about the current epoch in seconds, well
                // over 600, and a request is made. For example, 700 s since the last request
                // triggers a request and 300 s does not. A negative value after a clock change
                // counts as not expired.
                int elapsedSeconds = (int) ((System.currentTimeMillis() - lastRequest) / 1000L);
                boolean isKnox = DeviceInfo.isSecondaryUser();
                Logger.debug(ClientProfileManager.class, "IsRequestTimeoutExpired, Is in Knox? : " + isKnox + ", "
                        + elapsedSeconds + " secs passed from last request.");
                if (elapsedSeconds >= 600) {
                    requestExpired = true;
                }
            }
        }
        catch (Exception e) {
            Logger.error(ClientProfileManager.class, true, Log.getStackTraceString(e));
            // Any failure reading the stored profile also triggers a fresh request.
            requestExpired = true;
        }
        if (requestExpired) {
            // The task reports its result through uiHandler, which hands it to this activity.
            new ClientProfileTask(uiHandler).execute();
        }
        else {
            // The profile is read from storage again and passed straight to handleClientProfile.
            // Only a profile that was read without error and was not empty gets here.
            ClientProfileManager savedProfile = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
            // This second read runs outside the try block above, and its result goes straight to
            // handleClientProfile. Message 8 follows.
            savedProfile.fetchProfileFromPerm();
            handleClientProfile(savedProfile.profileJson);
            uiHandler.sendEmptyMessage(8);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        if (hasFocus) {
            // Runs only on the first focus gain. The button is added by posting SupportViewAddTask
            // with mode 1 to the support view's own handler. If supportView is null, the exception
            // is caught and printed.
            if (supportButtonPending) {
                supportButtonPending = false;
                try {
                    if (supportView.rootViewGroup == null) {
                        Toast.makeText(supportView.activity, "rootView 를 가지고 올 수 없습니다.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Log.d("SupportView", "addButton");

                        ViewGroup rootViewGroup = supportView.rootViewGroup;
                        if (rootViewGroup != null) {
                            supportView.handler.post(new SupportViewAddTask(supportView, rootViewGroup, 1));
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // AuthFlags.pendingAuth is consumed once: 400 ms later, on the main looper, the spinner waits
            // for the push authentication result that INTENT_PUSH_EVENT brings.
            if (AuthFlags.pendingAuth) {
                AuthFlags.pendingAuth = false;

                // Handler 로 잠시 후에 동작하도록 한다.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> DialogManager.showSpinDialog(this), 400L);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resizing the support view comes first and its errors are swallowed, so the orientation
        // logic below always runs.
        try {
            if (supportView != null) {
                Log.d("SupportView", "onConfigurationChanged is called");
                try {
                    supportView.calculateRecyclerSizes();
                }
                catch (Exception e1) {
                    e1.getStackTrace();
                    Log.d("SupportView", e1.getMessage() + "onConfigurationChanged resizeView msg:");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // 8인치 이상의 태블릿에서만 회전 시 재시작 한다.
        if (DeviceInfo.getScreenSize(AppContextHolder.appContext) < 8.0) {
            return;
        }

        // For example, on a 10-inch tablet turned from portrait to landscape, lastOrientation is
        // updated and MainActivityTask 1 runs after 300 ms. A 6-inch phone returns at the size
        // check, and a second identical orientation returns here.
        if (newConfig.orientation == lastOrientation) {
            return;
        }

        Logger.print("onConfigurationChanged " + newConfig.orientation + " " + lastOrientation);
        lastOrientation = newConfig.orientation;

        uiHandler.postDelayed(new MainActivityTask(this, 1), 300);
    }

    /**
     * The reverse of exitScreenLockMode. The toast appears even when the lock fragment is already
     * shown and the method returns early. Otherwise it shows the type 1 bottom fragment, closes
     * and locks the drawer, and switches the action bar to type 1.
     */
    public final void changeScreenLockMode(boolean isNeedShowMessage) {
        Logger.d(EmmBaseActivity.class, "changeScreenLockMode",
                "Screen lock time is over, lock the screen, Notify : " + isNeedShowMessage);

        if (isNeedShowMessage) {
            ToastHelper
                    .makeToast(this,
                            getString(R.string.launcher_screen_locked), Toast.LENGTH_LONG)
                    .show();
        }

        if (isSlidingFragmentShown()) {
            Logger.w(EMMClientMainActivity.class, "changeScreenLockMode",
                    "Already set ScreenLock mode.");
            return;
        }

        setSlidingLayout(1);

        if (drawerLayout != null) {
            closeDrawer();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        ActionBarHelper.getInstance().setActionbarType(this, getString(R.string.actionbar_home_title), 1);
    }

    /**
     * The support view sees every touch first, but its result is ignored and the event always goes
     * on to super.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Support Touch Event
        try {
            if (supportView != null) {
                supportView.handleTouchEvent(event);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 99 finishes this activity. Other results are ignored.
        if (99 == requestCode) {
            finish();
        }
    }


    @Override
    public final void onBackPressed() {
        // A back press that the support view consumes stops here.
        if (supportView != null) {
            try {
                if (supportView.handleBackPressed()) {
                    return;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewUtils.hideSoftKeyboard(this, toolbar);

        // 드로어메뉴가 열려있을 경우 닫는다.
        closeDrawer();

        // Closing the drawer does not consume the press. An expanded panel collapses instead of
        // finishing, and any other panel state finishes the activity.
        if (getSlidingLayout().getPanelState() == PanelState.EXPANDED) {
            getSlidingLayout().setPanelState(PanelState.COLLAPSED);
        }
        else {
            finish();
        }
    }


    /**
     * Rebuilds alertNoticeItems from policy values and notifies the adapter. For secondary users
     * it returns before clearing, so the list keeps its earlier contents.
     */
    public final void updateAlertNotice() {
        if (DeviceInfo.isSecondaryUser()) {
            return;
        }

        alertNoticeItems.clear();

        List<SecureIssue> secureIssueList = new ArrayList<>();

        if (!DeviceInfo.isSecondaryUser()) {
            //* Device alert type *//
            int deviceIssueId = 0;    // Issue ID (17, 18)
            boolean showDeviceIssue = false; // OsModificationMeasure item 유무 (show: true, hide: false)

            RestrictionPolicy.instance.getClass();
            String measure = RestrictionPolicy.getPolicyValue(
                    "System", "OsModificationMeasure");
            // The measure maps to a device issue: LockDevice gives 17, WipeDevice gives 18, and
            // any other value adds nothing. The issue is also skipped when DoNotShowAlertIssue
            // plus the id is stored as true.
            if ("LockDevice".equals(measure)) {
                deviceIssueId = 17;
                showDeviceIssue = true;
            }
            else if ("WipeDevice".equals(measure)) {
                deviceIssueId = 18;
                showDeviceIssue = true;
            }

            // OsModificationMeasure item O 이고 don't show message 선택하지 않았을 경우
            if (showDeviceIssue && !SharedInstanceCache.getSharedInstance()
                    .getBoolean("DoNotShowAlertIssue" + deviceIssueId)) {
                secureIssueList.add(new SecureIssue(deviceIssueId, true));
            }

            //* Application alert type *//
            int appIssueId = 0;    // Issue ID (19, 20, 21)
            boolean showAppIssue = false; // AppModificationMeasure item 유무 (show: true, hide: false)

            measure = RestrictionPolicy
                    .getPolicyValue("App", "AppModificationMeasure");
            // The app measure maps the same way: RunningBlacklist gives 21, LockDevice 19 and
            // WipeDevice 20. For example, RunningBlacklist with DoNotShowAlertIssue21 set to true
            // adds nothing.
            if ("RunningBlacklist".equals(measure)) {
                appIssueId = 21;
                showAppIssue = true;
            }
            else if ("LockDevice".equals(measure)) {
                appIssueId = 19;
                showAppIssue = true;
            }
            else if ("WipeDevice".equals(measure)) {
                appIssueId = 20;
                showAppIssue = true;
            }

            // AppModificationMeasure item O 이고 don't show message 선택하지 않았을 경우
            if (showAppIssue && !SharedInstanceCache.getSharedInstance()
                    .getBoolean("DoNotShowAlertIssue" + appIssueId)) {
                secureIssueList.add(new SecureIssue(appIssueId, true));
            }

            //* Exchange alert type *//
            boolean hasOsVersion = false;
            boolean hasDeviceRooted = false;

            String policy = ExchangePolicyReader.instance
                    .getExchangeValue("ExchangeActiveSync", "EasGatekeepingCompliance");
            // Exchange causes are read only for a NonCompliance policy. A null cause list adds
            // nothing, and repeated causes still add each issue at most once.
            if ("NonCompliance".equals(policy)) {
                // Non-compliance exchange profile 수신한 경우에만 Gatekeeping 상황 조회한다. (EAS Gatekeeping)
                List<String> gatekeepingCauses = ExchangePolicyReader.getGatekeepingCauses();
                if (gatekeepingCauses != null) {
                    for (String cause : gatekeepingCauses) {
                        if ("OsVersionControlViolated".equals(cause)) {
                            hasOsVersion = true;
                        }
                        if ("RootDetected".equals(cause)) {
                            hasDeviceRooted = true;
                        }
                    }
                }
            }

            // Issues 23 and 24 are built with false and are not filtered by the
            // DoNotShowAlertIssue keys. The final order is device issue, app issue, 23, 24.
            if (hasOsVersion) {
                secureIssueList.add(new SecureIssue(23, false));
            }

            if (hasDeviceRooted) {
                secureIssueList.add(new SecureIssue(24, false));
            }
        }

        alertNoticeItems.addAll(secureIssueList);
        alertNoticeAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int viewId = view.getId();

        if (viewId == R.id.actionbar_back_btn_area || viewId == R.id.actionbar_back_btn) {
            updateButtonTouch(backBtnLayout, backBtnImage, event);
        }
        else if (viewId == R.id.actionbar_drawer_btn_area || viewId == R.id.actionbar_drawer_btn) {
            // Unlike the other buttons, the drawer button also changes the drawer lock mode as
            // well as its look.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                drawerBtnLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_btn_dim));
                drawerBtnImage.setAlpha(0.3f);
                // While the drawer button is held down, the drawer stays locked closed. ACTION_UP,
                // ACTION_OUTSIDE or ACTION_CANCEL unlocks it again.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_OUTSIDE == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                drawerBtnLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                drawerBtnImage.setAlpha(1f);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

        }
        else if (viewId == R.id.actionbar_unenroll_btn_area || viewId == R.id.actionbar_unenroll_btn) {
            updateButtonTouch(unenrollBtnLayout, unenrollBtnImage, event);
        }
        else if (viewId == R.id.drawer_menu_screen_lock_layout || viewId == R.id.drawer_menu_screen_lock_img) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The screen-lock item dims the touched view itself rather than a separate layout
                // and image.
                view.setAlpha(0.3f);

            }
            else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_OUTSIDE == event.getAction() || MotionEvent.ACTION_CANCEL == event
                    .getAction()) {
                view.setAlpha(1.0f);
            }

        }

        // Returning false leaves the event unconsumed, so the same views still get their onClick
        // actions.
        return false;
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();

        // Every touch, key or trackball interaction posts its own MainActivityTask 0 after 300 ms.
        // Earlier posts are not removed.
        uiHandler.postDelayed(new MainActivityTask(this, 0), 300);
    }
}
