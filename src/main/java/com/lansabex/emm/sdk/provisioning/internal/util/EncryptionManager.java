package com.lansabex.emm.sdk.provisioning.internal.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypto of the provisioning exchange and of the local EMMProvisioning rows.
 * <ul>
 * <li>Text under a text key: AES/ECB/PKCS5Padding, the key's UTF-8 bytes as the AES key (32
 * characters: AES-256), Base64 (no wrap) cipher text.</li>
 * <li>Parameters that are looked up (tenant, user, alias): the same under the fixed parameter key,
 * so equal values give equal cipher text.</li>
 * <li>RSA: RSA/ECB/PKCS1Padding; public keys Base64 X.509, private keys Base64 PKCS#8, 2048 bits.
 * Nonces are signed SHA256withRSA.</li>
 * </ul>
 */
public class EncryptionManager {
    private static final String PARAM_KEY = "PROVISIONING_PARAMETER_ENCRYPTED";
    private static final String AES = "AES/ECB/PKCS5Padding";
    private static final String RSA = "RSA/ECB/PKCS1Padding";

    private static Cipher aes(int mode, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException {
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }

    public static String getEncryptedText(String key, String text) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String getDecryptedText(String key, String encrypted) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
    }

    public static String getEncryptedParam(String value) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        return getEncryptedText(PARAM_KEY, value);
    }

    public static String getEncryptedRSA(String publicKey, String text) throws Exception {
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP))));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String getDecryptedRSA(String privateKey, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP))));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * A new client key pair as {public, private} in Base64, or null when it cannot be made.
     */
    public static String[] getKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            return new String[]{Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP),
                    Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP)};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Base64 SHA256withRSA signature of the nonce's UTF-8 bytes under the Base64 PKCS#8 key.
     */
    public static String signData(String nonce, String privateKey) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP))));
        signature.update(nonce.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
