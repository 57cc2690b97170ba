/*
 * Builds the payloads the agent sends to the management server and holds device facts for them.
 * buildOtcRequest assembles a one-time command request as nested message objects and serializes it
 * to JSON with Gson, stamping it with an id from newRequestId. writeHeader and writeFooter must be
 * called in that order on one serializer to produce an RSS-shaped XML document, and callers may
 * write their own elements between the two. Device name, firmware version, model and screen size
 * are read once in the static initializer, which needs AppContextHolder.appContext to be set
 * before the class is first touched.
 */
package app.http;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

import agent.EmmAgentBase;
import agent.EmmPolicyCache;
import agent.message.CommandRequest;
import agent.message.EmmBody;
import agent.message.EmmMessage;
import agent.message.EmmWrapper;
import agent.message.OtcCommand;
import agent.message.OtcParameters;
import logging.Logger2;
import app.data.AppInfoDao;
import app.data.AppInfoSelection;
import app.datasource.AppInfoDataSource;
import unnamed.DeviceIdentity;
import app.model.payload.AgentRequest;
import app.model.payload.MessageHeader;
import app.model.payload.ResultPayload;
import app.model2.InstalledApp;
import app.registry.ManagerRegistry;
import app.registry.SecurityProviderFactory;
import app.registry.SharedInstanceCache;
import crypto.CryptoService;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.TimestampFormatter;

public final class DeviceInfoHelper {
    public static final String TAG = "DeviceInfoHelper";
    /** Prefix of the vendor namespace in the request XML. */
    public static final String prefix = "sds";
    public static final String osVersion = Build.VERSION.RELEASE;
    /**
     * These device facts are assigned in the static block at the end of the class, so they stay
     * fixed for the life of the process.
     */
    public static final String deviceName;
    public static final String firmwareVersion;
    public static final String model;
    /**
     * Screen size in pixels of the default display when the class loaded; the final fields do not
     * follow later changes.
     */
    public static final int screenWidth;
    public static final int screenHeight;

