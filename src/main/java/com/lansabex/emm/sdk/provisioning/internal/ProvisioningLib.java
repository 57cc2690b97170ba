/*
 * Provisions a device with a management server and keeps the outcome in a SQLite record keyed by
 * the encrypted, upper-cased tenant ID. Each of the six asynchronous operations starts a new
 * AsyncTask. Its doInBackground copies the caller's ProvisioningVO into static fields through
 * settingUrl and validates them with setParamForTask. It then checks or reads the local record and
 * issues one or two ProvisioningRestService.connect requests in a fixed order; onPostExecute
 * passes the JSON result to the listener through onFinishTask. The synchronous methods
 * getDeviceId, getRSAKey, resetDeviceId and setProvisionInfo work on the record directly and
 * return JSON. Intermediate results travel as Object arrays of result code, message and payload,
 * and all instances and tasks share the static fields.
 */
package com.lansabex.emm.sdk.provisioning.internal;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.lansabex.emm.sdk.provisioning.apis.ProvisioningVO;
import com.lansabex.emm.sdk.provisioning.apis.ResponseEvent;
import com.lansabex.emm.sdk.provisioning.apis.ResponseListener;
import com.lansabex.emm.sdk.provisioning.apis.SetProvisioningVO;
import com.lansabex.emm.sdk.provisioning.internal.util.EncryptionManager;
import com.lansabex.emm.sdk.provisioning.internal.util.ProvisioningMethods;
import com.lansabex.emm.sdk.provisioning.internal.util.ProvisioningMobileInfo;
import com.lansabex.emm.sdk.provisioning.internal.util.ResultManager;
import com.lansabex.emm.sdk.provisioning.internal.util.SQLiteManager;

import java.util.Locale;

import org.json.JSONObject;

import unnamed.StringUtils;

public class ProvisioningLib {

    /**
     * Used to build the SQLite manager and the REST service, and to read the Android ID from
     * Settings.Secure.
     */
    private Context context;
    private ProvisioningRestService restService;
    /**
     * Stays null when the one-argument constructor is used, in which case finished tasks deliver
     * their result to nobody.
     */
    private ResponseListener listener;
    /**
     * Only created by getDeviceInfo on API levels below 23, where it supplies the MAC address.
     */
    private ProvisioningMobileInfo mobileInfo = null;

    /**
     * The two DeviceType values: getDeviceInfo always sets CELLULER, and the Provision and KNOX
     * tasks switch to WIFI_ONLY when a serial number is given.
     */
    protected final static String WIFI_ONLY = "W";
    protected final static String CELLULER = "C";
    protected final static String platform = "1";
    protected final static String version = "3.0";
    /**
     * A userId equal to this value is exempt from the password check in setParamForTask for
     * Provision and InitProvision.
     */
    protected final static String visitorUserId = "@guest@";
    protected final static boolean isDebugMode = false;
    protected final static String tag = ProvisioningLib.class.getSimpleName();

    /**
     * Static, so each new ProvisioningLib replaces the manager that every instance and running
     * task uses.
     */
    protected static SQLiteManager sqLiteMgr;
    protected static String DeviceType = CELLULER;
    protected static String ip;
    protected static String port;
    /**
     * Raw tenant ID copied from the VO by settingUrl; setParamForTask derives the upper-cased
     * tenantIdForLibrary from it when it is non-empty.
     */
    protected static String tenantIdForParam;       // tenant ID
    protected static String appName;
    protected static String appVersion;
    protected static String userId;
    protected static String password;
    protected static String mobileAlias;
    protected static String userInformation;
    /**
     * Starts at 5000 and is replaced only by a positive VO value, so a later call with zero or a
     * negative value keeps the last positive setting.
     */
    protected static int timeoutInterval = 5000;
    protected static String showEmptyProfileNotification;
    protected static boolean isAeMode;
    protected static String sUrl;
    protected static String mobileMac;
    protected static String mobileImei;
    protected static String mobileNum;
    protected static String containerId;
    protected static boolean publicDevice;
    protected static String serialNum;
    protected static String sharedDevice;
    protected static String deviceId;
    /**
     * Set to true by Provision and VerifyNonce once a stored device ID has been read, and reset to
     * false by onFinishTask after every task.
     */
    protected static boolean existDeviceId;
    protected static String nonce;
    protected static String certificate;
    protected static String license;
    protected static String supportMultiUser;
    /**
     * Upper-cased tenant ID that the tasks encrypt to locate the SQLite record and pass to
     * _getDeviceId and _getRSAKey.
     */
    protected static String tenantIdForLibrary;     // tenant ID
    /**
     * The Provision, InitProvision, KNOX and SaveTempDevice tasks test it after the GetPublicKey
     * request to decide whether to send the second request; VerifyNonce instead loads it from the
     * local record.
     */
    protected static String serverPublicKey;
    /**
     * Together with clientPrivateKey, filled with a fresh pair from EncryptionManager.getKey in
     * every task that generates client keys, before the request that follows.
     */
    protected static String clientPublicKey;         // clientPublic
    protected static String clientPrivateKey;      // clientPrivate
    /**
     * Copied from the VO's getClientPrivateKey in settingUrl, and kept apart from the generated
     * clientPrivateKey.
     */
    protected static String devicePrivateKey;
    protected static String androidId;
    protected static String appDeployType;
    protected static String sharedDeviceType;
    protected static String serviceMode;
    protected static String enrollType;

    /**
     * Identifies the operation being run; setParamForTask uses it to choose which inputs are
     * required, and it is passed to connect alongside the request type.
     */
    public enum ServiceType {
        Provision,
        InitProvision,
        ProvisionForKNOX,
        InitRSAKey,
        SaveTempDevice,
        VerifyNonce,
    }

