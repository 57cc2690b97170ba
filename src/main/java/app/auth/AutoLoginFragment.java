/*
 * Hosts the auto-login step of the login screen. Once its view exists it reads the device phone
 * number and, if there is one, asks the server for user info keyed by tenant and mobile number.
 * When the host is not LoginActivity nothing is started, and an empty number makes the fragment
 * ask LoginActivity to hide it. The static onUserInfoResult then either sends a deactivation
 * request when the device state is "a" or tells LoginActivity to complete the login. The number
 * lives in a static field that is reset in onCreate and filled in checkPhoneNumber, so it is
 * shared by every instance and read later by the static handler.
 */
package app.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.autologin.DeactivateCallback;
import app.callbacks.MultiCallback;
import app.http.HttpRequestHelper;
import logging.Logger2;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity;

import emm.client.request.RequestAutoLogin;
import emm.client.request.RequestAutoLoginDeactivate;

public class AutoLoginFragment extends Fragment {
    /**
     * Static so that onUserInfoResult can read it without an instance; an empty string means no
     * number has been read since the last onCreate.
     */
    public static String mobileNumber = "";

    // handles the user info result: state "a" requests deactivation, otherwise login continues
    public static void onUserInfoResult(AutoLoginFragment fragment, String tenantId, String loginValue,
                                        String loginExtra, String deviceState) {
        if (deviceState != null && deviceState.equals("a")) {
            // This object only carries the tenant and number to the checks below; the request
            // actually sent is a separate RequestAutoLoginDeactivate.
            DeactivateRequest request = new DeactivateRequest();
            request.mobileNumber = mobileNumber;
            request.tenantId = tenantId;
            DeactivateCallback callback = new DeactivateCallback(fragment, tenantId, loginValue, loginExtra);
            String message;
            // The tenant is checked before the number, so with both empty the tenant message is
            // reported. Either failure goes to callback.onError instead of the server.
            if (TextUtils.isEmpty(tenantId)) {
                message = "AutoLoginFeatureImpl, requestUserInfo(), mTenantID is null or empty";
            } else {
                if (!TextUtils.isEmpty(request.mobileNumber)) {
                    RequestAutoLoginDeactivate deactivateRequest = new RequestAutoLoginDeactivate();
                    deactivateRequest.serverConfig = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;
                    deactivateRequest.tenantId = request.tenantId;
                    deactivateRequest.mobileNumber = request.mobileNumber;
                    // Returning here skips the warning and error path below, which only the two
                    // failure branches reach.
                    HttpRequestHelper.send(deactivateRequest, callback, DeactivateRequest.REQUEST_KEY);
                    return;
                }
                message = "AutoLoginFeatureImpl, requestUserInfo(), mobile is null or empty";
            }
            Logger2.warn(message);
            callback.onError(message);
        } else {
            // requireActivity throws IllegalStateException when the fragment is detached; that and
            // any other exception here is caught and ignored, so the login is then not completed.
            try {
                if (fragment.requireActivity() instanceof LoginActivity) {
                    ((LoginActivity) fragment.requireActivity()).completeAutoLogin(tenantId, loginValue, loginExtra);
                }
            } catch (Exception e) {
            }
        }
    }

    // 모바일 번호 확인 및 자동로그인 실행
    private void checkPhoneNumber(){
        AppLogger.log(AutoLoginFragment.class, "checkPhoneNumber", "in checkPhoneNumber.");
        FragmentActivity fragmentActivity = requireActivity();
        if (fragmentActivity instanceof LoginActivity){
            mobileNumber = LoginBaseActivity.getPhoneNumber();
            AppLogger.log(AutoLoginFragment.class, "checkPhoneNumber", "mobileNumber:" + mobileNumber);

            // A null or empty number ends the flow by hiding the fragment; otherwise the user info
            // request is started.
            if(mobileNumber == null || mobileNumber.isEmpty()) {
                finishFragment();
                AppLogger.log(AutoLoginFragment.class, "checkPhoneNumber", "finishFragment is called.");
            }
            else {
                runAutoLogin();
                AppLogger.log(AutoLoginFragment.class, "checkPhoneNumber", "runAutoLogin is called.");
            }
        }

        AppLogger.log(AutoLoginFragment.class, "checkPhoneNumber", "is called.");
    }

    private void runAutoLogin(){
        Logger2.debug(AutoLoginFragment.class, false, "runAutoLogin", "is Called.");

        // The tenant comes from the shared instance cache under TENANT_ID, not from any argument.
        String tenantID = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        String mobileNum = mobileNumber;

        UserInfoRequest request = new UserInfoRequest();
        request.tenantId = tenantID;
        request.mobileNumber = mobileNum;

        // The same callback, built with id 18 and the tenant, receives both the server reply and
        // the local validation errors below.
        final MultiCallback callback = new MultiCallback(this, tenantID, 18);

        String message;
        if (TextUtils.isEmpty(tenantID)) {
            message = "AutoLoginFeatureImpl, requestUserInfo(), mTenantID is null or empty";
            Logger2.warn(message);
            callback.onError(message);
        } else if (!TextUtils.isEmpty(request.mobileNumber)) {
            RequestAutoLogin autoLoginRequest = new RequestAutoLogin();
            autoLoginRequest.serverConfig = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;
            autoLoginRequest.tenantId = request.tenantId;
            autoLoginRequest.mobileNumber = request.mobileNumber;
            // The request is sent under UserInfoRequest.REQUEST_KEY, and the reply arrives later
            // through the callback.
            HttpRequestHelper.send(autoLoginRequest, callback, UserInfoRequest.REQUEST_KEY);
        } else {
            message = "AutoLoginFeatureImpl, requestUserInfo(), mobile is null or empty";
            Logger2.warn(message);
            callback.onError(message);
        }
        Logger2.debug(AutoLoginFragment.class, false, "requestUserInfo", "is called.");
    }

    public final void finishFragment(){
        Logger2.debug(AutoLoginFragment.class, false, "finishFragment", "is Called.");
        try {
            // Hiding is delegated to LoginActivity with true; if the fragment is detached,
            // requireActivity throws and the exception is ignored.
            if (requireActivity() instanceof LoginActivity) {
                ((LoginActivity) requireActivity()).hideAutoLoginFragment(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //fragment가 create 될때 실행되는 메서드
        AppLogger.log(AutoLoginFragment.class, "onCreate", "is called.");
        // Clears any number left by an earlier instance, since the static field outlives each
        // fragment.
        mobileNumber = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.log(AutoLoginFragment.class, "onCreateView", "is called.");

        View rootView = inflater.inflate(R.layout.fragment_auto_login, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppLogger.log(AutoLoginFragment.class, "onViewCreated", "is called.");

        // auto login
        checkPhoneNumber();
    }
}
