/*
 * Fills the alias fields from the values ConfigLoader has already set. normalize() first
 * normalizes every ServerInfo and the push server holder. It then copies the flags and strings of
 * the first block into their second-block names. Last, it derives the device connection details
 * from emmServer, so it has to run once the first block is complete.
 */
package settings;

import app.device.DeviceInfo;
import app.device.OwnerInfo;

import config.PushServerInfo;
import config.ServerInfo;

/**
 * The server configs that ConfigLoader reads (res/raw/default_configs, or server_configs.dat as the
 * EMM server sent it at service provisioning). ConfigLoader.applyConfig sets the fields of the
 * first block item by item; the second block holds the names under which the screens, requests,
 * push registration and agent enrollment read the same values, and normalize() keeps them equal.
 */
public class PushOptions {
    public final ServerInfo tmsServer = new ServerInfo();
    public final ServerInfo provisionServer = new ServerInfo();
    public final ServerInfo emmServer = new ServerInfo();
    public final ServerInfo certServer = new ServerInfo();
    public final ServerInfo auditServer = new ServerInfo();
    public final ServerInfo logServer = new ServerInfo();
    public final ServerInfo mobileMailServer = new ServerInfo();
    public final ServerInfo appTunnelRelay = new ServerInfo();
    public final PushServerInfo smbConfig = new PushServerInfo();
    public boolean customConfigEnabled;
    public boolean tmsServerEnabled;
    public String defaultTenantId;
    public String basIndexPage;
    public String clientDownloadUrl;
    public String clientSignature;
    public String clientPackageName;
    public String packagesDownloadUrl;

    /**
     * These ServerInfo aliases refer to the same objects as the first block, so a change through
     * either name is seen through both without normalize.
     */
    public final ServerInfo serverInfo = emmServer;
    public final ServerInfo emmServerConfig = emmServer;
    public final ServerInfo serverConfig = emmServer;
    public final ServerInfo mainServer = emmServer;
    public final ServerInfo primaryServer = emmServer;
    public final ServerInfo secondaryServer = emmServer;
    public final ServerInfo baseConnection = emmServer;
    public final ServerInfo serverConnection = provisionServer;
    public final ServerInfo certInfo = certServer;
    public final ServerInfo audit = auditServer;
    public final ServerInfo pushConfig = logServer;
    public final ServerInfo owner = appTunnelRelay;
    public final PushServerInfo pushServer = smbConfig;
    public final PushServerInfo pushServerConfig = smbConfig;
    /**
     * These are separate objects, and normalize fills only deviceInfo; the two OwnerInfo holders
     * keep whatever callers put in them.
     */
    public final DeviceInfo deviceInfo = new DeviceInfo();
    public final OwnerInfo ownerInfo = new OwnerInfo();
    public final OwnerInfo secondaryOwnerInfo = new OwnerInfo();
    public boolean multiTenant;
    public boolean customMode;
    public boolean managed;
    public String tenantId;
    public String installerPackageName;
    public String installerSignature;
    public String installUrl;
    public String downloadUrl;
    public boolean javaScriptModuleActive;

    /**
     * The scalar aliases hold copies, so a later change such as a new defaultTenantId does not
     * reach tenantId until this runs again.
     */
    public void normalize() {
        for (ServerInfo server : new ServerInfo[]{tmsServer, provisionServer, emmServer, certServer,
                auditServer, logServer, mobileMailServer, appTunnelRelay}) {
            server.normalize();
        }
        smbConfig.normalize();
        multiTenant = tmsServerEnabled;
        // Chained assignment: customMode and managed both take customConfigEnabled.
        customMode = managed = customConfigEnabled;
        tenantId = defaultTenantId;
        installerPackageName = clientPackageName;
        installerSignature = clientSignature;
        installUrl = clientDownloadUrl;
        downloadUrl = packagesDownloadUrl;
        deviceInfo.address = emmServer.host;
        deviceInfo.protocol = emmServer.connectionType;
        deviceInfo.contextPath = emmServer.contextUrl;
        // The port is text in ServerInfo; "8443" becomes 8443, while null, empty, non-numeric or
        // out-of-int-range text gives 0 instead of throwing.
        try {
            deviceInfo.port = Integer.parseInt(emmServer.port);
        } catch (NumberFormatException e) {
            deviceInfo.port = 0;
        }
    }
}
