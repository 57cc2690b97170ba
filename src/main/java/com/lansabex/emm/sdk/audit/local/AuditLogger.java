/*
 * Records audit and diagnosis events as tab-separated lines appended to audit.log or diagnosis.log
 * in the app's files directory, and hands those files to an AuditTransfer for upload. Each public
 * write first checks AuditConfig, runs the one-time init, then queues an AuditParams task whose
 * execute calls writeAndSend. That method either uploads at once or appends a line, then uploads
 * when the file is large enough. The executor, files, transfer and flags are static and shared,
 * and LOCK guards their lazy setup. AuditConfig.getInstance(Context) must already have run, or
 * writes only log an error.
 */
package com.lansabex.emm.sdk.audit.local;

import app.logtransfer.AuditSendFile;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import util.ZipArchiver;

import unnamed.StringUtils;

/**
 * Audit 로그를 생성하는데 사용되는 Class 정의, Singleton 으로 구현됨
 */
public class AuditLogger {

    /**
     * Event id and text of the start marker, queued at most once, on the first write that finds a
     * non-empty deviceId in AuditConfig.
     */
    private static final String AUDIT_START = "DADT0001";
    private static final String AUDIT_START_STRING = "Start Audit Logging";
    private static AuditSerialExecutor auditSerialExecutor;
    /**
     * Guards lazy creation of the static executor, files and transfer, and the firstApproach and
     * writeAuditStartMessage flags.
     */
    private static final Object LOCK = new Object();
    private final String tag = this.getClass().getSimpleName();

    private static final String AUDIT_EVENT = "Event";
    /**
     * The live log files in the app's files directory; initGeneral sets them once and later
     * writes, copies and deletes reuse them.
     */
    private static File file;
    private static File diagnosisFile;
    private static AuditTransfer auditTransfer;
    private static AuditLogger auditLogger;
    /**
     * Directories "<filesDir>/AUDIT" and "<filesDir>/DIAGNOSIS" that hold copies of the live logs;
     * they are set once on the singleton.
     */
    private String filePath;
    private String diagnosisFilePath;

    /**
     * writeAuditStartMessage stays true until the start marker has been queued; firstApproach
     * stays true until a public entry point has run init.
     */
    private static boolean writeAuditStartMessage = true;
    private static boolean firstApproach = true;

	/**
	 * Runs init on the first call from any writer, then queues the start marker; sendFileVO and
	 * context pass through to the marker's task and may be null.
	 */
	private void checkFirstApproach(AuditSendFile sendFileVO, Context context) {
        synchronized (LOCK) {

        if (firstApproach) {
            init();
            firstApproach = false;
        }

        // If deviceId is null or "", the marker is held back, and a later write retries once
        // AuditConfig.intentToVO has supplied a device id.
        if (writeAuditStartMessage && ((AuditConfig.getInstance().getSendFileVO().deviceId != null) && ("".equals(AuditConfig.getInstance().getSendFileVO().deviceId) == false))) {
            auditSerialExecutor.queue(AuditConfig.getInstance().getContext(),
                    new AuditSerialExecutor().new AuditParams(AUDIT_START, "", "", "0", AUDIT_START_STRING, false, sendFileVO, context));
            writeAuditStartMessage = false;
        }

        }
    }

    /**
     * Chooses the live file and the copy target by type: a diagnosis copy always goes to
     * "<diagnosisFilePath>/diagnosis.log", while an audit copy is numbered by the entries already
     * in the AUDIT directory.
     */
    private void copyFileGeneral(String type) {
		String createFilePath;
		File createFile;
		String copyFilePath;
		boolean deleteFlag;

		if (AuditConst.Type.DIAGNOSIS.equals(type)) {
			if (diagnosisFile == null) init();

			createFilePath = diagnosisFilePath;
			createFile = diagnosisFile;
			copyFilePath = StringUtils.concat(new StringBuilder(), diagnosisFilePath, "/diagnosis");
			deleteFlag = false;
		} else {
			if (file == null) init();

			createFilePath = filePath;
			createFile = file;
			copyFilePath = StringUtils.concat(new StringBuilder(), filePath, "/audit");
			// This flag reaches copyFileToStoredPath as isAudit; with 2 files already in AUDIT,
			// the copy is named "<filePath>/audit2.log".
			deleteFlag = true;
		}
		copyFileToStoredPath(createFilePath, createFile, copyFilePath, deleteFlag);
	}

