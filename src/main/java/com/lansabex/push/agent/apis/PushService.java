/*
 * Client-side facade that binds an app to the push agent service and forwards push calls to it. A
 * single eager instance holds the bound IPushService, the caller's IPushServiceConnection listener
 * and the intent from the last bind; bindService starts the service and then binds, and the inner
 * ServiceConnection sets or clears iPushService as the system reports connect or disconnect. Most
 * call methods validate input first and return a PushInfo marked RESULT_FAIL with a detail code on
 * bad input; every forwarding method returns null while no service is connected and otherwise
 * returns the remote result, letting RemoteException through. unbindService clears the state,
 * unbinds and stops the service.
 */
package com.lansabex.push.agent.apis;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.push.agent.constants.PushDetailCode;
import com.lansabex.push.agent.ipc.IPushService;
import com.lansabex.push.agent.ipc.PushCertInfo;
import com.lansabex.push.agent.ipc.PushInfo;
import com.lansabex.push.agent.ipc.PushServerInfo;

import app.service.ServiceLauncher;

public class PushService {

    /**
     * Created eagerly at class load; getInstance returns this same object, so binding state is
     * shared by every caller.
     */
    private static PushService instance = new PushService();

    /**
     * Non-null only between onServiceConnected and a disconnect or unbindService;
     * isServiceConnected reads it.
     */
    private IPushService iPushService = null;
    private IPushServiceConnection iPushServiceConnection = null;

    /**
     * Set by each bindService before the service is started; getServiceApi starts the service from
     * it and unbindService stops it.
     */
    private Intent intent = null;

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {

            // asInterface turns the raw binder into the typed interface that every forwarding
            // method calls.
            iPushService = IPushService.Stub.asInterface(service);
            if(iPushServiceConnection != null) iPushServiceConnection.onServiceConnected(componentName, iPushService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Clearing the reference makes later calls return null until a new connection arrives.
            iPushService = null;
            if(iPushServiceConnection != null) iPushServiceConnection.onServiceDisconnected(name);
        }
    };


    public boolean bindService(Context context, IPushServiceConnection serviceConnection) {
        // Java monitors are reentrant, so calling the overload, which locks this again, while
        // holding the lock does not block.
        synchronized(this){

            return bindService(context, "com.lansabex.push.agent", "com.lansabex.push.agent.PushService", serviceConnection);
        }
    }

    public boolean bindService(Context context, String pkgName, String clsName, IPushServiceConnection serviceConnection) {

        synchronized(this){

            // Rejects the request before any state changes: a null context or listener, an empty
            // name, a class name that does not contain the package name (e.g. "a.b.Svc" contains
            // "a.b"), or an existing connection.
            if((context == null) || (serviceConnection == null)) return false;
            if(TextUtils.isEmpty(clsName)) return false;
            if(TextUtils.isEmpty(pkgName)) return false;
            if(clsName.contains(pkgName) == false) return false;
            if(isServiceConnected() == true) return false;

            if(pkgName.startsWith("sec_container_1")) {
                // split takes a regex in which '.' matches any character.
                // "sec_container_1.com.sds.push.agent" splits into "" and "com.lansabex.push.agent",
                // and only such a two-part result replaces the name.
                String[] packageNameArray = pkgName.split("sec_container_1.");
                if((packageNameArray != null) && (packageNameArray.length == 2)) pkgName = packageNameArray[1];
            }
            if(clsName.startsWith("sec_container_1")) {
                String[] classNameArray = clsName.split("sec_container_1.");
                if((classNameArray != null) && (classNameArray.length == 2)) clsName = classNameArray[1];
            }
            // The intent is stored before getServiceApi runs, because that method starts the
            // service from this field.
            intent = new Intent();
            intent.setClassName(pkgName, clsName);
            this.iPushServiceConnection = serviceConnection;

            // Starting the service before binding keeps it running apart from the binding; the
            // returned text is only logged.
            String msg = getServiceApi(context, pkgName, Build.VERSION.SDK_INT);
            boolean isBound = context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            Log.e(context.getPackageName(), msg + ",isBound=" + isBound);

            // True only means the bind request was accepted; iPushService stays null until
            // onServiceConnected arrives, so calls made before then return null.
            return isBound;
        }
    }

