package app.analytics;

import android.content.Context;

import app.audit.LogFacade;
import app.registry.ManagerRegistry;
import app.util.HashUtils;

import com.lansabex.emm.sdk.log.apis.EMMLog;
import com.lansabex.emm.sdk.log.apis.LogTransfer;
import com.lansabex.emm.sdk.log.apis.ResponseListener;

/**
 * The client's file log (the SDK's EMMLog) with the helpers that keep ids out of it: hash gives
 * HashUtils' hash, mask keeps a URL's address and hides each query value.
 */
public final class HashProvider implements LogFacade {

    @Override
    public String hash(String value) {
        return HashUtils.hash(value);
    }

    /** "https://h/p?deviceId=x&tenantId=y" is logged as "https://h/p?deviceId=*&tenantId=*". */
    @Override
    public String mask(String url) {
        int query = url == null ? -1 : url.indexOf('?');
        if (query < 0) {
            return url;
        }
        StringBuilder masked = new StringBuilder(url.substring(0, query + 1));
        String[] pairs = url.substring(query + 1).split("&", -1);
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            masked.append(i == 0 ? "" : "&").append(eq < 0 ? pairs[i] : pairs[i].substring(0, eq + 1) + "*");
        }
        return masked.toString();
    }

    /** Uploads the log files to the log server of the stored server configs; the listener gets the upload's result. */
    @Override
    public void sendLog(Context context, ResponseListener listener) {
        reload(context);
        new LogTransfer(listener).sendLogToServer();
    }

    /** Sets the log up again, uploading to the log server of the stored server configs. */
    @Override
    public void reload(Context context) {
        EMMLog.initEmmLog(context);
        EMMLog.setConfig(AnalyticsReporter.uploadConfig(context, ManagerRegistry.getConfigLoader().getConfigs().logServer));
    }
}
