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
 * Provision-style XML request for EULA text. connectionType, serverIp, serverPort, multiTenant and tenantId come from
 * ServiceProvisionRequest.
 */
public final class EulaContentRequest extends ServiceProvisionRequest {
    /** The profile's server URL, which EulaActivity hands over beside the address the user gave. */
    public String serverUrl;

    @Override
    public final Map getHeaders() {

        // Null leaves buildHeaders to start from an empty map, so only "Domain" is sent.
        return null;
    }

    @Override
    public final String getParameter() {
        String tenantId;
        StringWriter stringwriter;
        XmlSerializer xmlserializer;

        tenantId = this.tenantId;
        String osVersion = DeviceInfoHelper.osVersion;
        stringwriter = new StringWriter();
        xmlserializer = Xml.newSerializer();
        try {

            String s = "EMM";
            // Opens the standard provision envelope with the protocol version for "EMM".
            // endXmlRequest below must close it.
            DeviceInfoHelper.writeHeader(stringwriter, xmlserializer, "Provision", DeviceInfoHelper.getService(s), "PROVISION_REQUEST");
            // Only tenantID is added, in the vendor namespace; a null tenant id is not checked
            // first.
            xmlserializer.startTag("http://www.vendor.example", "tenantID");
            xmlserializer.text(tenantId);
            xmlserializer.endTag("http://www.vendor.example", "tenantID");

            DeviceInfoHelper.writeFooter(xmlserializer);

        } catch (Exception e) {
            // On failure, no partial body is returned.
            Logger2.error(Log.getStackTraceString(e));
            return null;
        }
        return stringwriter.toString();
    }

    @Override
    public final int getTimeout() {
        return 80000;
    }

    @Override
    public final String getUrl() {
        String s;
        // Without a scheme set by the caller, the provisioning server's from the server
        // configuration is used, and the profile's address stands in for a missing IP.
        if (connectionType == null || connectionType.isEmpty())
            connectionType = ManagerRegistry.getConfigLoader().getServerSettings().provisionServer.connectionType;
        if (serverIp == null || serverIp.isEmpty())
            serverIp = serverUrl;
        // The URL is null unless connectionType and serverIp are both non-empty. The first empty one is
        // logged.
        if (connectionType == null || connectionType.isEmpty())
        {
            s = EulaContentRequest.class.getName();
            String s1 = "mConnectionType";
            String s2 = connectionType;
            BaseRequest.logInvalidParameters(s, "onGetUrl()", s1, s2);
            s = null;
        } else
        if (serverIp == null || serverIp.isEmpty())
        {
            s = EulaContentRequest.class.getName();
            String s3 = "mIP";
            String s4 = serverIp;
            BaseRequest.logInvalidParameters(s, "onGetUrl()", s3, s4);
            s = null;
        } else
        {
            String s5;
            StringBuilder stringbuilder;
            String s6;
            // multiTenant picks the "/tms" path prefix instead of "/emm".
            if (multiTenant)
                s5 = "/tms/ws/serviceprovision/";
            else
                s5 = "/emm/ws/serviceprovision/";

            stringbuilder = new StringBuilder(connectionType);
            stringbuilder.append("://");
            s6 = serverPort;
            if (s6 == null || s6.isEmpty())
                stringbuilder.append(serverIp);
            else
                stringbuilder.append(serverIp).append(":").append(serverPort);
             s = stringbuilder.append(s5).append("getEulaContent").toString();
        }
        return s;
    }


    @Override
    public final void useHttps() {
        // Forces https. Otherwise connectionType must be set elsewhere or getUrl returns null.
        connectionType = "https" ;
    }

    @Override
    public final void setIp(String s) {
        serverIp = s;
    }

    @Override
    public final void setPort(String s) {
        serverPort = s;
    }

    @Override
    public final void setTenantId(String s) {
        tenantId = s;
    }

}
