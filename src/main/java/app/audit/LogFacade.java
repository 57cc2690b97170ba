package app.audit;

import android.content.Context;

import com.lansabex.emm.sdk.log.apis.ResponseListener;

/**
 * The client's file log as the other parts see it: values hidden before they are logged (hash,
 * mask), the log upload (sendLog) and the log set up again after the stores are reloaded (reload).
 */
public interface LogFacade {

    String hash(String value);

    String mask(String url);

    void sendLog(Context context, ResponseListener listener);

    void reload(Context context);
}
