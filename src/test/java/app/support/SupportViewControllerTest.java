/*
 * Sets up a logged-on, enrolled client bound to the agent, stores a tenant and an https server
 * configuration that points at EmmServerStandIn, and starts the main activity. It then drives the
 * FAQ overlay through SupportViewController. It opens the overlay, loads the server's items,
 * searches once with a match and once without, opens one item and uses the call button. Each step
 * waits with Wait.until on the controller's fields, because loading and filtering finish after the
 * click returns. The @After step pauses and destroys the activity, unbinds the agent and stops the
 * server, in that order.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import agent.EmmAgentBase;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import faq.FaqItem;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;

import emmserver.EmmServerStandIn;

import host.Wait;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J12: the FAQ overlay of the main screen shows the FAQ of the configured server; search (one with no match), item display, the call button. */
@RunWith(RobolectricTestRunner.class)
public class SupportViewControllerTest {
    private ActivityController<EMMClientMainActivity> main;
    private final Application application = RuntimeEnvironment.getApplication();
    private EmmServerStandIn server;

    @After
    public void stop() throws Exception {
        main.pause().stop().destroy(); // leaves the app as when the user leaves the screen
        BindManager.unbind(application);
        server.stop();
    }

    /**
     * Walks the overlay view tree. The first child of overlayLayout is the popup, and the first
     * child of the popup's first child is the text. It returns null at any missing level, so
     * Wait.until can poll it before the popup exists.
     */
    private static TextView popupText(SupportViewController faq) {
        ViewGroup overlay = faq.overlayLayout == null || faq.overlayLayout.getChildCount() == 0 ? null : (ViewGroup) faq.overlayLayout.getChildAt(0);
        return overlay == null || overlay.getChildCount() == 0 ? null : (TextView) ((ViewGroup) overlay.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void faqFromTheServerIsSearchedShownAndCalled() throws Exception {
        // The server is started first, because its host and ports are written into the
        // configuration below.
        server = new EmmServerStandIn().start().trustOnDevice();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        EmmAgentService.install().enrolled = true;
        SelectableProviderCache.getSelectableProvider(0).setStatus(100, false); // logged on
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault(); // bound as the start screen leaves it
        SharedInstanceCache.getSharedInstance().putString("TENANT_ID", "HANRIVER"); // the tenant the device was provisioned for
        // httpsPort is used here because the connection type is set to https.
        String configs = "<configs><item name=\"EMM_SERVER_IP\">" + server.host() + "</item><item name=\"EMM_SERVER_PORT\">"
                + server.httpsPort() + "</item><item name=\"EMM_SERVER_CONNECTION_TYPE\">https</item></configs>";
        SharedInstanceCache.getSharedInstance().writeBytes("server_configs.dat", configs.getBytes(StandardCharsets.UTF_8), true);
        ManagerRegistry.getConfigLoader().reset(); // read again, as after service provisioning
        main = Robolectric.buildActivity(EMMClientMainActivity.class).setup();
        EMMClientMainActivity activity = main.get();
        // Window focus is given by hand before the test waits for the support button to be
        // attached.
        activity.onWindowFocusChanged(true);
        SupportViewController faq = activity.supportView;
        Wait.until("the support button", () -> faq.buttonSupportView.getParent() != null);

        faq.buttonSupportView.performClick();
        // A count above one means the server's items have arrived, since the header row alone
        // counts as one.
        Wait.until("the server's FAQ", () -> faq.adapter != null && faq.adapter.getItemCount() > 1);
        assertTrue(faq.isShowingSupportView());
        assertEquals(4, faq.adapter.getItemCount()); // the header row and the server's three items
        assertEquals("Question 1 of HANRIVER", ((FaqItem) faq.adapter.items.get(1)).title);

        faq.headerSearchButton.performClick();
        // Search mode is waited for rather than asserted, as the switch may finish after the
        // click.
        Wait.until("the search mode", () -> faq.isSearchMode);
        faq.headerSearchEdit.setText("nothing like it");
        // With no match, only the header row is left, so the count is 1 and the no-data view is
        // shown.
        Wait.until("the no-data view", () -> faq.noDataLayout.getVisibility() == View.VISIBLE);
        assertEquals(1, faq.adapter.getItemCount());
        // The lower-case query "question 2" matches "Question 2 of HANRIVER", so the search
        // ignores case.
        faq.headerSearchEdit.setText("question 2");
        Wait.until("the one matching item", () -> faq.adapter.getItemCount() == 2 && faq.noDataLayout.getVisibility() == View.GONE);

        // Position 1 is the first row after the header, which here is the single match.
        faq.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Wait.until("the item shown", () -> faq.contentInRootLayout != null
                && "Question 2 of HANRIVER".equals(((TextView) faq.contentInRootLayout.findViewById(R.id.content_descView_titleTextView)).getText().toString()));

        // The call button asks first, with the server's service-desk text, then dials its number.
        faq.supportView.findViewById(R.id.button_call).performClick();
        // The popup is polled through popupText until the view tree holds its text.
        Wait.until("the call popup", () -> popupText(faq) != null);
        assertEquals("Service desk of HANRIVER", popupText(faq).getText().toString());
        // The popup's third child holds the buttons, and clicking its first child goes on to dial.
        ViewGroup popup = (ViewGroup) popupText(faq).getParent();
        ((ViewGroup) popup.getChildAt(2)).getChildAt(0).performClick();
        // The dial intent is read from the shadow application right after the click, with no wait.
        Intent dial = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-0000", dial.getDataString());
    }
}