    /**
     * Returns the JSON for an OTCSendRequest command that carries otcCommandCode, or an empty
     * string if building or serializing throws. The tenant, device and user lookups run before the
     * try block, so a failure there reaches the caller instead of producing an empty string.
     */
    public static String buildOtcRequest(String otcCommandCode, String apkId, String packageName, String cause) {
        String tenantId = SharedInstanceCache.getSharedInstance().getValue("TENANT_ID");
        String deviceId = DeviceIdentity.get();
        String emmUserId = ManagerRegistry.getAccountStore().getAccount().getUserId();
        Gson gson = (new GsonBuilder()).create();
        // Each call gets a fresh id, and the header carries it as the request id.
        String msgId = newRequestId();

        try {
            EmmWrapper wrapper = new EmmWrapper();
            MessageHeader header = new MessageHeader();
            header.setDeviceId(deviceId);
            header.setTenantId(tenantId);
            header.setServerIdToEmm();
            header.setPlatformToAndroid();
            header.setRequestId(msgId);
            header.setSenderName(AppContextHolder.appContext.getPackageName());
            header.setVersionToOne();
            // Only a secondary user's request carries the container id.
            if(DeviceInfo.isSecondaryUser()) {
                header.setKnoxContainerId(((EmmAgentBase) ManagerRegistry.getAgentManager()).getContainerId());
            }

            AgentRequest parameters = new AgentRequest();
            parameters.setUserId(emmUserId);
            // A non-empty package name wins. The app id is sent only when no package name is
            // given, and neither is set when both are missing.
            if(packageName != null && !packageName.isEmpty()) {
                parameters.setPackageName(packageName);
            } else if(apkId != null) {
                parameters.setAppId(apkId);
            }

            // The cause is sent only with the two lock commands and is ignored for any other code.
            if("LockDeviceOTC".equals(otcCommandCode) || "LockEasOTC".equals(otcCommandCode)) {
                parameters.setCause(cause);
            }

            OtcCommand otc = new OtcCommand();
            otc.setCode(otcCommandCode);
            otc.setParameters(parameters);
            OtcParameters otcCommand = new OtcParameters();
            otcCommand.setOtc(otc);
            // The Knox id is attached beside the command only for Knox app install and uninstall.
            if("InstallKnoxAppOTC".equals(otcCommandCode) || "UninstallKnoxAppOTC".equals(otcCommandCode)) {
                otcCommand.setKnoxId(((EmmPolicyCache) ManagerRegistry.getAgentManager()).getKnoxId());
            }

            CommandRequest command = new CommandRequest();
            command.setCode("OTCSendRequest");
            command.setParameters(otcCommand);
            // Alongside the command, the body also carries a result section with code 0000000 and
            // empty parameters.
            ResultPayload result = new ResultPayload();
            AgentRequest emptyParameters = new AgentRequest();
            result.setCode("0000000");
            result.setParameters(emptyParameters);
            EmmBody body = new EmmBody();
            body.setCommand(command);
            body.setResult(result);
            EmmMessage emmMessage = new EmmMessage();
            emmMessage.setHeader(header);
            emmMessage.setBody(body);
            wrapper.setEmm(emmMessage);
            return gson.toJson(wrapper);
        } catch (Exception e) {
            Logger2.logError(Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * Writes the namespaced device elements, then closes channel, rss and the document. It must
     * follow writeHeader on the same serializer.
     */
    public static void writeFooter(XmlSerializer xmlSerializer) throws IOException {
        // Every element here uses the vendor namespace URI that writeHeader bound to the sds
        // prefix, so they serialize as sds:lang, sds:clientID and so on.
        xmlSerializer.startTag("http://www.vendor.example", "lang");
        xmlSerializer.text(DeviceInfo.getLanguageCode());
        xmlSerializer.endTag("http://www.vendor.example", "lang");
        xmlSerializer.startTag("http://www.vendor.example", "subscriptionCode");
        xmlSerializer.text("A300_VENDOR");
        xmlSerializer.endTag("http://www.vendor.example", "subscriptionCode");
        xmlSerializer.startTag("http://www.vendor.example", "clientID");
        String line1Number;
        // A secondary user never queries the telephony manager, and the line number is treated as
        // empty.
        if(!DeviceInfo.isSecondaryUser()) {
            try {
                line1Number = BindManager.obtainManager().getTelephonyManager().getLine1Number();
            } catch (EMMAgentLibException e) {
                String message = e.getMessage();
                if(message == null) {
                    message = "SecurityException is occurred.";
                }

                Logger2.warn((Class)DeviceInfoHelper.class, true, message);
                line1Number = "";
            }
        } else {
            line1Number = "";
        }

        // The client id is only filled in when no line number is available
        String macAddress;
        if(TextUtils.isEmpty(line1Number)) {
            try {
                macAddress = DeviceInfo.getMacAddress();
            } catch (Exception e) {
                Logger2.trace(DeviceInfoHelper.class, Log.getStackTraceString(e));
                macAddress = null;
            }

            // An empty or failed MAC lookup is written as N/A, so the element always has text when
            // no line number exists.
            if(TextUtils.isEmpty(macAddress)) {
                macAddress = "N/A";
            }
        } else {
            // When a line number is present the element is written empty, and the number itself is
            // not emitted.
            macAddress = "";
        }

        xmlSerializer.text(macAddress == null?"":macAddress);
        xmlSerializer.endTag("http://www.vendor.example", "clientID");
        xmlSerializer.startTag("http://www.vendor.example", "deviceName");
        xmlSerializer.text(deviceName);
        xmlSerializer.endTag("http://www.vendor.example", "deviceName");
        xmlSerializer.startTag("http://www.vendor.example", "firmwareVersion");
        xmlSerializer.text(firmwareVersion);
        xmlSerializer.endTag("http://www.vendor.example", "firmwareVersion");
        xmlSerializer.startTag("http://www.vendor.example", "deviceOS");
        xmlSerializer.text("Android");
        xmlSerializer.endTag("http://www.vendor.example", "deviceOS");
        xmlSerializer.startTag("http://www.vendor.example", "appVersion");
        // The app version, client version and subscription code are fixed strings and are not read
        // from the package.
        xmlSerializer.text("1.0.0.0");
        xmlSerializer.endTag("http://www.vendor.example", "appVersion");
        xmlSerializer.startTag("http://www.vendor.example", "clientVersion");
        xmlSerializer.text("2.3.5");
        xmlSerializer.endTag("http://www.vendor.example", "clientVersion");
        // These calls close the elements writeHeader left open. endDocument then flushes the
        // output to the writer given there.
        xmlSerializer.endTag("", "channel");
        xmlSerializer.endTag("", "rss");
        xmlSerializer.endDocument();
    }

    /**
     * Starts the document on the given writer. It declares the namespace prefix and opens rss and
     * channel, which writeFooter later closes. The pubDate element is filled in ISO format
     * from TimestampFormatter's stored date.
     */
    public static void writeHeader(StringWriter stringWriter, XmlSerializer xmlSerializer, String title, String description, String pubDate) throws IOException {
        xmlSerializer.setOutput(stringWriter);
        // The document is declared UTF-8 with standalone set to false.
        xmlSerializer.startDocument("UTF-8", Boolean.valueOf(false));
        // The prefix binding comes before the rss start tag, so it is declared on the root and
        // covers the footer's namespaced elements.
        xmlSerializer.setPrefix("sds", "http://www.vendor.example");
        xmlSerializer.startTag("", "rss");
        xmlSerializer.attribute("", "version", "2.0");
        xmlSerializer.startTag("", "channel");
        xmlSerializer.startTag("", "title");
        xmlSerializer.text(title);
        xmlSerializer.endTag("", "title");
        xmlSerializer.startTag("", "link");
        xmlSerializer.text("http://www.vendor.example");
        xmlSerializer.endTag("", "link");
        xmlSerializer.startTag("", "description");
        xmlSerializer.text(description);
        xmlSerializer.endTag("", "description");
        xmlSerializer.startTag("", "category");
        // The pubDate argument ends up as the category text and not in the pubDate element.
        xmlSerializer.text(pubDate);
        xmlSerializer.endTag("", "category");
        xmlSerializer.startTag("", "pubDate");
        TimestampFormatter dateFormatter = TimestampFormatter.getInstance();
        String format = dateFormatter.isoFormat.format(dateFormatter.date);
        xmlSerializer.text(format);
        xmlSerializer.endTag("", "pubDate");
    }

    /**
     * Walks the app-info rows chosen by attribute selection 16 and turns each row into an
     * InstalledApp. It decrypts the app id and package name with security provider 1. A null
     * cursor ends the method at once, and an empty cursor is only closed.
     */
    public static void applyNonGroupSettings() {
        CryptoService sp = SecurityProviderFactory.getSecurityProvider(1);
        ArrayList appList = new ArrayList();
        AppInfoDataSource dataSource = ManagerRegistry.getAppInfoDao();
        String attributes =  ((AppInfoSelection) ManagerRegistry.getAppInfoSelection()).attributeSelection(16);
        Cursor cursor = ((AppInfoDao) dataSource).queryAppInfo(attributes);
        if(cursor == null) {
            return;
        }

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {
                // Columns 1 and 6 are decrypted, while column 9, the version, is read as it is.
                String appId = sp.decrypt(cursor.getString(1));
                String packageName = sp.decrypt(cursor.getString(6));
                String appVersion = cursor.getString(9);
                // A missing or empty version defaults to 1.
                if(appVersion == null || appVersion.equals("")) {
                    appVersion = "1";
                }

                InstalledApp app = new InstalledApp();
                app.setAppId(appId);
                app.setPackageName(packageName);
                app.setAppCurrVersion(appVersion);
                appList.add(app);
                cursor.moveToNext();
            }
        }

        // The cursor is closed after the loop whether or not any rows were found.
        cursor.close();
    }

    /**
     * Returns ACD followed by a random UUID with its dashes removed, 35 characters in all. For
     * example, 123e4567-e89b-12d3-a456-426614174000 gives ACD123e4567e89b12d3a456426614174000.
     */
    public static String newRequestId() {
        StringBuilder reqid = new StringBuilder("ACD");
        StringTokenizer st = new StringTokenizer(UUID.randomUUID().toString(), "-");

        while(st.hasMoreTokens()) {
            reqid.append(st.nextToken());
        }

        return reqid.toString();
    }

    /**
     * The channel description of a request: the service name with the protocol version, e.g.
     * "EMM/1.0".
     */
    public static String getService(String serviceName) {
        return serviceName + "/1.0";
    }

    /**
     * Wraps the value in CDATA markers, so abc becomes <![CDATA[abc]]>, and the value is inserted
     * as it is.
     */
    public static String wrapCdata(String messageID) {
        return (new StringBuffer("<![CDATA[")).append(messageID).append("]]>").toString();
    }

    static {
        // A null Build.DEVICE is stored as an empty string, so writeFooter always has text for
        // deviceName.
        deviceName = Build.DEVICE == null?"":Build.DEVICE;
        // For example, release 10 with incremental 123 gives 10.123.
        firmwareVersion = Build.VERSION.RELEASE + "." + Build.VERSION.INCREMENTAL;
        model = Build.MODEL;
        // getWidth and getHeight report the display in its current orientation, so the pair
        // reflects whatever orientation the device had when the class loaded.
        screenWidth = ((WindowManager)AppContextHolder.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        screenHeight = ((WindowManager)AppContextHolder.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }
}
