package app.config;

/**
 * One server address of the server configs; see connection.ConnectionInfo, which holds the fields.
 */
public class DeviceInfo extends config.ServerConfig {
}
