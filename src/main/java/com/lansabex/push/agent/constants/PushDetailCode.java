/*
 * Maps integer result, error, status and priority codes to enum constants that each carry a short
 * description, and resolves any int back to its constant. Lookups scan the constants in
 * declaration order and fall back to NOT_DEFINED, so callers such as isSuccess never receive null.
 */
package com.lansabex.push.agent.constants;

public enum PushDetailCode {
    NOT_DEFINED(-1, "NOT_DEFINED"),
    RESULT_SUCCESS(0, "result success"),
    RESULT_FAIL(1, "result fail"),
    ERROR_PARAMETER(1001, "ERROR_PARAMETER"),
    ERROR_PARAMETER_APID(1002, "ERROR_PARAMETER_APID"),
    ERROR_PARAMETER_SERVER(1003, "ERROR_PARAMETER_SERVER"),
    ERROR_PARAMETER_SUID(1004, "ERROR_PARAMETER_SUID"),
    ERROR_PARAMETER_ACTIONNAME(1005, "ERROR_PARAMETER_ACTIONNAME"),
    ERROR_PARAMETER_WATCHDOG_ACTION_NAME(1006, "ERROR_PARAMETER_WATCHDOG_ACTION_NAME"),
    ERROR_PARAMETER_DATA(1007, "ERROR_PARAMETER_DATA"),
    ERROR_PREEMPTION(1008, "ERROR_PREEMPTION"),
    ERROR_NO_DB(1009, "ERROR_NO_DB"),
    ERROR_CALL_SEQUENCE(1010, "ERROR_CALL_SEQUENCE"),
    ERROR_UNKNOWN_PACKAGE(1011, "ERROR_UNKNOWN_PACKAGE"),
    ERROR_CANNOT_FOUND_APP_SERVER(1013, "ERROR_CANNOT_FOUND_APP_SERVER"),
    ERROR_PUSH_COMPONENT(1014, "ERROR_PUSH_COMPONENT"),
    ERROR_NOT_EXIST_CHANNEL(1015, "ERROR_NOT_EXIST_CHANNEL"),
    ERROR_NO_FILE(1016, "ERROR_NO_FILE"),
    ERROR_TIMEOUT_DAID(1017, "ERROR_TIMEOUT_DAID"),
    ERROR_TIMEOUT_APP(1018, "ERROR_TIMEOUT_APP"),
    ERROR_WATCHDOG(1019, "ERROR_WATCHDOG"),
    ERROR_CERT_ALIAS_EMPTY(1020, "ERROR_CERT_ALIAS_EMPTY"),
    ERROR_CERT_ALIAS_ALREADY_REG(1021, "ERROR_CERT_ALIAS_ALREADY_REG"),
    ERROR_CERT_READ(1022, "ERROR_CERT_READ"),
    ERROR_CERT_TRUST(1023, "ERROR_CERT_TRUST"),
    ERROR_PARAMETER_CALLBACK(1024, "ERROR_PARAMETER_CALLBACK"),
    ERROR_PARAMETER_SERVER_URL(1025, "Log Server Url is Empty"),
    ERROR_PARAMETER_UNKNOWN_PROTOCOL(1026, "Log Server Url is Unknown Protocol"),
    ERROR_LOG_FILE_CREATION(1027, "Log File Creation Failed"),

    /**
     * Status codes follow in 1101–1105, message delivery states in 1201–1206 and message
     * priorities in 1301–1303; descriptions are free text and need not match the constant name.
     */
    STATUS_SELF_AUTHENTICATING(1101, "My App Authenticating"),
    STATUS_OTHER_AUTHENTICATING(1102, "Other App Authenticating"),
    STATUS_TEMPORARY_WAITING(1103, "Temporary Waiting...."),
    STATUS_ACTIVATION(1104, "Activation"),
    STATUS_DEACTIVATION(1105, "Deactivation"),
    MESSAGE_STATUS_ACCEPT(1201, "accept"),
    MESSAGE_STATUS_SENDING(1202, "sending"),
    MESSAGE_STATUS_DELIVERED(1203, "delivered"),
    MESSAGE_STATUS_COMPLETED(1204, "completed"),
    MESSAGE_STATUS_UNKNOWN(1205, "unknown"),
    MESSAGE_STATUS_CANCEL(1206, "cancel"),
    MESSAGE_PRIORITY_1(1301, "priority 1"),
    MESSAGE_PRIORITY_2(1302, "priority 2"),
    MESSAGE_PRIORITY_3(1303, "priority 3"),

    ERROR_CERTIFICATE(2001, "ERROR_CERTIFICATE");

    /**
     * Set only by the constructor; code is the value that PushInfo carries as a plain int and that
     * selectByCode matches against.
     */
    private int code;
    private String desc;

    private PushDetailCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * True only when the code resolves to RESULT_SUCCESS, which means exactly 0; for example 1
     * resolves to RESULT_FAIL and 42 to NOT_DEFINED, and both give false.
     */
    public static boolean isSuccess(int code) {
        return (selectByCode(code) == RESULT_SUCCESS);
    }

    /**
     * Scans values() in order and returns the first constant with an equal code; every listed code
     * is distinct, so the match is unique. Passing -1 also yields NOT_DEFINED, because that is its
     * own code.
     */
    public static PushDetailCode selectByCode(int code) {
        PushDetailCode[] elements = PushDetailCode.values();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getCode() == code) {
                return elements[i];
            }
        }
        return NOT_DEFINED;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
