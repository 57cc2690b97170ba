package app.service;

import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

/**
 * The client's side of the EMM Agent as ManagerRegistry.getAgentManager hands it out (agent/EmmPolicyCache):
 * whether the agent is installed, enrolled and in Knox, and binding it.
 */
public interface AgentService {

    boolean isAgentInstalled();

    boolean isKnoxAndInstalled();

    boolean isKnoxAndNotInstalled();

    boolean isKnoxUser2() throws EMMAgentLibException;

    boolean isEmmEnrolled() throws EMMAgentLibException;

    boolean isWriteDataCompleted();

    void bindService() throws EMMAgentLibException;

    void initAndBindDefault() throws EMMAgentLibException;
}
