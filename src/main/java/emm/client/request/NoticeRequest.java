/*
 * Token-authenticated POST of an XML body, not JSON, that asks for a list of notices at
 * contextPath/ws/notice/getService. The only header it adds is the cached tenant id; there are no
 * compression flags. getParameter writes a request element with a version and a message holding
 * title, description, a pubDate, and a list-type NoticeData with tenant and language code.
 * serverConfig is loaded lazily in getUrl, because nothing else here reads it.
 */
package emm.client.request;

import android.util.Log;
import android.util.Xml;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import config.ServerConfig;
import app.http.DeviceInfoHelper;
import logging.Logger2;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.util.DeviceInfo;
import app.util.TimestampFormatter;

public final class NoticeRequest extends BaseRequest {
    /**
     * Not set in a constructor; getUrl loads it on first use if it is still null.
     */
    public ServerConfig serverConfig;

    @Override
    public final boolean isTokenRequired() {
        return true;
    }

    @Override
    public final Map getHeaders() {
        Map map = new HashMap();
        map.put("tenantId", SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));

        return map;
    }

    @Override
    public final String getParameter() {
        return xmlPrettyPrint();
    }

    /**
     * Writes into a StringWriter. If an exception is thrown, the error is logged and whatever was
     * already written is returned. That may be incomplete XML, unlike EulaContentRequest, which
     * returns null.
     */
    private String xmlPrettyPrint() {
        String osVersion = DeviceInfoHelper.osVersion;
        String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        StringWriter stringwriter = new StringWriter();
        XmlSerializer xmlserializer = Xml.newSerializer();
        try {
            xmlserializer.setOutput(stringwriter);
            // Passing false as the standalone flag makes the XML declaration state standalone as
            // "no".
            xmlserializer.startDocument("UTF-8", Boolean.valueOf(false));
            // An empty namespace writes plain, unprefixed element names.
            xmlserializer.startTag("", "request");
            xmlserializer.startTag("", "version");
            xmlserializer.text("EMM2.3.5");
            xmlserializer.endTag("", "version");
            xmlserializer.startTag("", "message");
            xmlserializer.startTag("", "title");
            xmlserializer.text("Notice");
            xmlserializer.endTag("", "title");
            xmlserializer.startTag("", "description");
            xmlserializer.text("Notice");
            xmlserializer.endTag("", "description");
            xmlserializer.startTag("", "pubDate");
            TimestampFormatter timestampformatter = TimestampFormatter.getInstance();
            xmlserializer.text(timestampformatter.isoFormat.format(timestampformatter.date));
            xmlserializer.endTag("", "pubDate");
            xmlserializer.startTag("", "NoticeData");
            // type="list" is the only attribute in the document, and it sits on NoticeData.
            xmlserializer.attribute("", "type", "list");
            xmlserializer.startTag("", "tenantId");
            xmlserializer.text(tenantId);
            xmlserializer.endTag("", "tenantId");
            xmlserializer.startTag("", "contentLanguage");
            // The language code is read on each call, so the body follows the device's current
            // language.
            xmlserializer.text(DeviceInfo.getLanguageCode());
            xmlserializer.endTag("", "contentLanguage");
            xmlserializer.endTag("", "NoticeData");
            xmlserializer.endTag("", "message");
            xmlserializer.endTag("", "request");
            xmlserializer.endDocument();
        } catch (Exception e) {
            Logger2.error(Log.getStackTraceString(e));
        }
        return stringwriter.toString();
    }

    @Override
    public final boolean isPostMethod() {
        return true;
    }

    @Override
    public final int getTimeout() {
        // A fixed 80000, with no service-profile value.
        return 80000;
    }

    @Override
    public final String getUrl() {
        StringBuilder stringbuilder;
        // Loads serverConfig on first use. getHeaders and getParameter never read it, so there is
        // no null risk before this point.
        if(serverConfig == null){
            serverConfig = ManagerRegistry.getConfigLoader().getServerProfile().serverConfig;
        }
        stringbuilder = (new StringBuilder()).append(serverConfig.scheme).append("://");

        if (serverConfig.port != null && !serverConfig.port.isEmpty()) {
            stringbuilder.append(serverConfig.host).append(":").append(serverConfig.port).append("/").append(serverConfig.contextPath);
        } else {
            stringbuilder.append(serverConfig.host).append("/").append(serverConfig.contextPath);
        }
        stringbuilder.append("/ws/notice/getService");
        return stringbuilder.toString();
    }
}
