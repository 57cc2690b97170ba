/*
 * Form-encoded POST to checkUserInsert.do that sends tenant, user and employee number with
 * otpCode, subscribe, pledge and disclaimer, and needs no token. Only the first three fields are
 * checked; getHeaders and getParameter do so in the same order and return null after logging the
 * first empty one. The other four are sent whatever their value. getUrl returns null without
 * serverConfig.
 */
package emm.client.request;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import config.ServerConfig;
import logging.Logger2;
import unnamed.StringUtils;

public final class CheckUserInsertRequest extends BaseRequest {
    public String tenantId;
    public String userId;
    public String empNo;
    public String otpCode;
    public String pledge;
    public String disclaimer;
    public String subscribe;
    public ServerConfig serverConfig;

    public CheckUserInsertRequest() {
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
        // Unlike CheckOtpCodeRequest, otpCode is not checked here, so this request is valid
        // without one.
        Map map = null;
        if (TextUtils.isEmpty(tenantId))
        {
            Logger2.error("CheckUserInsertRequest, onGetHeader(), Invalid parameters : mTenantID");
        } else
        if (TextUtils.isEmpty(empNo))
        {
            Logger2.error("CheckUserInsertRequest, onGetHeader(), Invalid parameters : mEmpNo");
        } else
        if (TextUtils.isEmpty(userId))
        {
            Logger2.error("CheckUserInsertRequest, onGetHeader(), Invalid parameters : mUserId");
        } else
        {
            map = new HashMap();
        }
        return map;
    }

    @Override
    public final String getParameter() {
        String strings = null;
        if (TextUtils.isEmpty(tenantId))
        {
            Logger2.error("CheckUserInsertRequest, onGetParameter(), Invalid parameters : mTenantID");
        } else
        if (TextUtils.isEmpty(empNo))
        {
            Logger2.error("CheckUserInsertRequest, onGetParameter(), Invalid parameters : mEmpNo");
        } else
        if (TextUtils.isEmpty(userId))
        {
            Logger2.error("CheckUserInsertRequest, onGetParameter(), Invalid parameters : mUserId");
        } else
        {
            // An unchecked field left null is written as the text "null", since String.valueOf
            // converts null that way: "...&otpCode=null&subscribe=..."
            strings = (new StringBuilder()).append("tenantId=").append(encode(tenantId)).append("&userId=").append(encode(userId)).append("&empNo=").
                    append(encode(empNo)).append("&otpCode=").append(encode(otpCode)).append("&subscribe=").append(encode(subscribe)).append("&pledge=").append(encode(pledge))
                    .append("&disclaimer=").append(encode(disclaimer)).toString();

        }
        return strings;
    }

    /**
     * Uses form encoding, so "a b&c" becomes "a+b%26c". CheckOtpCodeRequest uses Uri.encode, which
     * writes a space as "%20". Java requires every runtime to support UTF-8, so the fallback that
     * returns the raw text is not normally taken.
     */
    private static String encode(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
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
        // Null URL without server config. The ":" after the host is written only before a port that
        // is set.
        if (serverConfig == null) {
            Logger2.error("CheckUserInsertRequest, onGetUrl(), Invalid parameters : mEMMServerConfig");
        } else {
            // TextUtils.isEmpty treats null and "" the same, so either one leaves out the port.
            s = StringUtils.appendAll((new StringBuilder(serverConfig.scheme)).append("://").append(serverConfig.host),
                    TextUtils.isEmpty(serverConfig.port) ? "" : ":" + serverConfig.port, "/emm/custom/auth/checkUserInsert.do");
        }
        return s;
    }


}
