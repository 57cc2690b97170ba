package emm.client.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import config.ServerConfig;
import logging.Logger2;
import unnamed.StringUtils;

/**
 * Form-encoded POST that checks or inserts a user without a token. The URL needs serverConfig set
 * by the caller.
 */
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
        // Only tenantId, empNo and userId are required. otpCode, pledge, disclaimer and subscribe
        // are never checked here.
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
    public final String getParameter2() {
        // Returns null when a required field is empty; the first empty field is logged.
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
            // An unchecked field left null is written as the text "null", since StringBuilder
            // appends null that way: "...&otpCode=null&subscribe=..."
            strings = (new StringBuilder()).append("tenantId=").append(tenantId).append("&userId=").append(userId).append("&empNo=").
                    append(empNo).append("&otpCode=").append(otpCode).append("&subscribe=").append(subscribe).append("&pledge=").append(pledge)
                    .append("&disclaimer=").append(disclaimer).toString();

        }
        return strings;
    }

    @Override
    public final boolean isPostMethod() {
        return true;
    }

    @Override
    public final int getTimeout() {
        // 0 is returned as is; there is no 80-second floor.
        return 0;
    }

    @Override
    public final String getUrl2() {
        String s = null;
        // Null URL without server config. The ":" after the host is written even if the port is
        // empty.
        if (serverConfig == null) {
            Logger2.error("CheckUserInsertRequest, onGetUrl(), Invalid parameters : mEMMServerConfig");
        } else {
            s = StringUtils.appendAll((new StringBuilder(serverConfig.scheme)).append("://").append(serverConfig.host).
                    append(":"), serverConfig.port, "/emm/custom/auth/checkUserInsert.do");
        }
        return s;
    }


}
