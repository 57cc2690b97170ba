/*
 * Requests a one-time code from the server as a form-encoded POST without a token. tenantId, empNo
 * and userId are required, and both the headers and the body check them in that order. deviceModel
 * and mobileId are sent too but are never checked. The URL needs a caller-set serverConfig and is
 * null without it.
 */
package emm.client.request;

import android.net.Uri;
import android.text.TextUtils;

import app.config.DeviceInfo;
import logging.Logger2;
import unnamed.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class RequestOtpCode extends BaseRequest {

    public DeviceInfo serverConfig;
    public String tenantId;
    public String empNo;
    public String userId;
    /**
     * Neither deviceModel nor mobileId is validated. Both are encoded and sent as they are.
     */
    public String deviceModel;
    public String mobileId;

    @Override
    public final String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public final boolean isTokenRequired() {
        return false;
    }

    @Override
    public final Map getHeaders() {
        if (TextUtils.isEmpty(tenantId)) {
            Logger2.error("RequestOtpCodeRequest, onGetHeader(), Invalid parameters : mTenantID");
        } else if (TextUtils.isEmpty(empNo)) {
            Logger2.error("RequestOtpCodeRequest, onGetHeader(), Invalid parameters : mEmpNo");
        } else if (TextUtils.isEmpty(userId)) {
            Logger2.error("RequestOtpCodeRequest, onGetHeader(), Invalid parameters : mUserId");
        } else {
            return new HashMap();
        }
        return null;
    }

    @Override
    public final String getParameter() {
        // Only the first empty field in the order tenantId, empNo, userId is logged before null is
        // returned.
        if (TextUtils.isEmpty(tenantId)) {
            Logger2.error("RequestOtpCodeRequest, onGetParameter(), Invalid parameters : mTenantID");
        } else if (TextUtils.isEmpty(empNo)) {
            Logger2.error("RequestOtpCodeRequest, onGetParameter(), Invalid parameters : mEmpNo");
        } else if (TextUtils.isEmpty(userId)) {
            Logger2.error("RequestOtpCodeRequest, onGetParameter(), Invalid parameters : mUserId");
        } else {
            // mobileId goes out under the key "mobile". Example: t, u, e, model "X 1", mobile "9"
            // give "tenantId=t&userId=u&empNo=e&deviceModel=X%201&mobile=9".
            return "tenantId=" + Uri.encode(tenantId) +
                    "&userId=" + Uri.encode(userId) +
                    "&empNo=" + Uri.encode(empNo) +
                    "&deviceModel=" + Uri.encode(deviceModel) +
                    "&mobile=" + Uri.encode(mobileId);
        }
        return null;
    }

    @Override
    public final boolean isPostMethod() {
        return true;
    }

    @Override
    public final int getTimeout() {
        return 0;
    }

    @Override
    public final String getUrl() {
        if (serverConfig == null) {
            Logger2.error("RequestOtpCodeRequest, onGetUrl(), Invalid parameters : mEMMServerConfig");
            return null;
        }
        // A null config gives a null URL. Otherwise host and a set port are joined by a colon.
        StringBuilder urlBuilder = new StringBuilder(serverConfig.protocol);
        urlBuilder.append("://");
        urlBuilder.append(serverConfig.host);
        if (!TextUtils.isEmpty(serverConfig.port)) {
            urlBuilder.append(":").append(serverConfig.port);
        }
        return StringUtils.appendAll(urlBuilder, "/emm/custom/auth/requestOtpCode.do");
    }

}