    /**
     * Returns null when every argument passes, or a RESULT_FAIL PushInfo carrying the detail code
     * of the first failing check, in this order: apId, server info, action name, authId, authPw.
     */
    private PushInfo checkParameter(Context context, String apId, PushServerInfo masterServerInfo, String actionName, String authId, String authPw) {

        PushInfo retPushInfo = null;
        PushDetailCode detailCode = null;
        if(TextUtils.isEmpty(apId) == true) {
            detailCode = PushDetailCode.ERROR_PARAMETER_APID;
            retPushInfo = new PushInfo();
            retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
            retPushInfo.setDetailCode(detailCode.getCode());
            return retPushInfo;
        } else {
            // Both master and slave need a non-empty host and a port above zero; a port of 0
            // fails.
            if((masterServerInfo == null) || (TextUtils.isEmpty(masterServerInfo.getMasterHost()) == true) || (masterServerInfo.getMasterPort() <= 0)
                    || (TextUtils.isEmpty(masterServerInfo.getSlaveHost()) == true) || (masterServerInfo.getSlavePort() <= 0)) {
                detailCode = PushDetailCode.ERROR_PARAMETER_SERVER;
                retPushInfo = new PushInfo();
                retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
                retPushInfo.setDetailCode(detailCode.getCode());
                return retPushInfo;
            } else {
                // The action name must contain the caller's package name plus a dot, e.g. package
                // "a.b" accepts "a.b.PUSH" but not "a.bc.PUSH"; context must be non-null once this
                // check is reached.
                if((TextUtils.isEmpty(actionName) == true) || (actionName.contains(context.getPackageName() + ".") == false)) {
                    detailCode = PushDetailCode.ERROR_PARAMETER_ACTIONNAME;
                    retPushInfo = new PushInfo();
                    retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
                    retPushInfo.setDetailCode(detailCode.getCode());
                    return retPushInfo;
                } else {
                    if(TextUtils.isEmpty(authId) == true) {
                        detailCode = PushDetailCode.ERROR_PARAMETER_SUID;
                        retPushInfo = new PushInfo();
                        retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
                        retPushInfo.setDetailCode(detailCode.getCode());
                        return retPushInfo;
                    } else {
                        if(TextUtils.isEmpty(authPw) == true) {
                            // An empty password is reported with ERROR_PARAMETER_DATA, not a code
                            // of its own.
                            detailCode = PushDetailCode.ERROR_PARAMETER_DATA;
                            retPushInfo = new PushInfo();
                            retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
                            retPushInfo.setDetailCode(detailCode.getCode());
                            return retPushInfo;
                        }
                    }
                }
            }
        }

        retPushInfo = null;
        return retPushInfo;
    }

    private IPushService getIPushService() {
        return iPushService;
    }

    public static PushService getInstance() {
        return instance;
    }

    /**
     * Starts the service named by the intent field, so bindService must set that field first, and
     * returns a line for the log. The started package's target SDK is read; if that lookup fails,
     * the device SDK stands in and the exception is written into the line.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private String getServiceApi(Context context, String pkgName, int sdkInt) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("push_2.1.6");
        int daTargetVersion = 0;
        strBuilder.append(",daTarget=");
        try {
            PackageInfo pkginfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            daTargetVersion = pkginfo.applicationInfo.targetSdkVersion;
        } catch (Exception ex) {
            daTargetVersion = sdkInt;
            strBuilder.append("e=");
            strBuilder.append(ex);
            strBuilder.append("->");
        }

        strBuilder.append(daTargetVersion);
        strBuilder.append(",sdk=");
        strBuilder.append(sdkInt);
        // Plain startService is used when either the target or the device SDK is below O; only
        // when both are O or above does ServiceLauncher.startServiceInForeground start it, e.g.
        // target 28 on device 30 takes that path, target 25 on device 30 does not.
        if (daTargetVersion < Build.VERSION_CODES.O) {
            context.startService(intent);
            strBuilder.append(",startService");
        } else {
            if (sdkInt < Build.VERSION_CODES.O) {
                context.startService(intent);
                strBuilder.append(",startService");
            } else {
                ServiceLauncher.startServiceInForeground(context, intent);
                strBuilder.append(",startForegroundService");
            }
        }

        return strBuilder.toString();
    }

    /**
     * Returns null rather than throwing while no service is connected.
     */
    public ParcelFileDescriptor getDaLog() throws RemoteException {
        if(isServiceConnected() == true) {
            return getIPushService().getDaLog();
        } else {
            return null;
        }
    }

    public PushInfo getMessageStatus(String logId) throws RemoteException {
        PushInfo retPushInfo = null;
        // An empty logId fails locally with ERROR_PARAMETER_DATA, so a null result here only means
        // no service is connected.
        if(TextUtils.isEmpty(logId) == true) {
            retPushInfo = new PushInfo();
            retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
            retPushInfo.setDetailCode(PushDetailCode.ERROR_PARAMETER_DATA.getCode());
        } else {
            if(isServiceConnected() == true) {
                retPushInfo = getIPushService().getMessageStatus(logId);
            }
        }

        return retPushInfo;
    }

