/*
 * Sends provisioning requests to a server as form-encoded POST bodies and turns each reply into an
 * Object[] whose element 0 is an int result code, element 1 a message and element 2 an optional
 * result array. The connect method gets the URL from setUrl and the body from setParameter, then
 * sorts the reply by status. A 200 reply goes through response_success, which wraps the body,
 * takes the first object of the array and hands it to one process_ method for the request type. A
 * 204 reply deletes the stored record. A resultCode header fills the caller's array, and anything
 * else yields -500. All state lives in fields inherited from ProvisioningLib: request values are
 * read from them, decrypted reply values are written back into them, and the save methods write
 * them to the SQLite manager.
 */
package com.lansabex.emm.sdk.provisioning.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.lansabex.emm.sdk.provisioning.apis.ResponseEvent;
import com.lansabex.emm.sdk.provisioning.internal.connection.EasySSLSocketFactory;
import com.lansabex.emm.sdk.provisioning.internal.util.EncryptionManager;
import com.lansabex.emm.sdk.provisioning.internal.util.ProvisioningMethods;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no fields of its own; request inputs and reply results are the shared ProvisioningLib
 * fields, so one instance's calls see each other's updates.
 */
public class ProvisioningRestService extends ProvisioningLib {

    public ProvisioningRestService(Context context) {
        super(context);
    }

