package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import agent.EmmAgentBase;
import app.model.ProvisionData;
import app.popup.DialogManager;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.client.ui.home.menu.WebViewActivity;
import com.lansabex.emm.client.ui.home.sub.EMMClientSubActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;

import emmserver.EmmServerStandIn;
import host.Wait;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J9: each drawer menu row opens the page it names; the policy page needs the provisioned keys and shows that device's policies from the server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuFragmentTest {
    private ActivityController<EMMClientMainActivity> main;
    private final Application application = RuntimeEnvironment.getApplication();
    private EmmServerStandIn server;

    @After
    public void unbind() throws Exception {
        main.pause().stop().destroy(); // leaves the app as when the user leaves the screen
        BindManager.unbind(application);
        server.stop();
    }

    private Intent click(DrawerMenuFragment menu, int position) {
        menu.listView.performItemClick(menu.menuAdapter.getView(position, null, menu.listView), position, position);
        Intent[] opened = new Intent[1];
        Wait.until("the page of row " + position, () -> (opened[0] = shadowOf(application).getNextStartedActivity()) != null);
        return opened[0];
    }

    @Test
    public void eachRowOpensThePageItNames() throws Exception {
        server = new EmmServerStandIn().start().trustOnDevice();
        server.addTenant("T1", true);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        EmmAgentService.install().enrolled = true;
        SelectableProviderCache.getSelectableProvider(0).setStatus(100, false); // logged on
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault(); // bound as the start screen leaves it
        shadowOf(Looper.getMainLooper()).idle();
        // The server configuration as the server hands it out at service provisioning.
        String configs = "<configs><item name=\"EMM_SERVER_IP\">" + server.host() + "</item><item name=\"EMM_SERVER_PORT\">" + server.port()
                + "</item><item name=\"EMM_SERVER_CONTEXT_URL\">emm</item><item name=\"EMM_SERVER_CONNECTION_TYPE\">http</item></configs>";
        SharedInstanceCache.getSharedInstance().putString("TENANT_ID", "T1");
        SharedInstanceCache.getSharedInstance().writeBytes("server_configs.dat", configs.getBytes(StandardCharsets.UTF_8), true);
        ManagerRegistry.getConfigLoader().reset(); // read again, as after service provisioning
        new ClientProfileManager().saveProfile("{\"EMM\":{\"Header\":{},\"Body\":{\"Data\":{\"" + application.getPackageName() + "\":{}}}}}");
        main = Robolectric.buildActivity(EMMClientMainActivity.class).setup();
        EMMClientMainActivity activity = main.get();
        shadowOf(Looper.getMainLooper()).idle();
        DrawerMenuFragment menu = (DrawerMenuFragment) activity.getSupportFragmentManager().findFragmentByTag("DrawerMenuFragment");

        int[] keys = {1, -1, 5, 6}; // notice, view policies (a web page), support, about
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] < 0) {
                // Not provisioned yet, so no server key: the policy page cannot be asked for, the user is told.
                menu.listView.performItemClick(menu.menuAdapter.getView(i, null, menu.listView), i, i);
                Wait.until("the error dialog", () -> DialogManager.dialogFragment != null);
                assertNull(shadowOf(application).getNextStartedActivity());
                assertEquals(activity.getString(R.string.unknown_error), DialogManager.dialogFragment.getArguments().getString("content"));
            } else {
                Intent opened = click(menu, i);
                assertEquals(EMMClientSubActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(keys[i], opened.getIntExtra("EMMClientSubActivityKey", 0));
            }
        }

        // Provisioned: the page names the device for the server, which shows the policies it hands that device.
        String deviceKey = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
        server.enroll("T1", "D1", "user1", deviceKey);
        ManagerRegistry.getAccountStore().saveProvision(new ProvisionData("D1", "user1", null, null, deviceKey, server.publicKeyBase64()));
        Intent page = click(menu, 1);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("REQUEST_WEB_VIEW_URL");
        assertTrue(url, url.startsWith("https://127.0.0.1:" + server.port() + "/emm/profile/summary.do?deviceId="));
        // Read as the web view reads it: the line breaks in the address dropped.
        String html = new String(new URL(url.replaceAll("\\s", "")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Policies of D1 (user1, T1)") && html.contains("<th>LoginMaxCount</th><td>5</td>"));
    }
}