    /**
     * Reflects only whether onServiceConnected delivered a binder that has not since been cleared;
     * the remote side is not probed.
     */
    public boolean isServiceConnected() {

        if(iPushService == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A non-null result from checkParameter is returned unchanged, so bad arguments are reported
     * even when no service is bound.
     */
    public PushInfo registerPush(Context context, String apId, PushServerInfo masterServerInfo, String actionName, String authId, String authPw, IPushCallback iPushCallback) throws RemoteException {
        PushInfo retPushInfo = checkParameter(context, apId, masterServerInfo, actionName, authId, authPw);
        if(retPushInfo == null ){
            if(isServiceConnected() == true) {
                String packageName = ((context != null) ? context.getPackageName() : "");
                // The caller's package name travels with the arguments; the remote PushInfo is
                // returned as is.
                retPushInfo = getIPushService().registerPush(apId, masterServerInfo, actionName, authId, authPw, iPushCallback, packageName);
            }
        }
        return retPushInfo;
    }

    /**
     * Same validation and flow as registerPush, adding the certificate info to the remote call.
     */
    public PushInfo registerPushWithCert(Context context, String apId, PushServerInfo masterServerInfo, String actionName, String authId, String authPw, IPushCallback iPushCallback, PushCertInfo pushCertInfo) throws RemoteException {
        PushInfo retPushInfo = checkParameter(context, apId, masterServerInfo, actionName, authId, authPw);
        if(retPushInfo == null ){
            if(isServiceConnected() == true) {
                String packageName = ((context != null) ? context.getPackageName() : "");
                retPushInfo = getIPushService().registerPushWithCert(apId, masterServerInfo, actionName, authId, authPw, iPushCallback, pushCertInfo, packageName);
            }
        }
        return retPushInfo;
    }

    /**
     * Same as registerPush with the encryption flag passed through.
     */
    public PushInfo registerPushWithForced(Context context, String apId, PushServerInfo masterServerInfo, String actionName, String authId, String authPw, IPushCallback iPushCallback, boolean isEncryption) throws RemoteException {
        PushInfo retPushInfo = checkParameter(context, apId, masterServerInfo, actionName, authId, authPw);
        if(retPushInfo == null ){
            if(isServiceConnected() == true) {
                String packageName = ((context != null) ? context.getPackageName() : "");
                retPushInfo = getIPushService().registerPushWithForced(apId, masterServerInfo, actionName, authId, authPw, iPushCallback, isEncryption, packageName);
            }
        }
        return retPushInfo;
    }

    /**
     * Combines the encryption flag and the certificate info of the two variants above.
     */
    public PushInfo registerPushWithOptions(Context context, String apId, PushServerInfo masterServerInfo, String actionName, String authId, String authPw, IPushCallback iPushCallback, boolean isEncryption, PushCertInfo pushCertInfo) throws RemoteException {
        PushInfo retPushInfo = checkParameter(context, apId, masterServerInfo, actionName, authId, authPw);
        if(retPushInfo == null ){
            if(isServiceConnected() == true) {
                String packageName = ((context != null) ? context.getPackageName() : "");
                retPushInfo = getIPushService().registerPushWithOptions(apId, masterServerInfo, actionName, authId, authPw, iPushCallback, isEncryption, pushCertInfo, packageName);
            }
        }
        return retPushInfo;
    }

    /**
     * A null or zero-length array fails locally with ERROR_PARAMETER_DATA and never reaches the
     * service.
     */
    public PushInfo sendBytes(byte[] bytes) throws RemoteException {

        PushInfo retPushInfo = null;
        if((bytes == null) || (bytes.length == 0)) {
            retPushInfo = new PushInfo();
            retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
            retPushInfo.setDetailCode(PushDetailCode.ERROR_PARAMETER_DATA.getCode());
        } else {
            if(isServiceConnected() == true) {
                retPushInfo = getIPushService().sendBytes(bytes);
            }
        }

        return retPushInfo;
    }

    /**
     * Only the payload is validated; additionalOptions is passed through unchecked.
     */
    public PushInfo sendBytesByApiId(byte[] bytes, String additionalOptions) throws RemoteException {

        PushInfo retPushInfo = null;
        if((bytes == null) || (bytes.length == 0)) {
            retPushInfo = new PushInfo();
            retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
            retPushInfo.setDetailCode(PushDetailCode.ERROR_PARAMETER_DATA.getCode());
        } else {
            if(isServiceConnected() == true) {
                retPushInfo = getIPushService().sendBytesByApiId(bytes, additionalOptions);
            }
        }

        return retPushInfo;
    }

    /**
     * apiId, timeout and append reach the service unchecked.
     */
    public PushInfo sendBytesWithOptions(byte[] bytes, String apiId, int timeout, boolean append) throws RemoteException {
        PushInfo retPushInfo = null;
        if((bytes == null) || (bytes.length == 0)) {
            retPushInfo = new PushInfo();
            retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
            retPushInfo.setDetailCode(PushDetailCode.ERROR_PARAMETER_DATA.getCode());
        } else {
            if(isServiceConnected() == true) {
                retPushInfo = getIPushService().sendBytesWithOptions(bytes, apiId, timeout, append);
            }
        }

        return retPushInfo;
    }

    public PushInfo sendDaLog() throws RemoteException {
        if(isServiceConnected() == true) {
            return getIPushService().sendDaLog();
        } else {
            return null;
        }
    }

    /**
     * hostName and portNumber are forwarded without validation.
     */
    public PushInfo sendDaLogToServer(String hostName, int portNumber) throws RemoteException {
        if(isServiceConnected() == true) {
            return getIPushService().sendDaLogToServer(hostName, portNumber);
        } else {
            return null;
        }
    }

    public PushInfo sendString(String data) throws RemoteException {

        PushInfo retPushInfo = null;
        // TextUtils.isEmpty treats both null and "" as empty, so either fails locally.
        if(TextUtils.isEmpty(data) == true) {
            retPushInfo = new PushInfo();
            retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
            retPushInfo.setDetailCode(PushDetailCode.ERROR_PARAMETER_DATA.getCode());
        } else {
            if(isServiceConnected() == true) {
                retPushInfo = getIPushService().sendString(data);
            }
        }

        return retPushInfo;
    }

    public PushInfo sendStringByApiId(String data, String additionalOptions) throws RemoteException {

        PushInfo retPushInfo = null;
        if(TextUtils.isEmpty(data) == true) {
            retPushInfo = new PushInfo();
            retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
            retPushInfo.setDetailCode(PushDetailCode.ERROR_PARAMETER_DATA.getCode());
        } else {
            if(isServiceConnected() == true) {
                retPushInfo = getIPushService().sendStringByApiId(data, additionalOptions);
            }
        }

        return retPushInfo;
    }

    public PushInfo sendStringWithOptions(String data, String apiId, int timeout, boolean append) throws RemoteException {
        PushInfo retPushInfo = null;
        if(TextUtils.isEmpty(data) == true) {
            retPushInfo = new PushInfo();
            retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
            retPushInfo.setDetailCode(PushDetailCode.ERROR_PARAMETER_DATA.getCode());
        } else {
            if(isServiceConnected() == true) {
                retPushInfo = getIPushService().sendStringWithOptions(data, apiId, timeout, append);
            }
        }

        return retPushInfo;
    }

    /**
     * Only emptiness is checked here; unlike checkParameter, the action name need not contain the
     * package name.
     */
    public PushInfo setWatchdog(Context context, String actionName) throws RemoteException {
        PushInfo retPushInfo = null;
        if(TextUtils.isEmpty(actionName) == true) {
            retPushInfo = new PushInfo();
            retPushInfo.setResult(PushDetailCode.RESULT_FAIL.getCode());
            retPushInfo.setDetailCode(PushDetailCode.ERROR_PARAMETER_WATCHDOG_ACTION_NAME.getCode());
        } else {
            if(isServiceConnected() == true) {
                String packageName = ((context != null) ? context.getPackageName() : "");
                retPushInfo = getIPushService().setWatchdog(actionName, packageName);
            }
        }

        return retPushInfo;
    }

    /**
     * Clears the listener and the service reference first, so isServiceConnected is false at once
     * and no later connect event is forwarded.
     */
    public void unbindService(Context context, IPushServiceConnection serviceConnection) {
        this.iPushServiceConnection = null;
        iPushService = null;
        // Android throws IllegalArgumentException if this connection was never bound or is already
        // unbound.
        context.unbindService(this.serviceConnection);

        // Uses the intent of the last bind to stop the service that getServiceApi started.
        if (intent != null) {
            context.stopService(intent);
        }
    }

    /**
     * Nothing is validated locally; the callback and the package name go straight to the service.
     */
    public PushInfo unregisterPush(Context context, IPushCallback iPushCallback) throws RemoteException {
        if(isServiceConnected() == true) {
            String packageName = ((context != null) ? context.getPackageName() : "");
            return getIPushService().unregisterPush(iPushCallback, packageName);
        } else {
            return null;
        }
    }

    /**
     * isStopping is passed to the service unchanged.
     */
    public PushInfo unregisterPushWithForced(Context context, IPushCallback iPushCallback, boolean isStopping) throws RemoteException {
        if(isServiceConnected() == true) {
            String packageName = ((context != null) ? context.getPackageName() : "");
            return getIPushService().unregisterPushWithForced(iPushCallback, isStopping, packageName);
        } else {
            return null;
        }
    }
}