    /**
     * Synchronized on the singleton, so queued tasks never write the file at the same moment. When
     * isStart (isSendLogging) is true and no upload is running, nothing is written and the current
     * file is uploaded.
     */
    private synchronized void writeAndSend(String eventId, String requestId, String requestParam, String resultCode, String eventData, boolean isStart, AuditSendFile sendFileVO, Context context) {

        if (isStart && !auditTransfer.isAuditUploading()) {
            auditTransfer.sendAuditToServerInternal(sendFileVO, context);
        } else {
            writeAndSendGeneral(eventId, requestId, requestParam, resultCode, eventData, sendFileVO, context);
        }
    }

    private void writeAndSendGeneral(String eventId, String requestId, String requestParam, String resultCode, String eventData, AuditSendFile sendFileVO, Context context) {
        // A null sendFileVO, which is what the public write overloads pass, counts as an audit
        // entry and goes to audit.log.
        boolean isDIAGNOSIS = (sendFileVO != null && AuditConst.Type.DIAGNOSIS.equals(sendFileVO.type));

        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // MODE_APPEND creates the file in the app-private files directory on first use and
            // appends to it afterwards.
            fileOutputStream = AuditConfig.getInstance().getContext().openFileOutput((isDIAGNOSIS) ? AuditConst.DIAGNOSIS_FILE_NAME : AuditConst.AUDIT_FILE_NAME, Context.MODE_APPEND);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);

