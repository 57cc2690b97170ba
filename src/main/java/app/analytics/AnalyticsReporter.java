package app.analytics;

import android.content.Context;
import android.content.Intent;

import app.audit.AuditTarget;
import app.auth2.AccountStore;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.util.AppContextHolder;
import connection.ConnectionInfo;

import com.lansabex.emm.sdk.audit.local.AuditConfig;
import com.lansabex.emm.sdk.audit.local.AuditLogger;

/**
 * Writes the client's audit events (codes such as DUSR0001 wrong password, DCLT0001 audit sent)
 * to the SDK's audit log, with result code "0"; AuditTransfer uploads that log to the audit server
 * of the stored server configs, which refresh hands to the audit log before each event is written.
 */
public final class AnalyticsReporter implements AuditTarget {

    @Override
    public void report(String eventCode, String detail) {
        refresh(AppContextHolder.context);
        AuditLogger.create().write(eventCode, "0", detail);
    }

    @Override
    public void refresh(Context context) {
        AuditConfig.getInstance(context).setConfig(uploadConfig(context, ManagerRegistry.getConfigLoader().getConfigs().auditServer));
    }

    /** The upload settings (server, tenant, device, user) that the SDK's log and audit read. */
    static Intent uploadConfig(Context context, ConnectionInfo server) {
        AccountStore store = ManagerRegistry.getAccountStore();
        return new Intent()
                .putExtra("ipAddress", server.host)
                .putExtra("portNumber", server.port)
                .putExtra("contextType", server.connectionType)
                .putExtra("contextUrl", server.contextUrl)
                .putExtra("timeout", String.valueOf(server.timeout))
                .putExtra("fileSizeLimit", server.sizeLimit)
                .putExtra("maxHistory", server.maxSaveHistory)
                .putExtra("tenantId", SharedInstanceCache.getSharedInstance().getString("TENANT_ID"))
                .putExtra("deviceId", store.getProvision().getDeviceId())
                .putExtra("userId", store.getUserId())
                .putExtra("applicationName", context.getPackageName());
    }
}
