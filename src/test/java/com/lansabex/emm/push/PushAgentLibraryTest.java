/*
 * Drives the push-agent client library directly. PushAgentHelper installs the agent and its
 * service, and bindService connects to it. registerPush is tried first with a bare action name and
 * then with one prefixed by the package name. Recorder logs each IPushCallback call as a string,
 * so the order of authentication and received strings can be compared as one list. After
 * unregistering and unbinding, registerPush must return null both before and after the main looper
 * runs.
 */
package com.lansabex.emm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;

import com.lansabex.push.agent.apis.IPushCallback;
import com.lansabex.push.agent.apis.IPushServiceConnection;
import com.lansabex.push.agent.apis.PushService;
import com.lansabex.push.agent.constants.PushDetailCode;
import com.lansabex.push.agent.ipc.IPushService;
import com.lansabex.push.agent.ipc.PushInfo;
import com.lansabex.push.agent.ipc.PushServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J37: the push-agent client library binds the agent, registers, and gets authentication and pushed strings back. */
@RunWith(RobolectricTestRunner.class)
public class PushAgentLibraryTest {

    /**
     * Each callback appends one line. Only the success and string lines carry the suId or the
     * data, so the expected list stays short.
     */
    static final class Recorder extends IPushCallback {
        final List<String> events = new ArrayList<>();

        @Override public void handleAuthenticatedFail(String suId, int detailCode, String detail) { events.add("fail " + detailCode); }
        @Override public void handleAuthenticatedRelease() { events.add("release"); }
        @Override public void handleAuthenticatedSuccess(String suId) { events.add("success " + suId); }
        @Override public void handleEvent(PushInfo eventInfo) { events.add("event"); }
        @Override public void handleReceivedBytes(byte[] data, String messageId) { events.add("bytes"); }
        @Override public void handleReceivedString(String data, String messageId) { events.add("string " + data); }
    }

    @Test
    public void registersThroughTheAgentAndReceivesPushedStrings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PushAgentHelper.install();
        final List<IPushService> connected = new ArrayList<>();
        // bindService returns true when the bind is requested. The connection callback runs only
        // after the looper idles.
        assertTrue(PushService.getInstance().bindService(context, new IPushServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IPushService service) { connected.add(service); }
            @Override public void onServiceDisconnected(ComponentName name) { }
        }));
        PushAgentHelper.idle();
        assertEquals(1, connected.size());

        PushServerInfo server = new PushServerInfo();
        server.setMasterHost("127.0.0.1");
        server.setMasterPort(5228);
        server.setSlaveHost("127.0.0.1");
        server.setSlavePort(5229);
        Recorder recorder = new Recorder();
        // The accepted action is the package name plus ".PUSH_RECEIVED"; the bare form is refused
        // below.
        String action = context.getPackageName() + ".PUSH_RECEIVED";

        // Checked in the library before the agent is asked: the action must carry the package name.
        PushInfo refused = PushService.getInstance().registerPush(context, "EMMC/0/t", server, "PUSH_RECEIVED", "tok", "tok", recorder);
        assertEquals(PushDetailCode.ERROR_PARAMETER_ACTIONNAME.getCode(), refused.getDetailCode());

        PushInfo info = PushService.getInstance().registerPush(context, "EMMC/0/t", server, action, "tok", "tok", recorder);
        assertTrue(PushDetailCode.isSuccess(info.getResult()));
        // Runs the agent's reply to the registration, so "success tok" is recorded before the
        // push's string.
        PushAgentHelper.idle();
        // push returns the number of registered apps reached, which is one here.
        assertEquals(1, PushAgentHelper.push("EMM:42"));
        assertEquals(List.of("success tok", "string EMM:42"), recorder.events);

        assertTrue(PushDetailCode.isSuccess(PushService.getInstance().unregisterPush(context, recorder).getResult()));
        PushService.getInstance().unbindService(context, null);
        // Unbinding ends the connection at once: Android reports a disconnection only when the agent dies.
        assertNull(PushService.getInstance().registerPush(context, "EMMC/0/t", server, action, "tok", "tok", recorder));
        PushAgentHelper.idle();
        // Still null after the looper runs, so no late callback brings the binding back.
        assertNull(PushService.getInstance().registerPush(context, "EMMC/0/t", server, action, "tok", "tok", recorder));
    }
}
