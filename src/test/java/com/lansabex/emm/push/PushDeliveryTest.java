package com.lansabex.emm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.messaging.RemoteMessage;
import com.lansabex.emm.client.core.service.gcm.GcmListenerServiceImpl;
import com.lansabex.emm.client.ui.service.ClientEventService;
import com.lansabex.emm.client.ui.service.ClientEventServiceTest;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.push.agent.PushService;

import broadcast.LocalBroadcaster;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.DeviceAdminChecker;
import app.push3.GcmPushRegistrar;
import app.registry.SharedInstanceCache;
import emmserver.EmmServerStandIn;
import host.Wait;

/** Pushed strings, from the push agent or from FCM, reach ClientEventService as INTENT_PUSH_EVENT with their code. */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {
    static final String PUSH_EVENT = "com.lansabex.emm.client.INTENT_PUSH_EVENT";
    static final String CODE = "com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_CODE";
    static final String DATA = "com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_DATA";

    /** The next service start: a push event for ClientEventService with this code and data. */
    static void assertPushEvent(int code, String data) {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PUSH_EVENT, started.getAction());
        assertEquals(code, started.getIntExtra(CODE, -1));
        assertEquals(data, started.getStringExtra(DATA));
        assertEquals(ClientEventService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
    }

    /**
     * J25: an FCM data message with "EMM" goes on as code 8 "EMM:<id>", one with "message" as code 5;
     * the registrar reports a device without Play services as push event 7 with its status.
     */
    @Test
    public void fcmDataMessageTakesThePushEventPath() {
        List<Intent> events = new ArrayList<>();
        LocalBroadcaster.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter(PUSH_EVENT));
        new GcmPushRegistrar().initialize(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(7, events.get(0).getIntExtra(CODE, -1));

        GcmListenerServiceImpl service = Robolectric.buildService(GcmListenerServiceImpl.class).get();
        service.onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com").addData("EMM", "42").build());
        assertPushEvent(8, "EMM:42");
        service.onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com").addData("message", "{\"otc\":1}").build());
        assertPushEvent(5, "{\"otc\":1}");
    }

    /**
     * J30: the push agent's received action wakes ClientEventService with the CERT extra; a revoked certificate stops there.
     * J25: after the sign-in, with public push (FCM) and the token Firebase handed over, the woken service registers that
     * token at the server under the tenant and the device's id.
     */
    @Test
    public void receivedActionStartsClientEventServiceUnlessTheCertificateIsRevoked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EmmServerStandIn server = new EmmServerStandIn().start();
        try {
            EmmAgentService agent = ClientEventServiceTest.signIn(server);
            DeviceAdminChecker.setPushConfig("1234567890"); // the FCM sender id, as provisioning with public push hands it over
            GcmPushRegistrar.pendingToken = "fcm-token-1"; // what Firebase's token request completes with
            PushService.Registration registration = PushService.registrations.get(app.getPackageName());
            shadowOf(app).clearStartedServices();
            PushService.sendReceivedAction(app, registration, "");
            PushAgentHelper.idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(ClientEventService.class.getName(), started.getComponent().getClassName());
            assertEquals(registration.actionName, started.getAction());
            assertEquals("", started.getStringExtra("CERT"));
            Robolectric.buildService(ClientEventService.class, started).create().startCommand(0, 1);
            Wait.until("the FCM token registered", () -> "fcm-token-1".equals(SharedInstanceCache.getSharedInstance().getString("GCM_TOKEN")));
            assertEquals("fcm-token-1", server.devices.get(agent.deviceId).pushToken);

            PushService.sendReceivedAction(app, registration, "CERT_REVOKED");
            PushAgentHelper.idle();
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            server.stop();
        }
    }
}
