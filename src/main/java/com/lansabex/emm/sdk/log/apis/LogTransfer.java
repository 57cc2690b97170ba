/*
 * Starts log uploads through LogSender using the settings held by the LogConfig singleton, and
 * copies the log folder to external storage. Each instance takes the singleton once at
 * construction, so LogConfig must exist first. Uploads are skipped while logging is disabled, and
 * failures or a missing context or settings are reported to the listener as a ResponseEvent with
 * code -125 rather than thrown.
 */
package com.lansabex.emm.sdk.log.apis;

import app.logtransfer.AuditSendFile;
import app.logtransfer.LogSender;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import archive.ZipArchiver;

public class LogTransfer {

    private LogConfig logConfig;
    private ResponseListener listener;

    /**
     * Installs a no-op listener so the send methods always have one to call.
     */
    public LogTransfer() {
        init();
        listener = new ResponseListener() {
            @Override
            public void receive(ResponseEvent event) {
            }
        };
    }

    public void sendLogToServer() {
        sendLogToServer(LogType.EMM);
    }

    public LogTransfer(ResponseListener listener) {
        init();
        this.listener = listener;
    }

    public void sendLogToServer(Intent intent) {
        sendLogToServer(intent, logConfig.getContext());
    }

    /**
     * The intent passes through intentToVO, so its extras also update the shared settings and
     * persisted limits before sending; a null context falls back to the one LogConfig holds.
     */
    public void sendLogToServer(Intent intent, Context context) {
        if (LogConfig.getInstance() != null && LogConfig.getInstance().isDisableLogging()) {
            return;
        }
        LogSender sender;
        try {
            sender = new LogSender(this.listener);
            if (context == null) {
                context = logConfig.getContext();
            }

            if (context == null) {
                if (listener != null) {
                    listener.receive(new ResponseEvent(-125, "The context is null"));
                }
                return;
            }
            if (intent == null) {
                if (listener != null) {
                    listener.receive(new ResponseEvent(-125, "The intent is null"));
                }
                return;
            }

            sender.send(logConfig.intentToVO(intent), context);
        } catch (Exception e) {
            if (listener != null) {
                listener.receive(new ResponseEvent(-125,
                        "An unknown error has occurred in sendLog. Please check parameters."));
            }
        }
    }

    /**
     * Sets logType on the shared AuditSendFile, so the type also stays on it for later
     * intent-based sends.
     */
    public void sendLogToServer(LogType logType) {

        if (LogConfig.getInstance() != null && LogConfig.getInstance().isDisableLogging()) {
            return;
        }
        
        LogSender sender;
        try {
            sender = new LogSender(this.listener);
            if (logConfig.getContext() == null) {
                if (listener != null) {
                    listener.receive(new ResponseEvent(-125, "The context is null"));
                }
                return;
            }

            if (logConfig.getSendFileVO() == null) {
                if (listener != null) {
                    listener.receive(new ResponseEvent(-125, "The intent is null"));
                }
                return;
            }

            AuditSendFile vo = logConfig.getSendFileVO();
            vo.logType = logType;
            sender.send(vo, logConfig.getContext());

        } catch (Exception e) {
            if (listener != null) {
                listener.receive(new ResponseEvent(-125,
                        "An unknown error has occurred in sendLog. Please check parameters."));
            }
        }
    }

    /**
     * Copies the LOG folder under the configured directory to the zip file name in the app's
     * external files directory. Returns false when storage is not mounted or anything throws,
     * including when no LogConfig exists yet.
     */
    public static boolean copyToStorage() {
        boolean result = false;

        //외부 저장소 사용이 가능한지 확인
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                ZipArchiver.copy(LogConfig.getInstance().getLogDir() + LogConst.LogSubDir,
                        LogConfig.getInstance().getContext().getExternalFilesDir(null).toString()
                                + LogConst.logFileName);

                result = true;
            }

        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Takes the singleton as it is at this moment; a LogConfig created later is not picked up by
     * this instance.
     */
    private void init() {
        if (logConfig == null) {
            logConfig = LogConfig.getInstance();
        }
    }

}
