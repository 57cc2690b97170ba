/*
 * STAND-IN: the provisioning REST part of the stand-in EMM server (see EmmServerStandIn). It
 * answers ws/key/* and ws/provision/* in the SDK's format: form fields encrypted with AES under
 * the fixed parameter key or with the server's RSA key, replies a JSON array [{...}] with
 * values encrypted for the device's key. It issues device ids and keeps each device's public key;
 * the licence field stays empty.
 */
package emmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Requests are routed by substring tests on the path in handle, and shared device, tenant,
 * password and phone state is read and written on the enclosing EmmServerStandIn. executeProvision
 * enrolls the device and stores a fresh nonce, which the client returns RSA-signed to verifyNonce,
 * which checks it against the stored public key and then clears it. initProvision resets a
 * device's enrollment, while initPublicKey and saveTempDevice re-enroll a device or enroll a new
 * temporary one.
 */
final class ProvisioningStandIn {
    /** A reply: HTTP status, body, and the resultCode/resultMessage headers of an error. */
    static final class Result {
        final int status;
        final String body;
        final String resultCode;
        final String resultMessage;

        Result(int status, String body, String resultCode, String resultMessage) {
            this.status = status;
            this.body = body;
            this.resultCode = resultCode;
            this.resultMessage = resultMessage;
        }
    }

    private static final String PARAM_KEY = "PROVISIONING_PARAMETER_ENCRYPTED";
    private final EmmServerStandIn server;
    private final KeyPair serverKeys;

    ProvisioningStandIn(EmmServerStandIn server, KeyPair serverKeys) {
        this.server = server;
        this.serverKeys = serverKeys;
    }

