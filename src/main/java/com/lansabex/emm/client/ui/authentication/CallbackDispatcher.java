package com.lansabex.emm.client.ui.authentication;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.sdscustom.login.RequestRes;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.client.ui.install.InstallActivity;
import com.lansabex.emm.client.ui.service.ClientEventService;

import java.util.concurrent.Executor;

import app.about.NoticeFragment;
import app.auth.AppLogger;
import app.listener.Callback;
import app.model.Record;
import app.net.RequestCallback;
import app.popup.DialogManager;
import app.profile.ClientProfileManager;
import app.push.PushRegistrar;
import app.registry.ManagerRegistry;
import app.response.EulaXmlParser;
import app.response.JsonResponseParser;
import app.response.NoticeXmlParser;
import app.task.ClientProfileTask;
import app.ui.MainHandler;
import app.util.NotificationHelper;
import logging.Logger2;
import retrofit2.Call;
import retrofit2.Response;

/**
 * One callback class for several owners, chosen by mode:
 * 0 (no owner) runs Retrofit's callbacks on the main thread (callbackExecutor);
 * 1 EulaActivity: the terms content; 2 MainHandler: the gate-out OTC reply after sign-in (the
 * drawer's own request has DrawerRequestCallback); 5 NoticeFragment: the notice; 6 ClientProfileTask: the client profile;
 * 7 InstallActivity: the end of an APK download; 8 ClientEventService: a push command.
 */
public final class CallbackDispatcher implements Callback, RequestCallback {

    public final int mode;
    public final Object target;
    public final Executor callbackExecutor;

    public CallbackDispatcher() {
        this(0, null);
    }

    public CallbackDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        this.callbackExecutor = mainHandler::post;
    }

    /** The reply of an HTTP request (modes 1, 5, 6). */
    @Override
    public void onResponse(String response) {
        switch (mode) {
            case 1: {
                EulaActivity activity = (EulaActivity) target;
                Logger2.info(EulaActivity.class, false, "requestEulaContent", "Received EULA content.");
                // The parser keeps each content found (terms, privacy policy, EULA...) for buildItems.
                Record result = EulaXmlParser.parseEula(response);
                EulaActivity.postOnMainLooper(activity);
                if (result.version == 2000) {
                    activity.buildItems();
                    activity.adapter.notifyDataSetChanged();
                    activity.updateAgreeAllState();
                } else {
                    Logger2.error(EulaActivity.class, false, "requestEulaContent", "Request to EULA content is failed. " + result.version);
                    EulaActivity.showUnknownError(activity);
                }
                return;
            }
            case 5: {
                NoticeFragment fragment = (NoticeFragment) target;
                DialogManager.hideSpinDialog();
                fragment.noticeModel = NoticeXmlParser.parseNotice(response);
                fragment.handler.sendEmptyMessage(2);
                return;
            }
            case 6: {
                ClientProfileTask task = (ClientProfileTask) target;
                Record result = JsonResponseParser.parseJsonResponse(response);
                if (9200 != result.version) {
                    Logger2.error(ClientProfileTask.class, false, "requestClientProfile", "Request to client profile is failed. " + result.version + ", " + result.label);
                    return;
                }
                ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).saveProfile(response);
                final EMMClientMainActivity activity = (EMMClientMainActivity) ((MainHandler) task.handler).activityRef.get();
                if (activity != null) {
                    task.handler.post(() -> activity.handleClientProfile(response));
                    task.handler.sendEmptyMessage(8);
                }
                return;
            }
            default:
                Logger2.warn(CallbackDispatcher.class, false, "onResponse", "No reply expected in mode " + mode);
        }
    }

    /** The request could not be sent or no reply came (modes 1, 5, 6). */
    @Override
    public void onException(Exception e) {
        onError(Log.getStackTraceString(e));
    }

    @Override
    public void onError(String error) {
        switch (mode) {
            case 1: {
                EulaActivity activity = (EulaActivity) target;
                Logger2.error(EulaActivity.class, false, "requestEulaContent", "Request to EULA content is failed.\n" + error);
                EulaActivity.postOnMainLooper(activity);
                EulaActivity.showUnknownError(activity);
                return;
            }
            case 5: {
                Logger2.error(NoticeFragment.class, false, "requestNotice", "Request to notice is failed.\n" + error);
                DialogManager.hideSpinDialog();
                ((NoticeFragment) target).handler.sendEmptyMessage(3);
                return;
            }
            default:
                Logger2.error(CallbackDispatcher.class, false, "onError", "Mode " + mode + ": " + error);
        }
    }

    /** The gate-out OTC reply after sign-in (mode 2); the gate server acts on the request itself. */
    @Override
    public void onResponse(Call<RequestRes> call, Response<RequestRes> response) {
        AppLogger.log(MainHandler.class, "requestGateOutOTCSend", "call successfully.");
    }

    @Override
    public void onFailure(Call<RequestRes> call, Throwable t) {
        AppLogger.logError(MainHandler.class, "requestGateOutOTCSend", "Failed to call.");
    }

    /**
     * The end of an APK download (mode 7): 1 installs the file, -1 reports the failure, 0 (cancelled)
     * does nothing more.
     */
    public void handleDownloadResult(int result) {
        InstallActivity activity = (InstallActivity) target;
        Logger2.debug(InstallActivity.class, false, "handleDownloadResult", "Result : " + result);
        if (result == 1) {
            activity.handler.sendEmptyMessage(3);
        } else if (result == -1) {
            activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title),
                    activity.getString(R.string.install_emm_packages_download_error));
        }
    }

    /**
     * A push for this client (mode 8): the push agent's registration result starts the service's
     * set-up unless it carries a certificate; a push command waits in the service's queue until
     * the agent is bound.
     */
    public void handlePushCommand(Intent intent) {
        ClientEventService service = (ClientEventService) target;
        Logger2.trace(ClientEventService.class, false, "mPushEventListener - onReceivedData", "Action : " + intent.getAction());
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                service.startForeground(100, NotificationHelper.instance.buildProcessingNotification());
            }
            if (PushRegistrar.receivedAction.equals(intent.getAction())) {
                String cert = intent.getStringExtra("CERT");
                if (cert == null || cert.isEmpty()) {
                    ClientEventService.initClientEventService(service);
                }
            } else {
                service.addPendingIntent(intent);
            }
        } finally {
            if (Build.VERSION.SDK_INT >= 26) {
                service.stopForeground(true);
            }
        }
    }
}