    /**
     * Identifies the single server request that connect performs; one operation may issue two of
     * these in sequence.
     */
    public enum ReqType {
        GetPublicKey,
        GetDeviceId,
        InitProvision,
        InitRSAKey,
        SaveTempDevice,
        VerifyNonce,
    }

    /**
     * Every constructor replaces the shared static SQLiteManager, built from the context and the
     * library version string.
     */
    public ProvisioningLib(Context context) {
        this.context = context;
        sqLiteMgr = new SQLiteManager(context, version);
        Log.i(tag, "Constructor Provisioning");
    }

    public ProvisioningLib(ResponseListener listener, Context context) {
        this.context = context;
        this.listener = listener;
        sqLiteMgr = new SQLiteManager(context, version);
        Log.i(tag, "Constructor Provisioning");
    }

    private String settingUrl(ProvisioningVO vo) {
        String _ip = vo.getIpAddress();
        String _port = vo.getPortNumber();
        String _connType = vo.getConnectionType();
        String _url = vo.getContextUrl();
        // A non-positive interval leaves the previous static value in place instead of resetting
        // it.
        if (vo.getTimeoutInterval() > 0)
            timeoutInterval = vo.getTimeoutInterval();

        userId = vo.getUserId();
        password = vo.getPassword();
        mobileAlias = vo.getMobileAlias();
        tenantIdForParam = vo.getTenantId();
        appName = vo.getAppName();
        appVersion = vo.getAppVersion();
        certificate = vo.getCertificate();
        enrollType = vo.getEnrollType();

        mobileNum = vo.getMobileNum();
        mobileImei = vo.getMobileImei();
        serialNum = vo.getSerialNum();
        publicDevice = vo.getPublicDevice();
        isAeMode = vo.getIsAeMode();
        nonce = vo.getNonce();
        devicePrivateKey = vo.getClientPrivateKey();

        sharedDevice = vo.getSharedDevice();
        // Null or empty becomes the string "false", so later code always receives a non-null
        // value.
        if (sharedDevice == null || sharedDevice.equals(""))
            sharedDevice = "false";

        supportMultiUser = vo.getSupportMultiUser();
        if (supportMultiUser == null || supportMultiUser.equals(""))
            supportMultiUser = "false";

        if (_connType == null || _connType.equals(""))
            _connType = "http";
        // A null IP keeps the IP of an earlier call, while an empty string replaces it and is
        // rejected by setParamForTask with -401.
        if (_ip != null)
            ip = _ip;

        // The connection type is lower-cased with Locale.ENGLISH so that a value such as "HTTP"
        // also selects 8080 whatever the device locale.
        if (_port != null && !_port.equals(""))
            port = _port;
        else
            port = _connType.toLowerCase(Locale.ENGLISH).equals("http") ? "8080" : "443";

        if (_url == null || _url.equals(""))
            _url = "emm";

        sUrl = StringUtils.newBuilder(_connType, "://")
                .append(ip).append(":")
                .append(port).append("/")
                .append(_url).append("/ws/").toString();

        return sUrl;
    }

    /**
     * Deletes through the no-argument onDelete; failures are only logged, and the caller gets no
     * result.
     */
    public void resetDeviceId() {
        try {
            sqLiteMgr.onDelete();
        } catch (Exception e) {
            Log.e(tag, "SQLite resetDeviceId Error : " + e);
        }
    }

    /**
     * Deletes the record of one tenant and reports the outcome as JSON: code 0 on success and -101
     * for any exception.
     */
    public JSONObject resetDeviceId(String tenantId) {
        // Response
        int code;
        String msg;
        try {
            // The tenant ID is upper-cased and encrypted to match the key used when the record was
            // written. A null tenantId throws inside the try and so also ends as -101.
            sqLiteMgr.onDelete(EncryptionManager.getEncryptedParam(tenantId.toUpperCase()));

            Object[] resultObj = ResponseEvent.returnCodeWithMsg(0);
            code = (Integer) resultObj[0];
            msg = (String) resultObj[1];

        } catch (Exception e) {
            Log.e("resetDeviceId", "SQLite resetDeviceId Error : " + e);

            Object[] resultObj = ResponseEvent.returnCodeWithMsg(-101);
            code = (Integer) resultObj[0];
            msg = (String) resultObj[1];
        }

        return ResultManager.jsonResult(code, msg, null, null);
    }

    /**
     * Reads and decrypts the stored device ID for a tenant. Checks run in order: empty ID gives
     * -205, encryption failure -102, no record -100, failed PB version check -107, tenant mismatch
     * -104, read failure -101, decryption failure -101. Only success stores the device ID in slot
     * 2, and the task callers treat a null slot 2 as failure.
     */
    private Object[] _getDeviceId(String _tenantId) {
        String deviceId;
        if (_tenantId == null || _tenantId.equals(""))
            return ResponseEvent.returnCodeWithMsg(-205);

        // Encrypt tenantId
        _tenantId = _tenantId.toUpperCase();
        // Upper-casing before encryption makes "abc" and "ABC" select the same record.
        String tenantId;
        try {
            tenantId = EncryptionManager.getEncryptedParam(_tenantId);
        } catch (Exception e) {
            Log.e("getDeviceId", "Encrypt tenantId Error, tenantId : " + _tenantId + ", e : " + e);
            return ResponseEvent.returnCodeWithMsg(-102);
        }

        if (!sqLiteMgr.existDB(tenantId)) {
            return ResponseEvent.returnCodeWithMsg(-100);
        }

        // Runs before any read, so a record written under a different library version never
        // reaches decryption.
        if (!sqLiteMgr.checkPBVersion(tenantId)) {
            return ResponseEvent.returnCodeWithMsg(-107);
        }

        String dbKey;
        String encDeviceId;
        try {
            if (!sqLiteMgr.checkTenantId(tenantId)) {
                Log.e("getDeviceId", "TenantId do not match");
                return ResponseEvent.returnCodeWithMsg(-104);
            }
            // The per-record key read here decrypts the stored value on the next step.
            dbKey = sqLiteMgr.getDBKey(tenantId);
            encDeviceId = sqLiteMgr.readDB("deviceId", "tenantId", tenantId);
        } catch (Exception e) {
            Log.e("getDeviceId", "SQLite readDB Error, tenantId : " + _tenantId + ", e : " + e);
            return ResponseEvent.returnCodeWithMsg(-101);
        }

        try {
            deviceId = EncryptionManager.getDecryptedText(dbKey, encDeviceId);

            Log.d("getDeviceId", "Get deviceID Success, tenantId : " + _tenantId);

            Object[] resultObj = ResponseEvent.returnCodeWithMsg(0);
            // The result array from returnCodeWithMsg is reused, with the payload placed in slot
            // 2.
            resultObj[2] = deviceId;
            return resultObj;
        } catch (Exception e) {
            Log.e("getDeviceId", "Decrypt deviceID error, tenantId : " + _tenantId + ", e : " + e);
            return ResponseEvent.returnCodeWithMsg(-101);
        }
    }

