/*
 * Holds the process-wide logging setup as a lazily created singleton. It keeps the log level,
 * directory, retention and size limit in SharedPreferences and builds the AuditSendFile that
 * LogTransfer uploads. Settings come either from setters or from an Intent through setConfig,
 * which copies the extras into the shared AuditSendFile, reads user, device and app name back from
 * it, and calls init. init fills unset settings from preferences or defaults, takes the logback
 * XML from the emmlog.xml asset or the built-in template, substitutes directory and level, and
 * reconfigures the logback context. Level changes made after init go to the live root logger and
 * are persisted, while a disable flag parks the requested level until logging is re-enabled.
 */
package com.lansabex.emm.sdk.log.apis;

import app.logtransfer.AuditSendFile;
import app.logtransfer.DeviceInfoTurboFilter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.FileSize;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import identity.LogIdentity;

import org.slf4j.LoggerFactory;
import logapi.LogHelper;

import unnamed.StringConcat;

/**
 * setConfig(Intent intent) method is set Config Object that is using LogTransfer class.     
 */
public class LogConfig {
    /**
     * Set by the constructor, so getInstance() returns null until a LogConfig has been built, and
     * each new LogConfig replaces the previous one.
     */
    private static LogConfig instance;
    /**
     * Shared upload descriptor: intentToVO and the identity setters write into it, and LogTransfer
     * hands this same object to LogSender.
     */
    private AuditSendFile sendFileVO = new AuditSendFile();
    /**
     * Level string that init substitutes into the XML; when null or empty, setExtLogXml takes the
     * stored preference, else DEBUG.
     */
    private String mRootLevel;
    /**
     * Base directory; log files go to its LogConst.LogSubDir subfolder.
     */
    private String mLogDir;
    private String mMaxHistory;
    private String mMaxFileSize;
    private String userID = "";
    private String deviceID = "";
    private String appName = "";
    /**
     * Cached configuration XML, filled once by setExtLogXml and reused by later init calls, so the
     * asset is not read again while this instance lives.
     */
    private String extLogXml = "";
    /**
     * currentLogLevel is the active level; previousLogLevel is the level restored on re-enable, or
     * the level requested while logging was disabled.
     */
    private LogLevel currentLogLevel;
    private LogLevel previousLogLevel;
    /**
     * Changed only by setDisableLogging; while true, setRootLevel records levels without applying
     * them and LogTransfer skips uploads.
     */
    private boolean disableLogging = false;

    /**
     * Built-in fallback configuration: a logcat appender tagged with the logger's short name and a
     * daily file appender writing yyyyMMdd.log, both attached to root, with lines built from MDC
     * fields and the EMMloglayout converter. The two ${...} placeholders are replaced textually by
     * init before parsing.
     */
    private String LOGBACK_XML = "<configuration>   <conversionRule conversionWord='EMMloglayout'  "
            + "converterClass='com.lansabex.emm.sdk.log.apis.EMMLogParamConverter' />"
            + "        <appender            name='LOGCAT' " + "class='ch.qos.logback.classic.android.LogcatAppender' >"
            +

            "            <tagEncoder>                <pattern>%logger{0}</pattern>"
            + "            </tagEncoder>            <encoder>\t        \t"
            + " <pattern>%mdc{Time} %logger{50} %mdc{Level} %mdc{AppName} %EMMloglayout%n</pattern>"
            + "\t             <charset>UTF-8</charset>"
            + "            </encoder>        </appender>\t<appender name='FILE' "
            + "class='ch.qos.logback.core.rolling.RollingFileAppender'>\t\t<append>true</append>\t"
            + "\t<rollingPolicy "
            + "class='com.lansabex.emm.sdk.log.apis.TimeBasedRollingPolicy'>\t\t\t<FileNamePattern>"
            + "${emmLogDestinationDirectory}/%d{yyyyMMdd}.log</FileNamePattern>\t\t</rollingPolicy>"
            + "\t\t<encoder>\t        <pattern>%mdc{Time} %logger{50} %mdc{Level} %mdc{AppName} "
            + "%EMMloglayout%n</pattern>\t        <charset>UTF-8</charset>\t"
            + "    </encoder>\t</appender>  <root level='${emmLogRootLevel}'>"
            + "    <appender-ref ref='LOGCAT' />    <appender-ref ref='FILE'/>"
            + "  </root></configuration>";

