package com.lansabex.emm.client.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import agent.EmmAgentBase;
import app.connection.ServiceConnectionManager;
import app.model.ProvisionData;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import emmserver.EmmServerStandIn;
import settings.PushOptions;

/** J23: an "EMM:<requestId>" push makes ClientEventService pull the queued command from the server, run it and report it. */
@RunWith(RobolectricTestRunner.class)
public class ClientEventServiceTest {

    private static void push(ServiceController<ClientEventService> service, String data) {
        service.withIntent(new Intent("com.lansabex.emm.client.INTENT_PUSH_EVENT")
                .putExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_CODE", 8)
                .putExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_DATA", data)).startCommand(0, 1);
    }

    private static void waitFor(EmmServerStandIn server, String path, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (server.received.stream().filter(r -> r.path.endsWith(path)).count() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unbind() throws Exception {
        BindManager.unbind(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pushedRequestIdPullsTheQueuedCommandWhichRunsAndReports() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SharedInstanceCache.weakInstanceCache = null;
        SelectableProviderCache.weakProviderCache = null;
        EmmServerStandIn server = new EmmServerStandIn().start();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            server.addTenant("T1", true);
            server.enroll("T1", "D1", "u1", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            ManagerRegistry.getPolicyStore().saveProvision(new ProvisionData("D1", "u1", "D1",
                    Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()),
                    Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), server.publicKeyBase64()));
            SharedInstanceCache.getSharedInstance().putString("TENANT_ID", "T1");
            PushOptions options = ManagerRegistry.getProfileStore().getProfile();
            options.emmServer.connectionType = "http";
            options.emmServer.host = server.host();
            options.emmServer.port = String.valueOf(server.port());
            options.normalize();
            SelectableProviderCache.getSelectableProvider(1).setStatus(13, false);
            EmmAgentService.install().enrolled = true;
            ServiceConnectionManager connection = (ServiceConnectionManager) ManagerRegistry.getReportStore();
            connection.clientInitialized = false;

            ServiceController<ClientEventService> service = Robolectric.buildService(ClientEventService.class).create();
            server.queueCommand("D1", "NoSuchOTC", null);
            String requestId = server.queueCommand("D1", "UnlockEMMClientOTC", null);

            // Before the client is initialized the push waits; the agent's connection finishes the initialization.
            push(service, "EMM:" + requestId);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, server.received.size());
            EmmAgentBase.serviceConnection = connection.clientInitTask;
            ManagerRegistry.getAgentManager().bindService();
            waitFor(server, "", 1);
            assertEquals(0, server.reports.size());
            assertEquals(13, SelectableProviderCache.getSelectableProvider(1).getStatus());

            push(service, "EMM:" + requestId);
            waitFor(server, "", 3);
            assertEquals(12, SelectableProviderCache.getSelectableProvider(1).getStatus());
            assertEquals(1, server.reports.size());
            assertTrue(server.reports.get(0), server.reports.get(0).contains("UnlockEMMClient")
                    && server.reports.get(0).contains(requestId) && server.reports.get(0).contains("0000000"));
        } finally {
            server.stop();
        }
    }
}
