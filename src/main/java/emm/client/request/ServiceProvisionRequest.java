/*
 * Builds a provisioning request from caller-supplied scheme, server address, port and tenant,
 * without using any stored server config. The XML body names only the tenant. getUrl picks one of
 * two paths depending on multiTenant. No token is required, and the class is left open for
 * subclasses to override its methods.
 */
package emm.client.request;

import android.util.Log;
import android.util.Xml;

import app.http.DeviceInfoHelper;
import logging.Logger2;

import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class ServiceProvisionRequest extends BaseRequest {

    /**
     * Used verbatim as the URL scheme. useHttps is the only method here that sets it.
     */
    public String connectionType;
    public String serverIp;
    public String serverPort;
    public String tenantId;
    /**
     * Defaults to false, which selects the "/emm" path.
     */
    public boolean multiTenant;

    @Override
    public boolean isTokenRequired() {
        return false;
    }

    @Override
    public Map getHeaders() {
        return null;
    }

    @Override
    public String getParameter() {
        String tag = DeviceInfoHelper.TAG;
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            DeviceInfoHelper.writeHeader(writer, serializer, "Provision", DeviceInfoHelper.getService("EMM"), "PROVISION_REQUEST");
            serializer.startTag("http://www.vendor.example", "tenantID");
            serializer.text(tenantId);
            serializer.endTag("http://www.vendor.example", "tenantID");
            // writeFooter finishes the document here, rather than explicit end tags for "channel"
            // and "rss".
            DeviceInfoHelper.writeFooter(serializer);
        } catch (Exception e) {
            // A failure is logged and the partly written XML is still returned.
            Logger2.error(Log.getStackTraceString(e));
        }
        return writer.toString();
    }

    @Override
    public boolean isPostMethod() {
        return false;
    }

    @Override
    public int getTimeout() {
        return 80000;
    }

    @Override
    public String getUrl() {
        // connectionType and serverIp are required. connectionType has no default, so useHttps or a
        // direct assignment must run before this.
        if (connectionType == null || connectionType.isEmpty() || serverIp == null || serverIp.isEmpty()) {
            Logger2.error("ServiceProvisionRequestData, onSetUrl(), Invalid parameters : mConnectionType" + connectionType + ", mIP : " + serverIp);
            return null;
        }
        String strURIPath;
        // multiTenant chooses between the two provisioning paths. The endpoint name appended after the
        // path is the same for both.
        if (multiTenant) {
            strURIPath = "/tms/ws/serviceprovision/";
        } else {
            strURIPath = "/emm/ws/serviceprovision/";
        }
        StringBuilder urlBuilder = new StringBuilder(connectionType);
        urlBuilder.append("://");
        if (serverPort != null && !serverPort.isEmpty()) {
            urlBuilder.append(serverIp);
            urlBuilder.append(":");
            urlBuilder.append(serverPort);
        } else {
            urlBuilder.append(serverIp);
        }
        urlBuilder.append(strURIPath);
        urlBuilder.append("requestprovision");
        return urlBuilder.toString();
    }

    public void useHttps() {
        connectionType = "https";
    }

    public void setIp(String ip) {
        this.serverIp = ip;
    }

    /**
     * A null or empty port leaves the port out of the URL.
     */
    public void setPort(String port) {
        this.serverPort = port;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
