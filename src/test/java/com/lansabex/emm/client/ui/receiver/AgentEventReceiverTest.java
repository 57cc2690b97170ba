/*
 * A Robolectric test of the agent's UNENROLLED broadcast. The broadcast starts ClientEventService
 * only when the agent's context is "Employee". Running that service clears the tenant id and the
 * stored user, changes provider 0's status, posts notification 10010 and starts SplashActivity
 * with unenrolled set. The client's enrolled state is written straight into ManagerRegistry and
 * the caches, without going through a sign-in.
 */
package com.lansabex.emm.client.ui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lansabex.emm.client.ui.SplashActivity;
import com.lansabex.emm.client.ui.service.ClientEventService;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.connection.ServiceConnectionManager;
import app.model.AuthenticationInfo;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;

/** J26: the agent's UNENROLLED broadcast reaches ClientEventService, which wipes the client's enrollment and asks for a new login. */
@RunWith(RobolectricTestRunner.class)
public class AgentEventReceiverTest {

    @Test
    public void unenrolledFromTheAgentWipesTheClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ANDROID_ID is fixed, and both cache fields are set to null so the shared instance
        // and provider caches are built fresh for this test instead of reused from an earlier one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SharedInstanceCache.weakInstanceCache = null;
        SelectableProviderCache.weakProviderCache = null;
        EmmAgentService agent = EmmAgentService.install();
        ((ServiceConnectionManager) ManagerRegistry.getServiceConnectionManager()).clientInitialized = true;
        SharedInstanceCache.getSharedInstance().putString("TENANT_ID", "T1");
        ManagerRegistry.getAccountStore().saveAuthentication(new AuthenticationInfo("u1", "m1", null));
        // Provider 0 starts at status 100, so reading 101 afterwards shows that the service
        // changed it.
        SelectableProviderCache.getSelectableProvider(0).setStatus(100, false);

        // A visitor-context event is not the client's.
        agent.context = "Visitor";
        agent.broadcast("UNENROLLED");
        shadowOf(Looper.getMainLooper()).idle();
        // No started service means the Visitor event was ignored.
        assertNull(shadowOf(app).getNextStartedService());

        agent.context = "Employee";
        agent.broadcast("UNENROLLED");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClientEventService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a service start and never runs it, so the recorded intent is
        // given to a built service; startCommand(0, 1) runs its onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(ClientEventService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(101, SelectableProviderCache.getSelectableProvider(0).getStatus());
        assertNull(SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));
        assertNull(ManagerRegistry.getAccountStore().getAuthentication().getUserId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 10010. The splash start must carry unenrolled=true,
        // which is how the launcher knows to ask for a new login.
        assertNotNull(shadowOf(manager).getNotification(10010));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("unenrolled", false));
    }
}
