package app.util;

import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import agent.EmmAgentBase;
import app.registry.ManagerRegistry;

/**
 * Features that depend on the device's state.
 */
public final class FeatureUtils {

    private FeatureUtils() {
    }

    /** The agent's policy summary (AgentInfo) can be reported once the agent has enrolled the device. */
    public static boolean isAgentInfoSupported() throws EMMAgentLibException {
        return ((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled();
    }
}
