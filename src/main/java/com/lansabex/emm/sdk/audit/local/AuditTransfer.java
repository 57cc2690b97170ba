/*
 * Starts uploads of audit and diagnosis logs and zips their log directories. The public
 * sendAuditToServer methods register this instance with AuditLogger and write a DUMMY record.
 * sendAuditToServerInternal copies and deletes the stored file for a type and then hands it to
 * LogSender. Audit sends raise the uploading flag and use the default listener, which clears that
 * flag and, on result code 0, deletes the stored audit files. Every instance shares one static
 * AuditConfig, which supplies fallback context and file data.
 */
package com.lansabex.emm.sdk.audit.local;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import app.logtransfer.AuditSendFile;
import app.logtransfer.LogSender;

import com.lansabex.emm.sdk.log.apis.ResponseEvent;
import com.lansabex.emm.sdk.log.apis.ResponseListener;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import archive.ZipArchiver;

/**
 * Description : Internal use only
 * Operational information upload class.
 */

public class AuditTransfer {
    private static final String AUDIT_TYPE = "";
    private static final String DIAGNOSIS_TYPE = "";

    private String tag = getClass().getSimpleName();

    /**
     * The first construction that finds AuditConfig.getInstance() non-null fills this field, and
     * later instances reuse it; the methods that read it do not check it for null.
     */
    private static AuditConfig auditConfig;
    private ResponseListener listener;
    private boolean isAuditUploading = false;

    public AuditTransfer() {
        init();

        listener = new ResponseListener() {
            @Override
            public void receive(ResponseEvent responseEvent) {
                String fileType = "";

                try {
                    // Result data must be a JSON object; a JSONException leaves fileType as the
                    // empty string.
                    HashMap<String,String> paramMap = jsonToMap(responseEvent.getResultData());
                    fileType = paramMap.get("fileType");

                } catch (JSONException e) {
                    Log.d("AuditTransfer","listener ResultData parse error.");
                }

                // An empty fileType, including after a parse failure, is handled as a diagnosis
                // response and only deletes the DIAGNOSIS file on code 0. Any other value,
                // including null when the key is absent, clears the uploading flag whatever the
                // code.
                if("".equals(fileType)){
                    if (responseEvent.getResultCode() == 0) {
                        AuditLogger.create().deleteStoredFile("DIAGNOSIS");
                    }

                }else {
                    setAuditUploading(false);
                    if (responseEvent.getResultCode() == 0) {
                        AuditLogger.create().deleteStoredAuditFile();
                    }
                }
            }
        };
    }

    public void sendAuditToServer() {

        // Skipped only when a config exists and has logging disabled; a missing config still
        // writes.
        if(AuditConfig.getInstance() == null || !AuditConfig.getInstance().isDisableLogging()){

            AuditLogger.create().setAuditTransfer(this);

            AuditLogger.create().write(
                    "DUMMY",
                    "0",
                    "",
                    true,
                    null,
                    null);
        }
    }

    public void sendAuditToServer(Intent intent) {
        // The context comes from the shared auditConfig, so init must already have found a config.
        sendAuditToServer(intent, auditConfig.getContext());
    }

    public void sendAuditToServer(Intent intent, Context context) {

        AuditLogger.create().setAuditTransfer(this);

        AuditLogger.create().write(
                "DUMMY",
                "0",
                "",
                true,
                auditConfig.intentToVO(intent),
                context);
    }

    /**
     * Send audit log file to Server.
     */
    public void sendAuditToServerInternal(AuditSendFile sendfileVO, Context context){

        try {
            // Null arguments fall back to the send file and context held by the shared config.
            if (sendfileVO == null) {
                sendfileVO = auditConfig.getSendFileVO();
            }

            if (context == null) {
                context = auditConfig.getContext();
            }

            boolean isDiagnosisFile = "DIAGNOSIS".equals(sendfileVO.type);

            if (!isDiagnosisFile) {
                // Only audit sends set this flag, because only they pass the listener that clears
                // it.
                setAuditUploading(true);
            }

            AuditLogger.create().copyFile(sendfileVO.type);
            AuditLogger.create().deleteFile(sendfileVO.type);

            LogSender sendService;

            if (isDiagnosisFile) {
                sendService = new LogSender(null);
            } else {
                sendService = new LogSender(listener);
            }

            sendService.send(sendfileVO, context);
        }catch (Exception e){
            // Any exception above reaches the listener, when one is set, as code -125, even for a
            // diagnosis send that gave LogSender no listener.
            if(listener != null){
                listener.receive(new ResponseEvent(
                        -125, "An unknown error has occurred in sendLog. Please check parameters."
                ));
            }
        }
    }

