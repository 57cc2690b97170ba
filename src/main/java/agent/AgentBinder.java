package agent;

/**
 * The client's binding to the EMM Agent service (app/connection/ServiceConnectionManager): whether the agent is
 * connected now.
 */
public interface AgentBinder {

    boolean isBound();
}