    static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(PARAM_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    String rsaOpen(String value) throws Exception {
        if (value == null || value.isEmpty()) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, serverKeys.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    private static String rsaFor(PublicKey key, String value) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    private static String open(Map<String, String> f, String key) throws Exception {
        String value = f.get(key);
        return value == null || value.isEmpty() ? "" : aes(Cipher.DECRYPT_MODE, value);
    }

    private static Result ok(JsonObject element) {
        // The bare array: the client wraps the body in {"PROVISIONING": ...} itself.
        JsonArray array = new JsonArray();
        array.add(element);
        return new Result(200, array.toString(), null, null);
    }

    private static Result error(int status, String code, String message) {
        return new Result(status, "", code, message);
    }

    Result handle(String path, Map<String, String> f) throws Exception {
        if (path.contains("/ws/key/getPublicKey")) {
            String tenantId = open(f, "tenantId");
            if (!server.tenants.containsKey(tenantId)) {
                return error(400, "1001", "Tenant does not exist");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("PublicKey", aes(Cipher.ENCRYPT_MODE, server.publicKeyBase64()));
            return ok(reply);
        }
        if (path.contains("/ws/provision/executeProvision")) {
            return executeProvision(path, f);
        }
        if (path.contains("/ws/provision/initProvision")) {
            String deviceId = rsaOpen(f.get("deviceId"));
            EmmServerStandIn.Device device = server.devices.get(deviceId);
            if (device == null || !checkPassword(rsaOpen(f.get("tenantId")), rsaOpen(f.get("userId")), rsaOpen(f.get("password")))) {
                return error(400, "1005", "Device is not provisioned");
            }
            device.enrolled = false;
            device.publicKey = null;
            return new Result(204, "", null, null);
        }
        if (path.contains("/ws/key/initPublicKey") || path.contains("/ws/provision/saveTempDevice")) {
            boolean temp = path.contains("saveTempDevice");
            String tenantId = temp ? rsaOpen(f.get("tenantId")) : open(f, "tenantId");
            String deviceId = temp ? "TMP" + UUID.randomUUID().toString().replace("-", "") : open(f, "deviceId");
            if (!server.tenants.containsKey(tenantId) || (!temp && !server.devices.containsKey(deviceId))) {
                return error(400, "1018", "Device is not provisioned");
            }
            EmmServerStandIn.Device device = server.enroll(tenantId, deviceId, temp ? rsaOpen(f.get("userId")) : server.devices.get(deviceId).userId, open(f, "clientPublicKey"));
            device.enrolled = !temp;
            JsonObject reply = new JsonObject();
            reply.addProperty("PublicKey", aes(Cipher.ENCRYPT_MODE, server.publicKeyBase64()));
            reply.addProperty("DeviceId", rsaFor(device.publicKey, deviceId));
            return ok(reply);
        }
        if (path.contains("/ws/provision/verifyNonce")) {
            EmmServerStandIn.Device device = server.devices.get(rsaOpen(f.get("deviceId")));
            if (device == null || device.nonce == null || device.publicKey == null) {
                return error(400, "1026", "No nonce issued");
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(device.publicKey);
            signature.update(device.nonce.getBytes(StandardCharsets.UTF_8));
            if (!signature.verify(Base64.getDecoder().decode(f.getOrDefault("nonce", "")))) {
                return error(400, "1027", "Nonce signature does not match");
            }
            device.nonce = null;
            return ok(new JsonObject());
        }
        return error(404, "1000", "No such provisioning call");
    }

    private boolean checkPassword(String tenantId, String userId, String password) {
        String expected = server.passwords.get(tenantId + "/" + userId);
        return expected == null || expected.equals(password);
    }

    private Result executeProvision(String path, Map<String, String> f) throws Exception {
        String tenantId = rsaOpen(f.get("tenantId"));
        String userId = rsaOpen(f.get("userId"));
        if (!server.tenants.containsKey(tenantId)) {
            return error(400, "1001", "Tenant does not exist");
        }
        boolean knox = path.contains("ForKnox");
        if (!knox && !checkPassword(tenantId, userId, rsaOpen(f.get("password")))) {
            return error(400, "1003", "User id or password is wrong");
        }
        // A container provisions for an account this server has (it sends no password).
        if (knox && !server.passwords.containsKey(tenantId + "/" + userId)) {
            return error(400, "1022", "No such account");
        }
        String clientPublicKey = open(f, "clientPublicKey");
        String deviceId = rsaOpen(f.get("deviceId"));
        if (deviceId.isEmpty()) {
            deviceId = "D" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        }
        EmmServerStandIn.Device device = server.enroll(tenantId, deviceId, userId, clientPublicKey);
        device.nonce = UUID.randomUUID().toString();
        PublicKey clientKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(clientPublicKey)));
        String mobileAlias = rsaOpen(f.get("mobileAlias"));
        JsonObject reply = new JsonObject();
        reply.addProperty("PublicKey", aes(Cipher.ENCRYPT_MODE, server.publicKeyBase64()));
        // No licence is issued: the field is present and empty.
        reply.addProperty("License", aes(Cipher.ENCRYPT_MODE, ""));
        reply.addProperty("DeviceId", rsaFor(clientKey, deviceId));
        if (!mobileAlias.isEmpty()) {
            reply.addProperty("MobileId", rsaFor(clientKey, mobileAlias));
        }
        reply.addProperty("ServiceMode", rsaFor(clientKey, "EMM"));
        reply.addProperty("Nonce", rsaFor(clientKey, device.nonce));
        // The user as this server knows it: its number is the one its OTP went to (else the device's mobile id).
        String mobile = mobileAlias;
        for (Map.Entry<String, String> number : server.userMobiles.entrySet()) {
            if (number.getValue().equals(userId) && number.getKey().startsWith(tenantId + "/")) {
                mobile = number.getKey().substring(tenantId.length() + 1);
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("UserId", userId);
        user.addProperty("UserName", userId);
        user.addProperty("MobileId", mobileAlias);
        user.addProperty("Mobile", mobile);
        user.addProperty("Phone", mobile);
        JsonObject information = new JsonObject();
        information.add("UserInformation", user);
        reply.addProperty("UserInformation", aes(Cipher.ENCRYPT_MODE, information.toString()));
        if (knox) {
            reply.addProperty("UserId", rsaFor(clientKey, userId));
            reply.addProperty("TenantId", rsaFor(clientKey, tenantId));
        }
        return ok(reply);
    }
}