    private Context context;
    private Logger rootLogger;
    /**
     * Opened once by the constructor on the private "logSettingValue" file; every setPrefValue
     * reuses this one editor.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;

    /**
     * Returns the current singleton without creating one, so callers that may run first should use
     * getInstance(Context).
     */
    public static LogConfig getInstance() {

        return instance;
    }
    
    public AuditSendFile getSendFileVO() {
        return sendFileVO;
    }

    public void init() {
        final String deviceId = deviceID;
        final String appName = this.appName;
        final String userId = userID;

        LogIdentity.checkDeviceId(deviceId);
        LogIdentity.checkAppName(appName);
        LogIdentity.checkUserId(userId);

        String t = "";
        LogHelper.log("Mobile", t.replace("\t", ""));
        setExtLogXml();
        // Example: with mLogDir "/data/files" and mRootLevel "INFO", the file pattern becomes
        // "/data/files/LOG/%d{yyyyMMdd}.log" and the root element gets level "INFO".
        String EXT_LOGBACK_XML = extLogXml.replaceAll("[$]\\{emmLogDestinationDirectory\\}",
                mLogDir + LogConst.LogSubDir).replaceAll("[$]\\{emmLogRootLevel\\}", mRootLevel);

        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        try {
            JoranConfigurator configurator = new JoranConfigurator();
            configurator.setContext(lc);
            // reset drops the appenders and turbo filters of any earlier configuration, so a
            // repeated init does not stack duplicates; this is also why the turbo filter is added
            // only after doConfigure.
            lc.reset();
            configurator.doConfigure(new ByteArrayInputStream(EXT_LOGBACK_XML.getBytes()));

            DeviceInfoTurboFilter turboFilter = new DeviceInfoTurboFilter();
            lc.addTurboFilter(turboFilter);
            turboFilter.start();

        } catch (JoranException je) {
        }
        // A configuration error is swallowed and execution still reaches here, so the root logger
        // is fetched and the logcat stop is attempted; that stop returns false if no LOGCAT
        // appender exists.
        getRoot();
        // Logcat output stays off after every init until startLogcatAppender is called.
        stopLogcatAppender();
    }
        
    /**
     * Only non-null string extras overwrite stored values, so fields missing from the intent keep
     * what an earlier intent or setter put there. Size limit and history are always passed on: a
     * missing extra fails to parse and resets the persisted value to "10MB" or "3".
     */
    public AuditSendFile intentToVO(Intent intent) {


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
        String appName = intent.getStringExtra("applicationName");
        String maxHistory = intent.getStringExtra("maxHistory");
        // Defaults to true when the extra is absent and is written on every call.
        boolean available = intent.getBooleanExtra("availableTransfer", true);

        String privateKey = intent.getStringExtra("privateKey");
        String domain = intent.getStringExtra("domain");

        setMaxFileSize(fileSizeLimit);
        setMaxHistory(maxHistory);
        if (getSendFileVO() == null) {
            sendFileVO = new AuditSendFile();
        }

        if (ipAddress != null)
            getSendFileVO().ipAddress = ipAddress;

        if (portNumber != null)
            getSendFileVO().portNumber = portNumber;

        if (contextType != null)
            getSendFileVO().contextType = contextType;

        if (contextUrl != null) {
            getSendFileVO().contextUrl = StringConcat.join("/", contextUrl, LogConst.ContextUrlText);
        }

        if (userId != null) {
            getSendFileVO().userId = userId;
        }

        if (timeout != null)
            getSendFileVO().timeout = timeout;

        if (deviceId != null)
            getSendFileVO().deviceId = deviceId;

        if (tenantId != null)
            getSendFileVO().tenantId = tenantId;

        if (module != null)
            getSendFileVO().module = module;

        if (appName != null)
            getSendFileVO().applicationName = appName;

        getSendFileVO().availableTransfer = available;
        // Derived fields are refreshed on each call: the app files directory, the EMM zip name,
        // and "LOG", which is LogSubDir without its leading slash.
        getSendFileVO().filesDir = context.getFilesDir().toString();
        getSendFileVO().zipFileName = LogType.EMM.getZipFileName();
        getSendFileVO().logDirName = LogConst.LogSubDir.substring(1);

        // Stored even when null, unlike most of the other extras.
        getSendFileVO().privateKey = privateKey;

        if (domain != null)
            getSendFileVO().domain = domain;

        return getSendFileVO();
    }


