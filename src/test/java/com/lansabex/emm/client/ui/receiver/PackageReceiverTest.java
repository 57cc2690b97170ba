/*
 * A Robolectric test of PackageReceiver after a full sign-in through
 * ClientEventServiceTest.signIn. A client profile is saved that lists packages by name, each with
 * an AppId. Installing or removing a listed package adds or drops its row in the app info table,
 * and rows is used to count them by the hashed AppId. Adding the agent package binds the agent
 * again, which shows in the pre-provision info the agent receives.
 */
package com.lansabex.emm.client.ui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AppInfoDao;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.util.PackageUtils;
import app.util.HashUtils;
import com.lansabex.emm.client.ui.service.ClientEventServiceTest;
import emmserver.EmmServerStandIn;

/** J27: after the sign-in, an installed/removed package listed in the client profile adds/drops its launcher row in mam.db; a reinstalled agent is bound again. */
@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {

    @After
    public void unbind() throws Exception {
        // Unbinding keeps the agent binding made during sign-in from carrying into later tests.
        BindManager.unbind(RuntimeEnvironment.getApplication());
    }

    private static int rows(String appId) {
        // Rows are matched on reserved1 holding the hash of the AppId, so the count covers only
        // that app; the cursor is closed before the count is returned.
        Cursor cursor = ((AppInfoDao) ManagerRegistry.getAppInfoDao()).queryAppInfo("reserved1 = '" + HashUtils.hash(appId) + "'");
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void send(Context context, String action, String packageName) {
        // Robolectric registers manifest receivers with their actions only, so a broadcast with data is aimed at the receiver.
        context.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)).setClass(context, PackageReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterTheSignInProfileAppsGetLauncherRowsAndTheAgentIsRebound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EmmServerStandIn server = new EmmServerStandIn().start();
        try {
            EmmAgentService agent = ClientEventServiceTest.signIn(server);
            ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).saveProfile("{\"EMM\":{\"Header\":{},\"Body\":{\"Data\":{"
                    + "\"com.other.app\":{\"AppInfo\":{\"AppId\":\"A1\",\"IsMandatory\":\"false\"}}}}}}");

            // A package not in the profile adds no row. A second add of a listed package keeps the
            // count at 1, so an add never makes a duplicate row, and a removal drops the count
            // back to 0.
            send(context, Intent.ACTION_PACKAGE_ADDED, "com.unknown.app");
            assertEquals(0, rows("A1"));
            send(context, Intent.ACTION_PACKAGE_ADDED, "com.other.app");
            assertEquals(1, rows("A1"));
            send(context, Intent.ACTION_PACKAGE_ADDED, "com.other.app");
            assertEquals(1, rows("A1"));
            send(context, Intent.ACTION_PACKAGE_REMOVED, "com.other.app");
            assertEquals(0, rows("A1"));

            // preProvisionInfo is cleared first, so a server address found afterwards can only
            // come from the binding that this add triggers.
            agent.preProvisionInfo.clear();
            send(context, Intent.ACTION_PACKAGE_ADDED, EmmAgentService.PACKAGE_LITE_SAMSUNG);
            // The info itself is the failure message, so a failed check prints what the agent
            // received.
            assertTrue(String.valueOf(agent.preProvisionInfo), String.valueOf(agent.preProvisionInfo).contains("127.0.0.1"));

            // An agent update that the profile lists as "name|versionCode" gets no launcher row.
            String agentPackage = EmmAgentService.PACKAGE_LITE_SAMSUNG;
            ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).saveProfile("{\"EMM\":{\"Header\":{},\"Body\":{\"Data\":{\""
                    + agentPackage + "|" + PackageUtils.getVersionCode(agentPackage) + "\":{\"AppInfo\":{\"AppId\":\"A2\",\"IsMandatory\":\"false\"}}}}}}");
            // EXTRA_REPLACING marks the add as an update of the installed agent; even with the
            // profile naming it by "package|versionCode" of the installed version, no A2 row may
            // appear.
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + agentPackage))
                    .putExtra(Intent.EXTRA_REPLACING, true).setClass(context, PackageReceiver.class));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rows("A2"));
        } finally {
            // The server is stopped in finally, so a failed assert does not leave it running for
            // later tests.
            server.stop();
        }
    }
}
