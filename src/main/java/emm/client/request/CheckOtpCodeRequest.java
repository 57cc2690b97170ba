/*
 * Form-encoded POST that sends tenant, user, employee number and OTP code to the server's
 * checkOtpCode.do path, with no token. The caller fills the public fields and serverConfig before
 * the request is built. getHeaders and getParameter run the same four checks in the same order,
 * and each returns null after logging the first empty field. getUrl returns null when serverConfig
 * is missing.
 */
package emm.client.request;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import config.ServerConfig;
import logging.Logger2;
import unnamed.StringUtils;

public final class CheckOtpCodeRequest extends BaseRequest {
    public String tenantId;
    public String userId;
    public String empNo;
    public String otpCode;
    public ServerConfig serverConfig;

    public CheckOtpCodeRequest() {
    }

    @Override
    public final boolean isTokenRequired() {
        return false;
    }

    @Override
    public final String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public final Map getHeaders() {
        // A non-null empty map means every field passed; null means a check failed. The checks run
        // tenantId, empNo, userId, otpCode, and only the first empty field is logged.
        Map map = null;
        if (TextUtils.isEmpty(tenantId))
        {
            Logger2.error("CheckOtpCodeRequest, onGetHeader(), Invalid parameters : mTenantID");
        } else
        if (TextUtils.isEmpty(empNo))
        {
            Logger2.error("CheckOtpCodeRequest, onGetHeader(), Invalid parameters : mEmpNo");
        } else
        if (TextUtils.isEmpty(userId))
        {
            Logger2.error("CheckOtpCodeRequest, onGetHeader(), Invalid parameters : mUserId");
        } else
        if (TextUtils.isEmpty(otpCode))
        {
            Logger2.error("CheckOtpCodeRequest, onGetHeader(), Invalid parameters : mOtpCode");
        } else
        {
            map = new HashMap();
        }
        return map;
    }

    @Override
    public final String getParameter() {
        // Same checks and order as getHeaders, so both methods agree on whether the request is
        // valid.
        String strings = null;
        if (TextUtils.isEmpty(tenantId))
        {
            Logger2.error("CheckOtpCodeRequest, onGetParameter(), Invalid parameters : mTenantID");
        } else
        if (TextUtils.isEmpty(empNo))
        {
            Logger2.error("CheckOtpCodeRequest, onGetParameter(), Invalid parameters : mEmpNo");
        } else
        if (TextUtils.isEmpty(userId))
        {
            Logger2.error("CheckOtpCodeRequest, onGetParameter(), Invalid parameters : mUserId");
        } else
        if (TextUtils.isEmpty(otpCode))
        {
            Logger2.error("CheckOtpCodeRequest, onGetParameter(), Invalid parameters : mOtpCode");
        } else
        {
            // Gives e.g. "tenantId=t1&userId=u1&empNo=e1&otpCode=123456". The values are
            // percent-encoded.
            strings = (new StringBuilder()).append("tenantId=").append(Uri.encode(tenantId)).append("&userId=").append(Uri.encode(userId)).append("&empNo=").append(Uri.encode(empNo)).append("&otpCode=").append(Uri.encode(otpCode)).toString();
        }
        return strings;
    }

    @Override
    public final boolean isPostMethod() {
        return true;
    }

    @Override
    public final int getTimeout() {
        // Returns 0, unlike the fixed 80000 used by the JSON and XML requests in this package.
        return 0;
    }

    @Override
    public final String getUrl() {
        String s = null;
        // With no server config the URL is null. Otherwise the ":" after the host is written only
        // before a port that is set.
        if (serverConfig == null) {
            Logger2.error("CheckOtpCodeRequest, onGetUrl(), Invalid parameters : mEMMServerConfig");
        } else {
            // TextUtils.isEmpty is true for both null and "", so a port that is either one leaves
            // out the ":" segment.
            s = StringUtils.appendAll((new StringBuilder(serverConfig.scheme)).append("://").append(serverConfig.host), TextUtils.isEmpty(serverConfig.port) ? "" : ":" + serverConfig.port, "/emm/custom/auth/checkOtpCode.do");
        }
        return s;
    }

}
