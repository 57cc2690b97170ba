package app.service;

import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.service.general.inventory.provision.ProvisionInventoryEntity;

import app.enrollment.EnrollmentRequestData;
import common.EmmException;
import settings.PushOptions;

/**
 * The client's side of the EMM Agent as ManagerRegistry.getAgentManager hands it out (agent/EmmPolicyCache):
 * whether the agent is installed, enrolled and in Knox, binding it, enrolling and initializing the Knox container.
 */
public interface AgentService {

    boolean isAgentInstalled();

    boolean isKnoxAndInstalled();

    boolean isKnoxAndNotInstalled();

    boolean isKnoxUser() throws EMMAgentLibException;

    boolean isEmmEnrolled() throws EMMAgentLibException;

    boolean isWriteDataCompleted();

    void bindService() throws EMMAgentLibException;

    void initAndBindDefault() throws EMMAgentLibException;

    void enroll(EnrollmentRequestData requestData, PushOptions options) throws EMMAgentLibException, EmmException;

    boolean initKnoxContainer(EnrollmentRequestData requestData, PushOptions options, ProvisionInventoryEntity provisionInventoryEntity);
}
