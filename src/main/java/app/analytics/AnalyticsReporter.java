package app.analytics;

import android.content.Context;

import app.audit.AuditTarget;

import com.lansabex.emm.sdk.audit.local.AuditConfig;
import com.lansabex.emm.sdk.audit.local.AuditLogger;

/**
 * Writes the client's audit events (codes such as DUSR0001 wrong password, DCLT0001 audit sent)
 * to the SDK's audit log, with result code "0"; AuditTransfer uploads that log.
 */
public final class AnalyticsReporter implements AuditTarget {

    @Override
    public void report(String eventCode, String detail) {
        AuditLogger.create().write(eventCode, "0", detail);
    }

    @Override
    public void refresh(Context context) {
        AuditConfig.getInstance(context);
    }
}
