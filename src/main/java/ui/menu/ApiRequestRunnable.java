package ui.menu;

import android.net.Uri;
import com.lansabex.emm.client.sdscustom.login.RequestRes;

import java.util.HashMap;

import api.ExtensionHolder;
import app.auth.AppLogger;
import app.auth.PartnerRequestState;
import app.ui.GateInfoCallback;
import app.ui.HomeEventFragment;
import retrofit2.Response;

/**
 * Runs a gate-service request on its own thread. Kind 3, the one HomeEventFragment.checkPartner
 * starts, asks for the partner comment of the user's mobile and hands the reply's msg to
 * GateInfoCallback.showComment.
 */
public final class ApiRequestRunnable implements Runnable {

    public final PartnerRequestState state;
    public final String mobile;
    public final String tenantId;
    public final GateInfoCallback callback;
    public final int kind;

    public ApiRequestRunnable(PartnerRequestState state, String mobile, String tenantId, GateInfoCallback callback, int kind) {
        this.state = state;
        this.mobile = mobile;
        this.tenantId = tenantId;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.state.inProgress = true;
        try {
            HashMap<String, String> params = new HashMap<>();
            // Same form as the other gate calls, e.g. "tenantId=T1&mobile=0100".
            params.put("parameters", "tenantId=" + this.tenantId + "&mobile=" + Uri.encode(this.mobile));
            Response<RequestRes> response = ExtensionHolder.getService().selectPartnerComment(this.tenantId, params).execute();
            RequestRes body = response.body();
            AppLogger.log(HomeEventFragment.class, "SelectPartnerCommentApi", "onResponse is called. code : " + response.code());
            if (body != null) {
                this.callback.showComment(body.msg);
            }
        } catch (Exception e) {
            AppLogger.logError(HomeEventFragment.class, "SelectPartnerCommentApi", "is error:" + e.getMessage());
        } finally {
            this.state.inProgress = false;
        }
    }
}
