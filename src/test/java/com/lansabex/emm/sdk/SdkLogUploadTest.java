/*
 * Drives the SDK's file log and audit log against an EmmServerStandIn that is started fresh for
 * each test. settings() points the SDK at that server. upload() polls the server's stored uploads
 * by path, and sendLog() waits on the listener's result code. Uploads arrive zipped, so unzip()
 * joins every entry's text before the checks. One test verifies the log upload's signature with a
 * device key it generates, and another aims the SDK at a port where nothing listens.
 */
package com.lansabex.emm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.lansabex.emm.sdk.audit.local.AuditConfig;
import com.lansabex.emm.sdk.audit.local.AuditLogger;
import com.lansabex.emm.sdk.log.apis.EMMLog;
import com.lansabex.emm.sdk.log.apis.LogConfig;
import com.lansabex.emm.sdk.log.apis.SendFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipInputStream;

import emmserver.EmmServerStandIn;
import host.Wait;

/** J35: file logging and audit logging of the SDK, uploaded to the stand-in EMM server. */
@RunWith(RobolectricTestRunner.class)
public class SdkLogUploadTest {
    private EmmServerStandIn server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new EmmServerStandIn().start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * EMMLog and AuditConfig both take these extras. contextUrl "emm" puts the upload paths under
     * /emm/ws/. The tenant, user, device and module values reappear as tab-separated fields in
     * each audit line.
     */
    private Intent settings(String fileSizeLimit) {
        Intent intent = new Intent();
        intent.putExtra("ipAddress", server.host());
        intent.putExtra("portNumber", String.valueOf(server.port()));
        intent.putExtra("contextUrl", "emm");
        intent.putExtra("userId", "user1");
        intent.putExtra("deviceId", "DEV1");
        intent.putExtra("tenantId", "T1");
        intent.putExtra("module", "SDK");
        intent.putExtra("applicationName", "sample");
        intent.putExtra("fileSizeLimit", fileSizeLimit);
        return intent;
    }

    /** The one upload whose path contains the given part, once it has come. */
    private byte[] upload(String pathPart) {
        // A one-slot array lets the lambda hand its match back to this method.
        byte[][] found = new byte[1][];
        // Takes the first stored upload whose path contains the part. The assignment inside the
        // condition keeps it, and null means keep waiting.
        Wait.until("an upload to " + pathPart, () -> (found[0] = server.uploads.entrySet().stream().filter(e -> e.getKey().contains(pathPart))
                .map(Map.Entry::getValue).findFirst().orElse(null)) != null);
        return found[0];
    }

    /** Sends the log folder and returns the result code the listener got. */
    private static int sendLog() {
        // MIN_VALUE marks "no result yet", so any real code, 0 included, ends the wait.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        EMMLog.sendLog(event -> code.set(event.getResultCode()));
        Wait.until("the log upload's result", () -> code.get() != Integer.MIN_VALUE);
        return code.get();
    }

    private static String unzip(byte[] zip) throws Exception {
        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Entries are appended in zip order with no separator, so the checks only look for
            // substrings.
            while (in.getNextEntry() != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of each entry, which ends the copy loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                text.append(out.toString("UTF-8"));
            }
        }
        return text.toString();
    }

    @Test
    public void logLineLandsInTheLogFileAndTheLogIsUploaded() throws Exception {
        // A new 2048-bit RSA pair is made per run. Its private half goes to the SDK as Base64 of
        // the PKCS#8 encoding, and its public half checks the signature.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair deviceKeys = generator.generateKeyPair();
        Intent settings = settings(null);
        settings.putExtra("privateKey", Base64.getEncoder().encodeToString(deviceKeys.getPrivate().getEncoded()));
        // initEmmLog is called before setConfig and before the first log line, in every test here.
        EMMLog.initEmmLog(context);
        EMMLog.setConfig(settings);
        EMMLog.logInfo("sdk file log line");

        // The log file is named by today's date as yyyyMMdd, inside a LOG folder under the SDK's
        // log directory.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(LogConfig.getInstance().getLogDir(), "LOG/" + today + ".log");
        String logged = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The line should carry the level, then the applicationName from settings, then the
        // message. The file's text serves as the failure message.
        assertTrue(logged, logged.contains("INFO sample sdk file log line"));

        // 0 is the result code of a successful send.
        assertEquals(0, sendLog());
        byte[] zip = upload("/emm/ws/file/uploadLogFile");
        assertTrue(unzip(zip).contains("sdk file log line"));
        // The upload is signed: RSA over the SHA-256 digest of the zip, with the device key.
        Signature signature = Signature.getInstance("NONEwithRSA");
        signature.initVerify(deviceKeys.getPublic());
        // NONEwithRSA hashes nothing itself, so it is fed the 32-byte SHA-256 digest of the exact
        // bytes the server received.
        signature.update(MessageDigest.getInstance("SHA-256").digest(zip));
        // The Base64 signature comes in the "sign" header of the first received request to
        // uploadLogFile.
        String sign = server.received.stream().filter(r -> r.path.contains("uploadLogFile"))
                .findFirst().get().headers.get("sign");
        assertTrue(signature.verify(Base64.getDecoder().decode(sign)));
    }

    @Test
    public void aServerThatIsDownIsReportedAsAConnectionError() throws Exception {
        // A port that is bound but not listening: connections are refused, and no other test's
        // server can take it over, as it could a stopped server's port.
        try (Socket down = new Socket()) {
            down.bind(new InetSocketAddress(server.host(), 0));
            Intent settings = settings(null);
            // Only the port is swapped and the host stays the server's, so a refused connection is
            // the expected failure.
            settings.putExtra("portNumber", String.valueOf(down.getLocalPort()));
            EMMLog.initEmmLog(context);
            EMMLog.setConfig(settings);
            EMMLog.logInfo("line before the server went down");
            // The listener must still report a result, here the connection-error code, or else
            // sendLog's wait fails.
            assertEquals(SendFile.ERR_NEWTORK_CONNECT, sendLog());
        }
    }

    @Test
    public void auditWritePastTheSizeLimitIsUploaded() throws Exception {
        // A 1KB limit is expected to make the twelve writes below trigger an upload on their own,
        // since no send call is made here.
        AuditConfig.getInstance(context).setConfig(settings("1KB"));
        for (int i = 0; i < 12; i++) {
            AuditLogger.create().write("EVT" + i, "0", "audit event with some data, number " + i);
        }
        byte[] zip = upload("/emm/ws/audit/uploadAuditFile");
        String lines = unzip(zip);
        // Tabs delimit the fields: tenant, user, device and module from settings, then the event
        // code of the first write.
        assertTrue(lines, lines.contains("\tT1\tuser1\tDEV1\tSDK\tEVT0\t"));
    }
}
