/*
 * Puts one container entry into the installed EmmAgentService, binds the agent, and opens the main
 * activity until its main fragment is a KnoxContainerFragment. The page's single button then
 * drives three rounds through the agent: a create refused while not enrolled, a create after
 * enrolled is set, and a confirmed remove. The area map is the agent's own record. Its State field
 * and the agent's list show what the agent did, while the button's text, enabled state and
 * visibility show what the page did.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import agent.EmmAgentBase;
import app.popup.DialogManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import host.Wait;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J10: the home page creates the container area the agent lists and removes it, through the agent and its KNOX_CONTAINER_* events. */
@RunWith(RobolectricTestRunner.class)
public class KnoxContainerFragmentTest {
    private ActivityController<EMMClientMainActivity> main;

    @After
    public void unbind() throws Exception {
        main.pause().stop().destroy(); // leaves the app as when the user leaves the screen
        BindManager.unbind(RuntimeEnvironment.getApplication());
    }

    @Test
    public void containerIsCreatedAndRemovedThroughTheAgent() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        EmmAgentService agent = EmmAgentService.install();
        // The entries are copied into a HashMap because Map.of is immutable, and the State field
        // is changed to Installed during the create.
        Map<String, Object> area = new HashMap<>(Map.of("Id", "C1", "Name", "Work", "State", "NotInstalled",
                "ManagedProfileType", "Container", "Removable", "Allow", "KnoxConfigurationType", "knox-b2b"));
        agent.knoxContainers.add(area);
        SelectableProviderCache.getSelectableProvider(0).setStatus(100, false); // logged on
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault(); // bound as the start screen leaves it
        // The test waits until libraryVersion is set, which marks the bind as complete, and only
        // then builds the activity.
        Wait.until("the agent bound", () -> agent.libraryVersion != null);
        main = Robolectric.buildActivity(EMMClientMainActivity.class).setup();
        EMMClientMainActivity activity = main.get();
        // The page appears after setup returns, so the test polls for the fragment tagged
        // MainFragmentTag.
        Wait.until("the container page", () -> activity.getSupportFragmentManager().findFragmentByTag("MainFragmentTag") instanceof KnoxContainerFragment);
        KnoxContainerFragment page = (KnoxContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragmentTag");
        assertEquals(View.VISIBLE, page.knoxContainerButton.getVisibility());
        // While State is NotInstalled, the button offers to create the container.
        assertEquals(activity.getString(R.string.knox_create_manager_request_btn), page.knoxContainerButton.getText().toString());

        // Not enrolled: the agent refuses, the page says so and offers to create again.
        page.knoxContainerButton.performClick();
        Wait.until("the agent's refusal", () -> DialogManager.dialogFragment != null);
        // The refusal shows the close-service error title.
        assertEquals(activity.getString(R.string.alert_dialog_close_service_error_title), DialogManager.dialogFragment.getArguments().getString("title"));
        // The button stays enabled and State stays unchanged, so another create can be tried.
        assertTrue(page.knoxContainerButton.isEnabled());
        assertEquals("NotInstalled", area.get("State"));
        // The dialog is hidden so it is not mistaken for the question dialog waited on later.
        DialogManager.hideDialogFragment();

        // Setting enrolled on the agent object lets the next create succeed.
        agent.enrolled = true;
        page.knoxContainerButton.performClick();
        // The wait needs the button both enabled again and showing the remove label.
        Wait.until("the container created", () -> page.knoxContainerButton.isEnabled()
                && page.knoxContainerButton.getText().toString().equals(activity.getString(R.string.knox_remove_manager_request_btn)));
        assertEquals("Installed", area.get("State"));

        page.knoxContainerButton.performClick(); // asks first
        Wait.until("the question", () -> DialogManager.dialogFragment != null && DialogManager.dialogFragment.getDialog() != null);
        // Confirming with alert_dialog_ok sends the remove. Afterwards the button is hidden and
        // the agent's list is empty.
        DialogManager.dialogFragment.getDialog().findViewById(R.id.alert_dialog_ok).performClick();
        Wait.until("the container removed", () -> page.knoxContainerButton.getVisibility() == View.GONE);
        assertTrue(agent.knoxContainers.isEmpty());
    }
}
