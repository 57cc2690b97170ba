/*
 * Checks that ConfigLoader starts from bundled defaults and, once server_configs.dat is saved in
 * the shared store, fills every server view from it. The setup fixes an Android id and clears two
 * cached singletons so the test gets a new store. The saved file is XML made of named items.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.registry.SharedInstanceCache;
import settings.PushOptions;

/** The server config comes from what ConfigLoader reads: the bundled defaults, then the server's configs. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Before
    public void deviceKey() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The store and the status policies are process-wide; each test starts a new process.
        app.registry.SharedInstanceCache.weakInstanceCache = null;
        app.registry.SelectableProviderCache.weakProviderCache = null;
    }

    @Test
    public void readsBundledDefaultsThenTheSavedServerConfigs() {
        // With nothing saved yet, getConfigs returns the defaults: no custom or multi-tenant mode,
        // https, and no host.
        PushOptions defaults = new ConfigLoader().getConfigs();
        assertFalse(defaults.customMode);
        assertFalse(defaults.multiTenant);
        assertEquals("https", defaults.emmServer.connectionType);
        assertNull(defaults.emmServer.host);

        // What ProvisionHandler stores from the provisioning reply.
        String xml = "<configs><item name=\"EMM_SERVER_IP\">emm.test</item>"
                + "<item name=\"EMM_SERVER_PORT\">8443</item>"
                + "<item name=\"EMM_SERVER_CONTEXT_URL\">emm</item>"
                + "<item name=\"EMM_SERVER_CONNECTION_TYPE\">https</item>"
                + "<item name=\"EMM_SERVER_TIMEOUT\">abc</item>"
                + "<item name=\"TMS_SERVER_ENABLE\">ON</item>"
                + "<item name=\"TMS_SERVER_DEFAULT_TENANTID\">t1</item>"
                + "<item name=\"SMB_MPS_HOST\">push.test</item></configs>";
        // Writes the bytes as UTF-8 under the name ConfigLoader reads.
        SharedInstanceCache.getSharedInstance().writeBytes("server_configs.dat", xml.getBytes(StandardCharsets.UTF_8), true);

        // A new loader is used, so the saved file is read instead of anything the first loader
        // kept.
        ConfigLoader loader = new ConfigLoader();
        PushOptions configs = loader.getProfile();
        assertEquals("emm.test", configs.emmServer.host);
        // EMM_SERVER_TIMEOUT "abc" is not a number, and the loader is expected to keep 30000
        // instead.
        assertEquals(30000, configs.emmServer.timeout);
        // TMS_SERVER_ENABLE "ON" turns on multi-tenant mode, with TMS_SERVER_DEFAULT_TENANTID as
        // the tenant.
        assertTrue(configs.multiTenant);
        assertEquals("t1", configs.tenantId);
        // The requests, the agent enrollment and the push registration read the same server.
        assertSame(configs.emmServer, loader.getServerProfile().serverConfig);
        assertEquals("emm.test", configs.emmServerConfig.host);
        // The single port value 8443 is kept as the string "8443" in serverInfo and as the int
        // 8443 in deviceInfo.
        assertEquals("8443", configs.serverInfo.serverPort);
        assertEquals("https", configs.emmServerConfig.protocol);
        assertEquals("emm", configs.emmServerConfig.contextPath);
        assertEquals(8443, configs.deviceInfo.port);
        // SMB_MPS_HOST feeds the push server's master host.
        assertEquals("push.test", configs.pushServerConfig.masterHost);
    }
}
