/*
 * Builds an authenticated POST request that asks the EMM server for a user's SSO information.
 * getParameter renders the tenant, user and device IDs into an XML body, and getUrl assembles the
 * endpoint from the stored EMM server configuration. The request carries no extra headers, is
 * never cached and uses a timeout of 80000. The setters must fill the tenant, user and device IDs
 * before getParameter is called, or no body is produced.
 */
package emm.client.request;

import android.util.Log;
import android.util.Xml;

import app.config.DeviceInfo;
import app.http.DeviceInfoHelper;
import app.registry.ManagerRegistry;
import logging.Logger2;

import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public final class TenantUserInfoRequest extends BaseRequest {
    /** The EMM server of the stored server configuration, read on first use. */
    public DeviceInfo server;
    @Override // emm.client.request.BaseRequest
    public final boolean isPostMethod() {
        return true;
    }

    @Override
    public final boolean isTokenRequired() {
        return true;
    }

    @Override
    public final int getTimeout() {
        return 80000;
    }

    @Override // emm.client.request.BaseRequest
    public final Map getHeaders() {
        return null;
    }

    @Override // emm.client.request.BaseRequest
    public final String getParameter() {
        String value;
        String parameterName;
        // IDs are checked in the order tenant, user, device; only the first null or empty one is
        // logged and the method then returns null, so a missing tenant hides a missing user.
        if (this.tenantId == null || this.tenantId.isEmpty()) {
            value = this.tenantId;
            parameterName = "TenantID";
        } else if (this.userId == null || this.userId.isEmpty()) {
            value = this.userId;
            parameterName = "UserID";
        } else if (this.deviceId == null || this.deviceId.isEmpty()) {
            value = this.deviceId;
            parameterName = "mDeviceID";
        } else {
            String tenant = this.tenantId;
            String user = this.userId;
            String device = this.deviceId;
            String prefix = DeviceInfoHelper.prefix;
            StringWriter writer = new StringWriter();
            XmlSerializer serializer = Xml.newSerializer();
            try {
                // writeHeader writes the opening part of the document; this method later closes
                // "channel" and "rss" without opening them, so those must be the elements
                // writeHeader leaves open.
                DeviceInfoHelper.writeHeader(writer, serializer, "UserInformation", DeviceInfoHelper.getService("EMM"), "GET_USER_INFORMATION_REQUEST");
                serializer.startTag("http://www.vendor.example", "tenantId");
                serializer.text(tenant);
                serializer.endTag("http://www.vendor.example", "tenantId");
                serializer.startTag("http://www.vendor.example", "userID");
                serializer.text(user);
                serializer.endTag("http://www.vendor.example", "userID");
                serializer.startTag("http://www.vendor.example", "deviceID");
                serializer.text(device);
                serializer.endTag("http://www.vendor.example", "deviceID");
                serializer.endTag("", "channel");
                serializer.endTag("", "rss");
                serializer.endDocument();
            } catch (Exception exception) {
                // On a serializer error the exception is only logged, and whatever was written so
                // far is still returned as the body.
                Logger2.error(Log.getStackTraceString(exception));
            }
            return writer.toString();
        }
        logInvalidParameters(BaseRequest.class.getName(), "onGetParameter()", parameterName, value);
        return null;
    }

    @Override // emm.client.request.BaseRequest
    public final boolean isCacheable() {
        return false;
    }

    @Override // emm.client.request.BaseRequest
    public final int getDestroyDelay() {
        // Keeps the base class's delay unchanged.
        return super.getDestroyDelay();
    }

    @Override // emm.client.request.BaseRequest
    public final String getUrl() {
        // The server config is read once and then kept, so later changes to the stored profile are
        // not seen by this request object.
        if (this.server == null) {
            this.server = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;
        }
        StringBuilder sb = new StringBuilder(this.server.scheme);
        sb.append("://");
        if (this.server.port == null || this.server.port.isEmpty()) {
            sb.append(this.server.host);
            sb.append("/");
            sb.append(this.server.contextPath);
        } else {
            sb.append(this.server.host);
            sb.append(":");
            sb.append(this.server.port);
            sb.append("/");
            sb.append(this.server.contextPath);
        }
        sb.append("/ws/auth/getUserSSO");
        return sb.toString();
    }

    @Override // emm.client.request.BaseRequest
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override // emm.client.request.BaseRequest
    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override // emm.client.request.BaseRequest
    public final void setRealm(String realm) {
        // realm is a static field of BaseRequest, so setting it here changes it for every request.
        BaseRequest.realm = realm;
    }

    @Override // emm.client.request.BaseRequest
    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override // emm.client.request.BaseRequest
    public final void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override // emm.client.request.BaseRequest
    public final void setUserId(String userId) {
        this.userId = userId;
    }
}
