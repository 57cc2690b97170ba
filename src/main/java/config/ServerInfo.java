package config;

/**
 * One server address of the server configs; see connection.ConnectionInfo, which holds the fields.
 */
public class ServerInfo extends OwnerInfo {
}
