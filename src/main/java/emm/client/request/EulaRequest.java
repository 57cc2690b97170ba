package emm.client.request;

import android.util.Log;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import app.http.DeviceInfoHelper;
import app.registry.ManagerRegistry;
import logging.Logger2;

/**
 * Sends the user's agreement to the terms and policies (the id the EULA content carried) in the
 * provisioning XML envelope, without a token. The reply carries sds:returnCode (G000, F210, F220,
 * F230).
 */
public final class EulaRequest extends BaseRequest {
    public boolean isMultiTenant;
    public String serverIp;
    public String serverPort;
    public String serverUrl;
    public String mobileId;
    public String termsAndPoliciesId;

    @Override
    public final boolean isTokenRequired() {
        return false;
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
            DeviceInfoHelper.writeHeader(writer, serializer, "Eula", DeviceInfoHelper.getService("EMM"), "EULA_AGREEMENT_REQUEST");
            writeElement(serializer, "tenantID", tenantId);
            writeElement(serializer, "userID", userId);
            writeElement(serializer, "mobileID", mobileId);
            writeElement(serializer, "termsPoliciesID", termsAndPoliciesId);
            DeviceInfoHelper.writeFooter(serializer);
        } catch (Exception e) {
            Logger2.error(Log.getStackTraceString(e));
        }
        return writer.toString();
    }

    private static void writeElement(XmlSerializer serializer, String name, String value) throws java.io.IOException {
        serializer.startTag("http://www.vendor.example", name);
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

    /**
     * The provisioning server's scheme from the server configuration, the host and port the user
     * gave (or the profile's), and the multi-tenant path when the tenant type is multi-tenant.
     */
    @Override
    public final String getUrl() {
        String host = (serverIp != null && !serverIp.isEmpty()) ? serverIp : serverUrl;
        if (host == null || host.isEmpty()) {
            logInvalidParameters(EulaRequest.class.getName(), "getUrl()", "serverIp", host);
            return null;
        }
        String connectionType = ManagerRegistry.getConfigLoader().getServerSettings().provisionServer.connectionType;
        StringBuilder urlBuilder = new StringBuilder(connectionType == null || connectionType.isEmpty() ? "https" : connectionType);
        urlBuilder.append("://").append(host);
        if (serverPort != null && !serverPort.isEmpty()) {
            urlBuilder.append(":").append(serverPort);
        }
        urlBuilder.append(isMultiTenant ? "/tms/ws/serviceprovision/" : "/emm/ws/serviceprovision/");
        urlBuilder.append("agreeEula");
        return urlBuilder.toString();
    }
}
