package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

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

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J9: each drawer menu row opens the page it names; the policy page needs the device key. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuFragmentTest {
    private ActivityController<EMMClientMainActivity> main;
    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void unbind() throws Exception {
        main.pause().stop().destroy(); // leaves the app as when the user leaves the screen
        BindManager.unbind(application);
    }

    private Intent click(DrawerMenuFragment menu, int position) {
        menu.listView.performItemClick(menu.menuAdapter.getView(position, null, menu.listView), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensThePageItNames() throws Exception {
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        EmmAgentService.install().enrolled = true;
        SelectableProviderCache.getSelectableProvider(0).setStatus(100, false); // logged on
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault(); // bound as the start screen leaves it
        shadowOf(Looper.getMainLooper()).idle();
        String configs = "<configs><item name=\"EMM_SERVER_IP\">127.0.0.1</item><item name=\"EMM_SERVER_PORT\">8443</item>"
                + "<item name=\"EMM_SERVER_CONTEXT_URL\">emm</item><item name=\"EMM_SERVER_CONNECTION_TYPE\">https</item></configs>";
        SharedInstanceCache.getSharedInstance().putString("TENANT_ID", "T1");
        SharedInstanceCache.getSharedInstance().writeBytes("server_configs.dat", configs.getBytes(StandardCharsets.UTF_8), true);
        ManagerRegistry.getProfileStore().reset(); // read again, as after service provisioning
        new ClientProfileManager().saveProfile("{\"EMM\":{\"Header\":{},\"Body\":{\"Data\":{\"" + application.getPackageName() + "\":{}}}}}");
        main = Robolectric.buildActivity(EMMClientMainActivity.class).setup();
        EMMClientMainActivity activity = main.get();
        shadowOf(Looper.getMainLooper()).idle();
        DrawerMenuFragment menu = (DrawerMenuFragment) activity.getSupportFragmentManager().findFragmentByTag("DrawerMenuFragment");

        int[] keys = {1, -1, 5, 6}; // notice, view policies (a web page), support, about
        for (int i = 0; i < keys.length; i++) {
            Intent opened = click(menu, i);
            if (keys[i] < 0) {
                // No device key saved yet: the policy page cannot be asked for, the user is told.
                assertNull(opened);
                assertEquals(activity.getString(R.string.unknown_error), DialogManager.dialogFragment.getArguments().getString("content"));
            } else {
                assertEquals(EMMClientSubActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(keys[i], opened.getIntExtra("EMMClientSubActivityKey", 0));
            }
        }

        KeyPair deviceKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        ManagerRegistry.getPolicyStore().saveProvision(new ProvisionData("D1", "user1", null, null,
                Base64.getEncoder().encodeToString(deviceKey.getPublic().getEncoded()), null));
        Intent page = click(menu, 1);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("REQUEST_WEB_VIEW_URL").startsWith("https://127.0.0.1:8443/emm/profile/summary.do?deviceId="));
    }
}
