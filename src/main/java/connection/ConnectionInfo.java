package connection;

/**
 * The address of one server from the server configs (EMM, TMS, provisioning, certificate, audit,
 * log ...). ConfigLoader fills host, port, contextUrl, connectionType, timeout, compress, dataType,
 * sizeLimit and maxSaveHistory; the callers read the same values under the other names below
 * (a request as protocol/contextPath, the agent as serverIp/timeoutMs, the provisioning SDK as
 * ipAddress/portNumber ...), which normalize() copies in. The type names the callers use
 * (ServerConfig, app.config.DeviceInfo, device.DeviceInfo, PushConfig, OwnerInfo, ServerInfo) are
 * subclasses of this one, so one object serves them all.
 */
public class ConnectionInfo {
    public String host;
    public String port;
    public String contextUrl;
    public String connectionType;
    public int timeout = 30000;
    public String compress;
    public String dataType;
    public String sizeLimit;
    public String maxSaveHistory;

    public String ipAddress;
    public String serverIp;
    public String serverUrl;
    public String portNumber;
    public String serverPort;
    public String contextPath;
    public String protocol;
    public String scheme;
    public int timeoutInterval = 30000;
    public int timeoutMs = 30000;
    public String compression;
    public String maxFileSizeLimit;
    public String maxHistory;

    public void normalize() {
        ipAddress = serverIp = serverUrl = host;
        portNumber = serverPort = port;
        contextPath = contextUrl;
        protocol = scheme = connectionType;
        timeoutInterval = timeoutMs = timeout;
        compression = compress;
        maxFileSizeLimit = sizeLimit;
        maxHistory = maxSaveHistory;
    }

    @Override
    public String toString() {
        return connectionType + "://" + host + (port == null || port.isEmpty() ? "" : ":" + port) + "/" + contextUrl;
    }
}
