/*
 * Fetches service desk information using an XML body that names a tenant and a device; both are
 * set by the caller. The body goes to a fixed path under the configured context path. serverConfig
 * starts null and is loaded from the profile only inside getUrl. That load order affects
 * resolveTimeout, which reads the same field.
 */
package emm.client.request;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import app.config.DeviceInfo;
import app.http.DeviceInfoHelper;
import logging.Logger2;
import app.registry.ManagerRegistry;

import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public final class ServiceDeskInfoRequest extends BaseRequest {

    public String tenantId;
    public String deviceId;
    public DeviceInfo serverConfig;
    public final String servicePath = "/ws/auth/getServiceDeskInfo";

    @Override
    public final int resolveTimeout() {
        // Before getUrl runs, serverConfig is null unless a caller set it, so this returns 80000.
        // Once getUrl has loaded the config, it returns the configured timeout instead.
        return serverConfig != null ? serverConfig.timeout : 80000;
    }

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
        String tag = DeviceInfoHelper.TAG;
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            // writeHeader starts the document. The two end tags after the body close "channel" and
            // "rss", which depend on writeHeader having opened them.
            DeviceInfoHelper.writeHeader(writer, serializer, "ServiceDeskInfo", DeviceInfoHelper.getService("EMM"), "GET_USER_INFORMATION_REQUEST");
            serializer.startTag("http://www.vendor.example", "tenantId");
            // Taken from the caller-set fields; nothing is read from shared storage here.
            serializer.text(tenantId);
            serializer.endTag("http://www.vendor.example", "tenantId");
            serializer.startTag("http://www.vendor.example", "deviceID");
            serializer.text(deviceId);
            serializer.endTag("http://www.vendor.example", "deviceID");
            serializer.endTag("", "channel");
            serializer.endTag("", "rss");
            serializer.endDocument();
        } catch (Exception e) {
            // On failure the error is logged and any partial XML already in the writer is
            // returned.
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
        if (TextUtils.isEmpty(serverConfig.port)) {
            urlBuilder.append(serverConfig.host);
            urlBuilder.append("/");
            urlBuilder.append(serverConfig.contextPath);
        } else {
            urlBuilder.append(serverConfig.host);
            urlBuilder.append(":");
            urlBuilder.append(serverConfig.port);
            urlBuilder.append("/");
            urlBuilder.append(serverConfig.contextPath);
        }
        urlBuilder.append(servicePath);
        return urlBuilder.toString();
    }

}
