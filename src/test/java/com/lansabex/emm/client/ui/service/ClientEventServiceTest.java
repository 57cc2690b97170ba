/*
 * Robolectric tests that go through a user's first sign-in using the app's own screens against an
 * EmmServerStandIn server. They then check that pushed commands are fetched, run and reported.
 * signIn is public and static so other tests can reuse it; it returns with the agent and push
 * agent installed, the client bound and the user signed in on tenant T1. started and
 * systemInstalls poll with Wait.until, because server calls and downloads finish off the main
 * thread, and both take the recorded screen starts off the queue in order.
 */
package com.lansabex.emm.client.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lansabex.emm.client.ui.SplashActivity;
import com.lansabex.emm.client.ui.authentication.EulaActivity;
import com.lansabex.emm.client.ui.authentication.ServiceProvisionActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.client.ui.install.InstallActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.push.PushAgentHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import app.connection.ServiceConnectionManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import emmserver.EmmServerStandIn;
import host.Wait;

/** J23: after the sign-in, an "EMM:<requestId>" push makes ClientEventService pull the queued command from the server, run it and report it at once. */
@RunWith(RobolectricTestRunner.class)
public class ClientEventServiceTest {

    /** The next screen the app started, of this class (others started meanwhile are passed over). */
    private static ShadowActivity.IntentForResult started(Activity from, Class<? extends Activity> screen) {
        // A one-element array gives the lambda somewhere to store the match it finds.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        Wait.until(screen.getSimpleName(), () -> {
            // Records are taken off the queue one by one until one's component class matches.
            // Records of other classes are used up and lost to later calls. The loop stops once a
            // match is held, leaving later records queued. An intent with no component never
            // matches.
            for (ShadowActivity.IntentForResult i; next[0] == null && (i = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                next[0] = screen.getName().equals(i.intent.getComponent() == null ? null : i.intent.getComponent().getClassName()) ? i : null;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The system installer, which the install screen started for the next APK, installs it (the stand-in) and returns. */
    private static void systemInstalls(InstallActivity install, Runnable standIn) {
        // The install callback runs before RESULT_OK is delivered, so the install screen finds the
        // package present when it checks the result.
        Wait.until("the system installer", () -> shadowOf(install).peekNextStartedActivityForResult() != null);
        Intent installer = shadowOf(install).getNextStartedActivityForResult().intent;
        standIn.run();
        shadowOf(install).receiveResult(installer, Activity.RESULT_OK, null);
    }

    /**
     * The first session of a new user: neither the agent nor the push agent is on the phone (EMMClient's bind at the
     * process start found no agent); the launcher, the provisioning screen, the install screen (the system installs
     * both) and the OTP sign-in of user01 on tenant T1 run as a person does them, up to the main screen. Returns the
     * stand-in agent.
     */
    public static EmmAgentService signIn(EmmServerStandIn server) throws Exception {
        return signIn(server, "user01", "01012345678");
    }

    /** The first session above, signed in as this user on a phone with this number. */
    public static EmmAgentService signIn(EmmServerStandIn server, String user, String phone) throws Exception {
        // The setup matches InstallActivityTest: fixed ANDROID_ID, the given phone number, tenant
        // T1 trusted on the device, Samsung build values and install and storage permissions.
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("samsung");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        server.trustOnDevice().addTenant("T1", true);
        server.tmsEnabled = true;
        ShadowBuild.setBrand("samsung");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher starts the provisioning screen, and that screen is built from the intent
        // the launcher recorded.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ServiceProvisionActivity provision = Robolectric.buildActivity(ServiceProvisionActivity.class, started(splash, ServiceProvisionActivity.class).intent).setup().get();
        provision.serverUrlEdit.setText(server.host());
        provision.serverPortEdit.setText(String.valueOf(server.httpsPort()));
        provision.tenantIdEdit.setText("T1");
        provision.nextButton.performClick();
        ShadowActivity.IntentForResult toInstall = started(provision, InstallActivity.class);
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class, toInstall.intent).setup().get();
        EmmAgentService[] agent = new EmmAgentService[1];
        // The agent is saved when the first installer returns, so the first APK must be the agent
        // and the second the push agent, the order InstallActivity downloads them.
        systemInstalls(install, () -> agent[0] = EmmAgentService.install());
        systemInstalls(install, PushAgentHelper::install);
        // The install screen's result code is handed back to provisioning as its answer; this is
        // what lets provisioning go on to the login screen.
        shadowOf(provision).receiveResult(toInstall.intent, shadowOf(install).getResultCode(), null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(provision, LoginActivity.class).intent).setup().get();
        login.userIdInput.setText(user);
        // The PIN is fixed at "1001". The OTP the server records under the key "T1/<user>" is
        // waited for and then typed in.
        login.pinInput.setText("1001");
        login.authButton.performClick();
        Wait.until("the OTP", () -> server.otpCodes.containsKey("T1/" + user));
        login.otpInput.setText(server.otpCodes.get("T1/" + user));
        login.loginButton.performClick();
        // The EULA screen is answered with RESULT_OK; the start of the main screen then marks the
        // end of the sign-in.
        shadowOf(login).receiveResult(started(login, EulaActivity.class).intent, Activity.RESULT_OK, null);
        started(login, EMMClientMainActivity.class);
        return agent[0];
    }

    @After
    public void unbind() throws Exception {
        BindManager.unbind(RuntimeEnvironment.getApplication());
    }

    @Test
    public void afterTheSignInPushedCommandsRunAndReportAtOnce() throws Exception {
        EmmServerStandIn server = new EmmServerStandIn().start();
        try {
            EmmAgentService agent = signIn(server);
            assertTrue(((ServiceConnectionManager) ManagerRegistry.getServiceConnectionManager()).clientInitialized);
            // Provider 1 is set to 13 before the commands run; it is expected at 12 once all four
            // have run.
            SelectableProviderCache.getSelectableProvider(1).setStatus(13, false);
            ServiceController<ClientEventService> service = Robolectric.buildService(ClientEventService.class).create();
            String[] codes = {"UnlockEMMClientOTC", "UpdateEMMClientUserInfoOTC", "GetEMMClientDeviceInfoLogOTC", "GetEMMClientDeviceInfoAuditLogOTC"};
            for (String code : codes) {
                // Each command is queued for the agent's device id, and the returned requestId is
                // both the push payload and the key for finding the report.
                String requestId = server.queueCommand(agent.deviceId, code, null);
                // Clearing the recorded starts makes the next started service the one caused by
                // this push.
                shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
                assertEquals(1, PushAgentHelper.push("EMM:" + requestId));
                // One service instance is reused for every command. Each recorded start intent is
                // delivered through withIntent, since Robolectric never runs started services
                // itself.
                service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
                Wait.until(code + " reported", () -> server.reports.stream().anyMatch(r -> r.contains(requestId)));
                String report = server.reports.stream().filter(r -> r.contains(requestId)).findFirst().get();
                // The report is found by its requestId, and each must contain "0000000" or the
                // assert prints it.
                assertTrue(report, report.contains("0000000"));
            }
            assertEquals(12, SelectableProviderCache.getSelectableProvider(1).getStatus());
            // After all four commands, the server must have received a getUserSSO request carrying
            // the device id, plus uploads to both the file path and the audit upload path.
            assertTrue(server.received.stream().anyMatch(r -> r.path.endsWith("/ws/auth/getUserSSO") && r.body.contains(agent.deviceId)));
            assertTrue(server.uploads.keySet().stream().anyMatch(k -> k.contains("/ws/file/upload")));
            assertTrue(server.uploads.keySet().stream().anyMatch(k -> k.contains("/ws/audit/upload")));
        } finally {
            // The server is stopped in finally, so a failing command leaves no server behind.
            server.stop();
        }
    }
}
