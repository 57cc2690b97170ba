/*
 * Picks the screen the client opens next, then finishes. onCreate deals with an unenrolled launch
 * by requesting uninstall of two packages. It passes command extras to the SSO handler and rejects
 * devices that fail the manufacturer or model check. Otherwise it starts the spinner, posts splash
 * timers and registers initReceiver. moveToNextScreen reads enrollment, server configs, shared
 * flags and the status source to choose one target, guarded by the class lock and moveRequested so
 * it runs once until onActivityResult clears the flag. onDestroy releases the spinner, handler
 * messages, listener and receiver.
 */
package com.lansabex.emm.client.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.auth.AppLogger;
import app.auth.AuthException;
import app.auth.DeviceModelChecker;
import broadcast.LocalBroadcaster;
import config.ConfigLoader;
import app.popup.AlertDialogFragment;
import logging.Logger2;
import common.ToastHelper;
import app.ui.main.ActivityHelper;
import app.ui.main.MainIntents;
import main.SplashHandler;
import main.SplashReceiver;
import main.SplashTimer;
import app.model.AuthenticationInfo;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import sdk.status.SdkStatusSource;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.PackageUtils;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.ChangeUserPasswordActivity;
import com.lansabex.emm.client.ui.authentication.EulaActivity;
import com.lansabex.emm.client.ui.authentication.ServiceProvisionActivity;
import com.lansabex.emm.client.ui.authentication.login.KnoxLoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.emmagent.core.support.knox.KnoxCreationDataEntity;
import com.lansabex.emm.emmagent.core.support.knox.KnoxDataUtils;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.Locale;

/**
 * 스플래시 액티비티<br/>
 * 인증 과정과 현재 Agent 상태를 체크해서 다음 화면을 결정한다.
 */
public class SplashActivity extends FragmentActivity implements View.OnClickListener {

    /** 초기 실행 단계 */
    public static final int INITIAL_STEP = 0;

    /** 핸들러 */
    public final SplashHandler handler = new SplashHandler(this);

    /** 인텐트 리시버 */
    public final SplashReceiver firstReceiver = new SplashReceiver(this, 0);

    /** 초기화 완료 단계 인텐트 리시버 */
    public final SplashReceiver initReceiver = new SplashReceiver(this, 1);

    /** 다이얼로그 */
    public AlertDialogFragment dialog;

    /** 이동 요청 여부 */
    public boolean moveRequested;

    /** Spinner */
    public AnimationDrawable spinnerAnimation;


