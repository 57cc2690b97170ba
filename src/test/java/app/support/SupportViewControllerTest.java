package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void faqFromTheServerIsSearchedShownAndCalled() throws Exception {
        server = new EmmServerStandIn().start().trustOnDevice();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        EmmAgentService.install().enrolled = true;
        SelectableProviderCache.getSelectableProvider(0).setStatus(100, false); // logged on
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault(); // bound as the start screen leaves it
        String configs = "<configs><item name=\"EMM_SERVER_IP\">" + server.host() + "</item><item name=\"EMM_SERVER_PORT\">"
                + server.httpsPort() + "</item><item name=\"EMM_SERVER_CONNECTION_TYPE\">https</item></configs>";
        SharedInstanceCache.getSharedInstance().writeBytes("server_configs.dat", configs.getBytes(StandardCharsets.UTF_8), true);
        ManagerRegistry.getProfileStore().reset(); // read again, as after service provisioning
        main = Robolectric.buildActivity(EMMClientMainActivity.class).setup();
        EMMClientMainActivity activity = main.get();
        activity.onWindowFocusChanged(true);
        SupportViewController faq = activity.supportView;
        waitFor(() -> faq.buttonSupportView.getParent() != null);

        faq.buttonSupportView.performClick();
        waitFor(() -> faq.adapter != null && faq.adapter.getItemCount() > 1);
        assertTrue(faq.isShowingSupportView());
        assertEquals(4, faq.adapter.getItemCount()); // the header row and the server's three items
        assertEquals("Question 1 of EXAMPLE", ((FaqItem) faq.adapter.items.get(1)).title);

        faq.headerSearchButton.performClick();
        waitFor(() -> faq.isSearchMode);
        faq.headerSearchEdit.setText("nothing like it");
        waitFor(() -> faq.noDataLayout.getVisibility() == View.VISIBLE);
        assertEquals(1, faq.adapter.getItemCount());
        assertEquals(View.VISIBLE, faq.noDataLayout.getVisibility());
        faq.headerSearchEdit.setText("question 2");
        waitFor(() -> faq.adapter.getItemCount() == 2);
        assertEquals(View.GONE, faq.noDataLayout.getVisibility());

        faq.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> false);
        TextView title = faq.contentInRootLayout.findViewById(R.id.content_descView_titleTextView);
        assertEquals("Question 2 of EXAMPLE", title.getText().toString());

        // The call button asks first, with the server's service-desk text, then dials its number.
        faq.supportView.findViewById(R.id.button_call).performClick();
        waitFor(() -> false);
        ViewGroup popup = (ViewGroup) ((ViewGroup) faq.overlayLayout.getChildAt(0)).getChildAt(0);
        assertEquals("Service desk of EXAMPLE", ((TextView) popup.getChildAt(0)).getText().toString());
        ((ViewGroup) popup.getChildAt(2)).getChildAt(0).performClick();
        Intent dial = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-0000", dial.getDataString());
    }
}
