package listener;

/**
 * The role of the agent connection manager (ServiceConnectionManager).
 */
public interface ConnectionListener {
}
