/*
 * Holds the names of the live audit and diagnosis log files and their zip archives, plus the AUDIT
 * and DIAGNOSIS type strings that AuditLogger compares against AuditSendFile.type.
 */
package com.lansabex.emm.sdk.audit.local;

/**
 * Application 내부에서 Audit Log 를 생성하는데 사용되는 Class 정의
 */
public class AuditConst {
	public static final String AUDIT_ZIP_FILE_NAME = "audit.zip";
	public static final String DIAGNOSIS_ZIP_FILE_NAME = "diagnosis.zip";
	static final String AUDIT_FILE_NAME = "audit.log";
	static final String DIAGNOSIS_FILE_NAME = "diagnosis.log";

    public static class Type {
        public static final String AUDIT = "AUDIT";
        public static final String DIAGNOSIS = "DIAGNOSIS";
    }
}
