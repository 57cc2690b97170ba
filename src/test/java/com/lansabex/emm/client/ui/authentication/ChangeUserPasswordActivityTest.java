/*
 * Covers the password-change screen in two ways. The first test sets up an enrolled device against
 * the local server, signs in through LoginActivity and restarts through SplashActivity. With a
 * normal password only the main screen starts; once the server marks the password temporary, a
 * restart also starts ChangeUserPasswordActivity, where a wrong current password is refused and
 * the correct one updates the server's copy. The second test needs no server: it stores complexity
 * rules in the user meta and checks the checklist, the rejection of a short password and the
 * mismatch message. Both helpers drain the started-activity queue, so each call consumes intents
 * the previous one left.
 */
package com.lansabex.emm.client.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.SplashActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginScreensTest;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.push.PushAgentHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import agent.EmmAgentBase;
import app.error.ErrorMessages;
import app.model.ProvisionData;
import app.popup.DialogManager;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import emmserver.EmmServerStandIn;
import host.Wait;

/**
 * J16: a user whose sign-in says the password is temporary changes it at the next start (a wrong current password
 * is refused, a good change is taken by the server); the checklist follows the server's complexity rules as the new
 * password is typed, and one that breaks them is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeUserPasswordActivityTest {
    private static final String PHONE = "01012345678";
    private final Application app = RuntimeEnvironment.getApplication();
    private EmmServerStandIn server;

    @After
    public void stop() throws Exception {
        BindManager.unbind(app);
        if (server != null) {
            server.stop();
        }
    }

    /** Signs in through the login screen, as the auto-login of the SIM's number does, up to the main screen. */
    private void signIn() {
        // Building LoginActivity starts the sign-in; started() consumes queued intents until the
        // main screen appears, and the controller is then torn down so the next sign-in builds a
        // new login screen.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Wait.until("the sign-in", () -> started(EMMClientMainActivity.class));
        login.pause().stop().destroy();
    }

    /** Starts the launcher; the screens it starts next (the main screen, and the change screen over it). */
    private Map<String, Intent> restart() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Map<String, Intent> next = new HashMap<>();
        // Waits only until one intent is queued, then drains every queued intent into a map keyed
        // by class name; the map's size is the number of distinct screens started, and a repeated
        // class keeps its last intent.
        Wait.until("the launcher's next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            next.put(intent.getComponent().getClassName(), intent);
        }
        splash.pause().stop().destroy();
        // Every restart of a signed-in user must reach the main screen, whatever else starts with
        // it.
        assertTrue(next.containsKey(EMMClientMainActivity.class.getName()));
        return next;
    }

    /**
     * Takes intents off the queue until one names the screen and returns false once the queue is
     * empty; intents without a component are skipped, and every intent passed over is lost to
     * later checks.
     */
    private boolean started(Class<?> screen) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void temporaryPasswordIsChangedAtTheNextStart() throws Exception {
        // An enrolled device D1 (its keys known to the server) whose SIM number belongs to user1.
        LoginScreensTest.freshStores();
        server = new EmmServerStandIn().start();
        server.addTenant("T1", true);
        server.addUser("T1", "user1", "user1");
        // The server maps "T1/01012345678" to user1, which is how the sign-in by the SIM's number
        // finds the user.
        server.userMobiles.put("T1/" + PHONE, "user1");
        ShadowBuild.setManufacturer("samsung");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
        PushAgentHelper.install();
        EmmAgentService agent = EmmAgentService.install();
        agent.enrolled = true;
        agent.deviceId = "D1";
        ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault();
        // Idles the main looper so work posted by initAndBindDefault runs before the keys are
        // made.
        shadowOf(Looper.getMainLooper()).idle();
        // The public half of a new 2048-bit RSA pair is registered with the server for D1; both
        // halves, together with the server's public key, go into the saved provision data.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        server.enroll("T1", "D1", "user1", publicKey);
        ManagerRegistry.getAccountStore().saveProvision(new ProvisionData("D1", "user1", "D1",
                Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()), publicKey, server.publicKeyBase64()));
        ManagerRegistry.getAccountStore().updateUserMeta("{\"UserInformation\":{\"UserId\":\"user1\",\"UserGuid\":\"g1\"}}");
        LoginScreensTest.serverSettings(server);
        SharedInstanceCache.getSharedInstance().putBoolean("PREPROVISIONED", true); // as service provisioning leaves it

        signIn();
        // Baseline: with a normal password the restart starts only the main screen.
        assertEquals(1, restart().size());

        // An administrator makes the password a temporary one: the next sign-in says so.
        server.temporaryPasswords.add("T1/user1");
        signIn();
        Map<String, Intent> next = restart();
        // Now two screens start, the main one and the change screen; the change screen's own
        // intent is used to build it.
        assertEquals(2, next.size());
        Intent change = next.get(ChangeUserPasswordActivity.class.getName());
        ChangeUserPasswordActivity activity = Robolectric.buildActivity(ChangeUserPasswordActivity.class, change).setup().get();
        // The minimum loaded for this user is 4, so the five-character kxmq7 passes the length
        // rule.
        assertEquals(4, activity.minPasswordLength);

        activity.passwordEdit.setText("wrong1");
        activity.newPasswordEdit.setText("kxmq7");
        activity.confirmPasswordEdit.setText("kxmq7");
        activity.confirmButton.performClick();
        // The refusal is recognised by comparing the dialog's content argument with ErrorMessages'
        // text for 9001; the server's copy must still be user1 and the screen must stay open.
        String refusal = ErrorMessages.getErrorMessage(activity, 9001);
        Wait.until("the wrong password refused", () -> DialogManager.dialogFragment != null
                && refusal.equals(DialogManager.dialogFragment.getArguments().getString("content")));
        assertEquals("user1", server.passwords.get("T1/user1"));
        assertFalse(activity.isFinishing());

        // Same new password, now with the correct current one: the activity finishes once the
        // change is taken, the server then holds kxmq7, and the next restart starts the main
        // screen alone again.
        activity.passwordEdit.setText("user1");
        activity.confirmButton.performClick();
        Wait.until("the change taken", activity::isFinishing);
        assertEquals("kxmq7", server.passwords.get("T1/user1"));
        assertEquals(1, restart().size());
    }

    @Test
    public void passwordBreakingThePolicyIsRefused() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SharedInstanceCache.weakInstanceCache = null;
        // Escaped twice because the UserPassword value is itself a JSON string inside the user
        // meta: after Java unescapes the literal, the outer JSON holds the text
        // {"UserPassword":{...}} as a quoted string.
        String rules = "{\\\"UserPassword\\\":{\\\"IsPasswordChangeable\\\":\\\"1\\\",\\\"PasswordComplexity\\\":"
                + "{\\\"MinimumLength\\\":\\\"8\\\",\\\"UseNumber\\\":\\\"true\\\"}}}";
        ManagerRegistry.getAccountStore().updateUserMeta("{\"UserInformation\":{\"UserId\":\"user1\",\"UserGuid\":\"g1\",\"UserPassword\":\"" + rules + "\"}}");
        // Built without an intent, so the rules come from the stored user meta: a minimum length
        // of 8 and a required number.
        ChangeUserPasswordActivity activity = Robolectric.buildActivity(ChangeUserPasswordActivity.class).setup().get();
        assertEquals(8, activity.minPasswordLength);
        assertTrue(activity.requireNumber);

        activity.passwordEdit.setText("old-pass1");
        activity.newPasswordEdit.setText("abcdxyzw");
        // Item 0's status is 1 for the eight-letter abcdxyzw and 2 for the four-letter kxmq, so
        // the item updates as the new password is typed.
        assertEquals(1, ((PolicyItem) activity.policyItems.get(0)).status);
        activity.newPasswordEdit.setText("kxmq");
        assertEquals(2, ((PolicyItem) activity.policyItems.get(0)).status);
        activity.confirmPasswordEdit.setText("kxmq");
        // All three fields are filled, so the button is enabled even though kxmq breaks the rules;
        // the rules are enforced on click.
        assertTrue(activity.confirmButton.isEnabled());

        activity.confirmButton.performClick();
        // validatePasswordInputs rejects kxmq and the confirmation field is emptied, while the
        // screen stays open.
        assertFalse(activity.validatePasswordInputs());
        assertEquals("", activity.confirmPasswordEdit.getText().toString());
        assertFalse(activity.isFinishing());

        // Eight letters each but one letter apart, so the click shows the setting_err_pwd_diff_pwd
        // text in mismatchText.
        activity.newPasswordEdit.setText("kxmqzwvt");
        activity.confirmPasswordEdit.setText("kxmqzwwt");
        activity.confirmButton.performClick();
        assertEquals(View.VISIBLE, activity.mismatchText.getVisibility());
        assertEquals(activity.getString(R.string.setting_err_pwd_diff_pwd), activity.mismatchText.getText().toString());
    }
}