    /**
     * Public JSON wrapper that exposes the payload under the key "DeviceId".
     */
    public JSONObject getDeviceId(String tenantId) {
        Object[] resultObj = _getDeviceId(tenantId);
        int code = (Integer) resultObj[0];
        String msg = (String) resultObj[1];
        return ResultManager.jsonResult(code, msg, (String) resultObj[2], "DeviceId");
    }

    /**
     * Same lookup chain as _getDeviceId but reads the stored server public key. Early failures
     * return immediately, while the no-record, version and decryption failures set code and fall
     * through to the final return. Decryption failure gives -206 here rather than -101.
     */
    private Object[] _getRSAKey(String _tenantId) {
        String ServerPublicKey;
        int code;
        if (_tenantId == null || _tenantId.equals(""))
            code = -205;
        else {
            _tenantId = _tenantId.toUpperCase();

            // Encrypt tenantId
            String tenantId;
            try {
                tenantId = EncryptionManager.getEncryptedParam(_tenantId);
            } catch (Exception e) {
                Log.e("getRSAKey", "Encrypt tenantId Error, tenantId : " + _tenantId + ", e : " + e);
                code = -102;
                return ResponseEvent.returnCodeWithMsg(code);
            }

            if (!sqLiteMgr.existDB(tenantId)) {
                code = -100;
            } else if (!sqLiteMgr.checkPBVersion(tenantId)) {
                code = -107;
            } else {
                String dbKey;
                String encServerPublicKey;
                try {
                    if (!sqLiteMgr.checkTenantId(tenantId)) {
                        Log.e("getRSAKey", "TenantId do not match");
                        return ResponseEvent.returnCodeWithMsg(-104);
                    }

                    dbKey = sqLiteMgr.getDBKey(tenantId);
                    encServerPublicKey = sqLiteMgr.readDB("serverPublic", "tenantId", tenantId);
                } catch (Exception e) {
                    Log.e("getRSAKey", "SQLite readDB Error, tenantId : " + _tenantId + ", e : " + e);
                    code = -101;
                    return ResponseEvent.returnCodeWithMsg(code);
                }

                try {
                    ServerPublicKey = EncryptionManager.getDecryptedText(dbKey, encServerPublicKey);

                    Log.d("getRSAKey", "Get RSAKey Success, tenantId : " + _tenantId);
                    Object[] resultObj = ResponseEvent.returnCodeWithMsg(0);
                    resultObj[2] = ServerPublicKey;
                    return resultObj;
                } catch (Exception e) {
                    Log.e("getRSAKey", "Decrypt RSAKey error, tenantId : " + _tenantId + ", e : " + e);
                    code = -206;
                }
            }
        }
        // Reached only by the error paths that assign code without returning.
        return ResponseEvent.returnCodeWithMsg(code);
    }

    /**
     * Public JSON wrapper that exposes the payload under the key "ServerPublicKey".
     */
    public JSONObject getRSAKey(String tenantId) {
        Object[] resultObj = _getRSAKey(tenantId);
        int code = (Integer) resultObj[0];
        String msg = (String) resultObj[1];
        return ResultManager.jsonResult(code, msg, (String) resultObj[2], "ServerPublicKey");
    }

    /**
     * Returns null when the stored record may be reused, otherwise an error array. The tenant ID
     * is not upper-cased here, so callers pass the already upper-cased tenantIdForLibrary.
     */
    private Object[] checkUserInfo(String _tenantId, String _userAlias) {
        String tenantId;
        try {
            tenantId = EncryptionManager.getEncryptedParam(_tenantId);
        } catch (Exception e) {
            Log.e("getRSAKey", "Encrypt tenantId Error : " + e);
            return ResponseEvent.returnCodeWithMsg(-102);
        }

        String readUserAlias;
        try {
            if (!sqLiteMgr.checkTenantId(tenantId)) {
                Log.e("getDeviceId", "TenantId do not match");
                return ResponseEvent.returnCodeWithMsg(-104);
            }
            readUserAlias = sqLiteMgr.readDB("alias", "tenantId", tenantId);
        } catch (Exception e) {
            Log.e("provision", "SQLite read UserInfo Error : " + e);
            return ResponseEvent.returnCodeWithMsg(-101);
        }

        // The alias comparison is skipped when either the stored alias or the given alias is null
        // or empty, so a missing alias on either side passes.
        if (readUserAlias != null && !readUserAlias.isEmpty()
                && _userAlias != null && !_userAlias.isEmpty()) {
            String encUserAlias;
            try {
                encUserAlias = EncryptionManager.getEncryptedParam(_userAlias);
            } catch (Exception e) {
                Log.e("provision", "Encryption Error : " + e);
                return ResponseEvent.returnCodeWithMsg(-102);
            }

            // Both sides are compared in encrypted form, because the stored alias is kept
            // encrypted with the same keyless getEncryptedParam.
            if (!encUserAlias.equals(readUserAlias)) {
                Log.e("provision", "Tenant ID or Mobile Alias of the Provisioned Device is Different");
                return ResponseEvent.returnCodeWithMsg(-104);
            }
        }
        // Null means the tenant matched and the alias matched or was not compared.
        return null;
    }

