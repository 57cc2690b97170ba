package config;

/**
 * The push servers of the server configs; see settings.PushServerConfig, which holds the fields.
 */
public class PushServerInfo extends settings.PushServerConfig {
}
