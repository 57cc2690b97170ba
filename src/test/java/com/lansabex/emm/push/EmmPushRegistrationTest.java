/*
 * Runs a full EMM push registration against an in-test EMM server. The test provisions the device
 * with a new RSA key pair known to both sides, and points the push options at the server and at
 * loopback push hosts. It then initializes the activation service provider, waits for its
 * callback, registers, and waits for the push event broadcast. It checks that the stored token
 * equals the registrar's and that the server got an insert request carrying it. Finally it pushes
 * two strings through the agent and checks the codes that reach the client event service.
 */
package com.lansabex.emm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import app.callback2.ActivationService;
import app.callback2.ResultCallback;
import app.model.ProvisionData;
import app.push.PushRegistrar;
import app.registry.ManagerRegistry;
import app.registry.ServiceProviderFactory;
import app.registry.SharedInstanceCache;
import broadcast.LocalBroadcaster;
import emmserver.EmmServerStandIn;
import host.Wait;
import model.ServerSettings;
import settings.PushOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** J24: EMM push registration through the push agent authenticates, inserts the token at the EMM server, and pushed strings arrive. */
@RunWith(RobolectricTestRunner.class)
public class EmmPushRegistrationTest {

    @Test
    public void registrationInsertsTheTokenAndPushedStringsReachClientEventService() throws Exception {
        EmmServerStandIn server = new EmmServerStandIn().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Sets a fixed ANDROID_ID, so the device has a known identity for the run.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
            // Installs the push agent package and routes binds to its service before the provider
            // tries to connect.
            PushAgentHelper.install();
            // A provisioned device: the server knows its key, and it knows the server's.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // 2048-bit RSA. The public half is enrolled at the server for device D1, and both
            // halves go Base64-encoded into the provision data.
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            server.addTenant("T1", true);
            server.enroll("T1", "D1", "u1", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            // In order: D1, u1, D1 again, the device's private key, its public key, then the
            // server's public key.
            ManagerRegistry.getAccountStore().saveProvision(new ProvisionData("D1", "u1", "D1",
                    Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()),
                    Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), server.publicKeyBase64()));
            // T1 matches the tenant added to the server above.
            SharedInstanceCache.getSharedInstance().putString("TENANT_ID", "T1");
            PushOptions options = ManagerRegistry.getConfigLoader().getProfile();
            // Plain HTTP to the server's own host and port; the options hold the port as a string.
            options.emmServer.connectionType = "http";
            options.emmServer.host = server.host();
            options.emmServer.port = String.valueOf(server.port());
            options.smbConfig.mpsHost = "127.0.0.1";
            options.smbConfig.mpsPort = "5228";
            options.smbConfig.spsHost = "127.0.0.1";
            options.smbConfig.spsPort = "5229";
            options.normalize();

            final List<Integer> events = new ArrayList<>();
            LocalBroadcaster.getInstance(app).register(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // -1 marks a broadcast that had no code extra.
                    events.add(intent.getIntExtra(PushDeliveryTest.CODE, -1));
                }
            }, new IntentFilter(PushDeliveryTest.PUSH_EVENT));
            final List<String> connection = new ArrayList<>();
            ActivationService provider = ServiceProviderFactory.getServiceProvider();
            // The test expects onFailure with the cause "Success". An onSuccess call would add
            // "disconnected" and fail the assert below.
            provider.initialize(new ResultCallback() {
                @Override
                public void onSuccess() {
                    connection.add("disconnected");
                }

                @Override
                public void onFailure(String cause) {
                    connection.add(cause);
                }
            });
            // Initialization completes asynchronously, so Wait.until polls until one callback has
            // recorded something.
            Wait.until("the push agent's connection", () -> !connection.isEmpty());
            assertEquals(List.of("Success"), connection);

            ServerSettings settings = new ServerSettings();
            settings.name = "D1";
            // For this registration, name carries the device D1 and url carries the tenant T1.
            settings.url = "T1";
            assertTrue(provider.register(settings, options));
            Wait.until("the registration's push event", () -> !events.isEmpty());
            // A registration that succeeds yields exactly one push event, with code 0.
            assertEquals(List.of(0), events);
            assertEquals(PushRegistrar.pushToken, SharedInstanceCache.getSharedInstance().getString("PUSH_TOKEN"));
            // The server's request log must hold a call to the push insert endpoint whose body
            // includes the token.
            assertTrue(server.received.stream().anyMatch(r -> r.path.endsWith("/emm/ws/device/push/insert")
                    && r.body.contains(PushRegistrar.pushToken)));

            shadowOf(app).clearStartedServices(); // the library's starts of the agent's own PushService
            // One registered app is reached, and the "EMM:" string arrives as code 8 with its text
            // unchanged.
            assertEquals(1, PushAgentHelper.push("EMM:42"));
            PushDeliveryTest.assertPushEvent(8, "EMM:42");
            // A JSON string with an EMM header arrives as code 5, carrying the same text.
            PushAgentHelper.push("{\"EMM\":{\"Header\":{\"RequestId\":\"R1\"}}}");
            PushDeliveryTest.assertPushEvent(5, "{\"EMM\":{\"Header\":{\"RequestId\":\"R1\"}}}");
        } finally {
            // Stopped in finally, so the server stops even when an assert fails.
            server.stop();
        }
    }
}
