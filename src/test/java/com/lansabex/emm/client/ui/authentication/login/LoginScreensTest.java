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

import com.lansabex.emm.client.ui.authentication.EulaActivity;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.push.PushAgentHelper;

import config.ConfigLoader;
import emmserver.EmmServerStandIn;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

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
import app.model.ProvisionData;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

/** J5 OTP sign-in, J6 auto-login by phone number, J7 Knox login: a provisioned client on the stand-in server, tenant T1. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private static final String PHONE = "01012345678";
    private final Application app = RuntimeEnvironment.getApplication();
    private EmmServerStandIn server;
    private EmmAgentService agent;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void provisionedDevice() throws Exception {
        server = new EmmServerStandIn().start();
        server.addTenant("T1", true);
        ShadowBuild.setManufacturer("samsung");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
        PushAgentHelper.install();
        agent = EmmAgentService.install();
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault();
        shadowOf(Looper.getMainLooper()).idle();
        SharedInstanceCache.getSharedInstance().putString("TENANT_ID", "T1");
        ConfigLoader configs = ManagerRegistry.getProfileStore();
        for (String name : new String[] {"EMM_SERVER", "PROVISION_SERVER"}) {
            configs.applyConfig(name + "_IP", server.host());
            configs.applyConfig(name + "_PORT", String.valueOf(server.port()));
            configs.applyConfig(name + "_CONNECTION_TYPE", "http");
        }
        configs.applyConfig("EMM_SERVER_CONTEXT_URL", "emm");
        for (String name : new String[] {"SMB_MPS", "SMB_SPS"}) {
            configs.applyConfig(name + "_HOST", server.host());
            configs.applyConfig(name + "_PORT", String.valueOf(server.port()));
        }
    }

    /** Starts a screen as Android does; the screens end with the test, as Android ends them. */
    private <T extends Activity> T start(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void stop() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        BindManager.unbind(app);
        server.stop();
    }

    /** Lets the stand-ins' answers and the posted work run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(150);
        }
    }

    /** Settles until the screen starts, for up to 15 s: enrollment makes keys and several round trips. */
    private static String awaitScreen(Activity activity, Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 30 && (shadowOf(activity).peekNextStartedActivity() == null
                || !screen.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(500);
        }
        return nextScreen(activity);
    }

    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void otpSignInEnrollsAndOpensTheMainScreen() throws Exception {
        LoginActivity activity = start(LoginActivity.class);
        settle();
        activity.userIdInput.setText("user01");
        activity.pinInput.setText("1001");
        activity.authButton.performClick();
        settle();
        String otp = server.otpCodes.get("T1/user01");
        activity.otpInput.setText(otp.equals("000000") ? "111111" : "000000");
        assertTrue(activity.loginButton.isEnabled());
        activity.loginButton.performClick();
        settle();
        assertEquals("failure [F046]", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(activity));
        assertFalse(server.passwords.containsKey("T1/user01"));

        activity.otpInput.setText(otp);
        activity.loginButton.performClick();
        settle();
        ShadowActivity.IntentForResult terms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EulaActivity.class.getName(), terms.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(terms.intent, Activity.RESULT_OK, null); // the terms agreed (J4's screen)
        settle();
        assertEquals(EMMClientMainActivity.class.getName(), awaitScreen(activity, EMMClientMainActivity.class));
        assertTrue(agent.enrolled);
        assertEquals("user01", server.devices.get(agent.deviceId).userId);
    }

    @Test
    public void autoLoginTakesTheUserOfThePhoneNumber() throws Exception {
        server.userMobiles.put("T1/01099999999", "user02");
        LoginActivity unknownNumber = start(LoginActivity.class);
        settle();
        assertNull(unknownNumber.autoLoginFragment);
        assertNull(nextScreen(unknownNumber));

        server.userMobiles.put("T1/" + PHONE, "user02");
        LoginActivity activity = start(LoginActivity.class);
        settle();
        Intent terms = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EulaActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("user02", terms.getStringExtra("UserId"));
        assertEquals(PHONE, terms.getStringExtra("MobileId"));
    }

    @Test
    public void knoxContainerLoginSignsTheUserIn() throws Exception {
        // The container's user (a secondary user) on a provisioned device D1 whose keys the server knows.
        ShadowProcess.setUid(10 * 100000 + 10123);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        server.enroll("T1", "D1", null, publicKey);
        ManagerRegistry.getPolicyStore().saveProvision(new ProvisionData("D1", "user1", "D1",
                Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()), publicKey, server.publicKeyBase64()));
        server.addUser("T1", "user1", "user1");
        KnoxLoginActivity activity = start(KnoxLoginActivity.class);
        activity.userIdInput.setText("user9");
        activity.phoneNumberInput.setText(PHONE);
        assertTrue(activity.loginButton.isEnabled());
        activity.loginButton.performClick();
        settle();
        assertNull(nextScreen(activity));
        assertEquals(View.VISIBLE, activity.loginLayout.getVisibility());

        activity.userIdInput.setText("user1");
        activity.loginButton.performClick();
        settle();
        assertEquals(EMMClientMainActivity.class.getName(), awaitScreen(activity, EMMClientMainActivity.class));
        assertEquals("user1", server.devices.get("D1").userId);
    }
}
