/*
 * Builds the password-change request as token-protected XML, sent without POST, reusing
 * AuthenticateRequest's writeElement and emmUrl. The caller sets the public fields directly before
 * the request is sent. Unlike AuthenticateRequest, no id is checked first, so every null field is
 * written as an empty element.
 */
package emm.client.request;

import android.util.Log;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import app.config.DeviceInfo;
import app.http.DeviceInfoHelper;
import app.registry.ManagerRegistry;
import logging.Logger2;

/**
 * Changes the EMM account password (token-protected XML). The reply carries sds:returnCode.
 */
public final class ChangePasswordRequest extends BaseRequest {
    public String userGuid;
    public String currentPassword;
    public String newPassword;
    public String agentVersion;
    /**
     * Taken once at construction from the profile's EMM server config.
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
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            // The elements follow the header in this fixed order, each one empty when its field is
            // null.
            DeviceInfoHelper.writeHeader(writer, serializer, "ChangePassword", DeviceInfoHelper.getService("EMM"), "CHANGE_PASSWORD_REQUEST");
            AuthenticateRequest.writeElement(serializer, "tenantId", tenantId);
            AuthenticateRequest.writeElement(serializer, "userID", userId);
            AuthenticateRequest.writeElement(serializer, "userGUID", userGuid);
            AuthenticateRequest.writeElement(serializer, "currentPassword", currentPassword);
            AuthenticateRequest.writeElement(serializer, "newPassword", newPassword);
            AuthenticateRequest.writeElement(serializer, "deviceID", deviceId);
            AuthenticateRequest.writeElement(serializer, "agentVersion", agentVersion);
            // Closes channel and then rss, the two elements the header left open.
            serializer.endTag("", "channel");
            serializer.endTag("", "rss");
            serializer.endDocument();
        } catch (Exception e) {
            // On failure the error is only logged and the partial output so far is returned.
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
        return AuthenticateRequest.emmUrl(serverConfig, "/ws/auth/getService/changePassword");
    }
}