    /**
     * Each identity setter keeps the field and the matching AuditSendFile field in step and
     * rechecks the value through LogIdentity; logback is not reconfigured until init runs.
     */
    public void setAppName(String appName) {
        this.appName = appName;
        getSendFileVO().applicationName = appName;
        LogIdentity.checkAppName(appName);
    }

    /**
     * Applies the settings carried by the intent and initializes logging.
     *
     * @param intent intent holding the log settings
     */
    public void setConfig(Intent intent) {

        intentToVO(intent);

        // Identity is read back from the VO, so a value missing from this intent falls back to the
        // one stored earlier.
        userID = getSendFileVO().userId;
        deviceID = getSendFileVO().deviceId;
        appName = getSendFileVO().applicationName;

        init();

    }

    /**
     * Uses the app files directory as the log destination.
     */
    public void setDefaultConfig(String level, String maxHistory, String maxFileSize) {
        setDefaultConfig(level, maxHistory, maxFileSize, context.getFilesDir().toString());
    }


    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        getSendFileVO().deviceId = deviceID;
        LogIdentity.checkDeviceId(deviceID);
    }

    /**
     * Before init, rootLogger is null, and the level reaches logback only through mRootLevel
     * during init's XML substitution.
     */
    public void setRootLevel(LogLevel logLevel) {
        if (disableLogging) {
            previousLogLevel = logLevel;
        } else {
            currentLogLevel = logLevel;
            mRootLevel = logLevel.getLevelString();
            setPrefValue(LogConst.RootLevelKey, currentLogLevel.getLevelString());
            if (rootLogger != null) {
                rootLogger.setLevel(currentLogLevel.getLevel());
            }
        }
    }

    public void setUserID(String userID) {
        this.userID = userID;
        getSendFileVO().userId = userID;
        LogIdentity.checkUserId(userID);
    }

    /**
     * Creates the singleton on first use and replaces its context on every call, so the most
     * recent caller's context is used for file paths afterwards.
     */
    public static LogConfig getInstance(Context context) {
        if (instance == null) {
            instance = new LogConfig(context);
        }
        instance.setContext(context);
        return instance;
    }

    /**
     * Fills only settings that are still null, and a stored preference wins over the argument: the
     * arguments are fallbacks only, and nothing is persisted here.
     */
    public void setDefaultConfig(String level, String maxHistory, String maxFileSize,
            String logDest) {

        if (mRootLevel == null) {
            mRootLevel = prefs.getString(LogConst.RootLevelKey, level);
        }

        if (mLogDir == null) {
            if (logDest == null || "".equals(logDest)) {
                logDest = context.getFilesDir().toString();
            }
            mLogDir = prefs.getString(LogConst.LogDirKey, logDest);
        }

        if (mMaxHistory == null) {
            mMaxHistory = prefs.getString(LogConst.MaxHistoryKey, maxHistory);
        }

        if (mMaxFileSize == null) {
            mMaxFileSize = prefs.getString(LogConst.MaxFileSizeKey, maxFileSize);
        }
    }

    /**
     * Matching ignores case, and any unrecognised text selects off. For example, "Warn" yields
     * warn and stores "WARN". rootLevel must not be null, since equalsIgnoreCase is called on it.
     */
    public void setRootLevel(String rootLevel) {
        if (disableLogging) {
            previousLogLevel =
                    rootLevel.equalsIgnoreCase("TRACE") ? LogLevel.trace :
                            rootLevel.equalsIgnoreCase("DEBUG") ? LogLevel.debug :
                                    rootLevel.equalsIgnoreCase("INFO") ? LogLevel.info :
                                            rootLevel.equalsIgnoreCase("WARN") ? LogLevel.warn :
                                                    rootLevel.equalsIgnoreCase("ERROR") ? LogLevel.error :
                                                            rootLevel.equalsIgnoreCase("FATAL")
                                                                    ? LogLevel.fatal
                                                                    : LogLevel.off;
        } else {
            currentLogLevel =
                    rootLevel.equalsIgnoreCase("TRACE") ? LogLevel.trace :
                            rootLevel.equalsIgnoreCase("DEBUG") ? LogLevel.debug :
                                    rootLevel.equalsIgnoreCase("INFO") ? LogLevel.info :
                                            rootLevel.equalsIgnoreCase("WARN") ? LogLevel.warn :
                                                    rootLevel.equalsIgnoreCase("ERROR") ? LogLevel.error :
                                                            rootLevel.equalsIgnoreCase("FATAL")
                                                                    ? LogLevel.fatal
                                                                    : LogLevel.off;
            mRootLevel = currentLogLevel.getLevelString();
            setPrefValue(LogConst.RootLevelKey, mRootLevel);

            if (rootLogger != null) {
                rootLogger.setLevel(currentLogLevel.getLevel());
            }
        }
    }

    public void init(String apppName) {
        this.appName = apppName;
        sendFileVO.applicationName = apppName;
        init();
    }


    /**
     * This method should not be used
     */
    @Deprecated
    public void init(String deviceID, String appName, String userID, String role) {
        this.userID = userID;
        this.deviceID = deviceID;
        this.appName = appName;
        sendFileVO.userId = userID;
        sendFileVO.deviceId = deviceID;
        sendFileVO.applicationName = appName;
        init();
    }

    /**
     * Registers the masking patterns through LogConst.setRegEx and opens the preferences.
     * Assigning instance here means any direct construction also becomes the singleton.
     */
    public LogConfig(Context context) {
        this.context = context;
        LogConst.setRegEx();
        if (prefs == null) {
            prefs = this.context.getSharedPreferences("logSettingValue", 0);
        }
        if (edit == null) {
            edit = prefs.edit();
        }
        instance = this;
    }

    private void getRoot() {
        rootLogger = (Logger) LoggerFactory.getLogger("ROOT");
    }

    /**
     * Returns null when the asset is missing, has no available bytes, or cannot be read. Otherwise
     * one read call fills a buffer sized by available(), and the bytes are decoded with the
     * platform default charset.
     */
    private String readAssets(Context context, String filename) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        String strLog = null;
        try {
            inputStream = assetManager.open(filename);
            int size = inputStream.available();
            if (size > 0) {
                byte[] buffer = new byte[size];

                inputStream.read(buffer);

                strLog = new String(buffer);
            }
        } catch (Exception e) {
            if (inputStream == null) {
                return strLog;
            }
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e2) {

            }
        }

        return strLog;
    }

    private void setContext(Context contexts) {
        this.context = contexts;
    }

    /**
     * The XML is chosen once per instance: the emmlog.xml asset first, then the built-in template
     * when the asset is absent or empty. Settings are then filled only where null or empty,
     * preferring stored values over the defaults DEBUG, files directory, "3" and "10MB".
     */
    private void setExtLogXml() {
        if (extLogXml == null || "".equals(extLogXml)) {
            extLogXml = readAssets(this.context, LogConst.logConfigFile);

            if (extLogXml == null || "".equals(extLogXml)) {
                extLogXml = LOGBACK_XML;
            }
        }

        try {
            if (mRootLevel == null || "".equals(mRootLevel)) {
                mRootLevel = prefs.getString(LogConst.RootLevelKey, "DEBUG");
            }
            if (mLogDir == null || "".equals(mLogDir)) {
                mLogDir = prefs.getString(LogConst.LogDirKey, context.getFilesDir().toString());
            }
            if (mMaxHistory == null || "".equals(mMaxHistory)) {
                mMaxHistory = prefs.getString(LogConst.MaxHistoryKey, "3");
            }
            if (mMaxFileSize == null || "".equals(mMaxFileSize)) {
                mMaxFileSize = prefs.getString(LogConst.MaxFileSizeKey, "10MB");
            }
            // Covers a directory preference that was stored as an empty string.
            if (mLogDir == null || "".equals(mLogDir)) {
                mLogDir = context.getFilesDir().toString();
            }
        } catch (Exception e) {
            mRootLevel = "DEBUG";
            mLogDir = context.getFilesDir().toString();
            mMaxHistory = "3";
            mMaxFileSize = "10MB";
        }
    }

    /**
     * commit writes synchronously on the calling thread; every level, directory and limit change
     * passes through here.
     */
    private void setPrefValue(String key, String value) {
        edit.putString(key, value);
        edit.commit();
    }

    public String getAppName() {
        return appName;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getLogDir() {
        return mLogDir;
    }

    /**
     * Throws NullPointerException before init because rootLogger is unset; the start and stop
     * methods below catch that.
     */
    public Appender<ILoggingEvent> getLoggerAppender(String appenderName) {
        return rootLogger.getAppender(appenderName);
    }

    public String getMaxFileSize() {
        return mMaxFileSize;
    }

    public String getMaxHistory() {
        return mMaxHistory;
    }

    /**
     * Reads the persisted level rather than mRootLevel, so while logging is disabled it returns
     * "OFF".
     */
    public String getRootLevel() {
        return prefs.getString(LogConst.RootLevelKey, "DEBUG");
    }

    public Logger getRootLogger() {
        return rootLogger;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isDisableLogging() {
        return disableLogging;
    }

    /**
     * Unlike setRootLevel, this applies the level even while logging is disabled. The flag stays
     * set, so a later re-enable still restores previousLogLevel.
     */
    public void setDefaultRootLevel(LogLevel logLevel) {
        currentLogLevel = logLevel;
        mRootLevel = logLevel.getLevelString();
        setPrefValue(LogConst.RootLevelKey, currentLogLevel.getLevelString());
        if (rootLogger != null) {
            rootLogger.setLevel(currentLogLevel.getLevel());

        }

    }

    /**
     * currentLogLevel is left unchanged while disabled, so disabling twice still keeps the
     * original level in previousLogLevel. Trace: at INFO, disabling stores INFO as previous and
     * sets OFF, and enabling restores INFO. Re-enabling needs a non-null previousLogLevel,
     * otherwise getLevelString throws before the flag is cleared.
     */
    public void setDisableLogging(boolean disableLogging) {

        if (disableLogging) {
            previousLogLevel = currentLogLevel;
            LogLevel newLogLevel = LogLevel.off;

            mRootLevel = newLogLevel.getLevelString();
            setPrefValue(LogConst.RootLevelKey, newLogLevel.getLevelString());
            if (rootLogger != null) {
                rootLogger.setLevel(newLogLevel.getLevel());

            }
        } else {
            currentLogLevel = previousLogLevel;
            mRootLevel = previousLogLevel.getLevelString();
            setPrefValue(LogConst.RootLevelKey, previousLogLevel.getLevelString());
            if (rootLogger != null) {
                rootLogger.setLevel(previousLogLevel.getLevel());

            }
        }
        this.disableLogging = disableLogging;
    }

    /**
     * Persisted, but file output moves only at the next init.
     */
    public void setLogDir(String logDir) {
        mLogDir = logDir;
        setPrefValue(LogConst.LogDirKey, logDir);
    }

    /**
     * FileSize.valueOf parses strings such as "500MB" in 1024-based units. Values above 1 GiB
     * (1073741824 bytes) are clamped, and null or unparsable input becomes "10MB"; for example,
     * "2GB" is stored as "1GB".
     */
    public void setMaxFileSize(String fileSize) {
        try {
            FileSize fs = FileSize.valueOf(fileSize);
            if (fs.getSize() > 1024 * 1024 * 1024) {
                fileSize = "1GB";
            }
        } catch (Exception e) {
            fileSize = "10MB";
        }
        mMaxFileSize = fileSize;
        setPrefValue(LogConst.MaxFileSizeKey, mMaxFileSize);
    }

    /**
     * Values above 365 are clamped, so "400" stores "365". Zero and negative numbers pass
     * unchanged, and null or non-numeric input becomes "3".
     */
    public void setMaxHistory(String history) {
        try {
            int h = Integer.parseInt(history);
            if (h > 365) {
                history = "365";
            }
        } catch (Exception e) {
            history = "3";
        }
        mMaxHistory = history;
        setPrefValue(LogConst.MaxHistoryKey, mMaxHistory);
    }

    /**
     * Returns false when init has not run or root has no appender named LOGCAT, because the
     * resulting NullPointerException is caught.
     */
    public boolean startLogcatAppender() {
        boolean result = false;
        try {
            getLoggerAppender(LogConst.LOGCAT_APPENDER).start();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Also returns true when the appender was already stopped.
     */
    public boolean stopLogcatAppender() {
        boolean result = false;
        try {
            if (getLoggerAppender(LogConst.LOGCAT_APPENDER).isStarted()) {
                getLoggerAppender(LogConst.LOGCAT_APPENDER).stop();
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

}
