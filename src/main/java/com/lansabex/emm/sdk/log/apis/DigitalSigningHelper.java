/*
 * Produces Base64 RSA signatures with a private key supplied as Base64-encoded PKCS#8 bytes. One
 * overload signs the given bytes directly; the other reads a file, hashes it with SHA-256 and
 * signs the 32-byte digest. Both use NONEwithRSA, so no hashing happens inside the signature step,
 * and both log any exception and return null instead of throwing.
 */
package com.lansabex.emm.sdk.log.apis;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import logsupport.ExtensionHolder;

public class DigitalSigningHelper {

    public static final String HTTP_HEADER_SIGNATURE = "sign";

    public static final String SIGNATURE_ALGORITHM_NONE_WITH_RSA = "NONEwithRSA";

    public static final String SIGNATURE_ALGORITHM_SHA_256_WITH_RSA = "";

    public static final String HASH_ALGORITHM_SHA_256 = "SHA-256";

    /**
     * NONEwithRSA pads the input with PKCS#1 v1.5 and signs it unhashed, so data must fit the key:
     * with a 2048-bit key at most 245 bytes (256 − 11) can be signed. Longer input makes sign
     * throw, which ends here as a null result.
     */
    public static String getSignature(String privateKeyString, byte[] data) {
        String signatureString = null;

        try {
            byte[] privateKeyBytes = Base64.decode(privateKeyString, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM_NONE_WITH_RSA);
            signature.initSign(privateKey);
            signature.update(data);

            byte[] signatureBytes = signature.sign();

            // NO_WRAP keeps the encoded signature on one line with no trailing newline.
            signatureString = new String(Base64.encode(signatureBytes, Base64.NO_WRAP));

        } catch (Exception e) {
            Log.e("Utils", Log.getStackTraceString(e));
        }

        return signatureString;
    }

    public static String getSignature(String privateKeyString, File file) {
        String signatureString = null;
        ByteArrayInputStream bis = null;
        byte[] buff;
        int size;
        try {
            byte[] privateKeyBytes = Base64.decode(privateKeyString, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM_NONE_WITH_RSA);
            signature.initSign(privateKey);

            byte[] targetBytes = ExtensionHolder.readFileBytes(file);

            bis = new ByteArrayInputStream(targetBytes);

            // The digest is fed in 8192-byte chunks; the result equals a single digest of the
            // whole byte array.
            buff = new byte[8192];
            // The file's SHA-256 digest is signed, as LogSender signs a log's digest.
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM_SHA_256);

            while ((size = bis.read(buff)) != -1) {
                digest.update(buff, 0, size);
            }
            // The raw 32-byte digest is signed without a DigestInfo wrapper, so a verifier must
            // apply NONEwithRSA to the SHA-256 of the file, not SHA256withRSA to the file itself.
            signature.update(digest.digest());

            byte[] signatureBytes = signature.sign();

            signatureString = new String(Base64.encode(signatureBytes, Base64.NO_WRAP));

        } catch (Exception e) {
            Log.e("Utils", Log.getStackTraceString(e));
        } finally {
            // bis is still null if key parsing or the file read failed, so the close call is
            // guarded.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Log.e("Utils", Log.getStackTraceString(e));
                }
            }
        }

        return signatureString;
    }

}
