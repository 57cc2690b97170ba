/*
 * Cryptographic helpers built on a device-derived AES key, RSA key handling, and a small JSON
 * table on disk. The AES paths use createAesKey(null) and exchange ciphertext as uppercase hex.
 * aesEncrypt uses CBC with a fixed IV of block-size zero bytes, so aesDecrypt can rebuild the same
 * IV without storing it. aesDecrypt falls back to the plain "AES" transformation when CBC padding
 * fails, and readEncryptedFile decrypts only with plain "AES". "CryptoTable.dat" in
 * SharedInstanceCache maps names to transformation strings: saveCryptoTable, called from
 * aesEncrypt, marks a name as CBC, and getAlgorithmByTable reads the entry back. rsaEncrypt and
 * loadPrivateKey take keys as Base64 text.
 */
package com.lansabex.emm.client.core.support.sdk.security;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import crypto.CipherProvider;

import logging.Logger2;

import app.registry.SharedInstanceCache;

import app.naming.FileNameMapper;

import app.util.AppContextHolder;
import app.util.FileUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoHelper implements CipherProvider {
    // Without an explicit key, the ANDROID_ID padded with '0' or cut to 16 characters is used
    public static SecretKeySpec createAesKey(String str) {
        // Throughout this class createAesKey is only ever called with null, so the ANDROID_ID
        // branch is the one in use. A null ANDROID_ID would throw NullPointerException at
        // length().
        if (str == null) {
            String string = Settings.Secure.getString(AppContextHolder.appContext.getContentResolver(), "android_id");
            int length = string.length();
            // Example: a 14-character id gets "00" appended to reach 16. A 20-character id keeps
            // only its first 16 characters. An id of exactly 16 is used unchanged.
            if (length < 16) {
                StringBuilder sb = new StringBuilder(string);
                do {
                    sb.append("0");
                } while (sb.length() < 16);
                string = sb.toString();
            } else if (length > 16) {
                string = string.substring(0, 16);
            }
            // getBytes uses the platform default charset, so the 16 characters give a 16-byte
            // AES-128 key only when each one encodes to a single byte. Any other key length makes
            // Cipher.init throw InvalidKeyException.
            return new SecretKeySpec(string.getBytes(), "AES");
        }
        // A caller-supplied key is used as given, so it must encode to 16, 24 or 32 bytes.
        return new SecretKeySpec(str.getBytes(), "AES");
    }

    public static String aesDecrypt(String str) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Class<CryptoHelper> cls = CryptoHelper.class;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        try {
            byte[] bArr = new byte[cipher.getBlockSize()];
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is all zeros, the same as in aesEncrypt.
            cipher.init(2, createAesKey(null), new IvParameterSpec(bArr));
            return new String(cipher.doFinal(hexToBytes(str)));
        } catch (InvalidAlgorithmParameterException e) {
            Logger2.error(cls, true, Log.getStackTraceString(e));
            // If the IV is rejected, the method returns an empty string instead of throwing.
            return "";
        } catch (BadPaddingException unused) {
            // Fall back to the old "AES" mode
            cipher = Cipher.getInstance("AES");
            // Plain "AES" uses the provider's default mode and padding and takes no IV. A
            // BadPaddingException thrown here is not caught and reaches the caller.
            cipher.init(2, createAesKey(null));
            return new String(cipher.doFinal(hexToBytes(str)));
        }
    }

    /**
     * Every two characters become one byte, and a trailing odd character is ignored. For example,
     * "0AFF1" gives {10, -1}, because Integer 255 narrows to byte -1. A non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        int length = str.length() / 2;
        byte[] bArr = new byte[length];
        for (int i = 0; i < length; i++) {
            int i2 = i * 2;
            bArr[i] = Integer.valueOf(str.substring(i2, i2 + 2), 16).byteValue();
        }
        return bArr;
    }

    public static String bytesToHex(byte[] bArr) {
        // A null array, for example when aesEncrypt could not initialise its cipher, gives "".
        if (bArr == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bArr.length * 2);
        for (int i = 0; i < bArr.length; i++) {
            // The & 15 masks away the sign extension from the shift, so byte -1 gives "FF" rather
            // than an out-of-range index.
            stringBuffer.append("0123456789ABCDEF".charAt((bArr[i] >> 4) & 15));
            stringBuffer.append("0123456789ABCDEF".charAt(bArr[i] & 15));
        }
        return stringBuffer.toString();
    }

    public final PrivateKey loadPrivateKey(String str) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The flag 0 is Base64.DEFAULT. The decoded bytes must form a PKCS#8 RSA private key, or
        // InvalidKeySpecException is thrown.
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(str, 0)));
    }

    /**
     * Returns "" when the table file is empty. Otherwise it returns the stored transformation for
     * the name, or null when the name is absent. Both recognised values and any other value are
     * returned unchanged, so the branches differ only in what they log.
     */
    public final String getAlgorithmByTable(String str) {
        Class<CryptoHelper> cls = CryptoHelper.class;
        byte[] bArrI = SharedInstanceCache.getSharedInstance().readBytes("CryptoTable.dat");
        Gson gson = new Gson();
        if (bArrI.length <= 0) {
            Logger2.debug(cls, false, "getAlgorithmByTable", str + " -> empty");
            return "";
        }
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        String str2 = (String) ((Map) gson.fromJson(new String(bArrI), type)).get(str);
        if ("AES/CBC/PKCS5Padding".equals(str2)) {
            Logger2.debug(cls, false, "getAlgorithmByTable", str + " -> load new");
            return str2;
        }
        if (!"AES".equals(str2)) {
            return str2;
        }
        Logger2.debug(cls, false, "getAlgorithmByTable", str + " -> load old");
        return str2;
    }

    /**
     * str is the table name and str2 the plaintext. Mode 1 is Cipher.ENCRYPT_MODE. If the IV is
     * rejected, bytes stays null and the result is "".
     */
    public final String aesEncrypt(String str, String str2) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Class<CryptoHelper> cls = CryptoHelper.class;
        byte[] bytes = null;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        try {
            byte[] bArr = new byte[cipher.getBlockSize()];
            cipher.init(1, createAesKey(null), new IvParameterSpec(bArr));
            bytes = cipher.doFinal(str2.getBytes());
        } catch (InvalidAlgorithmParameterException e) {
            Logger2.error(cls, true, Log.getStackTraceString(e));
        }
        // The name is recorded even when encryption failed above. Each call rewrites the whole
        // table file.
        if (!TextUtils.isEmpty(str)) {
            saveCryptoTable(str);
        }
        return bytesToHex(bytes);
    }

    public final String rsaEncrypt(String str, String str2) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The public key must be Base64 text of an X.509 SubjectPublicKeyInfo. PKCS#1 padding
        // limits the plaintext to the key size in bytes minus 11.
        PublicKey publicKeyGeneratePublic = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(str, 0)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(1, publicKeyGeneratePublic);
        // Base64.DEFAULT output wraps lines every 76 characters and ends with a newline.
        return new String(Base64.encode(cipher.doFinal(str2.getBytes()), 0));
    }

    public final byte[] readEncryptedFile(String str) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The class lock serialises file reads across all instances. The file name is passed
        // through FileNameMapper before it is resolved under the app's files directory.
        synchronized (CryptoHelper.class) {
            File file = new File(AppContextHolder.appContext.getFilesDir(), FileNameMapper.map(str));
            if (file.exists()) {
                byte[] bArrReadFileBytes = FileUtils.readFileBytes(file);
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(2, createAesKey(null));
                // The file holds hex text, which is decrypted with plain "AES", not CBC, and
                // returned as the bytes of the decoded String. A missing file gives an empty
                // array.
                return new String(cipher.doFinal(hexToBytes(new String(bArrReadFileBytes)))).getBytes();
            }
            return new byte[0];
        }
    }

    public final void saveCryptoTable(String str) {
        Class<CryptoHelper> cls = CryptoHelper.class;
        byte[] bArrI = SharedInstanceCache.getSharedInstance().readBytes("CryptoTable.dat");
        Gson gson = new Gson();
        // The existing table is loaded so that entries for other names survive the rewrite. An
        // empty or missing file starts a new HashMap.
        Map hashMap = bArrI.length > 0 ? (Map) gson.fromJson(new String(bArrI), new TypeToken<Map<String, String>>() {
        }.getType()) : new HashMap();
        // Every entry written here is set to the CBC transformation, replacing any earlier value
        // for the same name.
        hashMap.put(str, "AES/CBC/PKCS5Padding");
        SharedInstanceCache.getSharedInstance().writeBytes("CryptoTable.dat", gson.toJson(hashMap).getBytes(), false);
        Logger2.debug(cls, false, "saveCryptoTable", str + " -> save new");
    }
}
