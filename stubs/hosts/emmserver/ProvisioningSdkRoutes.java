/*
 * STAND-IN: the provisioning REST paths of the stand-in EMM server (EmmServerStandIn hands them
 * here) as the SDK's provisioning client calls them: ws/key/getPublicKey, ws/key/initPublicKey,
 * ws/provision/executeProvision[ForAE|ForKnox], initProvision, saveTempDevice, verifyNonce.
 * Form values come AES-encrypted under the parameter key or RSA-encrypted under the server key;
 * replies are a JSON array with one object whose values are encrypted the same way (RSA under the
 * client's key). Device ids are made here and the device is enrolled in the server. No licence:
 * "License" is always empty.
 */
package emmserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ProvisioningSdkRoutes {
    private static final byte[] PARAM_KEY = "PROVISIONING_PARAMETER_ENCRYPTED".getBytes(StandardCharsets.UTF_8);

    private final EmmServerStandIn server;
    private final KeyPair serverKeys;

    ProvisioningSdkRoutes(EmmServerStandIn server, KeyPair serverKeys) {
        this.server = server;
        this.serverKeys = serverKeys;
    }

    /** Status and body for a provisioning path; 204 has no body. */
    Object[] handle(String path, Map<String, String> form) throws Exception {
        String name = path.replaceAll("/+$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        JsonObject out = new JsonObject();
        switch (name) {
            case "getPublicKey":
                out.addProperty("PublicKey", aes(true, server.publicKeyBase64()));
                break;
            case "initPublicKey": {
                String deviceId = aes(false, form.get("deviceId"));
                server.enroll(aes(false, form.get("tenantId")), deviceId, null, aes(false, form.get("clientPublicKey")));
                out.addProperty("PublicKey", aes(true, server.publicKeyBase64()));
                break;
            }
            case "initProvision":
                return new Object[]{204, ""};
            case "verifyNonce":
                break;
            case "saveTempDevice":
            case "executeProvision":
            case "executeProvisionForAE":
            case "executeProvisionForKnox": {
                String tenantId = rsa(form.get("tenantId"));
                String userId = rsa(form.get("userId"));
                String clientKeyText = aes(false, form.get("clientPublicKey"));
                PublicKey clientKey = KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(clientKeyText)));
                String deviceId = form.containsKey("deviceId") ? rsa(form.get("deviceId"))
                        : "D" + UUID.randomUUID().toString().replace("-", "").substring(0, 15).toUpperCase();
                server.enroll(tenantId, deviceId, userId, clientKeyText);
                out.addProperty("PublicKey", aes(true, server.publicKeyBase64()));
                out.addProperty("DeviceId", rsa(clientKey, deviceId));
                if (!name.equals("saveTempDevice")) {
                    out.addProperty("License", aes(true, ""));
                    String alias = form.containsKey("mobileAlias") ? rsa(form.get("mobileAlias")) : "";
                    out.addProperty("MobileId", rsa(clientKey, alias.isEmpty() ? deviceId : alias));
                }
                if (name.equals("executeProvisionForKnox")) {
                    out.addProperty("UserId", rsa(clientKey, userId));
                    out.addProperty("TenantId", rsa(clientKey, tenantId));
                    out.addProperty("UserInformation", aes(true, "{}"));
                }
                break;
            }
            default:
                return new Object[]{404, "no such path: " + path};
        }
        JsonArray array = new JsonArray();
        array.add(out);
        return new Object[]{200, array.toString()};
    }

    private static String aes(boolean encrypt, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(PARAM_KEY, "AES"));
        if (encrypt) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** A value the device encrypted with the server's public key; "" stays "". */
    private String rsa(String encrypted) throws Exception {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, serverKeys.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    private static String rsa(PublicKey key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
