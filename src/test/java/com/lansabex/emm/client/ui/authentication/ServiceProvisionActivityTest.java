/*
 * Fills the provisioning screen with the server's address and https port. An unknown tenant T9
 * must be refused with the dialog for error 2003, with the form still visible and nothing started.
 * Tenant T1 must end in a requestprovision call, with the tenant and port stored, the server host
 * saved in the configs and LoginActivity started. The agent and the push helper are installed
 * before the screen is built, and the agent binding is undone after the test.
 */
package com.lansabex.emm.client.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.error.ErrorMessages;
import app.popup.AlertDialogFragment;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.push.PushAgentHelper;
import config.ConfigLoader;
import emmserver.EmmServerStandIn;
import host.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J2: the typed address, port and tenant reach the server's requestprovision over https; its configs are saved, then login. */
@RunWith(RobolectricTestRunner.class)
public class ServiceProvisionActivityTest {

    @After
    public void unbind() throws Exception {
        BindManager.unbind(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typedServerIsProvisionedAndAnUnknownTenantRefused() throws Exception {
        EmmServerStandIn server = new EmmServerStandIn().start().trustOnDevice();
        ActivityController<ServiceProvisionActivity> screen = Robolectric.buildActivity(ServiceProvisionActivity.class);
        try {
            server.addTenant("T1", true);
            server.tmsEnabled = true;
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
            EmmAgentService.install();
            PushAgentHelper.install();
            ServiceProvisionActivity activity = screen.setup().get();
            // Lets start-up work posted to the main looper run before the fields are typed into.
            shadowOf(Looper.getMainLooper()).idle();

            activity.tenantIdEdit.setText("T1");
            activity.serverPortEdit.setText(String.valueOf(server.httpsPort()));
            // With the address still empty, Next stays disabled even though port and tenant are
            // filled.
            assertFalse(activity.nextButton.isEnabled());

            activity.serverUrlEdit.setText(server.host());
            // All three fields are now filled, which enables Next, but the server knows only T1.
            activity.tenantIdEdit.setText("T9");
            assertTrue(activity.nextButton.isEnabled());
            activity.nextButton.performClick();
            // The refusal arrives asynchronously, so the test waits until a dialog instance
            // exists.
            Wait.until("the refusal dialog", () -> AlertDialogFragment.instance != null);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(View.VISIBLE, activity.provisionLayout.getVisibility());
            assertEquals(ErrorMessages.getErrorMessage(activity, 2003), AlertDialogFragment.instance.getArguments().getString("content"));

            activity.tenantIdEdit.setText("T1");
            activity.nextButton.performClick();
            // peek, not get, so the intent stays queued for the class check on the next line.
            Wait.until("the login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            // The last request the server received must be the provisioning call.
            assertTrue(server.received.get(server.received.size() - 1).path.endsWith("/tms/ws/serviceprovision/requestprovision"));
            assertEquals("T1", SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));
            assertEquals(String.valueOf(server.httpsPort()), SharedInstanceCache.getSharedInstance().getString("USER_INPUT_SERVER_PORT"));
            ConfigLoader saved = ManagerRegistry.getConfigLoader();
            // The held configs are cleared before getConfigs() is called, so the host check goes
            // through loading again instead of reading the object already in memory.
            saved.configs = null;
            assertEquals(server.host(), saved.getConfigs().emmServer.host);
        } finally {
            // Login is started with CLEAR_TASK: the screen goes, and with it its request's tag.
            screen.destroy();
            // Stopped in finally, whatever assertion fails.
            server.stop();
        }
    }
}