    /**
     * Compress the internal audit or diagnosis log directory
     * into a zip file in external memory (context.getExternalFilesDir).
     */
    public static void auditCompressExternal(String type) throws Exception{

        // Any type other than "DIAGNOSIS", null included, becomes AUDIT; for example "DIAGNOSIS"
        // zips filesDir/DIAGNOSIS into externalFilesDir/diagnosis.zip.
        boolean isDiagnosisType = "DIAGNOSIS".equals(type);

        type = isDiagnosisType ? "DIAGNOSIS" : "AUDIT";
        String zipFilePath = AuditConfig.getInstance().getContext().getFilesDir().toString() + "/" + type;

        String zipFileName = isDiagnosisType ? "diagnosis.zip": "audit.zip";
        // getExternalFilesDir(null) returns null when external storage is unavailable, and
        // toString then throws to the caller.
        String destZipFile = AuditConfig.getInstance().getContext().getExternalFilesDir(null).toString() + "/" + zipFileName;

        ZipArchiver.zip(zipFilePath, destZipFile);
    }

    /**
     * Compress audit logs and diagnostic files to internal memory.
     */
    public static void auditCompressInternal(String type) throws Exception{

        boolean isDiagnosisType = "DIAGNOSIS".equals(type);

        type = isDiagnosisType ? "DIAGNOSIS" : "AUDIT";
        String compressFilePath = AuditConfig.getInstance().getContext().getFilesDir().toString() + "/" + type;

        String zipName = isDiagnosisType ? "diagnosis.zip": "audit.zip";
        // The zip lands beside its source, so filesDir/AUDIT becomes filesDir/audit.zip.
        String destPath = AuditConfig.getInstance().getContext().getFilesDir().toString() + "/" + zipName;

        ZipArchiver.zip(compressFilePath, destPath);
    }

    /**
     * Copies the internal audit logs and compresses them into external storage
     * (/storage/emulated/0/Android/data/[packageName]/files/).
     * @return true if the external storage is mounted and compression succeeded
     */
    public static boolean copyToStorage() {

        try {
            // When storage is not mounted, this returns false without copying; exceptions below
            // are logged and also yield false.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // Copy the audit files before compressing.
                AuditLogger.create().copyAuditFile();

                // Delete the original audit files.
                AuditLogger.create().deleteAuditFile();

                // Compress to external storage.
                auditCompressExternal("AUDIT");

                return true;
            }
        } catch (Exception e) {
            Log.e("AuditTransfer", "compress fail");
        }

        return false;
    }

    private void init(){
        if(auditConfig == null){
            auditConfig = AuditConfig.getInstance();
        }
    }

    @Deprecated
    public AuditTransfer(ResponseListener listener) {
        this.init();
        this.listener = listener;
    }

    private HashMap<String,String> jsonToMap(String jsonStr) throws JSONException{

        HashMap<String,String> resultMap = new HashMap<>();
        // getString converts non-string values, so {"fileType":"AUDIT","n":3} gives fileType=AUDIT
        // and n=3; invalid JSON throws to the caller.
        JSONObject jObject = new JSONObject(jsonStr);
        Iterator<?> keys = jObject.keys();

        while(keys.hasNext() ){
            String key = (String)keys.next();
            String value = jObject.getString(key);
            resultMap.put(key, value);
        }

        return resultMap;
    }

    public boolean isAuditUploading() {
        return isAuditUploading;
    }

    public void setAuditUploading(boolean isAuditUploading) {
        this.isAuditUploading = isAuditUploading;
    }
}