    /**
     * Refreshes the device identity fields before a server request: the MAC address only below API
     * 23, plus the Android ID.
     */
    private void getDeviceInfo() {
        if (Build.VERSION.SDK_INT < 23) {
            mobileInfo = new ProvisioningMobileInfo(context);
            mobileMac = mobileInfo.getMacAddress();
        }

        // Always resets to CELLULER, so a WIFI_ONLY value from a previous task does not carry
        // over; callers switch it afterwards when needed.
        DeviceType = CELLULER;
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Runs from onPostExecute on the main thread; clearing existDeviceId first stops the next task
     * from inheriting it.
     */
    private void onFinishTask(JSONObject result) {
        existDeviceId = false;
        ResponseEvent response = new ResponseEvent(result);
        if (listener != null)
            listener.receive(response);
    }

    /**
     * Validates the static inputs for a task and returns a three-slot array whose slot 0 stays
     * null when all checks pass, which is how callers detect success. Example for Provision: an
     * empty ip and an empty userId first give -401, and then -201 replaces it.
     */
    private Object[] setParamForTask(Enum<ServiceType> serviceType) {
        int code;
        Object[] parameters = new Object[3];

        // Later checks overwrite the result of earlier ones
        if (ip == null || ip.equals("")) {
            code = -401;
            parameters = ResponseEvent.returnCodeWithMsg(code);
        } else if (appName == null || appVersion == null || appName.equals("") || appVersion.equals("")) {
            code = -204;
            parameters = ResponseEvent.returnCodeWithMsg(code);
        }

        // KNOX provisioning is the only operation that accepts a missing tenant ID.
        if (tenantIdForParam != null && !tenantIdForParam.equals(""))
            tenantIdForLibrary = tenantIdForParam.toUpperCase();
        else if (serviceType != ServiceType.ProvisionForKNOX) {
            code = -205;
            parameters = ResponseEvent.returnCodeWithMsg(code);
        }

        // Only the two provisioning operations need a user ID, and a password is required unless
        // the user ID equals visitorUserId.
        if (serviceType == ServiceType.Provision || serviceType == ServiceType.InitProvision) {
            if ((userId == null || userId.equals(""))) {
                code = -201;
                parameters = ResponseEvent.returnCodeWithMsg(code);
            } else if (!visitorUserId.equals(userId)) {
                if (password == null || password.equals("")) {
                    code = -202;
                    parameters = ResponseEvent.returnCodeWithMsg(code);
                }
            }
        }
        return parameters;
    }

    public void initProvision(ProvisioningVO vo) {
        Log.i(tag, "Starting InitProvision");
        // execute() runs on AsyncTask's default serial executor, so tasks started here run one
        // after another. Each call creates a new task because an AsyncTask runs only once.
        // The settings are applied when the task starts, so each task uses its own call's values.
        new InitProvisionTask().execute(vo);
    }

    /**
     * Creates a fresh ProvisionTask per call in the same way as initProvision; the listener
     * receives the result.
     */
    public void provision(ProvisioningVO vo) {
        Log.i(tag, "Starting Provision");
        new ProvisionTask().execute(vo);
    }

    /**
     * Runs InitRSAKeyTask, which requires an existing local record.
     */
    public void initRSAKey(ProvisioningVO vo) {
        Log.i(tag, "Starting InitRSAKey");
        new InitRSAKeyTask().execute(vo);
    }

    /**
     * Runs the KNOX variant, which tolerates a missing tenant ID and builds a substitute IMEI
     * differently.
     */
    public void provisionForKNOX(ProvisioningVO vo) {
        Log.i(tag, "Starting Provision for KNOX");
        new ProvisionforKNOXTask().execute(vo);
    }

    /**
     * Runs SaveTempDeviceTask, which needs both an IMEI and a mobile number.
     */
    public void saveTempDevice(ProvisioningVO vo) {
        Log.i(tag, "Starting Save Temp Device");
        new SaveTempDeviceTask().execute(vo);
    }

    /**
     * Runs VerifyNonceTask, which relies entirely on the local record for the device ID and server
     * key.
     */
    public void verifyNonce(ProvisioningVO vo) {
        Log.i(tag, "Starting Verify Nonce");
        new VerifyNonceTask().execute(vo);
    }

    /**
     * Writes a provisioning record supplied by the caller instead of one obtained from the server.
     * All five fields must be non-empty (-207 otherwise); encryption failures give -102 and
     * database failures -101, and success gives code 0 with no payload.
     */
    public JSONObject setProvisionInfo(SetProvisioningVO vo) {
        // Response
        int code;
        String msg;

        if (vo.getDeviceId() == null || vo.getDeviceId().equals("") ||
                vo.getServerPublic() == null || vo.getServerPublic().equals("") ||
                vo.getMobileId() == null || vo.getMobileId().equals("") ||
                vo.getUserId() == null || vo.getUserId().equals("") ||
                vo.getTenantId() == null || vo.getTenantId().equals("")) {
            Log.e("setProvisionInfo", "Some parameters are missing");

            Object[] resultObj = ResponseEvent.returnCodeWithMsg(-207);
            code = (Integer) resultObj[0];
            msg = (String) resultObj[1];
            return ResultManager.jsonResult(code, msg, null, null);
        }

        String keyType;
        String keyParam;
        String encrypteDeviceId;
        String encryptedAndroidId;
        String encryptedServerPublic;
        String encryptedMobileId;
        String encryptedUserId;
        String encryptedTenantId;

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // getKey derives a key type and key parameter from the Android ID; the type is stored
            // with the record and the parameter encrypts the device-specific values.
            String[] keys = ProvisioningMethods.getKey(androidId);

            keyType = keys[0];
            keyParam = keys[1];

            String deviceId = vo.getDeviceId();
            // The device ID, Android ID and server public key are encrypted with the
            // device-derived key, while the mobile ID, user ID and tenant ID use the keyless
            // getEncryptedParam so they can be matched by value later.
            encrypteDeviceId = EncryptionManager.getEncryptedText(keyParam, deviceId);

            encryptedAndroidId = EncryptionManager.getEncryptedText(keyParam, androidId);

            String serverPublic = vo.getServerPublic();

            encryptedServerPublic = EncryptionManager.getEncryptedText(keyParam, serverPublic);
            encryptedMobileId = EncryptionManager.getEncryptedParam(vo.getMobileId());

            encryptedUserId = EncryptionManager.getEncryptedParam(vo.getUserId());

            String _tenantId = vo.getTenantId();
            // Upper-cased before encryption so that getDeviceId and the tasks, which also
            // upper-case, find this record.
            _tenantId = _tenantId.toUpperCase();
            encryptedTenantId = EncryptionManager.getEncryptedParam(_tenantId);
        } catch (Exception e) {
            Log.e("setProvisionInfo", "Encryption Error : " + e);
            Object[] resultObj = ResponseEvent.returnCodeWithMsg(-102);
            code = (Integer) resultObj[0];
            msg = (String) resultObj[1];
            return ResultManager.jsonResult(code, msg, null, null);
        }

        try {
            // create() runs before writeDB so the table exists when the row is written.
            sqLiteMgr.create();
            sqLiteMgr.writeDB(keyType, encrypteDeviceId, encryptedAndroidId, version, encryptedMobileId, encryptedUserId, encryptedTenantId, encryptedServerPublic, "");
            Log.d("setProvisionInfo", "Save ProvisionInfo Success");
        } catch (Exception e) {
            Log.e("setProvisionInfo", "SQLite WriteDB Error : " + e);
            Object[] resultObj = ResponseEvent.returnCodeWithMsg(-101);
            code = (Integer) resultObj[0];
            msg = (String) resultObj[1];
            return ResultManager.jsonResult(code, msg, null, null);
        }

        Object[] resultObj = ResponseEvent.returnCodeWithMsg(0);
        code = (Integer) resultObj[0];
        msg = (String) resultObj[1];
        return ResultManager.jsonResult(code, msg, null, null);
    }

