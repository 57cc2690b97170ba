package app.provision;

import android.content.Context;

import com.lansabex.emm.sdk.provisioning.apis.ResponseEvent;
import com.lansabex.emm.sdk.provisioning.apis.ResponseListener;

import app.model3.AccessInfo;

import logging.Logger2;

import org.json.JSONObject;

/**
 * Receives the reply of the init-provision request that the login screen sends after a failed
 * enrollment. The reply only ends that request: its result code and message are logged, and the
 * next login attempt provisions again with fresh input.
 */
public final class InitProvisionListener implements ResponseListener {

    public final ProvisionHelper helper;
    public final Context context;
    public final AccessInfo accessInfo;
    public final Object callback;

    public InitProvisionListener(ProvisionHelper helper, Context context, AccessInfo accessInfo, Object callback) {
        this.helper = helper;
        this.context = context;
        this.accessInfo = accessInfo;
        this.callback = callback;
    }

    @Override
    public final void receive(ResponseEvent responseEvent) {
        JSONObject result = responseEvent == null ? null : responseEvent.getResult();
        if (result == null) {
            Logger2.error(ProvisionHelper.class, true, "InitProvision result is null");
            return;
        }
        Logger2.info(ProvisionHelper.class, "InitProvision ResultCode : " + result.optString("code") + ", Message : " + result.optString("message"));
    }
}
