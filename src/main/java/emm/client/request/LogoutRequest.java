/*
 * Builds the logout call to the EMM server. The body is an XML document naming the tenant, the
 * signed-in user and the device, and it is sent to a logout path under the configured server's
 * context path. getParameter reads all three values from shared stores at call time, so the body
 * reflects whatever tenant and account are current then, not when the request object was made. The
 * request needs a token, adds no headers of its own and uses an 80-second timeout.
 */
package emm.client.request;

import android.util.Log;
import android.util.Xml;

import app.config.DeviceInfo;
import app.http.DeviceInfoHelper;
import logging.Logger2;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import unnamed.DeviceIdentity;

import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public final class LogoutRequest extends BaseRequest {

    /**
     * Read from the profile when the object is created. The field is public and mutable, and
     * getUrl reloads it only if it has been set to null.
     */
    public DeviceInfo serverConfig = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;

    @Override
    public final boolean isTokenRequired() {
        return true;
    }

    @Override
    public final Map getHeaders() {
        return null;
    }

    @Override
    public final String getParameter() {
        String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        String userId = ManagerRegistry.getAccountManager().getAccount().getUserId();
        String deviceId = DeviceIdentity.get();
        String tag = DeviceInfoHelper.TAG;
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            // writeHeader starts the document. The body then closes "channel" and "rss" by hand,
            // so those two end tags depend on writeHeader having opened them in that nesting.
            DeviceInfoHelper.writeHeader(writer, serializer, "Logout", DeviceInfoHelper.getService("EMM"), "LOGOUT_REQUEST");
            serializer.startTag("http://www.vendor.example", "tenantId");
            serializer.text(tenantId);
            serializer.endTag("http://www.vendor.example", "tenantId");
            serializer.startTag("http://www.vendor.example", "userID");
            serializer.text(userId);
            serializer.endTag("http://www.vendor.example", "userID");
            serializer.startTag("http://www.vendor.example", "deviceID");
            serializer.text(deviceId);
            serializer.endTag("http://www.vendor.example", "deviceID");
            serializer.endTag("", "channel");
            serializer.endTag("", "rss");
            serializer.endDocument();
        } catch (Exception e) {
            Logger2.error(Log.getStackTraceString(e));
        }
        return writer.toString();
    }

    @Override
    public final boolean isPostMethod() {
        return false;
    }

    @Override
    public final int getTimeout() {
        return 80000;
    }

    @Override
    public final String getUrl() {
        if (serverConfig == null) {
            serverConfig = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;
        }
        StringBuilder urlBuilder = new StringBuilder(serverConfig.protocol);
        urlBuilder.append("://");
        if (serverConfig.port != null && !serverConfig.port.isEmpty()) {
            urlBuilder.append(serverConfig.host);
            urlBuilder.append(":");
            urlBuilder.append(serverConfig.port);
            urlBuilder.append("/");
            urlBuilder.append(serverConfig.contextPath);
        } else {
            urlBuilder.append(serverConfig.host);
            urlBuilder.append("/");
            urlBuilder.append(serverConfig.contextPath);
        }
        urlBuilder.append("/ws/auth/getService/logout");
        return urlBuilder.toString();
    }

}