    /**
     * Checks for an existing local record and device ID, then requests the server public key and,
     * if one was obtained, sends the InitProvision request. The private constructor means only
     * initProvision creates it, and as an inner class it shares context and restService with the
     * outer instance.
     */
    public class InitProvisionTask extends AsyncTask<Object, Void, JSONObject> {

        private InitProvisionTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public JSONObject doInBackground(Object... strings) {
            // Response
            int code;
            String msg;

            // Applying the VO inside doInBackground ties the static settings to the task that is
            // actually running.
            settingUrl((ProvisioningVO) strings[0]);
            Object[] parameters = setParamForTask(ServiceType.InitProvision);
            Object result = parameters[0];
            if (result != null) {
                code = (Integer) result;
                msg = (String) parameters[1];
                return ResultManager.jsonResult(code, msg, null, null);
            }

            String tenantId;
            // A fresh empty array is handed to the first connect call.
            parameters = new Object[3];
            try {
                tenantId = EncryptionManager.getEncryptedParam(tenantIdForLibrary);
            } catch (Exception e) {
                Log.e("initProvision", "Encrypt tenantId Error : " + e);
                Object[] resultObj = ResponseEvent.returnCodeWithMsg(-102);
                code = (Integer) resultObj[0];
                msg = (String) resultObj[1];
                return ResultManager.jsonResult(code, msg, null, null);
            }

            // Without a local record this operation stops with -100 and contacts no server.
            if (!sqLiteMgr.existDB(tenantId))
                parameters = ResponseEvent.returnCodeWithMsg(-100);
            else {
                // Get Device Id
                Object[] resultObj = _getDeviceId(tenantIdForLibrary);
                // The decrypted ID is stored in the shared static deviceId before any request is
                // made.
                deviceId = (String) resultObj[2];
                if (deviceId == null) {
                    Log.e("initProvision", (String) resultObj[1]);
                    code = (Integer) resultObj[0];
                    msg = (String) resultObj[1];

                    return ResultManager.jsonResult(code, msg, null, null);
                }

                //Get ReqType.GetPublicKey
                restService = new ProvisioningRestService(context);
                parameters = restService.connect(parameters, ProvisioningLib.ReqType.GetPublicKey, ServiceType.InitProvision);

                // When no server public key was obtained, the result of the GetPublicKey request
                // itself is returned.
                if (serverPublicKey != null)
                    parameters = restService.connect(parameters, ProvisioningLib.ReqType.InitProvision, ServiceType.InitProvision);
            }
            // Slot 2 is returned as the "DeviceId" payload, which may be null on failure.
            code = (Integer) parameters[0];
            msg = (String) parameters[1];
            return ResultManager.jsonResult(code, msg, (String) parameters[2], "DeviceId");
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread after doInBackground and delivers the JSON to the listener.
         */
        @Override
        public void onPostExecute(JSONObject jsonObject) {
            onFinishTask(jsonObject);
            Log.i(tag, "Finishing InitProvision");
        }
    }

