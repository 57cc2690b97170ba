/*
 * Loads server settings into a PushOptions object from XML made of item elements, each with a name
 * attribute and text. The cached server_configs.dat is tried first. If it is missing or empty, the
 * raw resource default_configs is read instead. The text goes through a pull parser, and
 * applyConfig routes each named item into a field of PushOptions. configs stays null until an item
 * is applied, and getConfigs retries loading while it is null. clearConfigs drops the object and,
 * on a device not enrolled in EMM, deletes the cache file.
 */
package config;

import app.auth2.AccountStore;

import agent.EmmAgentBase;

import android.util.Log;

import app.util.AppContextHolder;

import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import logging.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import settings.PushOptions;

import app.storage.SecureStorage;

public final class ConfigLoader
{
    /**
     * This stays null until applyConfig creates it, and null is what triggers a reload in
     * getConfigs.
     */
    public PushOptions configs;

    public ConfigLoader()
    {
        this.configs = null;
        // Loading happens during construction, so a new instance already holds whatever could be
        // parsed.
        this.loadConfigs();
    }

    public final void loadConfigs()
    {
        // A loaded config is never parsed again; only clearConfigs sets it back to null.
        if (this.configs != null)
            return;

        // The cache always wins over the bundled defaults, and an empty string counts as no cache.
        String cfgXml = this.loadCachedConfigs();
        if (cfgXml == null || cfgXml.equals(""))
        {
            Logger2.info(ConfigLoader.class, true, "Start to read DefaultConfigs");

            StringBuilder buf = new StringBuilder();
            BufferedReader br = null;
            try
            {
                // getIdentifier returns 0 when no such raw resource exists. openRawResource then
                // throws Resources.NotFoundException, which the catch below logs. A null
                // AppContextHolder.appContext ends up in the same catch.
                final int defaultCfgResId = AppContextHolder.appContext.getResources().getIdentifier("default_configs", "raw", AppContextHolder.appContext.getPackageName());
                InputStream is = AppContextHolder.appContext.getResources().openRawResource(defaultCfgResId);
                br = new BufferedReader(new InputStreamReader(is));
                String str;
                // readLine drops line breaks and the lines are joined with nothing between them,
                // so an item whose text spans two lines, "a" and "b", is read as "ab".
                while ((str = br.readLine()) != null)
                    buf.append(str);
                cfgXml = buf.toString();
            }
            catch (Exception ex)
            {
                Logger2.error(ConfigLoader.class, true, Log.getStackTraceString(ex));
                // A null text makes parseConfigXml return false, so configs stays null and the
                // next getConfigs tries again.
                cfgXml = null;
            }
            finally
            {
                try
                {
                    if (br != null)
                        br.close();
                }
                catch (IOException e)
                {
                    Logger2.error(ConfigLoader.class, true, Log.getStackTraceString(e));
                    // A failure while closing also discards text that was read successfully.
                    cfgXml = null;
                }
            }
        }

        // configs becomes non-null only if at least one item with text was applied.
        this.parseConfigXml(cfgXml);
    }

    public static String loadCachedConfigs()
    {
        Logger2.info(ConfigLoader.class, true, "Start to read SiteConfigs");
        // A null result is treated as no cache.
        byte[] buff = SharedInstanceCache.getSharedInstance().readBytes("server_configs.dat");
        try
        {
            String cachedConfigs = null;
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android.
            if (buff != null)
                cachedConfigs = new String(buff);
            return cachedConfigs;
        }
        catch (Exception ex)
        {
            Logger2.error(AccountStore.class, true, Log.getStackTraceString(ex));
            return null;
        }
    }

    public final PushOptions getConfigs()
    {
        // A failed earlier load is retried on every call while configs is null.
        if (this.configs == null)
            this.loadConfigs();
        return this.configs;
    }

    public final boolean parseConfigXml(String cfgXml)
    {
        // Null or empty text returns false and leaves configs untouched.
        if (cfgXml == null || cfgXml.isEmpty())
            return false;

        try
        {
            final XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            final XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(cfgXml));
            int evt = parser.getEventType();
            while (evt != XmlPullParser.END_DOCUMENT)
            {
                if (evt == XmlPullParser.START_TAG)
                {
                    String targetTag = parser.getName();
                    // Tag names are compared ignoring case, so ITEM and Item are handled like
                    // item.
                    if (targetTag.compareToIgnoreCase("configs") != 0 && targetTag.compareToIgnoreCase("item") == 0)
                    {
                        // The name is read before next(), because attributes are only available
                        // while the parser sits on the start tag.
                        final String name = parser.getAttributeValue(null, "name");
                        // This next() consumes the text. An empty item, or one whose first child
                        // is an element, is skipped. An item without a name is skipped as well.
                        if (parser.next() == XmlPullParser.TEXT && name != null)
                            this.applyConfig(name, parser.getText());
                    }
                }
                evt = parser.next();
            }
        }
        catch (XmlPullParserException ex)
        {
            Logger2.error(ConfigLoader.class, true, Log.getStackTraceString(ex));
            Logger2.error(ConfigLoader.class, true, "Exception Data > " + cfgXml);
            // Items applied before the error stay in configs, even though false is returned.
            return false;
        }
        catch (IOException ex)
        {
            Logger2.error(ConfigLoader.class, true, Log.getStackTraceString(ex));
            Logger2.error(ConfigLoader.class, true, "Exception Data > " + cfgXml);
            return false;
        }

