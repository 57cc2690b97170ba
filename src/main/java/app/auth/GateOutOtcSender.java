/*
 * Sends a gate-out one-time-code request for the current user through the extension service and
 * returns without waiting; the result goes to the given RequestCallback. Tenant, user id and
 * mobile id come from shared storage and the account store. They are joined into a query-style
 * string stored under the "parameters" key.
 */
package app.auth;

import android.net.Uri;
import api.ExtensionHolder;
import app.net.RequestCallback;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import java.util.HashMap;
import java.util.Locale;

public final class GateOutOtcSender {
    public static void sendOtc(final boolean loginYn, RequestCallback callback, Class<?> cls) {
        AppLogger.log(cls, "requestGateOutOTCSend", "called, isLogin:" + loginYn);

        // The login flag goes to the server as Y or N.
        final String CurrentBssdClientWSession = loginYn ? "Y" : "N";

        final String tenantID = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        final String userId
                = ManagerRegistry.getAccountStore().getUserInfo().getUserId();

        HashMap<String, String> map = new HashMap<String, String>();
        // lang stays null if the locale lookup throws, which leads to the branch without langCd.
        String lang = null;

        try {
            Locale systemLocale = Locale.getDefault();
            lang = systemLocale.getLanguage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final String targetDevice = ManagerRegistry.getAccountStore().getUserInfo().getMobileId();

        StringBuilder stringBuilder = new StringBuilder();

        // Any language whose lowercased code contains ko adds langCd=ko. For example, tenant T1,
        // user a b, mobile M1 and a login give
        // tenantId=T1&userId=a%20b&langCd=ko&mobileId=M1&loginYN=Y. Only userId is URI-encoded;
        // tenant and mobile id are appended as they are.
        if (lang != null && lang.toLowerCase(Locale.ENGLISH).contains("ko")) {
            stringBuilder.append("tenantId=").append(tenantID)
                    .append("&userId=").append(Uri.encode(userId))
                    .append("&langCd=ko")
                    .append("&mobileId=").append(targetDevice)
                    .append("&loginYN=").append(CurrentBssdClientWSession);
        } else {
            stringBuilder.append("tenantId=").append(tenantID)
                    .append("&userId=").append(Uri.encode(userId))
                    .append("&mobileId=").append(targetDevice)
                    .append("&loginYN=").append(CurrentBssdClientWSession);
        }

        map.put("parameters", stringBuilder.toString());

        try {
            AppLogger.log(cls, "requestGateOutOTCSend", "parameters/tenantId=[" + tenantID + "], userId=[" + userId + "]");
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        // The tenant is passed on its own as well as inside the parameter string, and enqueue
        // hands the call off with the callback instead of blocking.
        ExtensionHolder.getService()
                .requestGateOutOTCSend(tenantID, map).enqueue(callback);

        try {
            AppLogger.log(cls, "requestGateOutOTCSend", "enqueue is called.");
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }
}
