package com.lansabex.emm.client.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;

import app.model.ProvisionData;
import app.popup.NoticePopupDialog;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import app.ui.HomeEventFragment;
import emmserver.EmmServerStandIn;
import settings.PushOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** J8: the home shows the gate status, the gate event, the partner popup and the notice the server and agent report, and fetches the client profile; an unreachable server shows the gate failure and the next start asks again. */
@RunWith(RobolectricTestRunner.class)
public class HomeEventFragmentTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void unbind() throws Exception {
        BindManager.unbind(application);
    }

    private static HomeEventFragment home(EMMClientMainActivity activity) {
        HomeEventFragment home = null;
        for (Fragment page : activity.getSupportFragmentManager().findFragmentByTag("MainFragmentTag").getChildFragmentManager().getFragments()) {
            home = (HomeEventFragment) page;
        }
        return home;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void homeShowsGateEventPartnerAndNoticeAndAsksAgainAfterAFailure() throws Exception {
        EmmServerStandIn server = new EmmServerStandIn().start();
        try {
            Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
            SharedInstanceCache.weakInstanceCache = null;
            SelectableProviderCache.weakProviderCache = null;
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
            server.addTenant("T1", true);
            server.enroll("T1", "D1", "u1", publicKey);
            ManagerRegistry.getPolicyStore().saveProvision(new ProvisionData("D1", "u1", "D1",
                    Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()), publicKey, server.publicKeyBase64()));
            server.gateState.put("T1/01012345678", "In");
            SharedInstanceCache.getSharedInstance().putString("TENANT_ID", "T1");
            ManagerRegistry.getPolicyStore().setUserInfo("{\"UserInformation\":{\"UserId\":\"u1\",\"Mobile\":\"01012345678\",\"Phone\":\"01012345678\"}}");
            Map<String, Object> gate = new HashMap<>();
            gate.put("TriggerType", "Gate");
            gate.put("TriggerState", "In");
            gate.put("Priority", "1");
            EmmAgentService agent = EmmAgentService.install();
            agent.enrolled = true;
            agent.triggers.add(gate);
            ManagerRegistry.getAgentManager().initAndBindDefault();
            shadowOf(Looper.getMainLooper()).idle();
            SelectableProviderCache.getSelectableProvider(0).setStatus(100, false);
            SelectableProviderCache.getSelectableProvider(1).setStatus(10, false);
            PushOptions options = ManagerRegistry.getProfileStore().getProfile();
            options.emmServer.connectionType = "http";
            options.emmServer.host = server.host();
            try (ServerSocket closed = new ServerSocket(0)) {
                options.emmServer.port = String.valueOf(closed.getLocalPort());
            }
            options.normalize();

            // Nothing answers: the gate views are hidden behind the failure message.
            ActivityController<EMMClientMainActivity> controller = Robolectric.buildActivity(EMMClientMainActivity.class).setup();
            EMMClientMainActivity failed = controller.get();
            String failure = failed.getString(R.string.update_gate_failed);
            waitFor(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
            HomeEventFragment home = home(failed);
            assertEquals(View.GONE, home.inOutTypeText.getVisibility());
            assertEquals(failure, ShadowToast.getTextOfLatestToast());

            controller.pause().stop().destroy();
            options.emmServer.port = String.valueOf(server.port());
            options.normalize();
            EMMClientMainActivity activity = Robolectric.buildActivity(EMMClientMainActivity.class).setup().get();
            waitFor(() -> home(activity) != null && home(activity).partnerPopupLayout.getVisibility() == View.VISIBLE
                    && home(activity).inOutTypeText.getVisibility() == View.VISIBLE
                    && activity.getSupportFragmentManager().findFragmentByTag("NoticePopup") != null);
            home = home(activity);
            assertEquals("In (T1)", home.inOutTypeText.getText().toString());
            assertTrue(home.aniDrawable.isRunning());
            assertEquals(View.VISIBLE, home.partnerPopupLayout.getVisibility());
            assertTrue(home.partnerPopupText.getText().toString().contains("01012345678"));
            NoticePopupDialog notice = (NoticePopupDialog) activity.getSupportFragmentManager().findFragmentByTag("NoticePopup");
            assertEquals("Notice for T1", notice.getArguments().getString("title"));
            ClientProfileManager profile = (ClientProfileManager) ManagerRegistry.getLogStore();
            profile.fetchProfileFromPerm();
            assertTrue(profile.profileJson, profile.profileJson.contains("T1-client"));
        } finally {
            server.stop();
        }
    }
}