    /**
     * Agent 상태와 인증 상태를 체크해서 다음 화면으로 이동한다.
     */
    public static void moveToNextScreen(SplashActivity activity) {
        // The class lock together with moveRequested lets only the first call, from any thread,
        // navigate. Later calls return here until onActivityResult clears the flag.
        synchronized (SplashActivity.class) {
            if (activity.moveRequested) {
                Logger2.info(SplashActivity.class, false, "moveToNextScreen", "Already requested.");
                return;
            }

            activity.moveRequested = true;
            // False whenever the agent cannot be bound or queried, which steers the choice toward
            // the unenrolled branches.
            boolean isEnrolled = checkEnrollment();

            boolean isProfileLoadFailed = false;

            ConfigLoader serverConfigs = ManagerRegistry.getConfigLoader();
            try {
                // Only whether the load succeeds matters here. The profile is discarded, and any
                // exception marks the load as failed.
                ManagerRegistry.getClientProfileManager().getClientProfile();
            } catch (Exception e) {
                Logger2.error(SplashActivity.class, false, "moveToNextScreen", Log.getStackTraceString(e));
                isProfileLoadFailed = true;
            }

            // Proceeds when configs exist and the device is either not enrolled or has a loadable
            // profile. Example: configs present, enrolled, profile load throws, so the condition
            // is false and control falls to the reset path below.
            if (null != serverConfigs.getConfigs()
                    && (!isEnrolled || !isProfileLoadFailed)) {
                boolean isMultiTenant = serverConfigs.getConfigs().multiTenant;
                boolean isCustomMode = serverConfigs.getConfigs().customMode;
                boolean isPreProvisioned = SharedInstanceCache.getSharedInstance().getBoolean("PREPROVISIONED");

                // 인증 상태 추가
                SdkStatusSource SdkStatusSource = SelectableProviderCache.getSelectableProvider(0);
                // Compared with 100 below. Any other value sends a primary user to LoginActivity
                // and a secondary user to the secondary login screen.
                int serviceStatus = SdkStatusSource.getStatus();

                ManagerRegistry.getServiceConnectionManager().removeListener(activity);

                // 사전 프로비저닝 된 경우에는 저장된 Custom 모드 값을 사용한다.
                if (isPreProvisioned) {
                    // A pre-provisioned device uses the stored CUSTOM_MODE flag in place of the
                    // server's customMode.
                    isCustomMode = SharedInstanceCache.getSharedInstance().getBoolean("CUSTOM_MODE");
                }

                // Saves SSO data for a secondary user before the branches below read account
                // state. Its failures are logged inside and never stop the choice.
                activity.handleAutoLoginData();


                Intent nextIntent = null;
                Intent changePasswordIntent = null;
                // nextScreenNumber only labels the chosen branch in the log. A value of -1 means
                // no branch assigned an intent.
                int nextScreenNumber = -1;

                boolean isAgentInstalled = ManagerRegistry.getAgentManager().isAgentInstalled();
                boolean isNeedToConsent = SharedInstanceCache.getSharedInstance().getBoolean("NEED_TO_CONSENT_TERMS_AND_POLICIES");
                Logger2.info(SplashActivity.class, false, "moveToNextScreen", "isAgentInstalled : " + isAgentInstalled +
                        ", IsMultiTenant : " + isMultiTenant +
                        ", IsCustomMode : " + isCustomMode +
                        ", IsPreProvisioned : " + isPreProvisioned +
                        ", LogOnStatus : " + SdkStatusSource.getValueName(serviceStatus) +
                        ", isNeedToConsent: " + isNeedToConsent);

                boolean isEmmPush = SharedInstanceCache.getSharedInstance().getBoolean("IS_EMM_PUSH");
                Logger2.info(SplashActivity.class, false, "moveToNextScreen", "IsEmmPush:" + isEmmPush);

                // Customized 모드이면서 MultiTenant 가 아닌데 TenantId 가 없는 경우에는 서버 설정의 TenantId 로 설정한다.
                if(isCustomMode && !isMultiTenant && TextUtils.isEmpty(SharedInstanceCache.getSharedInstance().getString("TENANT_ID"))) {
                    // Fills TENANT_ID only when it is empty, so a stored id is never overwritten
                    // here.
                    SharedInstanceCache.getSharedInstance().putString("TENANT_ID", serverConfigs.getConfigs().tenantId);
                }

                try {
                    // Branches are tested in order and the first match wins: consent, then missing
                    // agent or push package, then provisioning, then login state for a primary or
                    // secondary user.
                    if (isEnrolled && isNeedToConsent) {

                        nextScreenNumber = 10;
                        AuthenticationInfo authenticationInfo = ManagerRegistry.getAccountStore().getAuthenticationInfo();

                        nextIntent = new Intent(activity, EulaActivity.class);
                        nextIntent.putExtra("UserId", authenticationInfo.getUserId());
                        nextIntent.putExtra("MobileId", authenticationInfo.getMobileId());

                        // 서비스 프로비저닝은 basic에서만 수행할 수 있다.
                    } else if (!isEnrolled
                            && !DeviceInfo.isSecondaryUser()
                            && (!ManagerRegistry.getAgentManager().isAgentInstalled()
                            || (isEmmPush && !PackageUtils.isPackageInstalled("com.lansabex.push.agent")))) {
                        // Example: not enrolled, primary user, agent installed, IS_EMM_PUSH true
                        // and the push package absent, so this branch gives label 2.
                        nextScreenNumber = 2;
                        nextIntent = new Intent(activity, ServiceProvisionActivity.class);
                    } else if (shouldProvisionService(serverConfigs, isMultiTenant, isCustomMode, isPreProvisioned)) {
                        nextScreenNumber = 3;
                        nextIntent = new Intent(activity, ServiceProvisionActivity.class);
                    } else if (!DeviceInfo.isSecondaryUser()) {
                        if (ManagerRegistry.getAgentManager().isEmmEnrolled()
                                && 100 == serviceStatus) {
                            nextScreenNumber = 5;
                            nextIntent = MainIntents.createMainIntent(activity);
                            // A user whose sign-in said the password is temporary changes it first, over the main screen
                            // (the change screen finishes when the change is done).
                            if (SharedInstanceCache.getSharedInstance().getBoolean("NEED_TO_CHANGE_TEMPORARY_PASSWORD")) {
                                // Only the log label changes to 7. nextIntent stays the main
                                // intent and becomes the bottom of the two-intent stack started in
                                // finally.
                                nextScreenNumber = 7;
                                changePasswordIntent = new Intent(activity, ChangeUserPasswordActivity.class);
                            }
                        } else {
                            nextScreenNumber = 6;
                            nextIntent = new Intent(activity, LoginActivity.class);
                        }
                    } else {
                        String userAccessToken = ManagerRegistry.getAccountStore().getAuthSession().getAccessToken();
                        // A secondary user reaches main only with a non-null, non-empty access
                        // token and status 100. Example: null token gives label 9.
                        if (null != userAccessToken && !userAccessToken.isEmpty() && 100 == serviceStatus) {
                            nextScreenNumber = 8;
                            nextIntent = MainIntents.createMainIntent(activity);
                        } else {
                            nextScreenNumber = 9;
                            nextIntent = new Intent(activity, KnoxLoginActivity.class);
                        }
                    }
                } catch (Exception e) {
                    Logger2.error(SplashActivity.class, false, "moveToNextScreen", Log.getStackTraceString(e));
                } finally {
                    // finally runs whether or not a branch threw, so each call that gets here ends
                    // in either navigation or the error dialog.
                    Logger2.info(SplashActivity.class, false, "moveToNextScreen", "Move to next page : " + nextScreenNumber);
                    if (null != nextIntent) {
                        // setFlags replaces any flags already on the intent. With startActivities,
                        // these flags on the first intent clear the old task before the stack is
                        // built.
                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        if (null != changePasswordIntent) {
                            activity.startActivities(new Intent[] {nextIntent, changePasswordIntent});
                        } else {
                            activity.startActivity(nextIntent);
                        }
                        // Drops pending messages on handler so none act on the finishing activity.
                        activity.handler.removeCallbacksAndMessages(null);
                        ManagerRegistry.getServiceConnectionManager().removeListener(activity);
                        activity.finish();
                    } else {
                        Logger2.error(SplashActivity.class, false, "moveToNextScreen", "Cannot move to next page because intent is null.");
                        // moveRequested stays true, so later calls return early and the activity
                        // stays on this dialog.
                        activity.dialog = AlertDialogFragment.newInstance(1, activity, activity.getString(R.string.alert_dialog_close_service_error_title), activity.getString(R.string.unknown_error));
                        activity.dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "EMMClientDialogTag");
                    }
                }

                // Returning here keeps a successful pass out of the config-reset path below.
                return;
            }

            Logger2.warn(SplashActivity.class, false, "moveToNextScreen", "Cannot read server config. Reset to saved server info.");
            // Clears the in-memory configs and deletes the saved file, so provisioning starts
            // without stored server info.
            serverConfigs.configs = null;
            SharedInstanceCache.getSharedInstance().deleteFile("server_configs.dat");

            Intent intent = new Intent(activity, ServiceProvisionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.handler.removeCallbacksAndMessages(null);
            ManagerRegistry.getServiceConnectionManager().removeListener(activity);
            activity.finish();
        }
    }

