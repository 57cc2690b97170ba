/*
 * Answers IPushService calls through the binder that onBind returns, keeping registrations in the
 * static map that push and sendReceivedAction also read. All four register variants reach
 * register, which checks apId, server, action and package, suId and callback in that order, and
 * drops the password, certificate and encryption arguments. Both unregister variants drop the
 * callback and the stopping flag. Each upstream send, setWatchdog and sendDaLog call returns a
 * fixed failure, getDaLog returns null, and getMessageStatus always reports MESSAGE_STATUS_UNKNOWN
 * for the id it is given.
 */
package com.lansabex.push.agent;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.push.agent.constants.PushDetailCode;
import com.lansabex.push.agent.ipc.IPushService;
import com.lansabex.push.agent.ipc.PushCallback;
import com.lansabex.push.agent.ipc.PushCertInfo;
import com.lansabex.push.agent.ipc.PushInfo;
import com.lansabex.push.agent.ipc.PushServerInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the push-agent app (package com.lansabex.push.agent), another program on the
 * device; it is compiled with the tests only. A plain stand-in: it answers IPushService, keeps one
 * registration per app, reports authentication as soon as an app registers (it opens no connection
 * to a push server), and delivers a pushed string to every registered app through the app's
 * PushCallback, or, when that callback is gone, by the app's registered received action.
 */
public class PushService extends Service {

    /** One app's registration, as the app gave it. */
    public static final class Registration {
        public String apId;
        public PushServerInfo serverInfo;
        public String actionName;
        public String suId;
        public PushCallback callback;
        public String packageName;
    }

    /** Registrations by package name; the agent is one process for every app on the device. */
    public static final Map<String, Registration> registrations = new LinkedHashMap<>();

    private static int messageCount = 0;

    private static PushInfo info(PushDetailCode result, PushDetailCode detail) {
        PushInfo pushInfo = new PushInfo();
        pushInfo.setResult(result.getCode());
        pushInfo.setDetailCode(detail.getCode());
        pushInfo.setDetail(detail.getDesc());
        return pushInfo;
    }

    private static PushInfo fail(PushDetailCode detail) {
        return info(PushDetailCode.RESULT_FAIL, detail);
    }

