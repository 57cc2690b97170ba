/*
 * Holds the constants shared by the logging code: preference keys used by LogConfig, MDC keys
 * matching the %mdc fields of the logback pattern, appender names, file and upload path fragments,
 * and masking rules for personal data. setRegEx copies each Masking rule into the static RegEx
 * map, and LogConfig's constructor calls it.
 */
package com.lansabex.emm.sdk.log.apis;

import java.util.HashMap;

public class LogConst {

    public static final int BUFFER_SIZE = 2048;
    /**
     * Keys in the "logSettingValue" preferences that LogConfig reads and writes.
     */
    public static final String RootLevelKey = "RootLevel";
    public static final String LogDirKey = "LogDirectory";
    public static final String MaxHistoryKey = "MaxHistory";
    public static final String MaxFileSizeKey = "MaxFileSize";

    /**
     * TimeKey, AppNameKey and LevelKey name the MDC entries that the pattern prints through
     * %mdc{Time}, %mdc{AppName} and %mdc{Level}.
     */
    public static final String TimeKey = "Time";
    public static final String AppNameKey = "AppName";
    public static final String UserIDKey = "UserID";
    public static final String DeviceIDKey = "DeviceID";
    public static final String LevelKey = "Level";
    public static final String Request = "RQ";
    public static final String Response = "RP";
    public static final String FatalMarker = "FATAL";
    /**
     * Must match the appender names in the logback XML; LogConfig looks up LOGCAT by this name to
     * start and stop it.
     */
    public static final String LOGCAT_APPENDER = "LOGCAT";
    public static final String FILE_APPENDER = "FILE";
    public static final String logConfigFile = "emmlog.xml";
    /**
     * Appended to the base log directory; LogConfig also strips the slash to get the folder name.
     */
    public static final String LogSubDir = "/LOG";
    public static final String ContextUrlText = "/ws/file/uploadLogFile?";

	/**
	 * Archive file name, prefixed with a path separator.
	 */
    public static final String logFileName = "/" + LogType.EMM.getZipFileName();

    public static int COMPRESS_LEVEL = 8;
    

    /**
     * Each key maps to a two-element array, with the pattern at index 0 and the replacement at
     * index 1; repeated setRegEx calls overwrite the same keys.
     */
    public static HashMap<String, String[]> RegEx = new HashMap<String, String[]>();

    public static void setRegEx() {
        for (int i = 0; i < Masking.values().length; i++) {
            String[] arrString =
                    new String[] {Masking.values()[i].getRegEx(), Masking.values()[i].getReplace()};
            RegEx.put(Masking.values()[i].getKey(), arrString);
        }
    }

    public enum Masking {
        // 주민등록번호 : 뒷번호 첫글자 1,2,3,4
        personalNum("personalNumber",
                "([0-9]{2}(?:0[1-9]|1[0-2])(?:0[1-9]|[1,2][0-9]|3[0,1]))-[1-4][0-9]{6}",
                "$1-*******"),

        // 핸드폰 번호
        cellPhone("cell_phone", "(01\\d{1}|02|0505|0502|0506|0\\d{1,2})-?(\\d{3,4})-?(\\d{4})",
                "$1-****-$3"),

        // 회사번호
        phone("phone1", "([(]\\d{2,4}[)]\\s*)(\\d{3,4})-?(\\d{4})", "$1****-$3"),

        // 이메일 정규식
        email("email",
                "([_A-Za-z0-9-]{1,3})([_A-Za-z0-9-]*)(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})",
                "$1***@*****$4$5"),

        // IPv4 정규식(0.0.0.0~255.255.255.255까지만 매칭되는 ip)
        ipv4("ipv4",
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])(\\.(?:[01]?\\d\\d?|2[0-4]\\d|25[0-5])){2}(\\.(?:[01]?\\d\\d?|2[0-4]\\d|25[0-5]))",
                "$1.***.***$3"),

        // IPv6 정규식(ex : ::1, fe80::d145:ef54:fc42:4f34)
        ipv6("ipv6", "(?=[0-9a-fA-F:]*::|(?:[0-9a-fA-F]{0,4}:){7})([0-9a-fA-F]{0,4})(:[0-9a-fA-F]{0,4}){1,6}(:[0-9a-fA-F]{0,4})",
                "$1:****:****:****:****:****:****$3");

        private String mKey;
        private String mRegEx;
        private String mReplace;

        Masking(String key, String regEx, String replace) {
            this.mKey = key;
            this.mRegEx = regEx;
            this.mReplace = replace;
        }

        public String getKey() {
            return this.mKey;
        }

        public String getRegEx() {
            return this.mRegEx;
        }

        public String getReplace() {
            return this.mReplace;
        }
    }

    public static class Msg {
        public static final String Parameter = "Parameter";

        public static final String RequestType = "RequestType";
        public static final String Message = "Message";
        public static final String ReturnCode = "ReturnCode";
        public static final String ReturnMessage = "ReturnMessage";
        public static final String TransactionID = "TransactionID";
        public static final String TransType = "TransType";
        public static final String ServiceCategory = "ServiceCategory";
        public static final String ServiceID = "ServiceID";
    }

}