    /**
     * Full provisioning: validates input, settles the device identity, reuses a matching local
     * record if there is one, then requests the server public key, generates a client key pair and
     * requests a device ID. A successful result carries a String array payload that
     * jsonResultForProvision formats.
     */
    public class ProvisionTask extends AsyncTask<Object, Void, JSONObject> {

        private ProvisionTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public JSONObject doInBackground(Object... strings) {
            // Response
            int code;
            String msg;

            settingUrl((ProvisioningVO) strings[0]);
            Object[] parameters = setParamForTask(ServiceType.Provision);
            Object result = parameters[0];
            if (result != null) {
                code = (Integer) result;
                msg = (String) parameters[1];
                return ResultManager.jsonResult(code, msg, null, null);
            }

            // getDeviceInfo runs first so the Android ID is available for the IMEI fallback below.
            getDeviceInfo();
            // A serial number marks a Wi-Fi-only device, so the IMEI and mobile number from the VO
            // are dropped.
            if (serialNum != null && !serialNum.isEmpty()) {
                DeviceType = WIFI_ONLY;
                mobileNum = null;
                mobileImei = null;
                Log.i("getDeviceInfo", "WiFi Only!!!, Set mobileNum/mobileImei = null");
            } else if (mobileImei == null || mobileImei.equals("")) {
                // Without a serial number or an IMEI, API 29 and above substitute "Q_" plus the
                // Android ID, for example "Q_abc" for Android ID "abc"; older versions stop with
                // -207.
                if (Build.VERSION.SDK_INT >= 29 /*Build.VERSION_CODES.Q*/) {
                    Log.i("getDeviceInfo", "IMEI and Serial Number = null!!!, set Q_androidId to IMEI");

                    mobileImei = "Q_" + androidId;
                } else {
                    Object[] resultObj = ResponseEvent.returnCodeWithMsg(-207);
                    return ResultManager.jsonResult((Integer) resultObj[0], (String) resultObj[1], null, null);
                }
            }

            String tenantId;
            try {
                tenantId = EncryptionManager.getEncryptedParam(tenantIdForLibrary);
            } catch (Exception e) {
                Log.e("provision", "Encrypt tenantId Error : " + e);
                Object[] resultObj = ResponseEvent.returnCodeWithMsg(-102);
                code = (Integer) resultObj[0];
                msg = (String) resultObj[1];
                return ResultManager.jsonResult(code, msg, null, null);
            }

            // With no local record the task goes straight to the server; with one, the stored
            // device ID must decrypt and the tenant and alias must match.
            if (sqLiteMgr.existDB(tenantId)) {
                // Get Device Id
                Object[] resultObj = _getDeviceId(tenantIdForLibrary);
                deviceId = (String) resultObj[2];
                if (deviceId == null) {
                    Log.e("provision", (String) resultObj[1]);
                    code = (Integer) resultObj[0];
                    msg = (String) resultObj[1];
                    return ResultManager.jsonResult(code, msg, null, null);
                }
                // Marks that a stored device ID is being reused; onFinishTask clears it again.
                existDeviceId = true;

                // Check UserID
                resultObj = checkUserInfo(tenantIdForLibrary, mobileAlias);
                if (resultObj != null) {
                    Log.e("provision", (String) resultObj[1]);
                    code = (Integer) resultObj[0];
                    msg = (String) resultObj[1];
                    return ResultManager.jsonResult(code, msg, null, null);
                }

                // Replaces the setParamForTask array before it is passed to connect.
                parameters = new Object[3];
            }

            //Get ReqType.GetPublicKey
            restService = new ProvisioningRestService(context);
            parameters = restService.connect(parameters, ProvisioningLib.ReqType.GetPublicKey, ServiceType.Provision);

            // The client key pair is generated only once a server public key exists, and a null
            // pair ends the task with -106.
            if (serverPublicKey != null) {
                //Get ClientServerKey
                String[] tempArr2 = EncryptionManager.getKey();
                if (tempArr2 == null) {
                    Object[] tempArr = ResponseEvent.returnCodeWithMsg(-106);
                    return ResultManager.jsonResult((Integer) tempArr[0], (String) tempArr[1], null, null);
                }
                clientPublicKey = tempArr2[0];
                clientPrivateKey = tempArr2[1];

                //Get DeviceId
                parameters = restService.connect(parameters, ProvisioningLib.ReqType.GetDeviceId, ServiceType.Provision);
            }

            // Any non-zero code returns just code and message, so the array payload is read only
            // on success.
            if ((Integer) parameters[0] != 0)
                return ResultManager.jsonResult((Integer) parameters[0], (String) parameters[1], null, null);

            return ResultManager.jsonResultForProvision((Integer) parameters[0], (String) parameters[1], (String[]) parameters[2]);
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            onFinishTask(jsonObject);
            Log.i(tag, "Finishing Provision");
        }
    }

    /**
     * Renews keys for an already provisioned device: requires the local record and stored device
     * ID, generates a new client key pair and sends the InitRSAKey request. Unlike the other
     * server tasks, it makes no GetPublicKey request first.
     */
    public class InitRSAKeyTask extends AsyncTask<Object, Void, JSONObject> {

