package app.autologin;

import org.json.JSONException;
import org.json.JSONObject;

import com.lansabex.emm.client.ui.authentication.login.LoginActivity;

import app.auth.AutoLoginFragment;
import app.listener.Callback;
import logging.Logger2;

/**
 * The reply to the auto-login deactivation that comes before an auto-login on a device in state
 * "a": with result code G000 the sign-in completes as a plain auto-login does; any other reply, or
 * a failed request, ends the auto-login screen.
 */
public final class DeactivateCallback implements Callback {

    public final AutoLoginFragment fragment;
    public final String tenantId;
    public final String loginValue;
    public final String loginExtra;

    public DeactivateCallback(AutoLoginFragment fragment, String tenantId, String loginValue, String loginExtra) {
        this.fragment = fragment;
        this.tenantId = tenantId;
        this.loginValue = loginValue;
        this.loginExtra = loginExtra;
    }

    @Override
    public void onResponse(String response) {
        String resultCode = null;
        try {
            resultCode = new JSONObject(response).optString("resultCode", null);
        } catch (JSONException | NullPointerException e) {
            Logger2.error(DeactivateCallback.class, false, "requestAutoLoginDeactivate", "Unreadable reply : " + response);
        }
        if (!"G000".equals(resultCode)) {
            onError("Result code : " + resultCode);
            return;
        }
        if (fragment.getActivity() instanceof LoginActivity) {
            ((LoginActivity) fragment.getActivity()).completeAutoLogin(tenantId, loginValue, loginExtra);
        }
    }

    @Override
    public void onException(Exception e) {
        onError(String.valueOf(e));
    }

    @Override
    public void onError(String error) {
        Logger2.error(DeactivateCallback.class, false, "requestAutoLoginDeactivate", error);
        fragment.finishFragment();
    }
}
