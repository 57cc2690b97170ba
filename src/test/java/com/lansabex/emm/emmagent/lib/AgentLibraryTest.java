/*
 * Exercises the agent client library against an in-process EmmAgentService under Robolectric.
 * bindAgent registers a receiver for four agent actions, binds through BindManager with a
 * connection that records its callbacks, idles the main looper and returns the manager. The @After
 * hook unbinds, so a following test starts with no binding. One test walks enrollment, policy
 * reads, and a Knox container's creation, policy lookup and removal, then checks the broadcasts
 * arrived in order. The other checks the error codes for a call before binding, an unknown
 * container id and a second agent package.
 */
package com.lansabex.emm.emmagent.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.service.general.inventory.preprovision.PreProvisionInventoryEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** J33: the agent library binds the EMM Agent app and enrolls, reads policies and manages Knox containers through it. */
@RunWith(RobolectricTestRunner.class)
public class AgentLibraryTest {
    /**
     * Application every bind, unbind and receiver registration in this class goes through.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Short action names from the agent's broadcasts, in arrival order, filled by the receiver
     * that bindAgent registers.
     */
    private final List<String> broadcasts = new ArrayList<>();
    /**
     * Connection callbacks recorded as "connected" or "disconnected", in order.
     */
    private final List<String> connection = new ArrayList<>();

    @After
    public void unbind() throws Exception {
        // The binding outlives a single test, and the other test expects obtainManager to fail
        // before it binds. Unbinding here keeps that expectation independent of which test runs
        // first.
        BindManager.unbind(application);
    }

    private EMMAgentManager bindAgent() throws Exception {
        IntentFilter filter = new IntentFilter();
        // All four actions share the prefix com.lansabex.emm.emmagent.intent.action., and the
        // receiver keeps only the part after it.
        for (String action : new String[] {"READY", "ENROLLED", "KNOX_CONTAINER_CREATED", "KNOX_CONTAINER_REMOVED"}) {
            filter.addAction("com.lansabex.emm.emmagent.intent.action." + action);
        }
        // Exported so broadcasts from the agent side are received. It is registered before the
        // bind, so nothing the bind triggers is missed.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For an action ending in ".READY" this keeps "READY", the form the final list
                // comparison uses.
                broadcasts.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
            }
        }, filter, Context.RECEIVER_EXPORTED);
        BindManager.bind(application, new EMMServiceConnection() {
            @Override
            public void onServiceConnected() {
                connection.add("connected");
            }

            @Override
            public void onServiceDisconnected() {
                connection.add("disconnected");
            }
        });
        // Idling the looper runs the connection callback before the manager is obtained, so the
        // caller gets a ready manager.
        shadowOf(Looper.getMainLooper()).idle();
        return BindManager.obtainManager();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bindEnrollPoliciesAndKnoxContainer() throws Exception {
        // install() returns the agent's service, so the test can seed its policies and containers
        // and read its state directly.
        EmmAgentService agent = EmmAgentService.install();
        EMMAgentManager manager = bindAgent();
        assertEquals(Collections.singletonList("connected"), connection);
        // By the time the bind completes, the agent holds the library's version string.
        assertEquals("EMMAgentLib-2.8.0.rev.1 2024-11-21", agent.libraryVersion);

        PreProvisionInventoryEntity serverInfo = new PreProvisionInventoryEntity();
        serverInfo.setTenantId("T1");
        serverInfo.setEmmServerIp("127.0.0.1");
        assertTrue(manager.getEnrollmentManager().setServerInfo(serverInfo));
        assertEquals("Success", manager.getEnrollmentManager().enroll());
        assertEquals("Enrolled", manager.getEnrollmentManager().isEnrolled());
        // The IP given through setServerInfo ends up in the agent's pre-provision map under the
        // key EmmServerIp.
        assertEquals("127.0.0.1", agent.preProvisionInfo.get("EmmServerIp"));

        // Two policy groups are seeded, and asking for Camera must return that group alone, hence
        // the size of 1.
        agent.policies("Current").put("Camera", Collections.singletonMap("AllowCamera", "false"));
        agent.policies("Current").put("Location", Collections.singletonMap("AllowGps", "true"));
        Map<String, Map> policies = manager.getCurrentPolicyManager().getPolicies("Camera");
        assertEquals(Collections.singletonMap("AllowCamera", "false"), policies.get("Camera"));
        assertEquals(1, policies.size());

        assertEquals("Success", manager.getKnoxManager().createContainer("Work"));
        List<Map<String, Object>> areas = manager.getKnoxManager().getKnoxAreaList();
        // The container id comes from the agent and is read back from the area list. It is then
        // used for the policy lookup and for the removal.
        String containerId = (String) areas.get(0).get("Id");
        assertEquals("Work", areas.get(0).get("Name"));
        assertEquals("Installed", areas.get(0).get("State"));
        ((Map<String, Object>) agent.findContainer(containerId).get("KnoxPolicyMap")).put("Camera", Collections.singletonMap("AllowCamera", "false"));
        // A policy put straight into the container's KnoxPolicyMap is read back through the
        // trigger manager for that container id.
        assertEquals(Collections.singletonMap("AllowCamera", "false"),
                manager.getTriggerManager().getKnoxPolicyManager("Gate", containerId).getKnoxPolicies().get("Camera"));
        assertEquals("Success", manager.getKnoxManager().removeContainer(containerId));
        assertTrue(manager.getKnoxManager().getKnoxAreaList().isEmpty());
        // The broadcasts arrive through the main looper, so it is idled before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("READY", "ENROLLED", "KNOX_CONTAINER_CREATED", "KNOX_CONTAINER_REMOVED"), broadcasts);
    }

    @Test
    public void callsBeforeBindingAndAgentErrorsThrowTheirCodes() throws Exception {
        // The agent is installed but not bound, so obtainManager must fail with NotReadyBindFirst.
        EmmAgentService.install();
        try {
            BindManager.obtainManager();
            fail();
        } catch (Exception e) {
            // If a different exception type is thrown, the cast fails the test with a
            // ClassCastException.
            assertEquals("NotReadyBindFirst", ((EMMAgentLibException) e).getCode());
        }
        try {
            // The bind succeeds, and removing an unknown container id comes back from the agent as
            // InvalidParameters.
            bindAgent().getKnoxManager().removeContainer("missing");
            fail();
        } catch (EMMAgentLibException e) {
            assertEquals("InvalidParameters", e.getCode());
        }
        // The lite client binds only when exactly one lite agent is installed.
        EmmAgentService.install("com.lansabex.emm.emmagent.lite.android");
        try {
            // With a second agent package installed, bind itself throws MultipleAgent.
            BindManager.bind(application, null);
            fail();
        } catch (EMMAgentLibException e) {
            assertEquals("MultipleAgent", e.getCode());
        }
    }
}
