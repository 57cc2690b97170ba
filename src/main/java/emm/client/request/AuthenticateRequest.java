/*
 * Builds the authenticate request as an XML document sent without POST. The setters fill mobile
 * id, password and server version, the inherited fields give tenant, user and device ids, and
 * getParameter writes them after the header that DeviceInfoHelper opens. writeElement and emmUrl
 * are package-level helpers that ChangePasswordRequest and AppListRequest also call, so a change
 * to either affects all three requests.
 */
package emm.client.request;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import app.config.DeviceInfo;
import app.http.DeviceInfoHelper;
import app.registry.ManagerRegistry;
import logging.Logger2;

/**
 * Authenticates the user of an enrolled device against the EMM server (token-protected XML). The
 * reply carries sds:returnCode and the employee data: item elements, sds:userPreference,
 * sds:userPassword and sds:license.
 */
public final class AuthenticateRequest extends BaseRequest {
    public String mobileId;
    public String password;
    public String serverVersion;
    /**
     * Taken once at construction, like the other EMM requests; a profile that later swaps its
     * config object is not seen here.
     */
    public DeviceInfo serverConfig = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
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
        // A missing user id stops the build before any XML is written, so the caller gets a null
        // body; every other field that is null is still written, as an empty element.
        if (userId == null || userId.isEmpty()) {
            logInvalidParameters(AuthenticateRequest.class.getName(), "getParameter()", "userId", userId);
            return null;
        }
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            DeviceInfoHelper.writeHeader(writer, serializer, "Authenticate", DeviceInfoHelper.getService("EMM"), "AUTHENTICATE_REQUEST");
            writeElement(serializer, "tenantId", tenantId);
            writeElement(serializer, "userID", userId);
            writeElement(serializer, "mobileID", mobileId);
            // The password goes into the element exactly as it was set; nothing here hashes or
            // encodes it.
            writeElement(serializer, "userPassword", password);
            writeElement(serializer, "deviceID", deviceId);
            writeElement(serializer, "serverVersion", serverVersion);
            // The header leaves channel and rss open, so they are closed here in the reverse of
            // the order they were opened.
            serializer.endTag("", "channel");
            serializer.endTag("", "rss");
            serializer.endDocument();
        } catch (Exception e) {
            // On a serializer failure the error is only logged, and whatever was written so far is
            // returned, which can be incomplete XML.
            Logger2.error(Log.getStackTraceString(e));
        }
        return writer.toString();
    }

    static void writeElement(XmlSerializer serializer, String name, String value) throws IOException {
        serializer.startTag("http://www.vendor.example", name);
        // A null value becomes empty text, so the element is still written.
        serializer.text(value == null ? "" : value);
        serializer.endTag("http://www.vendor.example", name);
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
        return emmUrl(serverConfig, "/ws/auth/getService/login");
    }

    /** scheme://host[:port]/context followed by the service path. */
    static String emmUrl(DeviceInfo serverConfig, String servicePath) {
        StringBuilder urlBuilder = new StringBuilder(serverConfig.protocol);
        urlBuilder.append("://").append(serverConfig.host);
        if (serverConfig.port != null && !serverConfig.port.isEmpty()) {
            urlBuilder.append(":").append(serverConfig.port);
        }
        urlBuilder.append("/").append(serverConfig.contextPath).append(servicePath);
        return urlBuilder.toString();
    }
}
