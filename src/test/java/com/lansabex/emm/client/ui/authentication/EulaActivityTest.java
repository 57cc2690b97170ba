/*
 * Provisions the client against the local server through ServiceProvisionActivity, marks the
 * device enrolled and binds the agent, then opens EulaActivity for user01 with the consent flag
 * set. The terms must load from the server as three items, with Next disabled until agree-all
 * checks every sub-item that needs consent. Next then sends the agreement, starts the main screen
 * and clears the flag. Both screens are destroyed and the server stopped in finally.
 */
package com.lansabex.emm.client.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.push.PushAgentHelper;
import emmserver.EmmServerStandIn;
import host.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J4: an enrolled device asked to consent again shows the server's terms, and agreeing to all sends the agreement. */
@RunWith(RobolectricTestRunner.class)
public class EulaActivityTest {

    @After
    public void unbind() throws Exception {
        BindManager.unbind(RuntimeEnvironment.getApplication());
    }

    @Test
    public void termsAreShownAndNextWaitsForAllRequiredConsents() throws Exception {
        EmmServerStandIn server = new EmmServerStandIn().start().trustOnDevice();
        ActivityController<ServiceProvisionActivity> provisionScreen = Robolectric.buildActivity(ServiceProvisionActivity.class);
        // Stays null unless the terms screen gets built, so finally destroys it only in that case.
        ActivityController<EulaActivity> eulaScreen = null;
        try {
            server.addTenant("T1", true);
            server.tmsEnabled = true;
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
            EmmAgentService agent = EmmAgentService.install();
            PushAgentHelper.install();
            ServiceProvisionActivity provision = provisionScreen.setup().get();
            provision.serverUrlEdit.setText(server.host());
            provision.serverPortEdit.setText(String.valueOf(server.httpsPort()));
            provision.tenantIdEdit.setText("T1");
            provision.nextButton.performClick();
            // getNextStartedActivity both detects the login start and removes it from the queue,
            // so the later check sees the main screen rather than the login screen.
            Wait.until("the login screen", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
            agent.enrolled = true;
            // The launcher bound the agent before routing an enrolled device here.
            ManagerRegistry.getAgentManager().bindService();
            // The flag set here must be false again once the agreement is sent.
            SharedInstanceCache.getSharedInstance().putBoolean("NEED_TO_CONSENT_TERMS_AND_POLICIES", true);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EulaActivity.class)
                    .putExtra("UserId", "user01").putExtra("MobileId", "01012345678");
            eulaScreen = Robolectric.buildActivity(EulaActivity.class, intent);
            EulaActivity eula = eulaScreen.setup().get();
            // The terms arrive asynchronously, so the list is polled until it is not empty.
            Wait.until("the terms", () -> !eula.items.isEmpty());
            assertEquals(3, eula.items.size());
            assertEquals("Privacy policy of tenant T1", eula.items.get(1).getContent());
            assertEquals(2, eula.items.get(1).getSubItems().size());
            assertFalse(eula.nextButton.isEnabled());

            eula.agreeAllIcon.performClick();
            // Sub-items that need no consent may stay unchecked; every other sub-item must be
            // checked by agree-all.
            assertTrue(eula.items.get(1).getSubItems().stream().allMatch(sub -> sub.isChecked() || !sub.isNeedToConsent()));
            assertTrue(eula.nextButton.isEnabled());
            eula.nextButton.performClick();
            Wait.until("the agreement sent", eula::isFinishing);
            assertTrue(server.agreedTerms.containsKey("T1/user01/01012345678"));
            assertEquals(EMMClientMainActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            assertFalse(SharedInstanceCache.getSharedInstance().getBoolean("NEED_TO_CONSENT_TERMS_AND_POLICIES"));
        } finally {
            if (eulaScreen != null) {
                eulaScreen.destroy();
            }
            provisionScreen.destroy();
            server.stop();
        }
    }
}