    /**
     * 서비스 프로비저닝 수행해야 할 지 체크<br/>
     * 다음의 경우에 서비스 프로비저닝이 필요하다<br/>
     * 1) Customized 모드가 아니고 사전 프로비저닝 되지 않은 경우<br/>
     * 2) Customized, MT 모드에서 사전 프로비저닝 되지 않은 경우<br/>
     * 3) Knox 밖에서 Agent 가 등록되지 않았고 INIT_ACCESS_INFO 가 설정된 경우<br/>
     */
    public static boolean shouldProvisionService(ConfigLoader configLoader, boolean isMultiTenant, boolean isCustomMode, boolean isPreProvisioned) throws EMMAgentLibException {
        // Example: custom mode off and not pre-provisioned gives true from the first clause, with
        // no agent call. When pre-provisioned, only the third clause can give true: primary user,
        // not enrolled and INIT_ACCESS_INFO set. Short-circuiting means the agent is queried only
        // when the first two clauses are false.
        return (!isCustomMode && !isPreProvisioned)
                || (isCustomMode
                && !isPreProvisioned && isMultiTenant)
                || (!DeviceInfo.isSecondaryUser() && !ManagerRegistry.getAgentManager().isEmmEnrolled() && SharedInstanceCache.getSharedInstance().getBoolean("INIT_ACCESS_INFO"));

    }

