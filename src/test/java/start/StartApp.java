package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.push.PushAgentHelper;

import emmserver.EmmServerStandIn;
import host.Wait;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README): starts the app in Robolectric as the launcher does, with the stand-in
 * EMM server on 127.0.0.1 and the stand-in agent and push agent on the device, and prints each screen
 * it reaches. On a screen named in start/inputs.properties it types the values given for its fields
 * (${host} and ${port} are the stand-in server's) and clicks the button named there, as a person would.
 * Run it with: mvn -B test -Dtest=StartApp (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final int MAX_SCREENS = 12;
    private static final long QUIET_MS = 3000;

    @Test
    public void start() throws Exception {
        EmmServerStandIn server = new EmmServerStandIn().start().trustOnDevice();
        Properties inputs = new Properties();
        try (InputStream in = StartApp.class.getResourceAsStream("/start/inputs.properties")) {
            inputs.load(in);
        }
        try {
            // The host device: a Samsung phone with a SIM (its number), as the launcher and the login check.
            ShadowBuild.setManufacturer("samsung");
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
            shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                    .setLine1Number(inputs.getProperty("phone"));
            server.addTenant(inputs.getProperty("tenant"), true);
            server.tmsEnabled = true;
            PushAgentHelper.install();
            EmmAgentService.install();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("== launcher intent: " + intent);
            Activity waiting = null;
            for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
                Class<? extends Activity> screen =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                settle(server);
                print(activity);
                // A screen may take two steps: <Screen>.* first, then <Screen>2.* (e.g. the OTP the server sent).
                for (String name : new String[] {screen.getSimpleName(), screen.getSimpleName() + "2"}) {
                    if (name.endsWith("2") && inputs.getProperty(name + ".click") != null) {
                        print(activity);
                    }
                    for (String key : inputs.stringPropertyNames()) {
                        if (key.startsWith(name + ".") && !key.endsWith(".click")) {
                            View field = find(activity, key.substring(name.length() + 1));
                            if (field instanceof EditText) {
                                ((EditText) field).setText(inputs.getProperty(key)
                                        .replace("${host}", server.host()).replace("${port}", String.valueOf(server.port()))
                                        .replace("${httpsPort}", String.valueOf(server.httpsPort()))
                                        .replace("${otp}", String.join("", server.otpCodes.values())));
                            }
                        }
                    }
                    String click = inputs.getProperty(name + ".click");
                    if (click != null && find(activity, click) != null) {
                        System.out.println("   (types the fields above and clicks " + click + ")");
                        find(activity, click).performClick();
                        settle(server);
                    }
                }
                ShadowActivity.IntentForResult next = nextScreen(activity);
                if (next == null && activity.isFinishing() && waiting != null) {
                    // A screen started for a result hands it back to the screen that waits for it.
                    System.out.println("   (the screen closed with result " + shadowOf(activity).getResultCode()
                            + "; back to " + waiting.getClass().getSimpleName() + ")");
                    shadowOf(waiting).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    settle(server);
                    activity = waiting;
                    waiting = null;
                    next = nextScreen(activity);
                }
                if (next == null && activity.isFinishing()) {
                    System.out.println("   (the screen closed)");
                }
                if (next != null && next.requestCode >= 0) {
                    waiting = activity;
                }
                intent = next == null ? null : next.intent;
            }
            System.out.println("== end: no further screen was started");
        } finally {
            server.stop();
        }
    }

    /** The next screen the app started (with its request code when it waits for a result). */
    private static ShadowActivity.IntentForResult nextScreen(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        while (next != null && next.intent.getComponent() == null) {
            System.out.println("   -> outside intent: " + next.intent);
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        return next;
    }

    /**
     * Runs the app until it rests: for three seconds no message but the display's frames was due on the looper
     * within three seconds (the screens' own timers), no background task ran and the stand-in server got no request.
     */
    private static void settle(EmmServerStandIn server) {
        long[] quiet = {System.nanoTime(), server.received.size()};
        Wait.until("the app to rest", () -> {
            boolean busy = server.received.size() != quiet[1] || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
            synchronized (Looper.getMainLooper().getQueue()) { // other threads post to it
                for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                    busy |= m.getTarget() != null && !m.getTarget().getClass().getName().startsWith("android.view.Choreographer")
                            && m.getWhen() - SystemClock.uptimeMillis() < QUIET_MS;
                }
            }
            if (busy) {
                quiet[0] = System.nanoTime();
                quiet[1] = server.received.size();
            }
            return System.nanoTime() - quiet[0] > QUIET_MS * 1_000_000L;
        });
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName() + "  title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), activity);
    }

    private static void print(View view, Activity activity) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = "";
            try {
                id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException generatedId) {
                // a view id made at run time has no name
            }
            String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty() || view instanceof EditText) {
                System.out.println("   [" + kind + (id.isEmpty() ? "" : " " + id) + "] " + shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), activity);
            }
        }
    }
}
