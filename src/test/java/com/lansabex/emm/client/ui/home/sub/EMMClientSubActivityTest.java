/*
 * Robolectric tests of EMMClientSubActivity, which picks its page from the integer extra
 * "EMMClientSubActivityKey" and adds it under the fragment tag "MainFragmentTag". The start helper
 * marks the installed EmmAgentService as enrolled and then calls open, which only builds the
 * activity and drains the looper. A test that has already set up its own agent calls open
 * directly. Licence values and the agent binding live for the whole process, so the After method
 * clears the licence and unbinds after every test.
 */
package com.lansabex.emm.client.ui.home.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import agent.EmmAgentBase;
import agent.EmmPolicyCache;
import app.about.AboutFragment;
import app.about.OpenSourceNoticeFragment;
import app.about.SettingFragment;
import app.registry.ManagerRegistry;

import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.sdk.core.local.license.EMMLicense;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * J13: the sub screen shows the page its key names (About with its privacy link from the licence values, restricted
 * rights going back to About, settings whose notification switches follow the agent's policy); an unknown key shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EMMClientSubActivityTest {

    @After
    public void unbind() throws Exception {
        // Without this, licence values such as the privacy title and URL set in one test would
        // still be present in the next.
        EMMLicense.clearLicense();
        BindManager.unbind(RuntimeEnvironment.getApplication());
    }

    private static EMMClientSubActivity start(int key) {
        // Each screen opened through start gets a freshly installed agent that is already
        // enrolled; open alone leaves the agent as the caller set it.
        EmmAgentService.install().enrolled = true;
        return open(key);
    }

    private static EMMClientSubActivity open(int key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EMMClientSubActivity.class);
        intent.putExtra("EMMClientSubActivityKey", key);
        EMMClientSubActivity activity = Robolectric.buildActivity(EMMClientSubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void restrictedRightsPageShowsTheTextAndGoesBackToAbout() {
        // Key 18 opens the restricted-rights text; pressing back does not finish the activity but
        // switches it to key 6, the About page.
        EMMClientSubActivity activity = start(18);
        OpenSourceNoticeFragment notice = (OpenSourceNoticeFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragmentTag");
        assertTrue(notice.licenseText.getText().length() > 0);

        activity.onBackPressed();
        // The looper is drained so the fragment change made by the back press is committed before
        // the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, activity.screenType);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MainFragmentTag") instanceof AboutFragment);
    }

    @Test
    public void aboutShowsThePrivacyLinkOnlyWithBothLicenceValues() {
        // With only the title set, the privacy link stays GONE; both title and URL are needed to
        // make it VISIBLE.
        EMMLicense.setLicense("{\"PRIVACY_STATEMENT_TITLE\":\"Privacy\"}");
        AboutFragment about = (AboutFragment) start(6).getSupportFragmentManager().findFragmentByTag("MainFragmentTag");
        assertEquals(View.GONE, about.privacyStatementText.getVisibility());
        assertEquals("1.0", about.clientVersionText.getText().toString()); // the manifest's versionName

        EMMLicense.setLicense("{\"PRIVACY_STATEMENT_TITLE\":\"Privacy\",\"PRIVACY_STATEMENT_URL\":\"https://127.0.0.1/privacy\"}");
        // A new activity is built so that the About fragment reads the licence just set; the link
        // text is the title followed by " >", so "Privacy" becomes "Privacy >".
        about = (AboutFragment) start(6).getSupportFragmentManager().findFragmentByTag("MainFragmentTag");
        assertEquals(View.VISIBLE, about.privacyStatementText.getVisibility());
        assertEquals("Privacy >", about.privacyStatementText.getText().toString());
    }

    @Test
    public void notificationSwitchIsTheUsersWhenThePolicySaysUserDefined() throws Exception {
        EmmAgentService agent = EmmAgentService.install();
        agent.enrolled = true;
        Map<String, Object> notification = new HashMap<>();
        notification.put("ShowEventOnNotification", "UserDefined");
        notification.put("ShowEventOffNotification", "UserDefined");
        // Both event policies set to "UserDefined" under the "Current" policy set is the case the
        // test covers: the assertions below expect both switches enabled, but none of the three
        // shown flags turned on yet.
        agent.policies("Current").put("Notification", notification);
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault(); // bound, as the launcher leaves it
        shadowOf(Looper.getMainLooper()).idle();
        EmmPolicyCache.policyRef = null; // policies an earlier test left in the process-wide cache
        // Key 3 opens the settings page; open is used instead of start because the agent here is
        // already enrolled, bound and given its policies.
        SettingFragment settings = (SettingFragment) open(3).getSupportFragmentManager().findFragmentByTag("MainFragmentTag");
        assertTrue(settings.eventOnEnabled && settings.eventOffEnabled);
        assertFalse(settings.ongoingEnabled || settings.showEventOn || settings.showEventOff);

        // Each click writes the whole notification option to the agent as JSON text, so the second
        // write must still carry ShowEventOnNotification true from the first click.
        settings.eventOnView.performClick();
        assertTrue(agent.notificationOption.contains("\"ShowEventOnNotification\":true"));
        settings.eventOffView.performClick(); // the first switch stays on
        assertTrue(agent.notificationOption.contains("\"ShowEventOnNotification\":true"));
        assertTrue(agent.notificationOption.contains("\"ShowEventOffNotification\":true"));
        assertTrue(settings.showEventOn && settings.showEventOff);
    }

    @Test
    public void unknownKeyShowsNoPage() {
        // Key 99 matches no page, so no fragment is ever added under the tag.
        EMMClientSubActivity activity = start(99);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MainFragmentTag"));
    }
}
