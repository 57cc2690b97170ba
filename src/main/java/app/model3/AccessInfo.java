/*
 * Mutable holder for client id, server IP, port, token and user name.
 */
package app.model3;

public final class AccessInfo {

    public String clientId;
    public String serverIp;
    public String serverPort;
    public String token;
    public String userName;

    public AccessInfo() {
    }
}
