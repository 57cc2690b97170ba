/*
 * Types a close-service code into the four fields of CloseServiceActivity. The OK button must stay
 * disabled until all sixteen characters are entered. Pressing it must then unenroll the agent,
 * leave the screen busy with the button disabled and show no error. The agent binding is undone
 * after the test.
 */
package com.lansabex.emm.client.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import host.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J18: the 16-character close-service code typed into four fields goes to the agent as an unenroll request. */
@RunWith(RobolectricTestRunner.class)
public class CloseServiceActivityTest {

    @After
    public void unbind() throws Exception {
        BindManager.unbind(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fullCodeIsSentToTheAgent() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        EmmAgentService agent = EmmAgentService.install();
        agent.enrolled = true;
        CloseServiceActivity activity = Robolectric.buildActivity(CloseServiceActivity.class).setup().get();
        // Lets work posted while the activity starts run before the fields are typed into.
        shadowOf(Looper.getMainLooper()).idle();

        activity.codeDigit1.setText("AB12");
        activity.codeDigit2.setText("CD34");
        activity.codeDigit3.setText("EF56");
        // AB12 CD34 EF56 GH7 is 15 characters, one short, so OK stays disabled.
        activity.codeDigit4.setText("GH7");
        assertFalse(activity.okButton.isEnabled());

        activity.codeDigit4.setText("GH78");
        assertTrue(activity.okButton.isEnabled());
        activity.okButton.performClick();
        // Waits for either result: busy after a request that went through, or a visible error
        // after a failure; the assertions below then require the first.
        Wait.until("the agent's answer", () -> activity.busy || activity.errorText.getVisibility() == View.VISIBLE);

        assertFalse(agent.enrolled);
        assertTrue(activity.busy);
        assertFalse(activity.okButton.isEnabled());
        assertEquals(View.GONE, activity.errorText.getVisibility());
    }
}