    private static PushInfo register(String apId, PushServerInfo serverInfo, String actionName, String suId, PushCallback callback, String packageName) {
        if (TextUtils.isEmpty(apId)) {
            return fail(PushDetailCode.ERROR_PARAMETER_APID);
        }
        if (serverInfo == null || TextUtils.isEmpty(serverInfo.getMasterHost()) || serverInfo.getMasterPort() <= 0) {
            return fail(PushDetailCode.ERROR_PARAMETER_SERVER);
        }
        if (TextUtils.isEmpty(actionName) || TextUtils.isEmpty(packageName)) {
            return fail(PushDetailCode.ERROR_PARAMETER_ACTIONNAME);
        }
        if (TextUtils.isEmpty(suId)) {
            return fail(PushDetailCode.ERROR_PARAMETER_SUID);
        }
        if (callback == null) {
            return fail(PushDetailCode.ERROR_PARAMETER_CALLBACK);
        }
        final Registration registration = new Registration();
        registration.apId = apId;
        registration.serverInfo = serverInfo;
        registration.actionName = actionName;
        registration.suId = suId;
        registration.callback = callback;
        registration.packageName = packageName;
        synchronized (registrations) {
            registrations.put(packageName, registration);
        }
        // Authentication is reported after the register call has returned, as the agent does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    registration.callback.onAuthenticatedSuccess(registration.suId);
                } catch (RemoteException e) {
                    registration.callback = null;
                }
            }
        });
        PushInfo pushInfo = info(PushDetailCode.RESULT_SUCCESS, PushDetailCode.STATUS_SELF_AUTHENTICATING);
        pushInfo.setBindName(packageName);
        return pushInfo;
    }

    private static PushInfo unregister(PushCallback callback, String packageName) {
        synchronized (registrations) {
            if (registrations.remove(packageName) == null) {
                return fail(PushDetailCode.ERROR_UNKNOWN_PACKAGE);
            }
        }
        return info(PushDetailCode.RESULT_SUCCESS, PushDetailCode.RESULT_SUCCESS);
    }

    /**
     * Delivers a pushed string to every registered app. Returns how many apps it reached.
     */
    public static int push(Context context, String data) {
        List<Registration> targets;
        synchronized (registrations) {
            targets = new ArrayList<>(registrations.values());
        }
        for (Registration registration : targets) {
            String messageId = registration.packageName + "-" + (++messageCount);
            try {
                if (registration.callback != null && registration.callback.onReceivedString(data, messageId)) {
                    continue;
                }
            } catch (RemoteException e) {
                registration.callback = null;
            }
            // The app's callback is gone: wake the app by its received action, with no certificate news.
            sendReceivedAction(context, registration, "");
        }
        return targets.size();
    }

    /**
     * Sends an app's registered received action; cert carries the certificate state ("" for none).
     */
    public static void sendReceivedAction(Context context, Registration registration, String cert) {
        Intent intent = new Intent(registration.actionName);
        intent.setPackage(registration.packageName);
        intent.putExtra("CERT", cert);
        context.sendBroadcast(intent);
    }

    private final IPushService.Stub binder = new IPushService.Stub() {
        @Override
        public PushInfo registerPush(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, String packageName) {
            return register(apId, serverInfo, actionName, authId, callback, packageName);
        }

        @Override
        public PushInfo registerPushWithCert(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, PushCertInfo certInfo, String packageName) {
            return register(apId, serverInfo, actionName, authId, callback, packageName);
        }

        @Override
        public PushInfo registerPushWithForced(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, boolean isEncryption, String packageName) {
            return register(apId, serverInfo, actionName, authId, callback, packageName);
        }

        @Override
        public PushInfo registerPushWithOptions(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, boolean isEncryption, PushCertInfo certInfo, String packageName) {
            return register(apId, serverInfo, actionName, authId, callback, packageName);
        }

        @Override
        public PushInfo unregisterPush(PushCallback callback, String packageName) {
            return unregister(callback, packageName);
        }

        @Override
        public PushInfo unregisterPushWithForced(PushCallback callback, boolean isStopping, String packageName) {
            return unregister(callback, packageName);
        }

        // Sending upstream needs the push server, which this stand-in does not have.
        @Override
        public PushInfo sendBytes(byte[] bytes) {
            return fail(PushDetailCode.ERROR_CANNOT_FOUND_APP_SERVER);
        }

        @Override
        public PushInfo sendBytesByApiId(byte[] bytes, String additionalOptions) {
            return fail(PushDetailCode.ERROR_CANNOT_FOUND_APP_SERVER);
        }

        @Override
        public PushInfo sendBytesWithOptions(byte[] bytes, String apiId, int timeout, boolean append) {
            return fail(PushDetailCode.ERROR_CANNOT_FOUND_APP_SERVER);
        }

        @Override
        public PushInfo sendString(String data) {
            return fail(PushDetailCode.ERROR_CANNOT_FOUND_APP_SERVER);
        }

        @Override
        public PushInfo sendStringByApiId(String data, String additionalOptions) {
            return fail(PushDetailCode.ERROR_CANNOT_FOUND_APP_SERVER);
        }

        @Override
        public PushInfo sendStringWithOptions(String data, String apiId, int timeout, boolean append) {
            return fail(PushDetailCode.ERROR_CANNOT_FOUND_APP_SERVER);
        }

        @Override
        public PushInfo getMessageStatus(String logId) {
            PushInfo pushInfo = info(PushDetailCode.RESULT_SUCCESS, PushDetailCode.RESULT_SUCCESS);
            pushInfo.setMessageId(logId);
            pushInfo.setMessageStatus(PushDetailCode.MESSAGE_STATUS_UNKNOWN.getCode());
            return pushInfo;
        }

        @Override
        public PushInfo setWatchdog(String actionName, String packageName) {
            return fail(PushDetailCode.ERROR_WATCHDOG);
        }

        @Override
        public PushInfo sendDaLog() {
            return fail(PushDetailCode.ERROR_NO_FILE);
        }

        @Override
        public PushInfo sendDaLogToServer(String hostName, int portNumber) {
            return fail(PushDetailCode.ERROR_NO_FILE);
        }

        @Override
        public ParcelFileDescriptor getDaLog() {
            return null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