    /**
     * Runs one request from start to finish and returns a code array; paramArray is used only when
     * the server answers with a resultCode header, and is then filled in place and returned. The
     * outer finally disconnects on every return path, including the early error returns.
     */
    public Object[] connect(Object[] paramArray, Enum<ReqType> reqTypeEnum, Enum<ServiceType> svcTypeEnum) {
        HttpURLConnection urlCon = null;

        try {
            try {
                // setUrl yields null for request types it does not map, and the URL constructor
                // then throws; the catch below turns that into -500.
                String urlAddr = setUrl(reqTypeEnum, svcTypeEnum);
                URL url = new URL(urlAddr);
                // setting up HttpURLConnection [s]
                if ( "HTTP".equalsIgnoreCase(url.getProtocol()) ) {
                    urlCon = (HttpURLConnection) url.openConnection();
                } else {
                    EasySSLSocketFactory easySSLSocketFactory = new EasySSLSocketFactory();
                    HttpsURLConnection sslCon = (HttpsURLConnection) url.openConnection();
                    sslCon.setSSLSocketFactory(easySSLSocketFactory.createSocketContext().getSocketFactory());
                    // hostname verification [s]
                    sslCon.setHostnameVerifier(new HostnameVerifier() {
                        @SuppressLint("BadHostnameVerifier")
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    });
                    // hostname verification [e]
                    urlCon = sslCon;
                }
                // setting up HttpURLConnection [e]

                // setting up for HttpURLConnection class [s]
                urlCon.setDoInput(true);
                // Output must be enabled or getOutputStream, used below to send the form body, is
                // refused.
                urlCon.setDoOutput(true);
                urlCon.setUseCaches(false);
                urlCon.setRequestMethod("POST");
                // The single timeoutInterval from ProvisioningLib bounds both connecting and each
                // read; expiry surfaces as SocketTimeoutException, which maps to -402.
                urlCon.setReadTimeout(timeoutInterval);
                urlCon.setConnectTimeout(timeoutInterval);
                // setting up for HttpURLConnection class [e]

                urlCon.setRequestProperty("Connection", "close");
                urlCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlCon.setRequestProperty("Accept", "application/json");
            } catch (Exception e) {
                // instanceof is false when reqTypeEnum is null, so a null request type still gets
                // logged, just without its name.
                if (reqTypeEnum instanceof ReqType) {
                    Log.e(tag, "[" + reqTypeEnum.toString() + "] Error Occured : " + e.getMessage() + " / " + e.getClass().getSimpleName());
                } else {
                    Log.e(tag, "restService Error : " + e);
                }
                StackTraceElement[] stack = e.getStackTrace();
                for (int i = 0; i < stack.length; i++) {
                    Log.e(tag, stack[i].toString());
                }
                Object[] errorResponse;
                // Only these exception classes get specific codes; any other failure, such as
                // MalformedURLException from a null or bad URL, falls through to -500.
                if (e instanceof UnknownHostException) {
                    // invalid server address
                    errorResponse = ResponseEvent.returnCodeWithMsg(-403);
                } else if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
                    // timeout
                    errorResponse = ResponseEvent.returnCodeWithMsg(-402);
                } else if (e instanceof HttpRetryException || e instanceof ConnectException) {
                    // HTTP protocol / connection failure
                    errorResponse = ResponseEvent.returnCodeWithMsg(-404);
                } else {
                    errorResponse = ResponseEvent.returnCodeWithMsg(-500);
                }
                Log.e(tag, "HTTP Client execute Error : " + e.getMessage());
                return errorResponse;
            }

            String params;
            try {
                // A failure while building or encrypting the body, including URLEncoder rejecting
                // a null value, stops the request before anything is written and returns -102.
                params = setParameter(reqTypeEnum, svcTypeEnum);
            } catch (Exception e) {
                return ResponseEvent.returnCodeWithMsg(-102);
            }

            OutputStreamWriter writer = null;

            // a failed write is only logged; the response code is still read below
            try {
                // The writer uses the default charset, but every value in params has already been
                // URL-encoded, so the body is plain ASCII whatever that charset is.
                writer = new OutputStreamWriter(urlCon.getOutputStream());
                writer.write(params);
                writer.flush();
            } catch (Exception e) {
                Log.e(tag, "OutputStreamWriter Error :  " + e);
            } finally {
                try {
                    // Closing here also runs when the write failed midway; a close failure is only
                    // logged at info level.
                    if (writer != null) writer.close();
                } catch (Exception e) {
                    Log.i(tag, "OutputStreamWriter close error : " + e);
                }
            }

            try {
                // This blocks until the server replies. If the earlier write failed because the
                // connection could not be made, the same failure is raised again here and is
                // mapped by the catch below.
                int httpCode = urlCon.getResponseCode();
                Log.d(tag, "ResponseCode : " + httpCode);

                // 204 status code is handled as initProvision
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    // Only 200 has a body worth parsing; response_success may still return an
                    // error code if that body does not parse.
                    return response_success(reqTypeEnum, svcTypeEnum, urlCon);
                } else if ( httpCode == HttpURLConnection.HTTP_NO_CONTENT ) {
                    // 204 carries no body, so success is decided by the status alone.
                    return response_initProvision();
                } else if (urlCon.getHeaderField("resultCode") != null) {
                    // Any other status counts as a server-reported error only when the resultCode
                    // header is present; without it the reply is treated as unknown.
                    return response_serverError(paramArray, urlCon);
                } else {
                    return response_null(urlCon);
                }
            } catch (Exception e) {
                if (reqTypeEnum instanceof ReqType) {
                    Log.e(tag, "[" + reqTypeEnum.toString() + "] Error Occured : " + e.getMessage() + " / " + e.getClass().getSimpleName());
                } else {
                    Log.e(tag, "restService Error : " + e);
                }
                StackTraceElement[] stack = e.getStackTrace();
                for (int i = 0; i < stack.length; i++) {
                    Log.e(tag, stack[i].toString());
                }
                Object[] errorResponse;
                if (e instanceof UnknownHostException) {
                    // invalid server address
                    errorResponse = ResponseEvent.returnCodeWithMsg(-403);
                } else if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
                    // timeout
                    errorResponse = ResponseEvent.returnCodeWithMsg(-402);
                } else if (e instanceof HttpRetryException || e instanceof ConnectException) {
                    // HTTP protocol / connection failure
                    errorResponse = ResponseEvent.returnCodeWithMsg(-404);
                } else {
                    errorResponse = ResponseEvent.returnCodeWithMsg(-500);
                }
                Log.e(tag, "HTTP Client execute Error : " + e.getMessage());
                return errorResponse;
            }
        } finally {
            // urlCon stays null only when opening the connection itself failed, so there is
            // nothing to disconnect in that case.
            if (urlCon != null) {
                try {
                    urlCon.disconnect();
                } catch (Exception e) {
                    Log.e(tag, "HTTP Client disconnect Error : " + e.getMessage());
                }
            }
        }
    }

    //URL for server connection
    private String setUrl(Enum<ReqType> reqTypeEnum, Enum<ServiceType> svcTypeEnum) {
        // Maps the request type to an endpoint path appended directly to sUrl with no separator
        // added. For example, GetPublicKey yields sUrl followed by "key/getPublicKey/".
        String url;
        // For GetDeviceId the service type comes first: ProvisionForKNOX always takes the Knox
        // path whatever isAeMode holds, and only the other service types look at isAeMode.
        if ( reqTypeEnum == ReqType.GetDeviceId ) {
            if ( svcTypeEnum == ServiceType.ProvisionForKNOX ) {
                url = ProvisioningLib.sUrl + "provision/executeProvisionForKnox/";
            } else {
                if ( isAeMode ) {
                    url = ProvisioningLib.sUrl + "provision/executeProvisionForAE/";
                } else {
                    url = ProvisioningLib.sUrl + "provision/executeProvision/";
                }
                Log.i(ProvisioningLib.tag, "Provision For... isAeMode : " + isAeMode);
            }
        }
        else if ( reqTypeEnum == ReqType.InitProvision ) {
            url = ProvisioningLib.sUrl + "provision/initProvision/";
        } else if ( reqTypeEnum == ReqType.InitRSAKey ) {
            url = ProvisioningLib.sUrl + "key/initPublicKey/";
        } else if ( reqTypeEnum == ReqType.GetPublicKey ) {
            url = ProvisioningLib.sUrl + "key/getPublicKey/";
        } else if ( reqTypeEnum == ReqType.SaveTempDevice ) {
            url = ProvisioningLib.sUrl + "provision/saveTempDevice/";
        } else if ( reqTypeEnum == ReqType.VerifyNonce ) {
            url = ProvisioningLib.sUrl + "provision/verifyNonce/";
        } else {
            //default not set
            url = null;
        }
        return url;
    }

    //Encoding
    private String encodeParams(String key, String value) throws UnsupportedEncodingException {
        // Each pair starts with "&", so a joined body also starts with "&". The key is sent as is
        // and only the value is encoded, so "version" with "3.0" gives "&version=3.0". A null
        // value makes URLEncoder throw.
        StringBuilder params = new StringBuilder();
        params.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
        return params.toString();
    }
    //Encoding
    private String encodeEncryptedRSAParams(String key, String value) throws Exception {
        // Encrypts the value under serverPublicKey, so that key must already hold the server key
        // set by an earlier GetPublicKey, GetDeviceId or SaveTempDevice reply.
        return encodeParams(key, encryptValue(serverPublicKey, value));
    }
    //encodeEncryptedAESParams
    private String encodeEncryptedAESParams(String key, String value) throws Exception {
        // Passing ENCRYPTION_KEY as the key makes encryptValue choose text encryption rather than
        // RSA.
        return encodeParams(key, encryptValue(ENCRYPTION_KEY, value));
    }

    // key that selects AES text encryption instead of RSA in encryptValue
    private static final String ENCRYPTION_KEY = "PROVISIONING_PARAMETER_ENCRYPTED";

    //value encryption
    private String encryptValue(String encKey, String value) throws Exception {
        // A null or blank value becomes "" with no encryption, so the pair is still sent as
        // "&key=". Otherwise the key decides the cipher: the ENCRYPTION_KEY constant selects
        // getEncryptedText, and any other string is used as an RSA key.
        value = (value == null || "".equals(value.trim())) ? "" : (ENCRYPTION_KEY.equals(encKey)) ?
                EncryptionManager.getEncryptedText(encKey, value) : EncryptionManager.getEncryptedRSA(encKey, value);
        return value;
    }

    // param setting [s]
    private String setParameter(Enum<ReqType> reqTypeEnum, Enum<ServiceType> svcTypeEnum) throws Exception {
        // Builds the whole form body. GetPublicKey sends only encrypted deviceId and tenantId.
        // Every other type starts with the four plain common fields, and a type with no branch
        // below sends only those four.
        StringBuffer params = new StringBuffer();

        try {
            if (reqTypeEnum == ReqType.GetPublicKey) {
                // deviceId is added for GetPublicKey only under the InitProvision service type;
                // tenantId is always sent.
                if (svcTypeEnum == ServiceType.InitProvision) {
                    params.append(encodeEncryptedAESParams("deviceId", deviceId));
                }
                params.append(encodeEncryptedAESParams("tenantId", tenantIdForParam));
            } else {
                params.append(encodeParams("platform", "1"));
                params.append(encodeParams("version", "3.0"));
                params.append(encodeParams("appName", appName));
                params.append(encodeParams("appVersion", appVersion));
                if (reqTypeEnum == ReqType.GetDeviceId) {
                    // Knox provisioning authenticates without a password, so that field is left
                    // out for it alone.
                    if (svcTypeEnum != ServiceType.ProvisionForKNOX) {
                        params.append(encodeEncryptedRSAParams("password", password));
                    }
                    params.append(encodeEncryptedRSAParams("tenantId", tenantIdForParam));
                    params.append(encodeEncryptedRSAParams("userId", userId));
                    params.append(encodeEncryptedRSAParams("mobileAlias", mobileAlias));
                    params.append(encodeEncryptedRSAParams("phoneNumber", mobileNum));
                    params.append(encodeEncryptedRSAParams("macAddress", mobileMac));
                    params.append(encodeEncryptedRSAParams("imei", mobileImei));
                    params.append(encodeEncryptedRSAParams("certificate", certificate));
                    params.append(encodeEncryptedRSAParams("serialNum", serialNum));
                    // deviceId is sent only when an earlier provisioning is recorded through
                    // existDeviceId; otherwise the server assigns one and process_getDeviceId
                    // decrypts it.
                    if (existDeviceId == true) {
                        params.append(encodeEncryptedRSAParams("deviceId", deviceId));
                    }
                    // The client public key is text-encrypted rather than RSA-encrypted, because
                    // the server decrypts it with the shared text key.
                    params.append(encodeEncryptedAESParams("clientPublicKey", clientPublicKey));
                    params.append(encodeParams("publicDevice", Boolean.toString(publicDevice)));
                    params.append(encodeParams("deviceType", DeviceType));
                    // enrollType is the only plain field skipped when empty. The fields after it
                    // are encoded as they are, so a null sharedDevice or supportMultiUser makes
                    // URLEncoder throw, and connect then returns -102.
                    if (enrollType != null && !enrollType.equals("")) {
                        params.append(encodeParams("enrollType", enrollType));
                    }
                    params.append(encodeParams("sharedDevice", sharedDevice));
                    params.append(encodeParams("supportMultiUser", supportMultiUser));
                } else if (reqTypeEnum == ReqType.InitProvision) {
                    params.append(encodeEncryptedRSAParams("tenantId", tenantIdForParam));
                    params.append(encodeEncryptedRSAParams("userId", userId));
                    params.append(encodeEncryptedRSAParams("password", password));
                    params.append(encodeEncryptedRSAParams("deviceId", deviceId));
                } else if (reqTypeEnum == ReqType.InitRSAKey) {
                    //encrypt deviceId
                    params.append(encodeEncryptedAESParams("deviceId", deviceId));
                    params.append(encodeEncryptedAESParams("tenantId", tenantIdForParam));
                    params.append(encodeEncryptedAESParams("clientPublicKey", clientPublicKey));
                } else if (reqTypeEnum == ReqType.SaveTempDevice) {
                    params.append(encodeEncryptedRSAParams("tenantId", tenantIdForParam));
                    params.append(encodeEncryptedRSAParams("userId", userId));
                    params.append(encodeEncryptedRSAParams("imei", mobileImei));
                    params.append(encodeEncryptedRSAParams("phoneNumber", mobileNum));
                    params.append(encodeEncryptedAESParams("clientPublicKey", clientPublicKey));
                } else if (reqTypeEnum == ReqType.VerifyNonce) {
                    params.append(encodeEncryptedRSAParams("tenantId", tenantIdForParam));
                    params.append(encodeEncryptedRSAParams("userId", userId));
                    params.append(encodeEncryptedRSAParams("deviceId", deviceId));
                    // the nonce is signed with the device private key
                    nonce = EncryptionManager.signData(nonce, devicePrivateKey);
                    Log.d(svcTypeEnum.toString(), "Signing nonce : " + nonce);
                    // The signed nonce is appended by hand, URL-encoded but not encrypted, unlike
                    // the fields before it.
                    params.append("&nonce=").append(URLEncoder.encode(nonce, "UTF-8"));
                }
            }
        } catch (Exception e) {
            Log.e(svcTypeEnum.toString(), "Encryption Error : " + e);
            // Rethrown so that connect maps any build failure to -102; the log only records the
            // cause.
            throw e;
        }

        return params.toString();
    }
    // param setting [e]
    //response
    private Object[] response_success(Enum<ReqType> reqTypeEnum, Enum<ServiceType> svcTypeEnum, HttpURLConnection urlCon) throws IOException {
        // Starts as three nulls. A request type with no branch below, such as InitProvision
        // answered with 200 instead of 204, gets this array back with no code in it.
        Object[] response = new Object[3];
        JSONObject baseJObject = null;
        String restService;

        // An IOException while reading the body is not caught here; it propagates to connect,
        // which maps it by type.
        restService = getStringData(urlCon);
        try {
            JSONObject siJObject = new JSONObject(restService);
            // The body must be a JSON array, because getStringData wraps it as the PROVISIONING
            // value. A body such as [{"PublicKey":"x"}] yields that inner object, while an object
            // body fails the cast and lands in the catch.
            JSONArray paramJsonArray = (JSONArray) siJObject.get("PROVISIONING");
            baseJObject = (JSONObject) paramJsonArray.get(0);
        } catch (Exception e) {
            Log.e(tag, "JSON Parsing Error :  " + e);
            int errCode;
            // A parse failure gives -108 for GetPublicKey, the same code process_getPublicKey uses
            // for a missing field; every other type gets -900.
            if (reqTypeEnum == ReqType.GetPublicKey) {
                errCode = -108;
            } else {
                errCode = -900;
            }

            return ResponseEvent.returnCodeWithMsg(errCode);
        }

        if (reqTypeEnum == ReqType.GetPublicKey) {
            response = process_getPublicKey(baseJObject);
        } else if (reqTypeEnum == ReqType.GetDeviceId) {
            response = process_getDeviceId(baseJObject, svcTypeEnum);
        }
        else if (reqTypeEnum == ReqType.InitRSAKey) {
            response = process_initRSAKey(baseJObject);
        } else if (reqTypeEnum == ReqType.SaveTempDevice) {
            response = process_saveTempDevice(baseJObject);
        } else if (reqTypeEnum == ReqType.VerifyNonce) {
            response = process_verifyNonce(baseJObject);
        }

        return response;
    }

    /**
     * Overwrites the caller's paramArray, which needs at least two slots, and returns it: slot 0
     * gets the header code as an Integer and slot 1 a message. A non-numeric header is caught
     * below, so the array comes back with slot 0 unchanged.
     */
    private Object[] response_serverError(Object[] paramArray, HttpURLConnection urlCon) {
        try {
            //store data [s]
            paramArray[0] = Integer.parseInt(urlCon.getHeaderField("resultCode"));
            Log.d(tag, "Header Code : " + paramArray[0]);
            if (urlCon.getHeaderField("resultMessage") != null) {
                // for these result codes the stored provisioning data is dropped
                if (paramArray[0].equals(1005) || paramArray[0].equals(1018) || paramArray[0].equals(1026)) {
                    try {
                        String dbKeyName = EncryptionManager.getEncryptedParam(tenantIdForLibrary);
                        if (sqLiteMgr.existDB(dbKeyName)) {
                            sqLiteMgr.onDelete(dbKeyName);
                        }
                        paramArray[1] = urlCon.getHeaderField("resultMessage");
                    } catch (Exception e) {
                        Log.e(tag, "SQLite DropDB Error : " + e);
                        e.printStackTrace();
                        // A failed delete replaces the server's code with -101, and paramArray is
                        // left with the new code in slot 0 but no message.
                        return ResponseEvent.returnCodeWithMsg(-101);
                    }
                } else {
                    paramArray[1] = urlCon.getHeaderField("resultMessage");
                }
            } else {
                Log.d(tag, "resultMessage is Null");
                // With no resultMessage header, the message text for -500 stands in while slot 0
                // keeps the server's code.
                paramArray[1] = ResponseEvent.getReturnMsg(-500);
            }
        } catch (Exception e) {
            Log.e(tag, "Error during retrieving headers : " + e.getMessage() + " / " + e.getClass().getSimpleName());
            StackTraceElement[] stack = e.getStackTrace();
            for (int i = 0; i < stack.length; i++) {
                Log.e(tag, stack[i].toString());
            }
        }
        //store data [e]
        return paramArray;
    }

    //null set
    private Object[] response_null(HttpURLConnection urlCon) {
        // The result is always -500; the body is read only to be logged.
        Log.e(tag, "[restService] Response Code is Null");
        try {
            // For error statuses, getInputStream usually throws instead of returning the body, so
            // this often only logs that exception.
            Log.d(tag, "result : " + getStringData(urlCon));
        } catch (Exception ec) {
            Log.e(tag, "Error Occured : " + ec.getMessage() + " / " + ec.getClass().getSimpleName());
            StackTraceElement[] stack = ec.getStackTrace();
            for (int i = 0; i < stack.length; i++) {
                Log.e(tag, stack[i].toString());
            }
        }
        return ResponseEvent.returnCodeWithMsg(-500);
    }

    // handling of the 204 status code
    private Object[] response_initProvision() {
        // 204 is taken to mean the server reset provisioning, so the local record for the tenant
        // is deleted and 0 is returned. Unlike response_serverError, it deletes without checking
        // existDB first.
        Object[] response;
        try {
            String dbKeyName = EncryptionManager.getEncryptedParam(tenantIdForLibrary);
            sqLiteMgr.onDelete(dbKeyName);
            response = ResponseEvent.returnCodeWithMsg(0);
            Log.d("initProvision", "initProvision Success");
        } catch (Exception e) {
            response = ResponseEvent.returnCodeWithMsg(-101);
            Log.e("initProvision", "SQLite DropDB Error : " + response[1] + ", " + e);
        }
        return response;
    }

    // wraps the response body as {"PROVISIONING": ...}
    private String getStringData(HttpURLConnection conn) throws IOException {
        // Reads the whole body and closes the stream even when reading fails; a read error still
        // propagates to the caller.
        InputStream inStream = null;
        byte[] jsonData = null;
        try {
            inStream = conn.getInputStream();
            jsonData = readInputStreamAsByteArray(inStream);
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {
                Log.i(tag, "InputStream close error : " + e);
            }
        }

        // The bytes are decoded with the platform default charset and wrapped unchanged, so a body
        // of [{"a":1}] becomes {"PROVISIONING":[{"a":1}]}.
        return "{\"PROVISIONING\":" + (new String(jsonData)) + "}";
    }

    // retrieve data as a byte array
    private byte[] readInputStreamAsByteArray( InputStream inputStream ) throws IOException {
        // local buffer for receiving incoming data
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Reads one byte per read() call and stops at the first -1. Three body bytes take four
        // calls, the last one returning -1, and an empty stream yields an empty array.
        boolean isEnd = false;

        // read input data from inputstream until EOF is reached
        while ( !isEnd ) {
            int readLen = inputStream.read();
            isEnd = readLen <= -1;
            if ( !isEnd ) {
                os.write(readLen);
            }
        }

        os.flush();
        return os.toByteArray();
    }

    //response - getPublicKey
    private Object[] process_getPublicKey(JSONObject baseJObject) {
        // Starts from the success array and changes it only on failure, so on success element 2 is
        // whatever returnCodeWithMsg(0) put there.
        Object[] response = ResponseEvent.returnCodeWithMsg(0);
        try {
            // A missing PublicKey makes getString throw and ends in -108; a present but empty
            // value gives -103 instead.
            String publicKeyEncrypted = baseJObject.getString("PublicKey");
            if (publicKeyEncrypted == null || publicKeyEncrypted.equals("")) {
                return ResponseEvent.returnCodeWithMsg(-103);
            }
            try {
                // The key arrives text-encrypted and is stored decrypted in serverPublicKey, where
                // later RSA-encrypted parameters pick it up.
                serverPublicKey = EncryptionManager.getDecryptedText(ENCRYPTION_KEY, publicKeyEncrypted);
            } catch (Exception e) {
                Log.e("getPublicKey", "Decryption Error : " + e);
                return ResponseEvent.returnCodeWithMsg(-105);
            }
            Log.d("getPublicKey", "getPublicKey Success");
        } catch (Exception e) {
            response = ResponseEvent.returnCodeWithMsg(-108);
            Log.e("getPublicKey", "getPublicKey Error : " + response[1] + ", " + e);
        }
        return response;
    }

    //response - getDeviceId
    private Object[] process_getDeviceId(JSONObject baseJObject, Enum<ServiceType> svcTypeEnum) {
        // Works in three phases, each with its own failure code: reading the JSON fields gives
        // -108, decrypting them gives -105, and saving them gives -101. Fields assigned during
        // decryption keep their new values even if a later step fails.
        Object[] response = ResponseEvent.returnCodeWithMsg(0);

        // encrypted values as received from the server
        String publicKeyEncrypted, licenseEncrypted, deviceIdEncrypted, mobileAria, serviceMode, appDeployType, showEmptyProfileNotification, nonce, sharedDeviceType, containerId;

        try {

            // Block provisioning if customerType is AE [s]
            if (baseJObject.has("IsAeUser")) {
                Log.i(tag, "User Type is Android Enterprise!!");
                return ResponseEvent.returnCodeWithMsg(-241); //Return Code setting
            }
            // Block provisioning if customerType is AE [e]

            publicKeyEncrypted = baseJObject.getString("PublicKey");
            licenseEncrypted = baseJObject.getString("License");
            deviceIdEncrypted = baseJObject.getString("DeviceId");
            if (baseJObject.has("MobileId")) {
                mobileAria = baseJObject.getString("MobileId");
            } else {
                // Without MobileId, the current mobileAlias is kept, and that plaintext value is
                // not decrypted later.
                mobileAria = mobileAlias;
            }
            serviceMode = baseJObject.has("ServiceMode") ? baseJObject.getString("ServiceMode") : "";
            appDeployType = baseJObject.has("AppDeployType") ? baseJObject.getString("AppDeployType") : "";
            showEmptyProfileNotification = baseJObject.has("ShowEmptyProfileNotification") ? baseJObject.getString("ShowEmptyProfileNotification") : "";
            nonce = baseJObject.has("Nonce") ? baseJObject.getString("Nonce") : "";
            sharedDeviceType = baseJObject.has("SharedDeviceType") ? baseJObject.getString("SharedDeviceType") : "";
            if (svcTypeEnum == ServiceType.ProvisionForKNOX) {
                // For Knox the server supplies user and tenant, so these required fields replace
                // the request-side values, still encrypted until the next phase.
                userId = baseJObject.getString("UserId");
                tenantIdForParam = baseJObject.getString("TenantId");
                userInformation = baseJObject.getString("UserInformation");
                containerId = baseJObject.has("ContainerId") ? baseJObject.getString("ContainerId") : "";
            } else {
                // The non-Knox path never assigns ProvisioningLib.containerId, so the result array
                // carries whatever value that field already held.
                containerId = "";
                userInformation = baseJObject.has("UserInformation") ? baseJObject.getString("UserInformation") : "";
            }
        } catch (Exception e) {
            response = ResponseEvent.returnCodeWithMsg(-108);
            return response;
        }

        try {
            serverPublicKey = EncryptionManager.getDecryptedText(ENCRYPTION_KEY, publicKeyEncrypted);

            license = EncryptionManager.getDecryptedText(ENCRYPTION_KEY, licenseEncrypted);
            // Values encrypted for the client are RSA-decrypted with clientPrivateKey, while the
            // server key, license and user information use the shared text key.
            deviceId = EncryptionManager.getDecryptedRSA(clientPrivateKey, deviceIdEncrypted);

            mobileAlias = baseJObject.has("MobileId") ? EncryptionManager.getDecryptedRSA(clientPrivateKey, mobileAria) : mobileAlias;
            ProvisioningLib.serviceMode = serviceMode.isEmpty() ? "" : EncryptionManager.getDecryptedRSA(clientPrivateKey, serviceMode);

            // RSA decrypt sharedDeviceType, appDeployType, showEmptyProfileNotification, nonce
            ProvisioningLib.appDeployType = appDeployType.isEmpty() ? "" : EncryptionManager.getDecryptedRSA(clientPrivateKey, appDeployType);
            ProvisioningLib.showEmptyProfileNotification = showEmptyProfileNotification.isEmpty() ? "" : EncryptionManager.getDecryptedRSA(clientPrivateKey, showEmptyProfileNotification);
            ProvisioningLib.nonce = nonce.isEmpty() ? "" : EncryptionManager.getDecryptedRSA(clientPrivateKey, nonce);
            ProvisioningLib.sharedDeviceType = sharedDeviceType.isEmpty() ? "" : EncryptionManager.getDecryptedRSA(clientPrivateKey, sharedDeviceType);
            userInformation = userInformation.isEmpty() ? "" : EncryptionManager.getDecryptedText(ENCRYPTION_KEY, userInformation);

            if (svcTypeEnum == ServiceType.ProvisionForKNOX) {
                userId = EncryptionManager.getDecryptedRSA(clientPrivateKey, userId);
                tenantIdForParam = EncryptionManager.getDecryptedRSA(clientPrivateKey, tenantIdForParam);
                // The library-side tenant id is the upper-cased server value, so "abc" becomes
                // "ABC"; it is the value the database key name is derived from.
                tenantIdForLibrary = tenantIdForParam.toUpperCase();

                ProvisioningLib.containerId = containerId.isEmpty() ? "" : EncryptionManager.getDecryptedRSA(clientPrivateKey, containerId);
            }
        } catch (Exception e) {
            Log.e("provision", "Decryption Error : " + e);
            return ResponseEvent.returnCodeWithMsg(-105);
        }

        try {
            // Writes a full record, so it needs deviceId, serverPublicKey, userId and
            // tenantIdForLibrary already set by the steps above.
            saveGetDeviceIdResult();
        } catch (Exception e) {
            Log.e("provision", "SQLite WriteDB Error : " + e);
            return ResponseEvent.returnCodeWithMsg(-101);
        }
        // Built from the fields rather than the locals, so it sees the values just decrypted.
        response[2] = createGetDeviceIdResultArray();
        return response;
    }

    // response - initRSAKey
    private Object[] process_initRSAKey(JSONObject baseJObject) {
        // The reply has the same shape as GetPublicKey's, so that parser sets serverPublicKey, and
        // any nonzero code from it is passed straight through.
        Object[] response = process_getPublicKey(baseJObject);
        if ((int) response[0] != 0) {
            return response;
        }

        try {
            // Only the stored server key is updated, on the record located by the current tenant.
            saveInitRSAKeyResult();
        } catch (Exception e) {
            Log.e("initRSAKey", "SQLite UpdateDB Error : " + e);
            return ResponseEvent.returnCodeWithMsg(-101);
        }
        response[2] = createInitRSAKeyResultArray();
        return response;
    }

    // response - saveTempDevice
    private Object[] process_saveTempDevice(JSONObject baseJObject) {
        // Sets the server key and the device id from the reply, then stores a full record through
        // the same save used by GetDeviceId.
        Object[] response = ResponseEvent.returnCodeWithMsg(0);

        // encrypted values as received from the server
        String publicKeyEncrypted, deviceIdEncrypted;

        try {
            publicKeyEncrypted = baseJObject.getString("PublicKey");
            deviceIdEncrypted = baseJObject.getString("DeviceId");
        } catch (Exception e) {
            response = ResponseEvent.returnCodeWithMsg(-108);
            return response;
        }

        try {
            serverPublicKey = EncryptionManager.getDecryptedText(ENCRYPTION_KEY, publicKeyEncrypted);
            deviceId = EncryptionManager.getDecryptedRSA(clientPrivateKey, deviceIdEncrypted);
        } catch (Exception e) {
            Log.e("saveTempDevice", "Decryption Error : " + e);
            return ResponseEvent.returnCodeWithMsg(-105);
        }

        try {
            // The record also takes mobileAlias, userId and tenantIdForLibrary from their current
            // field values, since this reply does not carry them.
            saveGetDeviceIdResult();
        } catch (Exception e) {
            Log.e("saveTempDevice", "SQLite WriteDB Error : " + e);
            return ResponseEvent.returnCodeWithMsg(-101);
        }
        response[2] = createTempSaveDeviceResultArray();
        return response;
    }

    // response - verifyNonce
    private Object[] process_verifyNonce(JSONObject baseJObject) {
        // Reaching this means the status was 200 and the body parsed; the body's contents are not
        // checked further.
        Log.d("verifyNonce", "verifyNonce Success");
        return ResponseEvent.returnCodeWithMsg(0);
    }

    private void saveGetDeviceIdResult() throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // getKey derives two values from androidId: element 0 is the record's key name and element
        // 1 the key used for the text encryption below.
        String[] values = ProvisioningMethods.getKey(androidId);
        String dbKeyName = values[0];
        String encKey =values[1];

        //insert SQLiteService data
        String deviceIdValue = EncryptionManager.getEncryptedText(encKey, deviceId);
        String androidIdValue = EncryptionManager.getEncryptedText(encKey, androidId);
        String okelfValue = EncryptionManager.getEncryptedText(encKey, serverPublicKey);;

        // An empty alias is stored as "" rather than encrypted; user id and tenant id are always
        // passed to getEncryptedParam.
        String mobileAliasValue = (mobileAlias != null && !"".equals(mobileAlias)) ? EncryptionManager.getEncryptedParam(mobileAlias) : "";
        String userIdValue = EncryptionManager.getEncryptedParam(userId);
        String tenantIdValue = EncryptionManager.getEncryptedParam(tenantIdForLibrary);

        // create runs before writeDB on every save; "3.0" matches the version parameter sent with
        // requests.
        sqLiteMgr.create();
        sqLiteMgr.writeDB(dbKeyName, deviceIdValue, androidIdValue, "3.0", mobileAliasValue, userIdValue, tenantIdValue, okelfValue,"");
        Log.d("provision", "Save ProvisionInfo Success");
    }

    private String[] createGetDeviceIdResultArray() {
        // Callers read this by position, so the order is fixed: 15 entries, from the client key
        // pair at 0 and 1 through deviceId at 3, tenantIdForParam at 7 and nonce at 12, to
        // containerId at 14.
        return new String[]{clientPublicKey, clientPrivateKey, serverPublicKey, deviceId, license, mobileAlias, userId, tenantIdForParam, userInformation, serviceMode, appDeployType, showEmptyProfileNotification, nonce, sharedDeviceType, containerId};
    }

    private void saveInitRSAKeyResult() throws Exception {
        // Locates the record the same way the delete paths do, by the encrypted upper-case tenant
        // id, and re-encrypts the new server key with the key already stored for that record.
        String dbKeyName = EncryptionManager.getEncryptedParam(tenantIdForLibrary);
        String okelfValue = EncryptionManager.getEncryptedText(sqLiteMgr.getDBKey(dbKeyName), serverPublicKey);

        sqLiteMgr.updateDB("serverPublic", okelfValue, "tenantId", dbKeyName);
        Log.d("initRSAKey", "initRSAKey Success");
    }

    private String[] createInitRSAKeyResultArray() {
        // Holds the same first three entries as the GetDeviceId array, so position-based readers
        // agree on them.
        return new String[]{clientPublicKey, clientPrivateKey, serverPublicKey};
    }

    private String[] createTempSaveDeviceResultArray() {
        // Holds the same first four entries as the GetDeviceId array, ending with the newly
        // assigned deviceId.
        return new String[]{clientPublicKey, clientPrivateKey, serverPublicKey, deviceId};
    }
}