            long currentTime = System.currentTimeMillis();
            // Local time with milliseconds and a zone offset, with US digits whatever the device
            // locale is.
            String logDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US).format(currentTime);

            // Ten tab-separated columns: time, tenantId, userId, deviceId, module, eventId,
            // requestId, encoded requestParam, resultCode, encoded eventData. A null config value
            // is written as the text "null" by Writer.append.
            bufferedWriter.append(logDateTime);
            bufferedWriter.append("\t");
            bufferedWriter.append(AuditConfig.getInstance().getSendFileVO().tenantId);
            bufferedWriter.append("\t");
            bufferedWriter.append(AuditConfig.getInstance().getSendFileVO().userId);
            bufferedWriter.append("\t");
            bufferedWriter.append(AuditConfig.getInstance().getSendFileVO().deviceId);
            bufferedWriter.append("\t");
            bufferedWriter.append(AuditConfig.getInstance().getSendFileVO().module);
            bufferedWriter.append("\t");
            bufferedWriter.append(eventId);
            bufferedWriter.append("\t");
            bufferedWriter.append(requestId);
            bufferedWriter.append("\t");
            bufferedWriter.append(convert(requestParam));
            bufferedWriter.append("\t");
            bufferedWriter.append(resultCode);
            bufferedWriter.append("\t");
            bufferedWriter.append(convert(eventData));
            bufferedWriter.newLine();

            // Closing the BufferedWriter flushes the line. If any step throws, the exception is
            // logged and the upload check below still runs.
            bufferedWriter.close();
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e(tag, Log.getStackTraceString(e));
        }

        // send log to server if it is a diagnosis log,
        // or if file size bigger than maxFileSize and sending does not process
        if (isDIAGNOSIS || !auditTransfer.isAuditUploading() && file.length() > AuditConfig.getInstance().getMaxFileSize()) {
            // && binds tighter than ||, so a diagnosis entry always triggers an upload. An audit
            // entry triggers one only when no upload is running and audit.log exceeds
            // getMaxFileSize; with a "10KB" limit (10240 bytes), a 10300-byte file is sent.
            auditTransfer.sendAuditToServerInternal(sendFileVO, context);
        }

    }

	/**
	 * result Code 를 넣지 않고 Audit 로그를 보냄
	 * @param eventId  Audit 로그의 event id
	 * @param eventData Audit 로그의 data
	 */
	@SuppressWarnings("unused")
	@Deprecated
	public void write(String eventId, String eventData) {
		// Fills in "0" as the result code.
		write(eventId, "0", eventData);
	}

    /**
     * Unlike write, this path does not consult isDisableLogging, and it tags its task as
     * DIAGNOSIS, so writeAndSendGeneral appends to diagnosis.log and uploads after every entry.
     */
    public void writeDiagnosis(String eventId, String resultCode, String eventData) {
        if (AuditConfig.getInstance() == null || AuditConfig.getInstance().getSendFileVO() == null || AuditConfig.getInstance().getContext() == null)
            Log.e(tag, "AuditLogger public void write() : auditConfig instance(or sendFileVO) is null");
        else {
            // Passing nulls means a start marker queued here carries no sendFileVO or context.
            checkFirstApproach(null, null);
            // fileName and type are set on the object returned by clone(), so the task is marked
            // DIAGNOSIS for writeAndSendGeneral.
            AuditSendFile sendFileVO = AuditConfig.getInstance().getSendFileVO().clone();
            sendFileVO.fileName = AuditConst.DIAGNOSIS_ZIP_FILE_NAME;
            sendFileVO.type = AuditConst.Type.DIAGNOSIS;

            auditSerialExecutor.queue(AuditConfig.getInstance().getContext(),
                    new AuditSerialExecutor().new AuditParams(eventId, "", "", resultCode, eventData, false, sendFileVO, null));
        }
    }

    /**
     * result Code를 넣어서 Audit 로그를 보냄
     * @param eventId  Audit 로그의 event id
     * @param resultCode Audit 로그의 결과 code
     * @param eventData Audit 로그의 data
     * @return void
     */
    public void write(String eventId, String resultCode, String eventData) {
        // Fills in empty request id and request parameter.
        write(eventId, "", "", resultCode, eventData);
    }

    /**
     * result Code를 넣어서 Audit 로그를 보냄
     * @param eventId       Audit 로그의 event id
     * @param requestId     Audit 로그의 request id
     * @param requestParam  Audit 로그의 request parameter
     * @param resultCode    Audit 로그의 결과 code
     * @param eventData     Audit 로그의 data
     * @return void
     */
    public void write(String eventId, String requestId, String requestParam, String resultCode, String eventData) {
        // isSendLogging false and null sendFileVO make this an ordinary append to audit.log.
        write(eventId, requestId, requestParam, resultCode, eventData, false, null, null);
    }

    /**
     * Shared path for every write overload: the disable flag is checked first, then the config,
     * and a failed check logs an error and drops the event without queuing it.
     */
    private void write(String eventId, String requestId, String requestParam, String resultCode, String eventData,
                       boolean isSendLogging, AuditSendFile sendFileVO, Context context) {

        if ((AuditConfig.getInstance() != null) && (AuditConfig.getInstance().isDisableLogging())) return;

        if (AuditConfig.getInstance() == null || AuditConfig.getInstance().getSendFileVO() == null || AuditConfig.getInstance().getContext() == null)
            Log.e(tag, "AuditLogger void write() : auditConfig instance(or sendFileVO) is null");
        else {
            // Init and the start marker come before this event's task, so the marker is queued
            // ahead of the first real entry.
            checkFirstApproach(sendFileVO, context);
            auditSerialExecutor.queue(AuditConfig.getInstance().getContext(),
                    new AuditSerialExecutor().new AuditParams(eventId, requestId, requestParam, resultCode, eventData, isSendLogging, sendFileVO, context));
        }
    }

    /**
     * result Code를 넣어서 Audit 로그를 보냄
     * isSendLogging 이 true 이고 전송 중이 아니면 로그를 쓰지 않고 곧바로 서버로 전송
     * @param eventId       Audit 로그의 event id
     * @param resultCode    Audit 로그의 결과 code
     * @param eventData     Audit 로그의 data
     * @return void
     */
    public void write(String eventId, String resultCode, String eventData, boolean isSendLogging, AuditSendFile sendFileVO, Context context) {
        // With isSendLogging true, the task uploads instead of writing whenever no upload is in
        // progress.
        write(eventId, "", "", resultCode, eventData, isSendLogging, sendFileVO, context);
    }

    /**
     * result Code 를 넣지 않고 Audit Log 를 보냄
     * @param eventId       Audit 로그의 event id
     * @param eventData     Audit 로그의 data
     * @return void
     */
    @Deprecated
    public void write(String eventId, String eventData, boolean isSendLogging, AuditSendFile sendFileVO, Context context) {
        // Passes "" as the result code, so this resolves to the overload above.
        write(eventId, "", eventData, isSendLogging, sendFileVO, context);
    }

    /**
     * eventData 를 인코딩하여 "Event" 키를 가진 JSON 문자열로 변환
     *
     * @param eventData
     *            Audit 로그의 data
     * @return encodedString
     */
    private String convert(String eventData) {
        // Stores the output of ZipArchiver.encode under the "Event" key; if put throws, the logged
        // column is the empty object "{}".
        StringBuilder builder = new StringBuilder();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put(AUDIT_EVENT, ZipArchiver.encode(eventData));
        } catch (JSONException e) {
            Log.e(tag, Log.getStackTraceString(e));
        }
        builder.append(jObject);
        return builder.toString();
    }

    /**
     * Returns true whenever createFile exists. Exceptions from listing or copying are printed, not
     * thrown, and the live source file is left in place.
     */
    private boolean copyFileToStoredPath(String deletePath, File createFile, String copyPath, boolean isAudit) {
        boolean copySuccess = false;

        if (createFile != null && createFile.exists()) {
            try {
                if (isAudit) {
                    copyPath += new File(deletePath).listFiles().length;
                }
                copyPath += ".log";

                // Try-with-resources closes both streams, and FileOutputStream replaces any file
                // already at copyPath.
                try (
                        FileInputStream inputStream = new FileInputStream(createFile);
                        FileOutputStream outputStream = new FileOutputStream(copyPath);
                ) {
                    int targetSize;
                    byte[] buffer = new byte[1024];

                    // Copies in 1024-byte chunks until read returns -1.
                    while ((targetSize = inputStream.read(buffer, 0, 1024)) != -1){
                        outputStream.write(buffer, 0, targetSize);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            copySuccess = true;
        }

        return copySuccess;
    }

    /**
     * singleton 패턴으로 구현되여 있으며, instance를 사용해야 함
     *
     * @return AuditLogger
     */
    public static AuditLogger create() {
        // Creates the single instance under LOCK, so concurrent callers all receive the same
        // logger.
        synchronized (LOCK) {
            if (auditLogger == null) {
                auditLogger = new AuditLogger();
            }
        }
        return auditLogger;
    }

    /**
     * Any type other than DIAGNOSIS, null included, deletes the live audit.log.
     */
    private void deleteFileGeneral(String type) {

		File targetFile = AuditConst.Type.DIAGNOSIS.equals(type) ? diagnosisFile : file;

		targetFile.delete();
	}

    private void deleteStoredFileGeneral(String type) {

		String createFilePath = filePath;
		// Any type other than DIAGNOSIS clears the AUDIT directory, which holds the numbered
		// copies.
		String deleteFilePath = AuditConst.Type.DIAGNOSIS.equals(type) ? diagnosisFilePath : createFilePath;
		File[] files = new File(deleteFilePath).listFiles();
		if (files.length > 0) {
			for (File deleteFile : files) {
				deleteFile.delete();
			}
		}

	}

	/**
	 * Creates the shared executor first, then the files, directories and transfer; every caller
	 * reaches it through the firstApproach guard.
	 */
	private void init() {
		synchronized (LOCK) {
			if (auditSerialExecutor == null) {
				auditSerialExecutor = new AuditSerialExecutor();
			}
		}

		initGeneral();
	}

	private void initGeneral() {
		synchronized (LOCK) {
			// Paths come from the AuditConfig context at first init; a context set later does not
			// move them.
			if (file == null) file = new File(AuditConfig.getInstance().getContext().getFilesDir(), AuditConst.AUDIT_FILE_NAME);
			if (filePath == null) filePath = AuditConfig.getInstance().getContext().getFilesDir().toString() + "/AUDIT";
			makeDirectory(filePath);
			if (diagnosisFile == null) diagnosisFile = new File(AuditConfig.getInstance().getContext().getFilesDir(), AuditConst.DIAGNOSIS_FILE_NAME);
			if (diagnosisFilePath == null) diagnosisFilePath = AuditConfig.getInstance().getContext().getFilesDir().toString() + "/DIAGNOSIS";
			makeDirectory(diagnosisFilePath);

			// Keeps a transfer supplied earlier by setAuditTransfer and creates a default only
			// when none is set.
			if (auditTransfer == null) auditTransfer = new AuditTransfer();
		}
	}

	/**
	 * path에 directory가 없을시에는 해당 directory를 생성
	 * @param path Audit 로그를 저장하는 파일의 위치
	 * @return File
	 */
	private File makeDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs: 중간 경로가 없을 경우 중간 경로까지 create, mkdir: 중간 경로가 없을 경우 create 불가
			dir.mkdirs();
		}
		return dir;
	}

    /**
     * audit.log 파일을 /AUDIT 경로에 .log 파일로 복사
     * @return void
     */
    public void copyAuditFile() {
        copyFile(AuditConst.Type.AUDIT);
    }

	/**
	 * Same init-once guard as the writers, and the whole copy runs while holding LOCK.
	 */
	public void copyFile(String type) {
		synchronized (LOCK) {
			if (firstApproach) {
				init();
				firstApproach = false;
			}

			copyFileGeneral(type);
		}
	}

	public void deleteAuditFile() {
		deleteFile(AuditConst.Type.AUDIT);
	}

	public void deleteFile(String type) {
		synchronized (LOCK) {
			if (firstApproach) {
				init();
				firstApproach = false;
			}

			deleteFileGeneral(type);
		}
	}

	public void deleteStoredAuditFile() {
		deleteStoredFile(AuditConst.Type.AUDIT);
	}

	public void deleteStoredFile(String type) {
		synchronized (LOCK) {
			if (firstApproach) {
				init();
				firstApproach = false;
			}

			deleteStoredFileGeneral(type);
		}
	}

    /**
     * 로그 전송시 사용할 Auditransfer를 사용하지 않을 때 Auditransfer를 따로 정의하여 사용
     *
     * @param auditTransfer
     */
    public void setAuditTransfer(AuditTransfer auditTransfer) {
        // Set before the first write, a custom transfer survives init, because initGeneral only
        // fills a null field.
        synchronized (LOCK) {
            AuditLogger.auditTransfer = auditTransfer;
        }
    }

    /**
     * An inner class, so execute can reach the owning logger's writeAndSend; the instance that
     * builds each AuditParams is separate from the static auditSerialExecutor that queues it.
     */
    public class AuditSerialExecutor extends SerialExecutor {

        /**
         * The String getters turn null into "", so the five request and event columns are written
         * empty rather than as "null".
         */
        public class AuditParams extends TaskParams {

            private String eventData;
            private String eventId;
            private String requestId;
            private String requestParam;
            private String resultCode;

            private Context context;

            private AuditSendFile sendFileVO;

            private boolean isSendLogging;

            public AuditParams(String eventId, String requestId, String requestParam, String resultCode, String eventData, boolean isSendLogging, AuditSendFile sendFileVO, Context context) {
                setEventId(eventId);
                setRequestId(requestId);
                setRequestParam(requestParam);
                setResultCode(resultCode);
                setEventData(eventData);

                setSendAction(isSendLogging);
                setSendFileVO(sendFileVO);
                setContext(context);
            }

            /**
             * sendFileVO
             * @return sendFileVO
             */
            public AuditSendFile getSendFileVO() {
                return sendFileVO;
            }

            public void setSendFileVO(AuditSendFile sendFileVO) {
                this.sendFileVO = sendFileVO;
            }

            public Context getContext() {
                return context;
            }

            public String getEventData() {
                return (eventData == null) ? "" : eventData;
            }

            public String getEventId() {
                return (eventId == null) ? "" : eventId;
            }

            public String getRequestId() {
                return (requestId == null) ? "" : requestId;
            }

            public String getRequestParam() {
                return (requestParam == null) ? "" : requestParam;
            }

            public String getResultCode() {
                return (resultCode == null) ? "" : resultCode;
            }

            public boolean isSendAction() { return isSendLogging; }

            public void setContext(Context context) {
                this.context = context;
            }

            public void setEventData(String eventData) {
                this.eventData = eventData;
            }

            public void setEventId(String eventId) {
                this.eventId = eventId;
            }

            public void setRequestId(String requestId) {
                this.requestId = requestId;
            }

            public void setRequestParam(String requestParam) {
                this.requestParam = requestParam;
            }

            public void setResultCode(String resultCode) {
                this.resultCode = resultCode;
            }

            public void setSendAction(boolean isSendLogging) {
                this.isSendLogging = isSendLogging;
            }

        }

        @Override
        public void execute(final TaskParams taskParams) {

            // The cast holds because this class only ever queues AuditParams.
            AuditParams params = (AuditParams) taskParams;

            AuditLogger.this.writeAndSend(params.getEventId(),
                    params.getRequestId(),
                    params.getRequestParam(),
                    params.getResultCode(),
                    params.getEventData(),
                    params.isSendAction(),
                    params.getSendFileVO(),
                    params.getContext());
        }

    }

}
