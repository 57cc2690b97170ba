/*
 * Shares a fixed array of four agent feature names as a constant.
 */
package app.config.types;

public interface AgentFeatureNames {
    String[] agentFeatureNames = {"ExchangeActiveSync", "Notification", "Agent", "Enrollment"};
}