        private InitRSAKeyTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public JSONObject doInBackground(Object... strings) {

            settingUrl((ProvisioningVO) strings[0]);
            Object[] parameters = setParamForTask(ServiceType.InitRSAKey);
            Object result = parameters[0];
            if (result != null) {
                int code = (Integer) result;
                String msg = (String) parameters[1];
                return ResultManager.jsonResult(code, msg, null, null);
            }

            String tenantId;
            try {
                tenantId = EncryptionManager.getEncryptedParam(tenantIdForLibrary);
            } catch (Exception e) {
                Log.e("initRSAKey", "Encrypt tenantId Error : " + e);
                Object[] resultObj = ResponseEvent.returnCodeWithMsg(-102);
                int code = (Integer) resultObj[0];
                String msg = (String) resultObj[1];
                return ResultManager.jsonResult(code, msg, null, null);
            }

            if (sqLiteMgr.existDB(tenantId)) {
                // Get Device Id
                Object[] resultObj = _getDeviceId(tenantIdForLibrary);
                deviceId = (String) resultObj[2];
                if (deviceId == null) {
                    Log.d("initRSAKey", (String) resultObj[1]);
                    return ResultManager.jsonResult((Integer) resultObj[0], (String) resultObj[1], null, null);
                }

                //Get ClientServerKey
                Object[] tempArr = new Object[3];
                // A null key pair ends the task with -106 before any server contact.
                String[] tempArr2 = EncryptionManager.getKey();
                if (tempArr2 == null) {
                    tempArr = ResponseEvent.returnCodeWithMsg(-106);
                    return ResultManager.jsonResult((Integer) tempArr[0], (String) tempArr[1], null, null);
                }
                clientPublicKey = tempArr2[0];
                clientPrivateKey = tempArr2[1];

                //Get RSAKey
                restService = new ProvisioningRestService(context);
                // tempArr is still the fresh three-slot array here, because the -106 branch
                // returns.
                parameters = restService.connect(tempArr, ProvisioningLib.ReqType.InitRSAKey, ServiceType.InitRSAKey);
            } else
                parameters = ResponseEvent.returnCodeWithMsg(-100);

            // Covers both a failed request and the -100 case of a missing local record.
            if ((Integer) parameters[0] != 0)
                return ResultManager.jsonResult((Integer) parameters[0], (String) parameters[1], null, null);

            return ResultManager.jsonResultForRSAKey((Integer) parameters[0], (String) parameters[1], (String[]) parameters[2]);
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            onFinishTask(jsonObject);
            Log.i(tag, "Finishing InitRSAKey");
        }
    }

    /**
     * Provisioning for the KNOX path: the tenant ID is optional, no local record is consulted, and
     * the IMEI fallback is built from the tenant, user and alias. It then follows the same public
     * key, key pair and device ID sequence as ProvisionTask.
     */
    public class ProvisionforKNOXTask extends AsyncTask<Object, Void, JSONObject> {

        private ProvisionforKNOXTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public JSONObject doInBackground(Object... strings) {
            Object[] resultObj, parameters;

            settingUrl((ProvisioningVO) strings[0]);
            parameters = setParamForTask(ServiceType.ProvisionForKNOX);
            Object result = parameters[0];
            if (result != null) {
                int code = (Integer) result;
                String msg = (String) parameters[1];
                return ResultManager.jsonResult(code, msg, null, null);
            }

            getDeviceInfo();
            // Same Wi-Fi-only handling as ProvisionTask when a serial number is present.
            if (serialNum != null && !serialNum.isEmpty()) {
                DeviceType = WIFI_ONLY;
                mobileNum = null;
                mobileImei = null;
                Log.i("getDeviceInfo", "WiFi Only!!!, Set mobileNum/mobileImei = null");
            } else if (mobileImei == null || mobileImei.equals("")) {
                // On API 29 and above, the fallback needs the tenant ID, user ID and mobile alias
                // all non-empty; any missing value, or an older API level, gives -207.
                boolean checkflag = false;
                //Build.VERSION_CODES.Q added : API level 29(Android 10.0)
                if (Build.VERSION.SDK_INT >= 29 /*Build.VERSION_CODES.Q*/) {
                    checkflag = true;
                }
                Log.i("getDeviceInfo", "IMEI and Serial Number = null!!!, set Q_tenantId:userId:mobileId to IMEI");

                if (!checkflag) {
                    resultObj = ResponseEvent.returnCodeWithMsg(-207);
                    return ResultManager.jsonResult((Integer) resultObj[0], (String) resultObj[1], null, null);
                } else if (checkflag) {
                    if (tenantIdForParam == null || tenantIdForParam.equals("")) {
                        resultObj = ResponseEvent.returnCodeWithMsg(-207);
                        return ResultManager.jsonResult((Integer) resultObj[0], (String) resultObj[1], null, null);
                    } else if (userId == null || userId.equals("")) {
                        resultObj = ResponseEvent.returnCodeWithMsg(-207);
                        return ResultManager.jsonResult((Integer) resultObj[0], (String) resultObj[1], null, null);
                    } else if (mobileAlias == null || mobileAlias.equals("")) {
                        resultObj = ResponseEvent.returnCodeWithMsg(-207);
                        return ResultManager.jsonResult((Integer) resultObj[0], (String) resultObj[1], null, null);
                    }
                }
                // Uses the raw tenantIdForParam, not the upper-cased copy: tenant "t1", user "u1"
                // and alias "m1" give "Q_t1:u1:m1".
                mobileImei = "Q_" + tenantIdForParam + ":" + userId + ":" + mobileAlias;
            }

            // A fresh array is handed to the first connect call.
            parameters = new Object[3];
            restService = new ProvisioningRestService(context);

            //Get ReqType.GetPublicKey
            parameters = restService.connect(parameters, ProvisioningLib.ReqType.GetPublicKey, ServiceType.ProvisionForKNOX);

            if (serverPublicKey != null) {
                //Get ClientServerKey
                Object[] tempArr = new Object[3];
                String[] tempArr2 = EncryptionManager.getKey();
                if (tempArr2 == null) {
                    tempArr = ResponseEvent.returnCodeWithMsg(-106);
                    return ResultManager.jsonResult((Integer) tempArr[0], (String) tempArr[1], null, null);
                }
                clientPublicKey = tempArr2[0];
                clientPrivateKey = tempArr2[1];

                //Get DeviceId
                parameters = restService.connect(parameters, ProvisioningLib.ReqType.GetDeviceId, ServiceType.ProvisionForKNOX);
            }

            // The array payload is formatted only when the final request returned 0.
            if ((Integer) parameters[0] != 0)
                return ResultManager.jsonResult((Integer) parameters[0], (String) parameters[1], null, null);

            return ResultManager.jsonResultForKNOXProvision((Integer) parameters[0], (String) parameters[1], (String[]) parameters[2]);
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            onFinishTask(jsonObject);
            Log.i(tag, "Finishing Provision for KNOX");
        }
    }

