/*
 * STAND-IN: a plain stand-in for the EMM server (the real one commands devices, so it is not
 * rebuilt). It is compiled with the tests and runs in-process on 127.0.0.1 (a free port). It
 * answers each path the client, the SDK and the FAQ overlay call, in the formats the code builds
 * and parses, computed from each request: ids are echoed, enrolled devices and their keys are
 * kept, commands are queued per device. It hands out no licence: licence fields stay empty.
 * It listens twice: plain http on port(), and https on httpsPort() with a self-signed certificate
 * for 127.0.0.1 that keytool makes at start (port() hands https on to it too, as the app asks its
 * EMM server's port over https for the policy summary); trustOnDevice() installs that certificate as the
 * host's trusted authority, as a managed device has its company's CA installed.
 */
package emmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansabex.emm.emmagent.core.support.message.Alert;
import com.lansabex.emm.emmagent.core.support.message.AlertException;
import com.lansabex.emm.emmagent.core.support.message.CipherSuite;
import com.lansabex.emm.emmagent.core.support.message.MessageData;
import com.lansabex.emm.emmagent.core.support.message.MessageDataEncryptionFactory;
import com.lansabex.emm.emmagent.core.support.message.MessageType;
import com.lansabex.emm.emmagent.core.support.message.Target;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class EmmServerStandIn {
    /** What the stand-in keeps for an enrolled device. */
    public static final class Device {
        public final String tenantId;
        public final String deviceId;
        public String userId;
        public PublicKey publicKey;
        public String pushToken;
        public String nonce;
        public boolean enrolled;
        public String offlineCode;
        public final Queue<String> commands = new ArrayDeque<>();

        Device(String tenantId, String deviceId) {
            this.tenantId = tenantId;
            this.deviceId = deviceId;
        }
    }

    /** One request as the stand-in saw it (path, headers, the decoded plain text). */
    public static final class Received {
        public final String path;
        public final Map<String, String> headers;
        public final String body;
        public final boolean encrypted;

        Received(String path, Map<String, String> headers, String body, boolean encrypted) {
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.encrypted = encrypted;
        }
    }

    private static final String NS = "http://www.vendor.example";
    private final HttpServer server;
    private final HttpsServer httpsServer;
    /** The port the server configuration names (port()): a TLS hello goes on to https, anything else to plain http. */
    private final ServerSocket front;
    private final KeyStore certificate;
    private final KeyPair serverKeys;
    private final ProvisioningStandIn provisioning;
    private final MessageDataEncryptionFactory factory = MessageDataEncryptionFactory.newInstance(Target.SERVER, null);
    public final Map<String, Boolean> tenants = new ConcurrentHashMap<>();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    public final Map<String, String> otpCodes = new ConcurrentHashMap<>();
    /** tenant/mobile number to the user it belongs to (the number a user's OTP went to). */
    public final Map<String, String> userMobiles = new ConcurrentHashMap<>();
    public final Map<String, String> agreedTerms = new ConcurrentHashMap<>();
    public final Map<String, String> gateState = new ConcurrentHashMap<>();
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final String termsId = UUID.randomUUID().toString();

    public EmmServerStandIn() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        serverKeys = generator.generateKeyPair();
        provisioning = new ProvisioningStandIn(this, serverKeys);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        certificate = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            certificate.load(in, "standin".toCharArray());
        }
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(certificate, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        httpsServer.createContext("/", this::handle);
        front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Makes the host trust this stand-in's certificate for https (its CA installed on the device). */
    public EmmServerStandIn trustOnDevice() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", certificate.getCertificate("server"));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    /** Runs the stand-in alone: the tenants it serves are the arguments (default T1). */
    public static void main(String[] args) throws Exception {
        EmmServerStandIn server = new EmmServerStandIn().start();
        for (String tenant : args.length == 0 ? new String[] {"T1"} : args) {
            server.addTenant(tenant, true);
        }
        System.out.println("EMM server stand-in at " + server.baseUrl());
    }

    public EmmServerStandIn start() {
        server.start();
        httpsServer.start();
        daemon(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    daemon(() -> relay(client));
                } catch (IOException e) {
                    return; // stopped
                }
            }
        });
        return this;
    }

    public void stop() {
        server.stop(0);
        httpsServer.stop(0);
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Hands one connection to the listener of its protocol: the app asks the same EMM port over https for the policy summary. */
    private void relay(Socket client) {
        try (Socket in = client) {
            PushbackInputStream from = new PushbackInputStream(in.getInputStream());
            int first = from.read();
            if (first < 0) {
                return;
            }
            from.unread(first);
            // 22: a TLS handshake record.
            try (Socket out = new Socket(host(), (first == 22 ? httpsServer : server).getAddress().getPort())) {
                daemon(() -> {
                    try {
                        from.transferTo(out.getOutputStream());
                        out.shutdownOutput();
                    } catch (IOException e) {
                        // the connection ended
                    }
                });
                out.getInputStream().transferTo(in.getOutputStream());
            }
        } catch (IOException e) {
            // the connection ended
        }
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return front.getLocalPort();
    }

    public int httpsPort() {
        return httpsServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + host() + ":" + port() + "/";
    }

    /** Server public key, X.509 in Base64, as provisioning hands it to the device. */
    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(serverKeys.getPublic().getEncoded());
    }

    /** A tenant the server serves; with encryption its records must use an encrypting suite. */
    public void addTenant(String tenantId, boolean encrypted) {
        tenants.put(tenantId, encrypted);
        List<CipherSuite> suites = new ArrayList<>();
        if (encrypted) {
            suites.add(CipherSuite.CIPHER_SUITE_RSA_WITH_AES_128_CBC_SHA256);
        }
        factory.setSupportedCipherSuiteList(tenantId, suites);
    }

    public Device device(String tenantId, String deviceId) {
        return devices.computeIfAbsent(deviceId, id -> new Device(tenantId, id));
    }

    /** Enrols a device with the public key it generated (Base64 X.509), as executeProvision does. */
    public Device enroll(String tenantId, String deviceId, String userId, String clientPublicKey) throws Exception {
        Device device = device(tenantId, deviceId);
        device.userId = userId;
        device.enrolled = true;
        if (clientPublicKey != null && !clientPublicKey.isEmpty()) {
            device.publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(clientPublicKey.trim())));
        }
        return device;
    }

    /** Queues an OTC command for a device; it is handed out by GetClientDeviceCommandRequest. */
    public String queueCommand(String deviceId, String code, JsonObject parameters) {
        Device device = devices.get(deviceId);
        String requestId = "SRV" + UUID.randomUUID().toString().replace("-", "");
        JsonObject header = new JsonObject();
        header.addProperty("RequestId", requestId);
        header.addProperty("TenantId", device.tenantId);
        header.addProperty("DeviceId", deviceId);
        header.addProperty("ServerId", "EMM");
        JsonObject command = new JsonObject();
        command.addProperty("Code", code);
        command.add("Parameters", parameters == null ? new JsonObject() : parameters);
        JsonObject body = new JsonObject();
        body.add("Command", command);
        JsonObject emm = new JsonObject();
        emm.add("Header", header);
        emm.add("Body", body);
        JsonObject root = new JsonObject();
        root.add("EMM", emm);
        device.commands.add(root.toString());
        return requestId;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] raw = readAll(exchange.getRequestBody());
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        int status = 200;
        String contentType = "text/xml; charset=UTF-8";
        String reply;
        try {
            if (path.contains("/ws/key/") || path.contains("/ws/provision/")) {
                received.add(new Received(path, headers, new String(raw, StandardCharsets.UTF_8), false));
                ProvisioningStandIn.Result result = provisioning.handle(path, form(new String(raw, StandardCharsets.UTF_8)));
                reply = result.body;
                status = result.status;
                contentType = "application/json; charset=UTF-8";
                if (result.resultCode != null) {
                    exchange.getResponseHeaders().set("resultCode", result.resultCode);
                    exchange.getResponseHeaders().set("resultMessage", result.resultMessage);
                }
            } else if (path.contains("/ws/file/upload") || path.contains("/ws/audit/upload")) {
                received.add(new Received(path, headers, "", false));
                reply = upload(path, query, headers, raw);
                contentType = "application/json; charset=UTF-8";
            } else {
                String body = new String(raw, StandardCharsets.UTF_8);
                // Volley's form mode sends the whole text as one field named "parameters".
                if (body.startsWith("parameters=")) {
                    body = URLDecoder.decode(body.substring("parameters=".length()), "UTF-8");
                }
                if (body.startsWith("EMM")) {
                    reply = secured(path, headers, body);
                    contentType = "text/plain; charset=UTF-8";
                } else {
                    received.add(new Received(path, headers, body, false));
                    Reply plain = route(path, headers, body, query);
                    reply = plain.text;
                    status = plain.status;
                    contentType = plain.contentType;
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = "stand-in error: " + e;
        }
        byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static final class Reply {
        final int status;
        final String text;
        final String contentType;

        Reply(int status, String text, String contentType) {
            this.status = status;
            this.text = text;
            this.contentType = contentType;
        }
    }

    private static Reply xml(String text) {
        return new Reply(200, text, "text/xml; charset=UTF-8");
    }

    private static Reply json(String text) {
        return new Reply(200, text, "application/json; charset=UTF-8");
    }

    /** Token-protected messages: the version-1 handshake, then records opened and answered. */
    private String secured(String path, Map<String, String> headers, String body) throws Exception {
        MessageData request;
        try {
            request = factory.analyzeMessage(body, serverKeys.getPrivate());
        } catch (AlertException e) {
            return alert(headers.get("tenantid"), "-", e.getAlert());
        }
        String tenantId = request.getTenantId();
        String deviceId = request.getDeviceId();
        if (request.getType() == MessageType.CHANGE_SPEC_REQUEST) {
            return factory.makeResponse(tenantId, deviceId, request, null, null).getMessage();
        }
        if (request.getType() != MessageType.RECORD_REQUEST) {
            return alert(tenantId, deviceId, request.getAlert() == null ? Alert.ILLEGAL_PARAMETERS : request.getAlert());
        }
        if (!tenants.containsKey(tenantId) || !factory.getSupportedCipherSuiteList(tenantId).contains(request.getCipherSuite())) {
            return alert(tenantId, deviceId, Alert.INSUFFICIENT_SECURITY);
        }
        Device device = devices.get(deviceId);
        PublicKey clientKey = device == null ? null : device.publicKey;
        if (request.getCipherSuite().isEncrypted() && clientKey == null) {
            return alert(tenantId, deviceId, Alert.INSUFFICIENT_SECURITY);
        }
        received.add(new Received(path, headers, request.getMessage(), true));
        Reply reply = route(path, headers, request.getMessage(), null);
        return factory.makeResponse(tenantId, deviceId, request, reply.text, clientKey).getMessage();
    }

    private String alert(String tenantId, String deviceId, Alert alert) {
        MessageData request = new MessageData(tenantId == null ? "" : tenantId, deviceId);
        request.setType(MessageType.ALERT);
        try {
            return "EMM" + new com.lansabex.emm.emmagent.core.support.message.MessageDataEncryptionV1(factory)
                    .makeAlertRequest(request.getTenantId(), deviceId, alert).getMessage();
        } catch (AlertException e) {
            return "";
        }
    }

    /** Whether the multi-tenant (TMS) paths are served; a server without TMS answers them 404. */
    public boolean tmsEnabled;

    private Reply route(String path, Map<String, String> headers, String body, String query) throws Exception {
        if (path.startsWith("/tms/") && !tmsEnabled) {
            return new Reply(404, "multi-tenant service is not enabled", "text/plain");
        }
        if (path.endsWith("/ws/serviceprovision/requestprovision")) {
            return xml(requestProvision(path, headers, body));
        } else if (path.endsWith("/ws/serviceprovision/getEulaContent")) {
            return xml(eulaContent(body));
        } else if (path.endsWith("/ws/serviceprovision/agreeEula")) {
            return xml(agreeEula(body));
        } else if (path.endsWith("/emmclient") || path.endsWith("/emmclient/getService")) {
            return json(emmClient(body));
        } else if (path.endsWith("/ws/auth/getUserSSO")) {
            return xml(userSso(body));
        } else if (path.endsWith("/ws/auth/getService/login")) {
            return xml(login(body));
        } else if (path.endsWith("/ws/auth/getService/changePassword")) {
            return xml(changePassword(body));
        } else if (path.endsWith("/ws/auth/getService/logout")) {
            return xml(logout(body));
        } else if (path.endsWith("/ws/auth/getServiceDeskInfo")) {
            return json(serviceDesk(body));
        } else if (path.endsWith("/ws/notice/getService")) {
            return xml(notice(body));
        } else if (path.endsWith("/profile/summary.do")) {
            return summary(query);
        } else if (path.endsWith(".do")) {
            return authDo(path.substring(path.lastIndexOf('/') + 1), form(body.isEmpty() && query != null ? query : body));
        } else if (path.contains("/ws/ws/getService/")) {
            return json(gate(path, headers, form(body)));
        } else if (path.endsWith("/emm/packages")) {
            return json(packages());
        } else if (path.startsWith("/emm/packages/") && path.endsWith(".apk")) {
            return new Reply(200, "APK of " + path.substring("/emm/packages/".length(), path.length() - 4), "application/vnd.android.package-archive");
        } else if (path.endsWith("/ws/device/push/insert")) {
            return json(pushInsert(body));
        }
        return new Reply(404, "no such path: " + path, "text/plain");
    }

    // ---- RSS/XML envelope ----

    private static String rss(String title, String category, String inner) {
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:sds=\"" + NS + "\"><channel>"
                + "<title>" + title + "</title><link>" + NS + "</link><description>EMM</description>"
                + "<category>" + category + "</category><pubDate>" + date + "</pubDate>" + inner + "</channel></rss>";
    }

    static String text(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)<", Pattern.CASE_INSENSITIVE).matcher(xml);
        return m.find() ? unescape(m.group(1).trim()) : null;
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String sds(String name, String value) {
        return "<sds:" + name + ">" + escape(value) + "</sds:" + name + ">";
    }

    private String requestProvision(String path, Map<String, String> headers, String body) {
        String tenantId = text(body, "tenantID");
        if (tenantId == null || !tenants.containsKey(tenantId)) {
            return rss("Provision", "PROVISION_RESPONSE", sds("returnCode", "F210") + sds("tenantID", tenantId));
        }
        String http = "http";
        String host = host();
        String port = String.valueOf(port());
        // The provisioning server is the one the device reached: the scheme and port of this request.
        String provisionPort = headers.getOrDefault("host", "").replaceFirst(".*:", "");
        String provisionType = String.valueOf(httpsPort()).equals(provisionPort) ? "https" : http;
        StringBuilder items = new StringBuilder("<configs>");
        String[][] config = {
                {"EMM_SERVER_IP", host}, {"EMM_SERVER_PORT", port}, {"EMM_SERVER_CONTEXT_URL", "emm"},
                {"EMM_SERVER_CONNECTION_TYPE", http}, {"EMM_SERVER_TIMEOUT", "30000"}, {"EMM_SERVER_COMPRESS", "false"},
                {"PROVISION_SERVER_IP", host}, {"PROVISION_SERVER_PORT", provisionPort}, {"PROVISION_SERVER_CONNECTION_TYPE", provisionType},
                {"TMS_SERVER_IP", host}, {"TMS_SERVER_PORT", port}, {"TMS_SERVER_CONTEXT_URL", "tms"},
                {"TMS_SERVER_CONNECTION_TYPE", http}, {"TMS_SERVER_ENABLE", path.startsWith("/tms/") ? "on" : "off"},
                {"TMS_SERVER_DEFAULT_TENANTID", tenantId},
                {"CERT_SERVER_IP", host}, {"CERT_SERVER_PORT", port}, {"CERT_SERVER_CONTEXT_URL", "emm"}, {"CERT_SERVER_CONNECTION_TYPE", http},
                {"EMM_AUDIT_SERVER_IP", host}, {"EMM_AUDIT_SERVER_PORT", port}, {"EMM_AUDIT_SERVER_CONTEXT_URL", "emm"},
                {"EMM_AUDIT_CONNECTION_TYPE", http}, {"EMM_AUDIT_SERVER_TIMEOUT", "30000"}, {"EMM_AUDIT_FILESIZE_LIMIT", "10"},
                {"EMM_LOG_SERVER_IP", host}, {"EMM_LOG_SERVER_PORT", port}, {"EMM_LOG_SERVER_CONTEXT_URL", "emm"},
                {"EMM_LOG_CONNECTION_TYPE", http}, {"EMM_LOG_SERVER_TIMEOUT", "30000"},
                {"EMM_LOG_MAX_SAVE_SIZE", "10"}, {"EMM_LOG_MAX_SAVE_HISTORY", "3"},
                {"EMM_PACKAGES_DOWNLOAD_URL", baseUrl() + "emm/packages"}, {"EMM_PACKAGES_DOWNLOAD_ENABLE", "off"},
                // The push servers the push agent registers with (master and slave): this same host.
                {"SMB_MPS_HOST", host}, {"SMB_MPS_PORT", port}, {"SMB_SPS_HOST", host}, {"SMB_SPS_PORT", port},
        };
        for (String[] item : config) {
            items.append("<item name=\"").append(item[0]).append("\">").append(escape(item[1])).append("</item>");
        }
        items.append("</configs>");
        // The client takes the text right after serviceProfile as the start of the profile.
        return rss("Provision", "PROVISION_RESPONSE", sds("returnCode", "G000") + sds("tenantID", tenantId)
                + "<sds:serviceProfile>\n" + items + "</sds:serviceProfile>" + sds("publicPush", "FALSE"));
    }

    /** The install packages: the agent for each device vendor and the push agent, each with its APK's address here. */
    private String packages() {
        String[][] agents = {{"SAMSUNG", "com.lansabex.emm.emmagent.lite.samsung"}, {"LG", "com.lansabex.emm.emmagent.lite.lg"},
                {"GOOGLE", "com.lansabex.emm.emmagent.lite.android"}};
        JsonObject agent = new JsonObject();
        for (String[] vendor : agents) {
            agent.add(vendor[0], apkEntry(vendor[1]));
        }
        JsonObject packages = new JsonObject();
        packages.add("EMM_AGENT", agent);
        packages.add("PUSH_AGENT", apkEntry("com.lansabex.push.agent"));
        JsonObject emm = new JsonObject();
        emm.add("PACKAGE", packages);
        JsonObject root = new JsonObject();
        root.add("EMM", emm);
        return root.toString();
    }

    private JsonObject apkEntry(String packageName) {
        JsonObject entry = new JsonObject();
        entry.addProperty("PACKAGE_NAME", packageName);
        entry.addProperty("DOWNLOAD_URL", baseUrl() + "emm/packages/" + packageName + ".apk");
        return entry;
    }

    private String eulaContent(String body) {
        String tenantId = text(body, "tenantID");
        if (tenantId == null || !tenants.containsKey(tenantId)) {
            return rss("Provision", "PROVISION_RESPONSE", sds("returnCode", "F210"));
        }
        JsonArray subItems = new JsonArray();
        subItems.add("Collection of device identifiers for " + tenantId);
        subItems.add("Collection of installed applications for " + tenantId);
        return rss("Provision", "PROVISION_RESPONSE", sds("returnCode", "G000") + sds("tenantID", tenantId)
                + sds("termsOfUse", "Terms of use of tenant " + tenantId)
                + sds("privacyPolicy", "Privacy policy of tenant " + tenantId)
                + sds("eula", "End user licence agreement of tenant " + tenantId)
                + sds("euCountry", "0") + sds("termsPoliciesID", termsId) + sds("subPP", subItems.toString()));
    }

    private String agreeEula(String body) {
        String tenantId = text(body, "tenantID");
        String id = text(body, "termsPoliciesID");
        String code = tenantId == null || !tenants.containsKey(tenantId) ? "F210" : termsId.equals(id) ? "G000" : "F220";
        if ("G000".equals(code)) {
            agreedTerms.put(tenantId + "/" + text(body, "userID") + "/" + text(body, "mobileID"), id);
        }
        return rss("Eula", "EULA_RESPONSE", sds("returnCode", code));
    }

    /** Accounts the server knows: tenant/user to password. */
    public final Map<String, String> passwords = new ConcurrentHashMap<>();

    public void addUser(String tenantId, String userId, String password) {
        passwords.put(tenantId + "/" + userId, password);
    }

    /** tenant/user whose password is a temporary one (set by an administrator); the user's own change ends it. */
    public final Set<String> temporaryPasswords = ConcurrentHashMap.newKeySet();

    /** The employee data: one item of directory attributes, the preference and password policy (UserPassword); no licence. */
    private static String employee(String tenantId, String userId, boolean temporaryPassword) {
        JsonObject rules = new JsonObject();
        rules.addProperty("IsPasswordChangeable", "1");
        rules.addProperty("PasswordStatus", temporaryPassword ? "0" : "1");
        JsonObject complexity = new JsonObject();
        complexity.addProperty("MinimumLength", "4");
        rules.add("PasswordComplexity", complexity);
        JsonObject password = new JsonObject();
        password.add("UserPassword", rules);
        JsonObject preference = new JsonObject();
        preference.addProperty("userId", userId);
        preference.addProperty("tenantId", tenantId);
        return "<item><cn>" + escape(userId) + "</cn><ou>" + escape(tenantId) + "</ou><mail>" + escape(userId + "@" + tenantId + ".invalid")
                + "</mail><enableMobileMail>false</enableMobileMail></item>"
                + sds("userPreference", preference.toString()) + sds("userPassword", password.toString()) + sds("license", "");
    }

    private String userSso(String body) {
        String tenantId = text(body, "tenantId");
        String userId = text(body, "userID");
        String code = tenants.containsKey(String.valueOf(tenantId)) ? "G000" : "F210";
        return rss("UserInformation", "GET_USER_INFORMATION_RESPONSE", sds("returnCode", code) + sds("tenantId", tenantId)
                + sds("userID", userId) + ("G000".equals(code) ? employee(tenantId, userId, temporaryPasswords.contains(tenantId + "/" + userId)) : ""));
    }

    private String login(String body) {
        String tenantId = text(body, "tenantId");
        String userId = text(body, "userID");
        String expected = passwords.get(tenantId + "/" + userId);
        String code = !tenants.containsKey(String.valueOf(tenantId)) ? "A100" : expected == null ? "A200"
                : expected.equals(text(body, "userPassword")) ? "G000" : "A100";
        Device device = devices.get(String.valueOf(text(body, "deviceID")));
        if ("G000".equals(code) && device != null) {
            device.userId = userId;
        }
        return rss("Authenticate", "AUTHENTICATE_RESPONSE", sds("returnCode", code)
                + ("G000".equals(code) ? employee(tenantId, userId, temporaryPasswords.contains(tenantId + "/" + userId)) : ""));
    }

    private String changePassword(String body) {
        String key = text(body, "tenantId") + "/" + text(body, "userID");
        String expected = passwords.get(key);
        // A wrong current password: A100, which the client reads as an authentication failure.
        String code = expected != null && expected.equals(text(body, "currentPassword")) ? "G000" : "A100";
        if ("G000".equals(code)) {
            passwords.put(key, text(body, "newPassword"));
            temporaryPasswords.remove(key);
        }
        return rss("ChangePassword", "CHANGE_PASSWORD_RESPONSE", sds("returnCode", code));
    }

    private String logout(String body) {
        Device device = devices.get(String.valueOf(text(body, "deviceID")));
        if (device != null) {
            device.userId = null;
        }
        return rss("Logout", "LOGOUT_RESPONSE", sds("returnCode", device != null ? "G000" : "A100"));
    }

    /** Service desk contacts of the tenant, in the JSON the client reads. */
    private String serviceDesk(String body) {
        String tenantId = text(body, "tenantId");
        JsonObject reply = new JsonObject();
        reply.addProperty("serviceDeskEmail", "helpdesk@" + tenantId + ".invalid");
        reply.addProperty("serviceDeskPhone", "0000-0000");
        reply.addProperty("remoteSupportAppUrl", "");
        return reply.toString();
    }

    private String notice(String body) {
        String tenantId = text(body, "tenantId");
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><returnCode>G000</returnCode><noticeTitle>"
                + escape("Notice for " + tenantId) + "</noticeTitle><noticeContent>" + escape("Notice content for " + tenantId)
                + "</noticeContent><noticeDate>" + date + "</noticeDate></response>";
    }

    // ---- JSON "EMM" envelope ----

    private String emmClient(String body) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        JsonObject emm = root.getAsJsonObject("EMM");
        JsonObject header = emm.getAsJsonObject("Header");
        JsonObject requestBody = emm.getAsJsonObject("Body");
        String code = requestBody != null && requestBody.has("Command")
                ? requestBody.getAsJsonObject("Command").get("Code").getAsString() : "";
        String tenantId = str(header, "TenantId");
        String deviceId = str(header, "DeviceId");
        Device device = deviceId == null ? null : devices.get(deviceId);
        JsonObject data = new JsonObject();
        String resultCode = "0000000";
        if (!tenants.containsKey(String.valueOf(tenantId))) {
            resultCode = "1600001";
        } else if ("CheckEnrollmentRequest".equals(code)) {
            data.addProperty("Enrolled", String.valueOf(device != null && device.enrolled));
        } else if ("UpdateEMMClientProfileRequest".equals(code)) {
            data.addProperty("ProfileChanged", "true");
            data.add(CLIENT_PACKAGE, clientProfile(tenantId));
        } else if ("GetClientDeviceCommandRequest".equals(code)) {
            String queued = device == null ? null : device.commands.poll();
            if (queued != null) {
                return queued;
            }
        } else if ("OTCSendRequest".equals(code) || code.endsWith("Report") || code.endsWith("ReportRequest")) {
            reports.add(body);
        } else if (device == null || !device.enrolled) {
            resultCode = "1600006";
        }
        JsonObject replyHeader = header == null ? new JsonObject() : header.deepCopy();
        replyHeader.addProperty("ErrorCode", "0000000".equals(resultCode) ? "SUCCESS" : resultCode);
        JsonObject result = new JsonObject();
        result.addProperty("Code", resultCode);
        JsonObject replyBody = new JsonObject();
        replyBody.add("Result", result);
        replyBody.add("Data", data);
        JsonObject replyEmm = new JsonObject();
        replyEmm.add("Header", replyHeader);
        replyEmm.add("Body", replyBody);
        JsonObject reply = new JsonObject();
        reply.add("EMM", replyEmm);
        return reply.toString();
    }

    static final String CLIENT_PACKAGE = "com.lansabex.emm.client.lite";

    /** The client's own profile entry: device policy, screen-lock complexity, app info and app security. */
    private static JsonObject clientProfile(String tenantId) {
        JsonObject complexity = new JsonObject();
        complexity.addProperty("MinimumLength", "4");
        complexity.addProperty("UseCapitalChar", "false");
        complexity.addProperty("UseSpecialChar", "false");
        complexity.addProperty("UseNumber", "true");
        complexity.addProperty("MaximumFailedAttempts", "5");
        complexity.addProperty("MaximumGracePeriod", "300");
        complexity.addProperty("AllowContinuousThreeChar", "true");
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("AppId", tenantId + "-client");
        appInfo.addProperty("PackageName", CLIENT_PACKAGE);
        appInfo.addProperty("AppName", "EMM Client");
        appInfo.addProperty("AppCurrVersion", "1");
        appInfo.addProperty("IsAutoUpdate", "false");
        appInfo.addProperty("IsMandatory", "false");
        appInfo.addProperty("IsEMM", "true");
        JsonObject appSecurity = new JsonObject();
        appSecurity.addProperty("TextCopyAllow", "true");
        appSecurity.addProperty("CaptureAllow", "true");
        appSecurity.addProperty("PrintAllow", "true");
        appSecurity.addProperty("OpenInAllow", "true");
        appSecurity.addProperty("LinkAllow", "true");
        JsonObject policy = new JsonObject();
        policy.addProperty("ShowEntireAppliedPolicy", "true");
        policy.addProperty("AllowUnenrollDevice", "true");
        policy.add("ScreenLockComplexity", complexity);
        policy.addProperty("LoginMaxCount", "5");
        policy.addProperty("LoginFailAction", "LockDevice");
        policy.addProperty("AndroidOSVersionControl", "false");
        policy.addProperty("FingerPrint", "true");
        policy.add("AppInfo", appInfo);
        policy.add("AppSecurity", appSecurity);
        return policy;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- form calls ----

    static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // The gate calls carry their fields as one "parameters" field in query form.
        if (fields.size() == 1 && fields.containsKey("parameters") && fields.get("parameters").contains("=")) {
            return form(fields.get("parameters"));
        }
        return fields;
    }

    private Reply authDo(String name, Map<String, String> f) {
        String tenantId = f.get("tenantId");
        String userKey = tenantId + "/" + f.get("userId");
        JsonObject reply = new JsonObject();
        boolean knownTenant = tenants.containsKey(String.valueOf(tenantId));
        String code = knownTenant ? "G000" : "F210";
        switch (name) {
            case "requestOtpCode.do":
                if (knownTenant) {
                    String otp = String.format("%06d", Math.abs(UUID.randomUUID().hashCode()) % 1000000);
                    otpCodes.put(userKey, otp);
                    userMobiles.put(tenantId + "/" + f.get("mobile"), String.valueOf(f.get("userId")));
                    reply.addProperty("otpCode", otp);
                }
                break;
            case "checkOtpCode.do":
            case "requestDeactivateDevice.do":
                if (knownTenant && !String.valueOf(otpCodes.get(userKey)).equals(f.get("otpCode"))) {
                    code = "F046";
                }
                if ("G000".equals(code) && name.startsWith("check")) {
                    reply.addProperty("emmUserYn", "Y");
                    reply.addProperty("token", UUID.randomUUID().toString());
                } else if ("G000".equals(code)) {
                    // The code that closes the service without a network: 16 characters, kept on the user's device.
                    String offline = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
                    String model = "not enrolled";
                    for (Device device : devices.values()) {
                        if (device.tenantId.equals(tenantId) && String.valueOf(f.get("userId")).equals(device.userId)) {
                            device.offlineCode = offline;
                            model = device.deviceId; // the stand-in keeps no model: it names the device by its id
                        }
                    }
                    reply.addProperty("offlineCode", offline);
                    reply.addProperty("deviceModel", model);
                }
                break;
            case "checkUserInsert.do":
                if (knownTenant && !String.valueOf(otpCodes.get(userKey)).equals(f.get("otpCode"))) {
                    code = "F046";
                } else if (knownTenant) {
                    // The user insert makes the EMM account the client signs in with; it sends the user id as its password.
                    passwords.putIfAbsent(userKey, String.valueOf(f.get("userId")));
                    reply.addProperty("emmUserYn", "Y");
                    reply.addProperty("token", UUID.randomUUID().toString());
                }
                break;
            case "requestAutoLogin.do":
                // The user this number belongs to, and where the gate last saw them ("out": away).
                String user = userMobiles.get(tenantId + "/" + f.get("mobile"));
                if (user != null) {
                    reply.addProperty("userId", user);
                    reply.addProperty("mobileId", f.get("mobile"));
                    reply.addProperty("location", gateState.getOrDefault(tenantId + "/" + user, "OUT").toLowerCase());
                }
                reply.addProperty("msg", f.get("mobile"));
                break;
            case "requestAutoLoginDeactivate.do":
                reply.addProperty("msg", f.get("mobile"));
                break;
            case "selectClientHelpList.do":
                return json(helpList(tenantId));
            default:
                return new Reply(404, "no such call: " + name, "text/plain");
        }
        reply.addProperty("resultCode", code);
        reply.addProperty("resultMessage", "G000".equals(code) ? "success" : "failure");
        return json(reply.toString());
    }

    /** The policy summary page of a device ("View policies"): the query's ids come RSA-encrypted for this server. */
    private Reply summary(String query) throws Exception {
        Map<String, String> ids = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8");
                ids.put(pair.substring(0, eq), provisioning.rsaOpen(value.replaceAll("\\s", "")));
            }
        }
        Device device = devices.get(String.valueOf(ids.get("deviceId")));
        if (device == null || !device.tenantId.equals(ids.get("tenantId"))) {
            return new Reply(404, "<html><body>No such device</body></html>", "text/html; charset=UTF-8");
        }
        // The policies this server hands the device: its tenant's client profile.
        StringBuilder page = new StringBuilder("<html><body><h1>Policies of " + escape(device.deviceId) + " (" + escape(device.userId)
                + ", " + escape(device.tenantId) + ")</h1><table>");
        for (Map.Entry<String, JsonElement> policy : clientProfile(device.tenantId).entrySet()) {
            JsonElement value = policy.getValue();
            page.append("<tr><th>").append(escape(policy.getKey())).append("</th><td>")
                    .append(escape(value.isJsonPrimitive() ? value.getAsString() : value.toString())).append("</td></tr>");
        }
        return new Reply(200, page.append("</table></body></html>").toString(), "text/html; charset=UTF-8");
    }

    /** The FAQ the support overlay shows: faq_root with its visible items, per tenant. */
    private String helpList(String tenantId) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray items = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("visible", "Y");
            item.addProperty("lang", "all");
            item.addProperty("dept", "all");
            item.addProperty("type", "text");
            item.addProperty("idx", String.valueOf(i));
            item.addProperty("title", "Question " + i + " of " + tenantId);
            item.addProperty("content", "Answer " + i);
            item.addProperty("date", date);
            item.add("hyper_link", new JsonArray());
            item.add("img_link", new JsonArray());
            items.add(item);
        }
        JsonObject faq = new JsonObject();
        faq.addProperty("version", "1");
        faq.addProperty("date", date);
        faq.addProperty("visible", "Y");
        faq.addProperty("phone_number", "0000-0000");
        faq.addProperty("phone_number_desc", "Service desk of " + tenantId);
        faq.addProperty("location", tenantId);
        faq.addProperty("sort_by_idx", "Y");
        faq.add("data", items);
        JsonObject root = new JsonObject();
        root.add("faq_root", faq);
        return root.toString();
    }

    private String gate(String path, Map<String, String> headers, Map<String, String> f) {
        String tenantId = headers.get("tenantid");
        String who = f.getOrDefault("userId", f.getOrDefault("empNo", f.getOrDefault("mobileId", f.get("mobile"))));
        String userKey = tenantId + "/" + who;
        JsonObject reply = new JsonObject();
        String code = tenants.containsKey(String.valueOf(tenantId)) ? "G000" : "F046";
        reply.addProperty("resultCode", code);
        reply.addProperty("resultMessage", "G000".equals(code) ? "success" : "unknown tenant");
        if (path.contains("/GateUserLastInfo")) {
            reply.addProperty("inoutType", gateState.getOrDefault(userKey, "OUT"));
            reply.addProperty("buildInfo", tenantId);
            reply.addProperty("regDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            reply.addProperty("exceptUserYN", "N");
            reply.addProperty("gateInfo", "");
        } else {
            if (path.contains("/GateInOutInfo") && f.containsKey("inoutType")) {
                gateState.put(userKey, f.get("inoutType"));
            }
            reply.addProperty("licenseYN", "N");
            reply.addProperty("lastInOutType", gateState.getOrDefault(userKey, "OUT"));
            reply.addProperty("exceptUserYN", "N");
            reply.addProperty("msg", f.toString());
        }
        return reply.toString();
    }

    private String pushInsert(String body) {
        JsonObject reply = new JsonObject();
        JsonObject result = new JsonObject();
        String code = "PUSH_REGISTRATION_SUCCESS";
        try {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            JsonObject token = request.has("DevicePushTokenRequest") ? request.getAsJsonObject("DevicePushTokenRequest") : request;
            String deviceId = str(token, "deviceId");
            String tenantId = str(token, "tenantId");
            if (deviceId == null || !tenants.containsKey(String.valueOf(tenantId))) {
                code = "PUSH_REGISTRATION_FAIL";
            } else {
                device(tenantId, deviceId).pushToken = str(token, "pushToken");
            }
        } catch (RuntimeException e) {
            code = "PUSH_REGISTRATION_FAIL";
        }
        result.addProperty("returnCode", code);
        result.addProperty("returnMsg", code);
        reply.add("DevicePushTokenResponse", result);
        return reply.toString();
    }

    // ---- log and audit uploads ----

    private String upload(String path, String query, Map<String, String> headers, byte[] raw) throws Exception {
        Map<String, String> q = query == null ? Collections.emptyMap() : form(query);
        String key = path + "?" + q.getOrDefault("deviceId", headers.getOrDefault("deviceid", "")) + "/" + System.nanoTime();
        uploads.put(key, raw);
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", raw.length > 0 ? "0" : "-100");
        reply.addProperty("fileType", path.contains("audit") ? "AUDIT" : "LOG");
        reply.addProperty("size", raw.length);
        return reply.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
