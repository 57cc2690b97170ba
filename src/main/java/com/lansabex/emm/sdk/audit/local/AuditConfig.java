package com.lansabex.emm.sdk.audit.local;

import app.logtransfer.AuditSendFile;

import android.content.Context;
import android.content.Intent;

import com.lansabex.emm.sdk.log.apis.LogConst;

import java.util.Locale;

import unnamed.StringUtils;

/**
 * Config : 클라이언트에서 제공하여야 할 configuration 정보를 관리하기 위한 Class
 */
public final class AuditConfig
{
	/**
	 * Config instance
	 */
	private static AuditConfig instance;
	/**
	 * Audit 파일 업로드 시 contextUrl 뒤에 붙는 경로
	 */
	static final String CONTEXT_URL_TEXT = "/ws/audit/uploadAuditFile?";
	/**
	 * Log 전송시 사용할 전송 정보
	 */
	private AuditSendFile sendFileVO = new AuditSendFile();
	/**
	 * Text 파일의 최대 파일 사이즈
	 */
	private long maxFileSize;
	/**
	 * Holds the raw limit text, or "10KB" when the intent gives none. maxFileSize holds the parsed
	 * byte count.
	 */
	private String maxFileSizeString;
	/**
	 * Context 정보
	 */
	private Context context;

	/**
	 * true 이면 Audit Logging 을 하지 않음 - 기본값 false
	 */
	private boolean disableLogging;

	/**
	 * Returns null until getInstance(Context) has run at least once.
	 */
	public static AuditConfig getInstance()
	{
		return instance;
	}

	/**
	 * sendFileVO
	 * @return sendFileVO
	 */
	public AuditSendFile getSendFileVO()
	{
		return sendFileVO;
	}

	/**
	 * Only extras that are present overwrite stored values, so an intent carrying just some keys
	 * keeps the earlier settings. The exceptions are availableTransfer, which defaults to true
	 * when absent, and privateKey, which is always replaced, even by null. The context must
	 * already be set, because filePath is read from it.
	 */
	public AuditSendFile intentToVO(Intent intent)
	{

		String ipAddress = intent.getStringExtra("ipAddress");
		String portNumber = intent.getStringExtra("portNumber");
		String contextType = intent.getStringExtra("contextType");
		String contextUrl = intent.getStringExtra("contextUrl");
		String userId = intent.getStringExtra("userId");
		String deviceId = intent.getStringExtra("deviceId");
		String timeout = intent.getStringExtra("timeout");
		String tenantId = intent.getStringExtra("tenantId");
		String module = intent.getStringExtra("module");
		String fileSizeLimit = intent.getStringExtra("fileSizeLimit");
		String applicationName = intent.getStringExtra("applicationName");
		boolean availableTransfer = intent.getBooleanExtra("availableTransfer", true);
		String privateKey = intent.getStringExtra("privateKey");
		String domain = intent.getStringExtra("domain");

		setMaxFileSize(fileSizeLimit);

		if(getSendFileVO() == null) sendFileVO = new AuditSendFile();

		if(ipAddress != null) getSendFileVO().ipAddress = ipAddress;
		if(portNumber != null) getSendFileVO().portNumber = portNumber;
		if(contextType != null) getSendFileVO().contextType = contextType;
		// The stored contextUrl already ends with CONTEXT_URL_TEXT, so it must not be appended
		// again when building the upload address.
		if(contextUrl != null) getSendFileVO().contextUrl = StringUtils.join("/",contextUrl, CONTEXT_URL_TEXT);
		if(userId != null) getSendFileVO().userId = userId;
		if(timeout != null) getSendFileVO().timeout = timeout;
		if(deviceId != null) getSendFileVO().deviceId = deviceId;
		if(tenantId != null) getSendFileVO().tenantId = tenantId;
		if(module != null) getSendFileVO().module = module;
		if(applicationName != null) getSendFileVO().applicationName = applicationName;
		getSendFileVO().availableTransfer = availableTransfer;
		getSendFileVO().filePath = this.context.getFilesDir().toString();
		getSendFileVO().fileName = AuditConst.AUDIT_ZIP_FILE_NAME;
		getSendFileVO().type = AuditConst.Type.AUDIT;
		getSendFileVO().privateKey = privateKey;
		if (domain != null) getSendFileVO().domain = domain;

		return getSendFileVO();
	}



