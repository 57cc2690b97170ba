/*
 * Checks three agent-core helpers. KnoxDataUtils.deassemble splits Knox creation data parsed from
 * JSON into blocks. The blocks are saved as Wi-Fi SSIDs in reverse order next to an unrelated
 * network, and KnoxDataUtils.get rebuilds an entity from the configured networks that must
 * serialize to the same JSON. AgentUpdateService picks an update from version strings and returns
 * null when nothing is newer. MessageDataEncryptionFactory turns a non-EMM reply into an alert
 * frame, which clears the client's protocol version before a new request header is built.
 */
package com.lansabex.emm.emmagent.core.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.lansabex.emm.emmagent.core.support.knox.KnoxCreationDataEntity;
import com.lansabex.emm.emmagent.core.support.knox.KnoxDataUtils;
import com.lansabex.emm.emmagent.core.support.message.Alert;
import com.lansabex.emm.emmagent.core.support.message.ConvertUtils;
import com.lansabex.emm.emmagent.core.support.message.MessageData;
import com.lansabex.emm.emmagent.core.support.message.MessageDataEncryptionFactory;
import com.lansabex.emm.emmagent.core.support.message.MessageType;
import com.lansabex.emm.emmagent.core.support.message.ProtocolVersion;
import com.lansabex.emm.emmagent.core.support.message.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** J38: agent-core helpers the client uses (Knox data over Wi-Fi SSIDs, the agent self-update pick). */
@RunWith(RobolectricTestRunner.class)
public class AgentCoreHelpersTest {

    @Test
    public void knoxCreationDataCrossesConfiguredWifiNetworks() throws Exception {
        Gson gson = new Gson();
        String json = "{\"TenantId\":\"tenant-1\",\"TenantType\":\"M\",\"UserId\":\"kim #1\",\"MobileId\":\"m-77\","
                + "\"ServerUrl\":\"https://emm.example.test:8443/emm\",\"KnoxContainerId\":\"emmdefaultcontainer-knox-b2b-lwc\","
                + "\"KnoxType\":\"C\",\"KnoxName\":\"업무\",\"UnenrollCodeHash\":\"abc123\",\"MessageVersion\":\"2\","
                + "\"HasAdvancedLicense\":\"T\",\"ServiceMode\":\"A\",\"KnoxLicenseType\":\"KPE\",\"IsNewLoginProcess\":\"F\"}";
        // The values include non-ASCII text, a space and a '#', and the equal JSON at the end
        // shows that they cross the SSIDs intact.
        KnoxCreationDataEntity sent = gson.fromJson(json, KnoxCreationDataEntity.class);

        List<String> blocks = KnoxDataUtils.deassemble(sent);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Added last block first, so the rebuild is shown not to rely on the order the networks
        // were added in. The extra "office" network must not leak into the result.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            WifiConfiguration network = new WifiConfiguration();
            // Android keeps a text SSID in a WifiConfiguration wrapped in double quotes, so each
            // block is quoted the same way.
            network.SSID = "\"" + blocks.get(i) + "\"";
            wifi.addNetwork(network);
        }
        WifiConfiguration other = new WifiConfiguration();
        other.SSID = "\"office\"";
        wifi.addNetwork(other);

        KnoxCreationDataEntity received = new KnoxCreationDataEntity();
        KnoxDataUtils.get(RuntimeEnvironment.getApplication(), received, false);

        // Block 0 carries the "#E00#" marker. Equal JSON from both entities then shows every field
        // survived the split and rebuild.
        assertTrue(blocks.get(0).startsWith("#E00#"));
        assertEquals(gson.toJson(sent), gson.toJson(received));
    }

    @Test
    public void agentUpdatePicksNewestOfSameMakerAndKey() {
        // The current version is 20200101, so agent-old drops out. The test expects agent-newer,
        // with 102000101, to be picked over both agent-new and agent-other-maker.
        AgentUpdateService service = AgentUpdateService.newInstance()
                .addAgentInfo("agent-old", "20100101")
                .addAgentInfo("agent-new", "20300101")
                .addAgentInfo("agent-other-maker", "29900201")
                .addAgentInfo("agent-newer", "102000101");

        assertEquals("agent-newer", service.getUpdatableAgentInfo(20200101).getAppId());
        // An agent at exactly the current version is not an update, so the pick is null rather
        // than that same agent.
        assertNull(AgentUpdateService.newInstance().addAgentInfo("agent-same", "20200101").getUpdatableAgentInfo(20200101));
    }

    @Test
    public void alertFrameWithoutDeviceResetsTheConnectionAndHandshakeStartsOver() throws Exception {
        // A reply that is no EMM frame is answered with an INSUFFICIENT_SECURITY alert carrying no tenant and no device.
        MessageData alert = MessageDataEncryptionFactory.newInstance(Target.SERVER, null).analyzeMessage("<html>busy</html>", null);
        // The alert keeps the EMM text frame form, the letters "EMM" followed by hex, so it can be
        // parsed like any reply.
        assertTrue(alert.getMessage().startsWith("EMM"));
        // substring(3) drops the "EMM" prefix, and hexToByte turns the rest into the raw frame
        // whose header carries the version and message type.
        MessageData header = MessageDataEncryptionFactory.getHeader(ConvertUtils.hexToByte(alert.getMessage().substring(3)));
        assertEquals(ProtocolVersion.VERSION_1, header.getVersion());
        assertEquals(MessageType.ALERT, header.getType());

        MessageDataEncryptionFactory client = MessageDataEncryptionFactory.newInstance(Target.CLIENT, null);
        // Version 1 is set first, so the assert after the alert can show the alert clearing it.
        client.setCurrentProtocolVersion(ProtocolVersion.VERSION_1);
        assertEquals(Alert.INSUFFICIENT_SECURITY, client.analyzeMessage(alert.getMessage(), null).getAlert());
        // After the INSUFFICIENT_SECURITY alert the negotiated version is null, so the next
        // request begins a new handshake instead of reusing version 1.
        assertNull(client.getCurrentProtocolVersion());

        // Version 1, ChangeSpecRequest, tenant length and tenant, '.', device length and device.
        byte[] hello = ConvertUtils.hexToByte(client.makeRequest("ab", "x", "{}", null).getMessage().substring(3));
        // Only the first eight bytes are compared: 1, 1, length 2 with "ab", '.', and length 1
        // with "x". Anything after them is not checked.
        assertArrayEquals(new byte[] {1, 1, 2, 'a', 'b', '.', 1, 'x'}, Arrays.copyOf(hello, 8));
    }
}