        // true only means the XML parsed; it can be returned even when no item matched a known
        // name.
        return true;
    }

    public final void clearConfigs()
    {
        this.configs = null;
        try
        {
            // An enrolled device keeps the cache file, so the next load reads the same settings
            // again. If the enrollment check throws, the error is logged and the file is kept,
            // while configs is already null.
            if (!((EmmAgentBase)ManagerRegistry.getAgentManager()).isEmmEnrolled())
            {
                SharedInstanceCache.getSharedInstance();
                SecureStorage.deleteFile("server_configs.dat");
            }
        }
        catch (EMMAgentLibException e)
        {
            Logger2.error(ConfigLoader.class, true, Log.getStackTraceString(e));
        }
    }

    // The names the callers use for loadConfigs, getConfigs and clearConfigs.
    public final void load()
    {
        loadConfigs();
    }

    public final void reset()
    {
        clearConfigs();
    }

    public final void clear()
    {
        clearConfigs();
    }

    public final PushOptions getProfile()
    {
        return getConfigs();
    }

    public final PushOptions getServerProfile()
    {
        return getConfigs();
    }

    public final PushOptions getCurrentProfile()
    {
        return getConfigs();
    }

    public final PushOptions getConfig()
    {
        return getConfigs();
    }

    public final PushOptions getServerConfig()
    {
        return getConfigs();
    }

    public final PushOptions getServerSettings()
    {
        return getConfigs();
    }

    public final PushOptions getServerInfo()
    {
        return getConfigs();
    }

    /**
     * This and getDeviceInfo return the same server settings object as every other alias, not
     * separate data.
     */
    public final PushOptions getLoginStore()
    {
        return getConfigs();
    }

    public final PushOptions getDeviceInfo()
    {
        return getConfigs();
    }

    @Override
    public final String toString()
    {
        // This returns the raw cached XML read from storage on each call, not the parsed values,
        // and it is null when no cache exists.
        return loadCachedConfigs();
    }

    /**
     * Only "on" in any case gives true: "ON" gives true, while "yes", "off" or null give false.
     * Locale.ENGLISH keeps lowercasing independent of the device locale.
     */
    public static boolean parseOnOff(final String s)
    {
        try
        {
            boolean parmsg = false;
            if (s != null && s.toLowerCase(Locale.ENGLISH).equals("on"))
                parmsg = true;
            return parmsg;
        }
        catch (Exception e)
        {
            Logger2.error(ConfigLoader.class, true, Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Anything Integer.parseInt rejects, including null and values with spaces such as " 15000",
     * falls back to 30000; "15000" gives 15000.
     */
    public static int parseTimeout(String parmsg)
    {
        try
        {
            return Integer.parseInt(parmsg);
        }
        catch (Exception e)
        {
            Logger2.error(ConfigLoader.class, true, Log.getStackTraceString(e));
            return 30000;
        }
    }

    /**
     * The first call creates configs, even for a name that matches no case. The case labels are
     * all distinct, so a name sets at most one field, and a repeated name is overwritten by its
     * later value. The caller never passes a null name, which the string switch would reject.
     */
    public final void applyConfig(String name, String value)
    {
        if (this.configs == null)
            this.configs = new PushOptions();
        switch (name)
        {
            case "TMS_SERVER_IP":
                this.configs.tmsServer.host = value;
                break;
            case "TMS_SERVER_CONTEXT_URL":
                this.configs.tmsServer.contextUrl = value;
                break;
            case "TMS_SERVER_PORT":
                this.configs.tmsServer.port = value;
                break;
            case "TMS_SERVER_CONNECTION_TYPE":
                this.configs.tmsServer.connectionType = value;
                break;
            case "TMS_SERVER_TIMEOUT":
                // A malformed timeout becomes 30000 rather than stopping the parse.
                this.configs.tmsServer.timeout = parseTimeout(value);
                break;
            case "CUSTOM_CONFIG_ENABLE":
                this.configs.customConfigEnabled = parseOnOff(value);
                break;
            case "TMS_SERVER_ENABLE":
                this.configs.tmsServerEnabled = parseOnOff(value);
                break;
            case "TMS_SERVER_DEFAULT_TENANTID":
                this.configs.defaultTenantId = value;
                break;
        }

        switch (name)
        {
            case "PROVISION_SERVER_IP":
                this.configs.provisionServer.host = value;
                break;
            case "PROVISION_SERVER_PORT":
                this.configs.provisionServer.port = value;
                break;
            case "PROVISION_SERVER_CONNECTION_TYPE":
                this.configs.provisionServer.connectionType = value;
                break;
        }

        switch (name)
        {
            case "EMM_SERVER_IP":
                this.configs.emmServer.host = value;
                break;
            case "EMM_SERVER_PORT":
                this.configs.emmServer.port = value;
                break;
            case "EMM_SERVER_CONTEXT_URL":
                this.configs.emmServer.contextUrl = value;
                break;
            case "EMM_SERVER_CONNECTION_TYPE":
                this.configs.emmServer.connectionType = value;
                break;
            case "EMM_SERVER_TIMEOUT":
                this.configs.emmServer.timeout = parseTimeout(value);
                break;
            case "EMM_SERVER_COMPRESS":
                this.configs.emmServer.compress = value;
                break;
            case "EMM_SERVER_DATATYPE":
                this.configs.emmServer.dataType = value;
                break;
            case "BAS_INDEX_PAGE":
                this.configs.basIndexPage = value;
                break;
        }

        switch (name)
        {
            case "CERT_SERVER_IP":
                this.configs.certServer.host = value;
                break;
            case "CERT_SERVER_PORT":
                this.configs.certServer.port = value;
                break;
            case "CERT_SERVER_CONTEXT_URL":
                this.configs.certServer.contextUrl = value;
                break;
            case "CERT_SERVER_CONNECTION_TYPE":
                this.configs.certServer.connectionType = value;
                break;
        }

        switch (name)
        {
            case "EMM_AUDIT_SERVER_IP":
                this.configs.auditServer.host = value;
                break;
            case "EMM_AUDIT_SERVER_PORT":
                this.configs.auditServer.port = value;
                break;
            case "EMM_AUDIT_SERVER_CONTEXT_URL":
                this.configs.auditServer.contextUrl = value;
                break;
            case "EMM_AUDIT_CONNECTION_TYPE":
                this.configs.auditServer.connectionType = value;
                break;
            case "EMM_AUDIT_SERVER_TIMEOUT":
                this.configs.auditServer.timeout = parseTimeout(value);
                break;
            case "EMM_AUDIT_FILESIZE_LIMIT":
                this.configs.auditServer.sizeLimit = value;
                break;
            case "EMM_LOG_SERVER_IP":
                this.configs.logServer.host = value;
                break;
            case "EMM_LOG_SERVER_PORT":
                this.configs.logServer.port = value;
                break;
            case "EMM_LOG_SERVER_CONTEXT_URL":
                this.configs.logServer.contextUrl = value;
                break;
            case "EMM_LOG_CONNECTION_TYPE":
                this.configs.logServer.connectionType = value;
                break;
            case "EMM_LOG_SERVER_TIMEOUT":
                this.configs.logServer.timeout = parseTimeout(value);
                break;
            case "EMM_LOG_MAX_SAVE_SIZE":
                this.configs.logServer.sizeLimit = value;
                break;
            case "EMM_LOG_MAX_SAVE_HISTORY":
                this.configs.logServer.maxSaveHistory = value;
                break;
        }

        switch (name)
        {
            case "EMM_CLIENT_DOWNLOAD_URL":
                this.configs.clientDownloadUrl = value;
                break;
            case "EMM_CLIENT_SIGNATURE":
                this.configs.clientSignature = value;
                break;
            case "EMM_CLIENT_PACKAGE_NAME":
                this.configs.clientPackageName = value;
                break;
            case "MOBILE_MAIL_SERVER_IP":
                this.configs.mobileMailServer.host = value;
                break;
            case "MOBILE_MAIL_SERVER_PORT":
                this.configs.mobileMailServer.port = value;
                break;
            case "EMM_PACKAGES_DOWNLOAD_URL":
                this.configs.packagesDownloadUrl = value;
                break;
            case "EMM_PACKAGES_DOWNLOAD_ENABLE":
                parseOnOff(value);
                break;
        }

        switch (name)
        {
            case "SMB_MPS_HOST":
                this.configs.smbConfig.mpsHost = value;
                break;
            case "SMB_MPS_PORT":
                this.configs.smbConfig.mpsPort = value;
                break;
            case "APPTUNNEL_RELAY_HOST":
                this.configs.appTunnelRelay.host = value;
                break;
            case "APPTUNNEL_RELAY_PORT":
                this.configs.appTunnelRelay.port = value;
                break;
            case "SMB_SPS_HOST":
                this.configs.smbConfig.spsHost = value;
                break;
            case "SMB_SPS_PORT":
                this.configs.smbConfig.spsPort = value;
                break;
            case "SMB_REGION_ID":
                this.configs.smbConfig.regionId = value;
                break;
        }
        // Keeps the names the callers read (PushOptions' second block) equal to the values above.
        this.configs.normalize();
    }
}
