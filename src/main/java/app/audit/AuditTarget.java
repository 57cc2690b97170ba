package app.audit;

import android.content.Context;

/**
 * Where the client's audit events go: report writes one event (its code and detail) to the audit
 * log that AuditTransfer uploads; refresh binds the audit log to the app again after the stores
 * are reloaded.
 */
public interface AuditTarget {

    void report(String eventCode, String detail);

    void refresh(Context context);
}
