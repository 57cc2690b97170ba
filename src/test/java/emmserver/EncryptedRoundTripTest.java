/*
 * Exercises MessageDataEncryptionFactory against the /emm/emmclient endpoint of an
 * EmmServerStandIn. setUp enrolls device D1 under tenant T1 with a new client RSA key and loads
 * the server's public key. Each exchange builds a request with makeRequest, posts it, and opens
 * the reply with analyzeMessage and the client's private key. The factory's first request is a
 * handshake, so each test completes one before sending the encrypted record.
 */
package emmserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansabex.emm.emmagent.core.support.message.Alert;
import com.lansabex.emm.emmagent.core.support.message.MessageData;
import com.lansabex.emm.emmagent.core.support.message.MessageDataEncryptionFactory;
import com.lansabex.emm.emmagent.core.support.message.Target;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/** The version-1 message protocol between the client's factory and the stand-in EMM server. */
public class EncryptedRoundTripTest {
    private EmmServerStandIn server;
    private KeyPair clientKeys;
    private PublicKey serverKey;
    private MessageDataEncryptionFactory client;

    /**
     * A new server and factory are made per test, so every test starts with no handshake done.
     */
    @Before
    public void setUp() throws Exception {
        server = new EmmServerStandIn().start();
        server.addTenant("T1", true);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        clientKeys = generator.generateKeyPair();
        // The server gets the client's public key as Base64 of its X.509 encoding. Replies are
        // later opened with the matching private key.
        server.enroll("T1", "D1", "u1", Base64.getEncoder().encodeToString(clientKeys.getPublic().getEncoded()));
        // The server's key arrives the same way and is decoded with an X509EncodedKeySpec.
        serverKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(server.publicKeyBase64())));
        client = MessageDataEncryptionFactory.newInstance(Target.CLIENT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Posts the body with a tenantId header of T1 and returns the whole response as UTF-8 text. A
     * status of 400 or above makes getInputStream throw.
     */
    private String post(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "emm/emmclient").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("tenantId", "T1");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /**
     * Builds the plaintext command, carrying the request id the reply should echo.
     */
    private static String checkEnrollment(String requestId) {
        return "{\"EMM\":{\"Header\":{\"RequestId\":\"" + requestId + "\",\"TenantId\":\"T1\",\"DeviceId\":\"D1\"},"
                + "\"Body\":{\"Command\":{\"Code\":\"CheckEnrollmentRequest\"},\"Result\":{\"Code\":\"0000000\"}}}}";
    }

    @Test
    public void requestIsEncryptedAfterHandshakeAndReplyOpensWithClientKey() throws Exception {
        String plain = checkEnrollment("ACD42");
        // The first request of a connection is the handshake, not the record.
        String first = client.makeRequest("T1", "D1", plain, serverKey).getMessage();
        // The handshake reply is only expected to ask for a retry. The same factory is then
        // expected to produce a record.
        MessageData handshake = client.analyzeMessage(post(first), clientKeys.getPrivate());
        assertTrue(handshake.retry());

        String record = client.makeRequest("T1", "D1", plain, serverKey).getMessage();
        // The "EMM" prefix and the missing command name show the body went out encrypted.
        assertTrue(record.startsWith("EMM"));
        assertTrue(!record.contains("CheckEnrollment"));
        // Enrolled is "true" because setUp enrolled D1, and the RequestId must match the one sent.
        MessageData reply = client.analyzeMessage(post(record), clientKeys.getPrivate());
        assertTrue(reply.isRecord());
        assertTrue(reply.isEncrypted());
        JsonObject emm = JsonParser.parseString(reply.getMessage()).getAsJsonObject().getAsJsonObject("EMM");
        assertEquals("ACD42", emm.getAsJsonObject("Header").get("RequestId").getAsString());
        assertEquals("true", emm.getAsJsonObject("Body").getAsJsonObject("Data").get("Enrolled").getAsString());
    }

    @Test
    public void tamperedRecordIsAnsweredWithAlert() throws Exception {
        // Completes the handshake first with a placeholder body, and its reply is not checked.
        client.analyzeMessage(post(client.makeRequest("T1", "D1", "x", serverKey).getMessage()), clientKeys.getPrivate());
        String record = client.makeRequest("T1", "D1", checkEnrollment("ACD1"), serverKey).getMessage();
        // Flip one byte of the ciphertext at the end: the HMAC no longer matches.
        String last = record.substring(record.length() - 2);
        // Replacing the last two characters with "00", or with "01" when they already are "00",
        // always changes them.
        String tampered = record.substring(0, record.length() - 2) + (last.equals("00") ? "01" : "00");
        MessageData reply = client.analyzeMessage(post(tampered), clientKeys.getPrivate());
        assertNotNull(reply.getAlert());
        // The server is expected to answer with a DECRYPT_ERROR alert instead of a record.
        assertEquals(Alert.DECRYPT_ERROR, reply.getAlert());
    }
}
