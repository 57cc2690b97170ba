/*
 * Runs ProvisioningApis against an EmmServerStandIn, with a fixed Android id set before each test.
 * provision() sends one request, and the listener passed to the constructor receives the JSON
 * reply. The tests compare that reply with what the server recorded and with getDeviceId, which
 * reads the locally stored row for a tenant. Tenants the server was not given are expected to be
 * refused with code 1001.
 */
package com.lansabex.emm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.lansabex.emm.sdk.provisioning.apis.ProvisioningApis;
import com.lansabex.emm.sdk.provisioning.apis.ProvisioningVO;
import com.lansabex.emm.sdk.provisioning.apis.ResponseEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import emmserver.EmmServerStandIn;
import host.Wait;

/** J36: the SDK's provisioning client against the stand-in EMM server, kept in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class SdkProvisioningTest {
    private EmmServerStandIn server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new EmmServerStandIn().start();
        context = RuntimeEnvironment.getApplication();
        // A device always has an Android id; the local rows are keyed with it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a9be07d4e31");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a request aimed at the test server over plain http under context "emm". Only the
     * tenant varies between calls.
     */
    private ProvisioningVO request(String tenantId) {
        ProvisioningVO vo = new ProvisioningVO();
        vo.setIpAddress(server.host());
        vo.setPortNumber(String.valueOf(server.port()));
        vo.setConnectionType("http");
        vo.setContextUrl("emm");
        vo.setTenantId(tenantId);
        vo.setUserId("user1");
        vo.setPassword("secret");
        vo.setMobileAlias("phone1");
        vo.setAppName("sample");
        vo.setAppVersion("1.0");
        return vo;
    }

    /** Runs one provision and returns the JSON the listener got. */
    private JSONObject provision(ProvisioningApis apis, AtomicReference<ResponseEvent> result, ProvisioningVO vo) {
        // provision returns before the reply arrives, so the result is read from the listener's
        // reference once Wait sees it set.
        apis.provision(vo);
        Wait.until("the provisioning result", () -> result.get() != null);
        return result.get().getResult();
    }

    @Test
    public void provisionStoresTheDeviceIdThatGetDeviceIdReturns() throws Exception {
        AtomicReference<ResponseEvent> result = new AtomicReference<>();
        // result::set makes the listener store each event in the reference that provision() polls.
        ProvisioningApis apis = new ProvisioningApis(result::set, context);
        server.addTenant("T1", false);
        JSONObject reply = provision(apis, result, request("T1"));
        // Code 0 means the server accepted. The reply's text is the failure message.
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        // The id the server assigned comes back as DeviceId in the first object of data.
        String deviceId = reply.getJSONArray("data").getJSONObject(0).getString("DeviceId");
        assertTrue(server.devices.containsKey(deviceId));
        assertEquals("user1", server.devices.get(deviceId).userId);

        // getDeviceId reads the local store rather than the server, so matching ids show that
        // provisioning saved what the server returned.
        JSONObject stored = apis.getDeviceId("T1");
        assertEquals(0, stored.getInt("code"));
        assertEquals(deviceId, stored.getJSONArray("data").getJSONObject(0).getString("DeviceId"));
    }

    @Test
    public void aServerRefusalIsReportedAndNothingIsStored() throws Exception {
        AtomicReference<ResponseEvent> result = new AtomicReference<>();
        ProvisioningApis apis = new ProvisioningApis(result::set, context);
        // NOPE is never added to the server.
        JSONObject reply = provision(apis, result, request("NOPE"));
        assertEquals(1001, reply.getInt("code"));
        // -100 is what getDeviceId returns when no row exists for the tenant, so the refused
        // provision left nothing behind.
        assertEquals(-100, apis.getDeviceId("NOPE").getInt("code"));
    }

    @Test
    public void twoCallsInARowEachSendTheirOwnTenant() throws Exception {
        // A thread-safe list lets the listener add from another thread while Wait reads the size
        // on the test thread.
        List<JSONObject> replies = new CopyOnWriteArrayList<>();
        ProvisioningApis apis = new ProvisioningApis(event -> replies.add(event.getResult()), context);
        server.addTenant("T1", false);
        // The second call is made without waiting for the first. The assertions below expect the
        // replies in call order, each with its own tenant's outcome.
        apis.provision(request("T1"));
        apis.provision(request("NOPE"));
        Wait.until("both provisioning results", () -> replies.size() == 2);
        assertEquals(replies.get(0).toString(), 0, replies.get(0).getInt("code"));
        assertEquals(1001, replies.get(1).getInt("code"));
    }
}
