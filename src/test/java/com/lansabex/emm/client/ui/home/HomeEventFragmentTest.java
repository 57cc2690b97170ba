/*
 * Runs the main screen's home page against an EmmServerStandIn after an OTP sign-in for lee.sw,
 * first with the EMM server unreachable and then with it reachable. The first start points the EMM
 * server port at a socket that is bound but not listening, so the gate update fails. That activity
 * is then destroyed, the port is set back and a second activity is started, which must show the
 * gate state, the partner popup and the notice and fetch the client profile. The same activity is
 * then used to open the applied-events list and to send request-out. The server is stopped in
 * finally, whatever the result.
 */
package com.lansabex.emm.client.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.service.ClientEventServiceTest;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;

import app.popup.NoticePopupDialog;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.ui.HomeEventFragment;
import emmserver.EmmServerStandIn;
import host.Wait;
import settings.PushOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/** J8: after the OTP sign-in, the home shows the gate status of the signed-in user, the gate event, the partner popup and the notice the server and agent report, fetches the client profile and opens the applied-events list; request-out names the user; an unreachable server shows the gate failure and the next start asks again. */
@RunWith(RobolectricTestRunner.class)
public class HomeEventFragmentTest {
    /**
     * The number lee.sw signs in with; it also keys the gate state and must appear in the partner
     * popup and in the request-out body.
     */
    private static final String PHONE = "01039485721";
    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void unbind() throws Exception {
        BindManager.unbind(application);
    }

    /**
     * Keeps the last child fragment of "MainFragmentTag" cast to HomeEventFragment, or null while
     * there are none.
     */
    private static HomeEventFragment home(EMMClientMainActivity activity) {
        HomeEventFragment home = null;
        for (Fragment page : activity.getSupportFragmentManager().findFragmentByTag("MainFragmentTag").getChildFragmentManager().getFragments()) {
            home = (HomeEventFragment) page;
        }
        return home;
    }

    /**
     * Peeks without removing, so the intent stays queued for later checks.
     */
    private static boolean started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && screen.getName().equals(next.getComponent().getClassName());
    }

    /**
     * Every trigger built here is "In" with priority "1", so each one applies.
     */
    private static Map<String, Object> trigger(String type) {
        Map<String, Object> trigger = new HashMap<>();
        trigger.put("TriggerType", type);
        trigger.put("TriggerState", "In");
        trigger.put("Priority", "1");
        return trigger;
    }

    @Test
    public void homeShowsGateEventPartnerAndNoticeAndAsksAgainAfterAFailure() throws Exception {
        EmmServerStandIn server = new EmmServerStandIn().start();
        try {
            // The gate state the server reports for this tenant and number; it shows on the home
            // as "In (T1)".
            server.gateState.put("T1/" + PHONE, "In");
            // The OTP sign-in of lee.sw (J5's path): the user information comes with it.
            EmmAgentService agent = ClientEventServiceTest.signIn(server, "lee.sw", PHONE);

            // Two triggers that apply, which is what makes the event area visible further on.
            agent.triggers.add(trigger("Gate"));
            agent.triggers.add(trigger("Time"));
            SelectableProviderCache.getSelectableProvider(0).setStatus(100, false);
            SelectableProviderCache.getSelectableProvider(1).setStatus(10, false);
            PushOptions options = ManagerRegistry.getConfigLoader().getProfile();
            // Bound but not listening: refused, and no other server can take the port meanwhile.
            Socket closed = new Socket();
            // Port 0 lets the OS pick a free port; the socket is bound but never listens, so
            // connections to it are refused and no other server can take the port while it is
            // held.
            closed.bind(new InetSocketAddress("127.0.0.1", 0));
            // normalize() follows every port change, here and again when the port is restored.
            options.emmServer.port = String.valueOf(closed.getLocalPort());
            options.normalize();

            // Nothing answers: the gate views are hidden behind the failure message.
            ActivityController<EMMClientMainActivity> controller = Robolectric.buildActivity(EMMClientMainActivity.class).setup();
            EMMClientMainActivity failed = controller.get();
            String failure = failed.getString(R.string.update_gate_failed);
            // An unreachable server shows up as the update_gate_failed toast.
            Wait.until("the gate failure", () -> failure.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, home(failed).inOutTypeText.getVisibility());

            // The failed activity is ended and the socket closed before the port is restored, so
            // that only the second activity is live.
            controller.pause().stop().destroy();
            closed.close();
            options.emmServer.port = String.valueOf(server.port());
            options.normalize();
            EMMClientMainActivity activity = Robolectric.buildActivity(EMMClientMainActivity.class).setup().get();
            // Waits for all three at once: the partner popup, the gate text and the NoticePopup
            // fragment; the home page is checked for null first because it may not exist yet.
            Wait.until("the gate, partner and notice", () -> home(activity) != null && home(activity).partnerPopupLayout.getVisibility() == View.VISIBLE
                    && home(activity).inOutTypeText.getVisibility() == View.VISIBLE
                    && activity.getSupportFragmentManager().findFragmentByTag("NoticePopup") != null);
            HomeEventFragment home = home(activity);
            // The text is the gate state followed by the tenant in parentheses.
            assertEquals("In (T1)", home.inOutTypeText.getText().toString());
            assertTrue(home.aniDrawable.isRunning());
            assertTrue(home.partnerPopupText.getText().toString().contains(PHONE));
            NoticePopupDialog notice = (NoticePopupDialog) activity.getSupportFragmentManager().findFragmentByTag("NoticePopup");
            assertEquals("Notice for T1", notice.getArguments().getString("title"));
            ClientProfileManager profile = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
            // Reloads the stored profile; on failure the assertion shows the whole profile JSON.
            profile.fetchProfileFromPerm();
            assertTrue(profile.profileJson, profile.profileJson.contains("T1-client"));

            // Two events apply: the event area opens their list.
            assertEquals(View.VISIBLE, home.eventAddImageArea.getVisibility());
            home.eventAddImageArea.performClick();
            // Clicking the event area must start EventAppliedListActivity.
            assertTrue(started(activity, EventAppliedListActivity.class));

            // Request out names the signed-in user and number.
            activity.findViewById(R.id.drawer_menu_request_out_layout).performClick();
            // Waits for a request whose path contains GateOutOTCSend to reach the server.
            Wait.until("the request out", () -> server.received.stream().anyMatch(r -> r.path.contains("GateOutOTCSend")));
            String out = server.received.stream().filter(r -> r.path.contains("GateOutOTCSend")).findFirst().get().body;
            // The form body must carry userId=lee.sw followed by mobileId and PHONE.
            assertTrue(out, out.contains("userId=lee.sw&mobileId=" + PHONE));
        } finally {
            // Stops the server even when an assertion fails, so its ports are freed for later
            // tests.
            server.stop();
        }
    }
}
