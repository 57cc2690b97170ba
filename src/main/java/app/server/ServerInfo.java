package app.server;

/**
 * The server information the SDK gets as JSON (getEMMInfo "EMM_INFO", queryServerInfo): the EMM
 * server, this device, the owners and the signed-in account.
 */
public class ServerInfo {
    public final String address;
    public final String name;
    public final String type;
    public final String deviceId;
    public final String protocol;
    public final String path;
    public final String port;
    public final String contextPath;
    public final String ownerId;
    public final String ownerName;
    public final String accountId;
    public final String accountName;
    public final String secondaryOwnerId;
    public final String secondaryOwnerName;

    public ServerInfo(String address, String name, String type, String deviceId, String protocol,
                      String path, String port, String contextPath, String ownerId, String ownerName,
                      String accountId, String accountName, String secondaryOwnerId,
                      String secondaryOwnerName) {
        this.address = address;
        this.name = name;
        this.type = type;
        this.deviceId = deviceId;
        this.protocol = protocol;
        this.path = path;
        this.port = port;
        this.contextPath = contextPath;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.accountId = accountId;
        this.accountName = accountName;
        this.secondaryOwnerId = secondaryOwnerId;
        this.secondaryOwnerName = secondaryOwnerName;
    }
}
