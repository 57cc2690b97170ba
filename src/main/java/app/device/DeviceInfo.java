package app.device;

/**
 * The EMM server as the SDK's server info (app.server.ServerInfo) reports it: address, protocol,
 * port and context path come from the EMM server of the server configs.
 */
public class DeviceInfo {
    public String address = "";
    public String name = "";
    public String type = "";
    public String protocol = "";
    public String path = "";
    public int port;
    public String contextPath = "";
}
