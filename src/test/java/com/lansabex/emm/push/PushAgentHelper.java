package com.lansabex.emm.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lansabex.push.agent.PushService;
import com.lansabex.push.agent.constants.PushConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: puts the stand-in push agent (stubs/hosts) on the Robolectric device and pushes
 * strings through it, such as "EMM:&lt;requestId&gt;" or an OTC JSON.
 */
public final class PushAgentHelper {

    private PushAgentHelper() {
    }

    /** Installs the push-agent package and makes a bind to its PushService reach the stand-in. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        PushService.registrations.clear();
        // The library's binding is process-wide: a connection left by an earlier test is dropped.
        if (com.lansabex.push.agent.apis.PushService.getInstance().isServiceConnected()) {
            com.lansabex.push.agent.apis.PushService.getInstance().unbindService(app, null);
            idle();
        }
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PushConstants.PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        PushService service = Robolectric.setupService(PushService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(PushConstants.PACKAGE_NAME, PushConstants.CLASSNAME_NAME), service.onBind(null));
    }

    /** Pushes a string to every registered app and runs the main looper; returns the apps reached. */
    public static int push(String data) {
        int reached = PushService.push(RuntimeEnvironment.getApplication(), data);
        idle();
        return reached;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
