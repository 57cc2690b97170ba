/*
 * Launches SplashActivity with the app's launch intent twice, first with the reported manufacturer
 * set to another maker and then to samsung. The first run must finish without starting any screen.
 * The second must bind the agent service through BindManager and start ServiceProvisionActivity
 * for a device with nothing stored. The binding is undone after the test, so later tests begin
 * unbound.
 */
package com.lansabex.emm.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lansabex.emm.client.ui.authentication.ServiceProvisionActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import host.Wait;

/** J1: the launcher refuses a non-Samsung phone; on a Samsung it binds the agent and routes a fresh device to provisioning. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void unbind() throws Exception {
        BindManager.unbind(RuntimeEnvironment.getApplication());
    }

    @Test
    public void samsungBindsTheAgentAndRoutesToProvisioning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The agent service is installed before either launch, so the samsung run has a service to
        // bind to.
        EmmAgentService.install();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        ShadowBuild.setManufacturer("LGE");
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowBuild.setManufacturer("samsung");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        // The next screen starts asynchronously, so the lambda polls the started-activity queue
        // and keeps the first intent it finds in next[0].
        Wait.until("the next screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(BindManager.obtainManager());
        assertEquals(ServiceProvisionActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
