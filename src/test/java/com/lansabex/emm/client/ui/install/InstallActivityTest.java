/*
 * An end-to-end Robolectric test of the install path. ServiceProvisionActivity sends the server,
 * port and tenant to an EmmServerStandIn server, then starts InstallActivity for a result.
 * InstallActivity downloads each APK to Install_temp.apk in the app's external Downloads folder
 * and opens it with the package installer through the FileProvider. nextForResult polls until a
 * screen has been started for a result, since server replies and downloads finish off the main
 * thread. The test then answers the installer, installing the agent and then the push agent, until
 * InstallActivity finishes with RESULT_OK.
 */
package com.lansabex.emm.client.ui.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.ServiceProvisionActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.push.PushAgentHelper;
import emmserver.EmmServerStandIn;
import host.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * J3: without the agent and the push agent, provisioning leads to the install screen, which downloads each APK (showing
 * which of them and how far) and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

    @After
    public void unbind() throws Exception {
        // Unbinding after the test keeps the binding made during the install from carrying into
        // later tests in the same process.
        BindManager.unbind(RuntimeEnvironment.getApplication());
    }

    @Test
    public void agentApkIsDownloadedAndInstalledThroughTheFileProvider() throws Exception {
        // The server is made trusted by the device before the provisioning screen contacts its
        // HTTPS port.
        EmmServerStandIn server = new EmmServerStandIn().start().trustOnDevice();
        ActivityController<ServiceProvisionActivity> provisionScreen = Robolectric.buildActivity(ServiceProvisionActivity.class);
        ActivityController<InstallActivity> installScreen = null;
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Tenant T1 must exist on the server, because the provisioning screen submits that
            // tenant id below.
            server.addTenant("T1", true);
            server.tmsEnabled = true;
            // The agent APK expected below is the Samsung lite package, and these build values are
            // in place when it is fetched.
            ShadowBuild.setManufacturer("samsung");
            ShadowBuild.setBrand("samsung");
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
            // Install permission and external-storage writing are granted up front, so the install
            // screen can save the APK and start the installer.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            ServiceProvisionActivity provision = provisionScreen.setup().get();
            provision.serverUrlEdit.setText(server.host());
            provision.serverPortEdit.setText(String.valueOf(server.httpsPort()));
            provision.tenantIdEdit.setText("T1");
            provision.nextButton.performClick();
            // The intent the provisioning screen started is reused to build InstallActivity, so
            // its extras arrive as they would on a device.
            ShadowActivity.IntentForResult toInstall = nextForResult(provision);
            assertEquals(InstallActivity.class.getName(), toInstall.intent.getComponent().getClassName());

            installScreen = Robolectric.buildActivity(InstallActivity.class, toInstall.intent);
            InstallActivity install = installScreen.setup().get();
            ShadowActivity.IntentForResult installer = nextForResult(install);
            String downloading = install.getString(R.string.install_emm_packages_download_now);
            // The progress text is the download string, then " (n/total)", then the percentage on
            // a new line; the first of two packages at full progress gives "… (1/2)\n100%".
            assertEquals(downloading + " (1/2)\n100%", install.progressText.getText().toString());
            assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
            assertEquals("application/vnd.android.package-archive", installer.intent.getType());
            assertEquals("com.lansabex.emm.client.lite.fileprovider", installer.intent.getData().getAuthority());
            // Both downloads use the same file name, so the second one overwrites the first; this
            // is why the later content check sees the push agent.
            File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Install_temp.apk");
            assertEquals("APK of " + EmmAgentService.PACKAGE_LITE_SAMSUNG, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

            // The installer returns without the agent installed: the install is asked again.
            shadowOf(install).receiveResult(installer.intent, Activity.RESULT_CANCELED, null);
            assertNotNull(shadowOf(install).getNextStartedActivityForResult());
            // The agent is installed only now, so the RESULT_OK that follows finds it present and
            // the screen moves on to package 2 of 2.
            EmmAgentService.install();
            shadowOf(install).receiveResult(installer.intent, Activity.RESULT_OK, null);
            installer = nextForResult(install);
            assertEquals(downloading + " (2/2)\n100%", install.progressText.getText().toString());
            assertEquals("APK of com.lansabex.push.agent", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
            PushAgentHelper.install();
            shadowOf(install).receiveResult(installer.intent, Activity.RESULT_OK, null);
            // With the push agent also present, the screen finishes with RESULT_OK, the result the
            // provisioning screen waits for.
            assertTrue(install.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(install).getResultCode());
        } finally {
            // installScreen is still null if the test fails before building it. Destroying both
            // screens and stopping the server in finally keeps them out of later tests even when
            // an assert fails.
            if (installScreen != null) {
                installScreen.destroy();
            }
            provisionScreen.destroy();
            server.stop();
        }
    }

    /** Waits until the screen has started another for a result (the stand-in answered, the download ended). */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        // peek only looks at the record, so the get below takes the same record the condition saw.
        Wait.until("a screen started for a result", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }
}
