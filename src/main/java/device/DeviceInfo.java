package device;

/**
 * One server address of the server configs; see connection.ConnectionInfo, which holds the fields.
 */
public class DeviceInfo extends app.config.DeviceInfo {
}