	/**
	 * AuditConfig 객체 생성
	 * @param context
	 * @return
	 */
	public static AuditConfig getInstance(Context context) {
		// Later calls swap in the new context but keep every other setting.
		if (instance == null)	instance = new AuditConfig(context);
		instance.setContext(context);
		return instance;
	}

	private AuditConfig(Context context) {
		this.disableLogging = false;
		this.context = context;
		instance = this;
		// The regex list is filled only when it is empty, so creating the config again does not
		// reload it.
		if (LogConst.RegEx.size() == 0) LogConst.setRegEx();
	}

	/**
	 * Audit을 위한 Application Context
	 * @param context
	 */
	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Audit 데이터를가 담겨있는 파일의 최대 파일 사이즈 - 기본값 "10KB"
	 * @param fileSizeLimit
	 */
	private void setMaxFileSize(String fileSizeLimit) {
		maxFileSizeString = (fileSizeLimit != null) ? fileSizeLimit : "10KB";
		maxFileSize = toLongValue(fileSizeLimit);
	}

	/**
	 * fileSizeLimit Format을 숫자형으로 변경
	 * @param fileSizeLimit Text 파일의 최대 파일 사이즈
	 * @return 숫자형 파잃 사이즈
	 */
	private long toLongValue(String fileSizeLimit) {
		// The default is 10 * 1024 = 10240 bytes. It is used for null, empty or unparseable input.
		long longValue = 10 * 1024;

		if (fileSizeLimit == null || "".equals(fileSizeLimit)) return longValue;

		long units = 1;
		long maxSize = 1024 * 1024 * 1024;
		String number;

		try {
			// Locale.ENGLISH keeps uppercasing independent of the device locale, so "kb" always
			// matches "KB".
			String targetString = fileSizeLimit.toUpperCase(Locale.ENGLISH);
			// The unit must follow at least one character. For example, "5kb" gives 5 * 1024 =
			// 5120 and "2MB" gives 2097152. "100" and "100B" both give 100. "1.5MB" fails to parse
			// and falls back to 10240.
			if (targetString.indexOf("KB") > 0) {
				units = 1024;
				number = targetString.split("KB")[0];
			} else if (targetString.indexOf("MB") > 0) {
				units = 1024 * 1024;
				number = targetString.split("MB")[0];
			} else if (targetString.indexOf("GB") > 0) {
				units = 1024 * 1024 * 1024;
				number = targetString.split("GB")[0];
			} else {
				number = targetString;
				if (targetString.indexOf("B") > 0) {
					number = targetString.split("B")[0];
				}
			}

			longValue = Long.parseLong(number) * units;
		} catch (Exception ee) {
			longValue = 10 * 1024;
		}

		// if file size bigger than default max size
		if (longValue > maxSize) longValue = maxSize;

		return longValue;
	}

	/**
	 * Audit을 위한 Application Context
	 * @return Context context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Text 파일의 최대 파일 사이즈를 가져올덵 사용
	 * @return fileSizeLimit
	 */
	public long getMaxFileSize() {
		return maxFileSize;
	}

	public String getMaxFileSizeString() {
		return maxFileSizeString;
	}
	/**
	 * Get logger envir
	 * @return
	 */
	public boolean isDisableLogging() {
		return disableLogging;
	}

	/**
	 * Same as intentToVO, but the returned object is not needed here.
	 */
	public void setConfig(Intent intent) {
		intentToVO(intent);
	}

	/**
	 * Enable/Disable logger envir
	 * @param disableLogging
	 */
	public void setDisableLogging(boolean disableLogging) {
		this.disableLogging = disableLogging;
	}

}