    /**
     * Registers a temporary device with the server: requires both an IMEI and a mobile number,
     * requests the server public key, generates a client key pair and sends the SaveTempDevice
     * request. No local record is read or required.
     */
    public class SaveTempDeviceTask extends AsyncTask<Object, Void, JSONObject> {

        private SaveTempDeviceTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public JSONObject doInBackground(Object... strings) {
            Object[] parameters;

            settingUrl((ProvisioningVO) strings[0]);
            // With no Wi-Fi or IMEI fallback here, a missing IMEI or mobile number always gives
            // -207.
            parameters = setParamForTask(ServiceType.SaveTempDevice);
            Object result = parameters[0];
            if (result != null) {
                int code = (Integer) result;
                String msg = (String) parameters[1];
                return ResultManager.jsonResult(code, msg, null, null);
            }

            getDeviceInfo();
            if (mobileImei == null || mobileImei.equals("") || mobileNum == null || mobileNum.equals("")) {
                Object[] resultObj = ResponseEvent.returnCodeWithMsg(-207);
                return ResultManager.jsonResult((Integer) resultObj[0], (String) resultObj[1], null, null);
            }

            // The array returned by setParamForTask, whose slots are all null at this point, is
            // passed to the first connect call.
            restService = new ProvisioningRestService(context);

            //Get ReqType.GetPublicKey
            parameters = restService.connect(parameters, ProvisioningLib.ReqType.GetPublicKey, ServiceType.SaveTempDevice);

            if (serverPublicKey != null) {
                //Get ClientServerKey
                Object[] tempArr = new Object[3];
                String[] tempArr2 = EncryptionManager.getKey();
                if (tempArr2 == null) {
                    tempArr = ResponseEvent.returnCodeWithMsg(-106);
                    return ResultManager.jsonResult((Integer) tempArr[0], (String) tempArr[1], null, null);
                }
                clientPublicKey = tempArr2[0];
                clientPrivateKey = tempArr2[1];

                //Save temp device
                parameters = restService.connect(parameters, ProvisioningLib.ReqType.SaveTempDevice, ServiceType.SaveTempDevice);
            }

            if ((Integer) parameters[0] != 0)
                return ResultManager.jsonResult((Integer) parameters[0], (String) parameters[1], null, null);

            return ResultManager.jsonResultForSaveTempDevice((Integer) parameters[0], (String) parameters[1], (String[]) parameters[2]);
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            onFinishTask(jsonObject);
            Log.i(tag, "Finishing Save Temp Device");
        }
    }

    /**
     * Confirms a nonce with the server using only locally stored credentials: the device ID and
     * server public key both come from the SQLite record, and no new key pair is generated. Only
     * code and message are returned.
     */
    public class VerifyNonceTask extends AsyncTask<Object, Void, JSONObject> {

        private VerifyNonceTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public JSONObject doInBackground(Object... strings) {
            Object[] parameters;
            // Response
            int code;
            String msg;

            settingUrl((ProvisioningVO) strings[0]);
            parameters = setParamForTask(ServiceType.VerifyNonce);
            Object result = parameters[0];
            if (result != null) {
                code = (Integer) result;
                msg = (String) parameters[1];
                return ResultManager.jsonResult(code, msg, null, null);
            }

            // Run for the Android ID and device type, even though no IMEI fallback is built here.
            getDeviceInfo();

            // Get Device Id
            Object[] resultObj = _getDeviceId(tenantIdForLibrary);
            // _getDeviceId performs the record existence check itself, so a missing record
            // surfaces as -100 through this path.
            deviceId = (String) resultObj[2];
            if (deviceId == null) {
                Log.e("provision", (String) resultObj[1]);
                code = (Integer) resultObj[0];
                msg = (String) resultObj[1];

                return ResultManager.jsonResult(code, msg, null, null);
            }
            existDeviceId = true;

            //Get ServerPublicKey
            parameters = _getRSAKey(tenantIdForLibrary);
            // Overwrites the shared serverPublicKey with the stored key, which a null value also
            // clears when the lookup fails.
            serverPublicKey = (String) parameters[2];
            if (serverPublicKey == null) {
                Log.e("provision", (String) parameters[1]);
                code = (Integer) parameters[0];
                msg = (String) parameters[1];
                return ResultManager.jsonResult(code, msg, null, null);
            }

            // The nonce is checked only after both local reads, so a missing record is reported
            // before a missing nonce.
            if (nonce == null || nonce.equals("")) {
                resultObj = ResponseEvent.returnCodeWithMsg(-207);
                return ResultManager.jsonResult((Integer) resultObj[0], (String) resultObj[1], null, null);
            }

            restService = new ProvisioningRestService(context);

            // The array from _getRSAKey, with code 0, its message and the key in slot 2, is what
            // is passed to connect.
            parameters = restService.connect(parameters, ProvisioningLib.ReqType.VerifyNonce, ServiceType.VerifyNonce);

            // Only the code and message of the VerifyNonce request are reported, and no payload is
            // returned.
            code = (Integer) parameters[0];
            msg = (String) parameters[1];
            return ResultManager.jsonResult(code, msg, null, null);
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            onFinishTask(jsonObject);
            Log.i(tag, "Finishing Verify Nonce");
        }
    }
}
