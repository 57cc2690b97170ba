/*
 * Robolectric tests that drive LoginActivity and KnoxLoginActivity against an EmmServerStandIn
 * holding tenant T1, one test per sign-in path (OTP, auto-login by line-1 number, container
 * hand-over). Each test gets fresh process-wide stores, a started server, a fixed device id and
 * phone number, a bound agent service and the server settings, in that order. Screens are opened
 * through start(), which records their controllers so that stop() can end them before it unbinds
 * the agent and stops the server. Screens that a screen launches are found by draining the
 * application's started-activity queue with started() and await().
 */
package com.lansabex.emm.client.ui.authentication.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.SplashActivity;
import com.lansabex.emm.client.ui.authentication.EulaActivity;
import com.lansabex.emm.client.ui.authentication.ServiceProvisionActivity;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.push.PushAgentHelper;

import config.ConfigLoader;
import emmserver.EmmServerStandIn;
import host.Wait;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import agent.EmmAgentBase;
import app.popup.DialogManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;

/** J5 OTP sign-in, J6 auto-login by phone number, J7 Knox login: a provisioned client on the stand-in server, tenant T1. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * The device's line-1 number: the auto-login test maps it to user02 on the server, and the
     * container hand-over sends it as MobileId.
     */
    private static final String PHONE = "01012345678";
    private final Application app = RuntimeEnvironment.getApplication();
    private EmmServerStandIn server;
    private EmmAgentService agent;
    /**
     * Every controller opened by start(), kept so that endScreens() can run each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void provisionedDevice() throws Exception {
        // Runs before anything reads the registry, so the server settings written at the end of
        // setup go into new stores and not into those an earlier test left behind.
        freshStores();
        server = new EmmServerStandIn().start();
        server.addTenant("T1", true);
        ShadowBuild.setManufacturer("samsung");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The number the auto-login reads from telephony; without it the auto-login test would
        // have no number to map to a user.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
        PushAgentHelper.install();
        // Kept so the tests can read what the agent recorded: enrolled, deviceId and inventories.
        agent = EmmAgentService.install();
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault();
        // Runs the main-looper tasks that the install and bind posted, so the agent is bound
        // before any screen starts.
        shadowOf(Looper.getMainLooper()).idle();
        serverSettings(server);
    }

    /**
     * The stores are process-wide: what an earlier test in the process left there (preferences, sign-in status,
     * server configs, profile, account) is not this test's.
     */
    public static void freshStores() {
        // Nulling these static fields drops the instances an earlier test in the same process
        // built.
        SharedInstanceCache.weakInstanceCache = null;
        SelectableProviderCache.weakProviderCache = null;
        ManagerRegistry.containerStore = null;
        ManagerRegistry.tokenStore = null;
        ManagerRegistry.policyStore = null;
    }

    /** The settings service provisioning leaves for tenant T1 of the stand-in (EMM and provisioning server, push servers). */
    public static void serverSettings(EmmServerStandIn server) {
        // Must match the tenant that addTenant created in setup, because the server keys its data
        // as "T1/...".
        SharedInstanceCache.getSharedInstance().putString("TENANT_ID", "T1");
        ConfigLoader configs = ManagerRegistry.getConfigLoader();
        // Writes six keys, EMM_SERVER_IP, EMM_SERVER_PORT and EMM_SERVER_CONNECTION_TYPE and the
        // same three with PROVISION_SERVER, all pointing at the server's host and port over plain
        // http.
        for (String name : new String[] {"EMM_SERVER", "PROVISION_SERVER"}) {
            configs.applyConfig(name + "_IP", server.host());
            configs.applyConfig(name + "_PORT", String.valueOf(server.port()));
            configs.applyConfig(name + "_CONNECTION_TYPE", "http");
        }
        configs.applyConfig("EMM_SERVER_CONTEXT_URL", "emm");
        // Also points the SMB_MPS_HOST/PORT and SMB_SPS_HOST/PORT pair at the same server, so
        // every address the client reads leads to it.
        for (String name : new String[] {"SMB_MPS", "SMB_SPS"}) {
            configs.applyConfig(name + "_HOST", server.host());
            configs.applyConfig(name + "_PORT", String.valueOf(server.port()));
        }
    }

    /** Starts a screen as Android does (with the intent that started it); the screens end with the test, as Android ends them. */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume; the tests pass a null intent
        // when the screen is opened directly.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private void endScreens() {
        for (ActivityController<?> screen : screens) {
            // Ends each screen in lifecycle order; clearing the list afterwards keeps stop() from
            // ending a second time the screens a test has already ended here.
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    @After
    public void stop() throws Exception {
        // The screens go first, while the agent is still bound and the server still answers.
        endScreens();
        BindManager.unbind(app);
        server.stop();
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent from the application's queue, so each call
        // returns the next one, or null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent that started the screen (the screens started before it are passed over), or null while there is none. */
    private static Intent started(Class<?> screen) {
        // Removes intents until one names the wanted class; intents for other screens, and those
        // with no component, are dropped along the way.
        for (Intent next; (next = nextStarted()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static Intent await(Class<?> screen) {
        Intent[] next = new Intent[1];
        // A one-element array carries the match out of the lambda; the predicate both looks for
        // the intent and stores it.
        Wait.until(screen.getSimpleName() + " started", () -> (next[0] = started(screen)) != null);
        return next[0];
    }

    /** The sign-in form is up again: the auto-login found no user for the number (or the OTP request was answered). */
    private static boolean formShown(LoginActivity activity) {
        // Both must hold: autoLoginFragment is null and loginLayout is visible.
        return activity.autoLoginFragment == null && activity.loginLayout.getVisibility() == View.VISIBLE;
    }

    @Test
    public void otpSignInEnrollsAndOpensTheMainScreen() throws Exception {
        LoginActivity activity = start(LoginActivity.class, null);
        Wait.until("the sign-in form", () -> formShown(activity));
        activity.userIdInput.setText("user01");
        activity.pinInput.setText("1001");
        activity.authButton.performClick();
        // The OTP shows up in the server's otpCodes under "T1/user01"; waiting for the form as
        // well makes sure the screen has handled the reply.
        Wait.until("the OTP handed out", () -> server.otpCodes.containsKey("T1/user01") && formShown(activity));
        String otp = server.otpCodes.get("T1/user01");
        // Picks a code sure to differ from the real one: "111111" if the OTP is "000000",
        // otherwise "000000".
        activity.otpInput.setText(otp.equals("000000") ? "111111" : "000000");
        assertTrue(activity.loginButton.isEnabled());
        activity.loginButton.performClick();
        // A wrong OTP gives only this toast; the next two checks show that no screen started and
        // that the server stored no password for user01.
        Wait.until("the wrong OTP refused", () -> "failure [F046]".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(server.passwords.containsKey("T1/user01"));

        activity.otpInput.setText(otp);
        activity.loginButton.performClick();
        // Peek leaves the request queued, so the next line can still take it.
        Wait.until("the terms", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult terms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EulaActivity.class.getName(), terms.intent.getComponent().getClassName());
        // Stands in for EulaActivity returning RESULT_OK, which lets the sign-in go on to
        // enrollment.
        shadowOf(activity).receiveResult(terms.intent, Activity.RESULT_OK, null); // the terms agreed (J4's screen)
        await(EMMClientMainActivity.class);
        assertTrue(agent.enrolled);
        // The server's device record for the agent's deviceId must now belong to user01.
        assertEquals("user01", server.devices.get(agent.deviceId).userId);
    }

    @Test
    public void autoLoginSignsInTheUserOfThePhoneNumber() throws Exception {
        // Maps some other number, so the device's own PHONE belongs to nobody and the sign-in form
        // must appear.
        server.userMobiles.put("T1/01099999999", "user02");
        LoginActivity unknownNumber = start(LoginActivity.class, null);
        Wait.until("the sign-in form: the number is nobody's", () -> formShown(unknownNumber));
        assertNull(nextStarted());
        // Ends the first screen before the second is opened, so that only one LoginActivity is
        // live.
        endScreens();

        // Now PHONE maps to user02, who exists on the server, so the second screen goes straight
        // to the terms without the form.
        server.userMobiles.put("T1/" + PHONE, "user02");
        server.addUser("T1", "user02", "user02");
        LoginActivity activity = start(LoginActivity.class, null);
        Wait.until("the terms", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent terms = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EulaActivity.class.getName(), terms.getComponent().getClassName());
        // The terms screen gets the matched user as UserId and the line-1 number as MobileId.
        assertEquals("user02", terms.getStringExtra("UserId"));
        assertEquals(PHONE, terms.getStringExtra("MobileId"));
        shadowOf(activity).receiveResult(terms, Activity.RESULT_OK, null);
        await(EMMClientMainActivity.class);
        assertEquals("user02", server.devices.get(agent.deviceId).userId);
    }

    @Test
    public void knoxContainerLoginSignsTheUserIn() throws Exception {
        // A new container's user (a secondary user), whose agent is not enrolled yet.
        ShadowProcess.setUid(10 * 100000 + 10123);
        server.trustOnDevice().tmsEnabled = true;
        server.addUser("T1", "user1", "user1");
        // The agent hands the container's login data to the launcher.
        Intent handOver = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("com.lansabex.emm.emmagent.intent.extra.COMMAND_CODE", "RequestLoginData")
                .putExtra("com.lansabex.emm.emmagent.intent.extra.MESSAGE", "{\"TenantId\":\"T1\",\"TenantType\":\"M\",\"UserId\":\"user1\","
                        + "\"MobileId\":\"" + PHONE + "\",\"ServerUrl\":\"" + server.host() + ":" + server.httpsPort() + "\"}");
        // Robolectric does not launch the screens a screen starts, so the chain Splash,
        // ServiceProvision, KnoxLogin is followed by hand, each one opened with the intent its
        // predecessor started.
        start(SplashActivity.class, handOver);
        start(ServiceProvisionActivity.class, await(ServiceProvisionActivity.class));
        KnoxLoginActivity activity = start(KnoxLoginActivity.class, await(KnoxLoginActivity.class));

        // user9 is not on the server while the number is right, so the server must refuse the
        // login.
        activity.userIdInput.setText("user9");
        activity.phoneNumberInput.setText(PHONE);
        assertTrue(activity.loginButton.isEnabled());
        activity.loginButton.performClick();
        String refusal = activity.getString(R.string.provisioning_failed_incorrect_account);
        // The refusal comes as DialogManager's dialog, whose "content" argument contains the
        // provisioning_failed_incorrect_account text.
        Wait.until("the server's refusal shown", () -> DialogManager.dialogFragment != null
                && DialogManager.dialogFragment.getArguments().getString("content").contains(refusal));
        // After the refusal the form stays up and no screen starts.
        assertEquals(View.VISIBLE, activity.loginLayout.getVisibility());
        assertNull(nextStarted());

        activity.userIdInput.setText("user1");
        activity.loginButton.performClick();
        await(EMMClientMainActivity.class);
        // Success is shown on both sides: the agent's "Agent" inventory reports
        // KnoxContainerInitialized as "true", and the server's device is enrolled to user1.
        assertEquals("true", ((Map<?, ?>) agent.inventories.get("Agent")).get("KnoxContainerInitialized"));
        assertTrue(server.devices.get(agent.deviceId).enrolled);
        assertEquals("user1", server.devices.get(agent.deviceId).userId);
        // No device on the server may belong to user9, not only the agent's own.
        assertFalse(server.devices.values().stream().anyMatch(device -> "user9".equals(device.userId)));
    }
}
