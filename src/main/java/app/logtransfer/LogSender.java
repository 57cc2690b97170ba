/*
 * send starts a worker thread that calls upload, maps its return code or thrown exception to a
 * SendFile code and a message, and hands both to the listener. upload checks the required fields,
 * zips the source folder, optionally signs the bytes and posts them. Once the zip has been made,
 * it is deleted whether the post succeeds or fails.
 */
package app.logtransfer;

import android.content.Context;
import android.util.Log;

import com.lansabex.emm.sdk.log.apis.DigitalSigningHelper;
import com.lansabex.emm.sdk.log.apis.LogType;
import com.lansabex.emm.sdk.log.apis.ResponseEvent;
import com.lansabex.emm.sdk.log.apis.ResponseListener;
import com.lansabex.emm.sdk.log.apis.SendFile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import archive.ZipArchiver;

/**
 * Packs the log or audit folder named by an AuditSendFile into a zip, signs it and uploads it to
 * the EMM server, then reports a ResponseEvent whose data is JSON with "fileType" (the audit type,
 * or the log type) and "message".
 * <p>
 * Request: POST {contextType}://{ipAddress}:{portNumber}{contextUrl} followed by the query
 * tenantId, userId, deviceId, module, applicationName, domain and fileName; the body is the zip
 * (application/zip); header "sign" holds the Base64 RSA signature of the zip's SHA-256 digest
 * when a private key is set. A 200 answer is success.
 */
public class LogSender {
    private static final String TAG = "LogSender";
    /**
     * This value is used for both the connect and read timeouts when vo.timeout is missing or not
     * a number.
     */
    private static final int DEFAULT_TIMEOUT = 5000;

    private final ResponseListener listener;

    public LogSender(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Uploads on a worker thread; the listener (if any) is called there.
     */
    public void send(final AuditSendFile vo, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The audit type takes priority over logType; with neither set, the log type
                // defaults to EMM, so fileType becomes "EMM".
                String fileType = vo.type != null ? vo.type
                        : (vo.logType != null ? vo.logType : LogType.EMM).name();
                int code;
                String message;
                try {
                    // Every non-SUCCESS return (a missing field, no data, a failed signature or a
                    // non-200 answer) is reported with the message "upload failed".
                    code = upload(vo, context);
                    message = code == SendFile.SUCCESS ? "success" : "upload failed";
                } catch (SocketTimeoutException e) {
                    // This catch comes ahead of IOException, its superclass, as do the connect and
                    // host catches; moving the broad catch up would report a timeout as
                    // ERR_NETWORK.
                    code = SendFile.ERR_TIMEOUT;
                    message = e.toString();
                } catch (ConnectException | UnknownHostException e) {
                    code = SendFile.ERR_NEWTORK_CONNECT;
                    message = e.toString();
                } catch (IOException e) {
                    code = SendFile.ERR_NETWORK;
                    message = e.toString();
                } catch (Exception e) {
                    code = SendFile.ERR_UNKNOWN;
                    message = e.toString();
                }
                Log.d(TAG, fileType + " upload result " + code + " " + message);
                // Without a listener, the result is written only to the debug log.
                if (listener != null) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("fileType", fileType);
                        data.put("message", message);
                    } catch (JSONException ignore) {
                    }
                    listener.receive(new ResponseEvent(code, data.toString()));
                }
            }
        }).start();
    }

    private int upload(AuditSendFile vo, Context context) throws Exception {
        // The first missing field decides the code; for example, with no ip and no port the result
        // is ERR_NO_IP. These checks run before any zip exists, so nothing is left to delete.
        if (isEmpty(vo.ipAddress)) return SendFile.ERR_NO_IP;
        if (isEmpty(vo.portNumber)) return SendFile.ERR_NO_PORT;
        if (isEmpty(vo.contextUrl)) return SendFile.ERR_NO_CONTEXTURL;
        if (isEmpty(vo.userId)) return SendFile.ERR_NO_USERID;
        if (isEmpty(vo.deviceId)) return SendFile.ERR_NO_DEVICEID;
        if (isEmpty(vo.tenantId)) return SendFile.ERR_NO_TENANTID;
        // With transfer switched off, the upload is reported as a network error without touching
        // the network.
        if (!vo.availableTransfer) return SendFile.ERR_NETWORK;

        String srcDir;
        String zipPath;
        // Audit uploads zip filePath/type into filePath/fileName; log uploads zip the log type's
        // folder into filesDir (or the app's files dir) under that type's zip name.
        if (vo.type != null) {
            srcDir = vo.filePath + "/" + vo.type;
            zipPath = vo.filePath + "/" + vo.fileName;
        } else {
            LogType logType = vo.logType != null ? vo.logType : LogType.EMM;
            srcDir = logType.getFullPath(context);
            zipPath = (vo.filesDir != null ? vo.filesDir : context.getFilesDir().toString())
                    + "/" + logType.getZipFileName();
        }
        File zip = new File(zipPath);
        // A zero return is treated as nothing to pack: whatever sits at zipPath is removed and
        // ERR_NO_DATA is reported.
        if (ZipArchiver.zip(srcDir, zipPath) == 0) {
            zip.delete();
            return SendFile.ERR_NO_DATA;
        }
        try {
            // The zip is read into memory once, so the same bytes are hashed, signed and sent, and
            // their length is known for fixed-length streaming.
            byte[] data = Files.readAllBytes(zip.toPath());
            String sign = null;
            if (!isEmpty(vo.privateKey)) {
                byte[] digest = MessageDigest.getInstance(DigitalSigningHelper.HASH_ALGORITHM_SHA_256).digest(data);
                sign = DigitalSigningHelper.getSignature(vo.privateKey, digest);
                // A null signature aborts the upload; the outer finally still deletes the zip.
                if (sign == null) return SendFile.ERR_ENCRYPTION;
            }
            String url = (isEmpty(vo.contextType) ? "http" : vo.contextType) + "://" + vo.ipAddress + ":"
                    + vo.portNumber + vo.contextUrl
                    + "tenantId=" + enc(vo.tenantId) + "&userId=" + enc(vo.userId)
                    + "&deviceId=" + enc(vo.deviceId) + "&module=" + enc(vo.module)
                    + "&applicationName=" + enc(vo.applicationName) + "&domain=" + enc(vo.domain)
                    + "&fileName=" + enc(zip.getName());
            int timeout = DEFAULT_TIMEOUT;
            try {
                // A null or non-numeric timeout makes parseInt throw, which keeps the 5000 ms
                // default.
                timeout = Integer.parseInt(vo.timeout);
            } catch (Exception ignore) {
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/zip");
                if (sign != null) {
                    conn.setRequestProperty(DigitalSigningHelper.HTTP_HEADER_SIGNATURE, sign);
                }
                // Fixed-length mode sends a Content-Length and streams the body instead of
                // buffering it in the connection.
                conn.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
                // Only status 200 counts as success; any other status, including other 2xx codes,
                // maps to ERR_NETWORK.
                return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? SendFile.SUCCESS : SendFile.ERR_NETWORK;
            } finally {
                // disconnect runs even when writing or reading the status throws; that exception
                // then reaches the catches in send.
                conn.disconnect();
            }
        } finally {
            zip.delete();
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String enc(String value) throws IOException {
        // A null value becomes an empty parameter, so no domain gives "&domain=&". Other values
        // are UTF-8 form-encoded, so a space becomes '+'.
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