    /**
     * Agent Enrollment 여부 체크<br/><br/>
     * Enrollment 에 대한 초기값은 false 이다.
     */
    public static boolean checkEnrollment() {
        // Starts false, so every path that skips the query or fails returns not enrolled.
        boolean isEnrolled = false;
        // When this agent-manager check is true, no bind or query is attempted.
        if (!ManagerRegistry.getAgentManager().isKnoxAndNotInstalled()) {
            try {
                // Binds first when no manager is available, so the enrollment query has a
                // connection.
                if (null == BindManager.obtainManager()) {
                    ManagerRegistry.getAgentManager().bindService();
                }

                isEnrolled = ManagerRegistry.getAgentManager().isEmmEnrolled();
                Logger2.info(SplashActivity.class, false, "moveToNextScreen", "IsEnrolled : " + isEnrolled);
            } catch (EMMAgentLibException e) {
                // On a failed query it retries the bind for later calls. isEnrolled stays false
                // for this call.
                try {
                    ManagerRegistry.getAgentManager().bindService();
                } catch (EMMAgentLibException e1) {
                    Logger2.error(SplashActivity.class, false, "moveToNextScreen", Log.getStackTraceString(e));
                }
            }
        }
        return isEnrolled;
    }

    /**
     * Knox 안에서 자동 로그인 데이터를 읽어 SSO 정보를 설정한다.
     */
    public final void handleAutoLoginData() {
        try {
            // Same gate as ManagedProfileCrossCommandActivity: secondary user and agent data write
            // not completed.
            if (DeviceInfo.isSecondaryUser()
                    && !ManagerRegistry.getAgentManager().isWriteDataCompleted()) {
                KnoxCreationDataEntity knoxCreationDataEntity = new KnoxCreationDataEntity();
                // Fills the new entity in place from stored data before it is saved.
                KnoxDataUtils.get(AppContextHolder.appContext, knoxCreationDataEntity, false);
                boolean result = ManagerRegistry.getSsoLoginHandler().saveSsoData( knoxCreationDataEntity);
                result = ManagerRegistry.getSsoLoginHandler().saveSsoData(knoxCreationDataEntity);
                Logger2.debug(getClass(), false, "handleAutoLoginData", "Setting SSO result : " + result);
            }
        } catch (Exception e) {
            // All failures are logged and swallowed, so moveToNextScreen goes on with its choice.
            Logger2.error(SplashActivity.class, false, "moveToNextScreen", Log.getStackTraceString(e));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug(SplashActivity.class, false, "onActivityResult", "RequestCode : " + requestCode + ", ResultCode : " + resultCode);

        // Only request code 10 is handled. Other results are only logged.
        switch (requestCode) {
            case 10:
                if (RESULT_OK == resultCode) {
                    try {
                        ManagerRegistry.getAgentManager().initAndBindDefault();
                    } catch (EMMAgentLibException e) {
                        Logger2.error(SplashActivity.class, false, "onActivityResult", Log.getStackTraceString(e));
                    }

                    // Clearing the flag lets moveToNextScreen run again. The handler gets message
                    // 256 after 1500 ms.
                    moveRequested = false;
                    handler.sendEmptyMessageDelayed(256, 1500L);
                } else {
                    Logger2.error(SplashActivity.class, false, "onActivityResult", "Request install EMM APK is failed. Finish the EMM Client.");
                    // A result other than RESULT_OK ends the client.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button reacts. Any shown dialog is dismissed, then the activity
        // finishes.
        if (R.id.alert_dialog_cancel == v.getId()) {
            if (null != dialog) {
                dialog.dismiss();
            }

            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityHelper.attach(this);

        setContentView(R.layout.activity_splash);


        if (null != getIntent()) {

            // Any failure reading the extra keeps the default of false.
            boolean isNotification=false;
            try {
                isNotification=getIntent().getBooleanExtra("noti",false);
            }catch (Exception e){
                ;
            }

            AppLogger.log(SplashActivity.class, "onCreate","isNotification:"+isNotification);

            // An unenrolled launch never continues into the splash flow. It finishes below whether
            // or not uninstall was requested.
            boolean isUnEnrolled = getIntent().getBooleanExtra("unenrolled", false);
            AppLogger.log(SplashActivity.class, "onCreate","isUnEnrolled:"+isUnEnrolled);
            if(  isUnEnrolled ) {
                // A launch from a notification skips uninstall and only finishes.
                if( false == isNotification ) {

                    final PackageManager packageManager = getApplicationContext().getPackageManager();
                    try {
                        // getPackageInfo throws NameNotFoundException for an absent package, so a
                        // delete request goes only to an installed one. Each package is tried on
                        // its own.
                        PackageInfo packageInfo = packageManager.getPackageInfo("com.lansabex.emm.client.lite", PackageManager.GET_ACTIVITIES);
                        if (packageInfo != null) {
                            final Uri uri = Uri.parse("package:com.lansabex.emm.client.lite");
                            // ACTION_DELETE with a package: URI asks the system uninstaller.
                            // NEW_TASK is needed when starting from the application context.
                            final Intent intent = new Intent("android.intent.action.DELETE", uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                            AppLogger.log(SplashActivity.class, "onCreate","Request to delete "+"com.lansabex.emm.client.lite");
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo("com.lansabex.emm.emmagent.lite.samsung", PackageManager.GET_ACTIVITIES);
                        if (packageInfo != null) {
                            final Uri uri = Uri.parse("package:com.lansabex.emm.emmagent.lite.samsung");
                            final Intent intent = new Intent("android.intent.action.DELETE", uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                            AppLogger.log(SplashActivity.class, "onCreate","Request to delete "+"com.lansabex.emm.emmagent.lite.samsung");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Both extras must be present. These are the same keys
            // ManagedProfileCrossCommandActivity reads.
            if (getIntent().hasExtra("com.lansabex.emm.emmagent.intent.extra.COMMAND_CODE")
                    && getIntent().hasExtra("com.lansabex.emm.emmagent.intent.extra.MESSAGE")) {
                ManagerRegistry.getSsoLoginHandler().handleAutoLoginData(getApplicationContext(), getIntent());
            }
        }

        String manufacturer = Build.MANUFACTURER;

        try {
            // Locale.ENGLISH keeps lowercasing independent of the device locale.
            manufacturer = manufacturer.toLowerCase(Locale.ENGLISH);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        AppLogger.log(SplashActivity.class, "onCreate","check brand:"+manufacturer);

        // Any other manufacturer gets a toast, and the activity finishes before the timers,
        // spinner or receiver are set up.
        if(!manufacturer.equals("samsung")) {
            try {
                ToastHelper.makeToast(this, "삼성 휴대폰 이외의 기기는 사용할 수 없습니다.", Toast.LENGTH_LONG).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            finish();
            return;
        }

        boolean jdm = false;
        try {
            // A failed check ends like a positive one: a toast, then finish.
            jdm = DeviceModelChecker.isJdmDevice(this);
            AppLogger.log(SplashActivity.class, "onCreate","check JDM:"+jdm);
        } catch (AuthException e) {
            e.printStackTrace();
            try {
                String errmsg = e.getMessage();
                AppLogger.logError(SplashActivity.class, "onCreate", "JDM check is failed:" + errmsg);
            } catch (Exception e2) {
                e2.getStackTrace();
            }

            try {
                ToastHelper.makeToast(this, "JDM모델 체크에 실패했습니다. 해당 모델은 MDM을 사용할 수 없습니다.", Toast.LENGTH_LONG).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            finish();
            return;
        }

        if (jdm) {
            try {
                ToastHelper.makeToast(this, "해당 모델은 MDM을 사용할 수 없습니다.", Toast.LENGTH_LONG).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            finish();
            return;
        }

        /* 1.2초 타이머 시작 */
        SplashTimer splashTimer = new SplashTimer(this, 0);
        // Posted on a new main-looper Handler rather than on handler, so
        // handler.removeCallbacksAndMessages does not cancel it.
        new Handler(Looper.getMainLooper()).postDelayed(splashTimer, 1200L);

        /* Agent 가 설치되어 있으면 10초 타이머 시작 */
        if (ManagerRegistry.getAgentManager().isAgentInstalled()) {
            // The second timer, at 10000 ms, is posted only when the agent is installed.
            new Handler(Looper.getMainLooper()).postDelayed(new SplashTimer(this, 1), 10000L);
        }

        // Spinner
        spinnerAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.splash_spinner_ani)).getDrawable();
        // The cast requires the splash_spinner_ani image to hold an AnimationDrawable.
        spinnerAnimation.start();

        /* 다음 단계 분기를 위한 초기화 상태 리스너 등록 */
        LocalBroadcaster.getInstance(this).register(initReceiver, new IntentFilter("com.lansabex.emm.emmagent.intent.action.INITIALIZED"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Null when onCreate returned before the spinner was set up.
        if (null != spinnerAnimation) {
            spinnerAnimation.stop();
            spinnerAnimation = null;
        }

        dialog = null;
        // Removes pending handler messages, including the delayed one from onActivityResult, so
        // none reach the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        ManagerRegistry.getServiceConnectionManager().removeListener(this);
        // Pairs with the registration at the end of onCreate.
        LocalBroadcaster.getInstance(this).unregister(initReceiver);
    }

}
