package unnamed;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The primitives behind CryptoEngineImpl. AES keys: a byte key of 16, 24 or 32 bytes is used as
 * it is, any other byte key and every text password as its SHA-256 digest. The plain methods use
 * AES/ECB/PKCS5Padding; the "WithIv" ones AES/CBC/PKCS5Padding with a random 16-byte IV put in
 * front of the cipher text. Texts travel in Base64, cipher bytes of the byte methods may be Base64
 * too (the boolean flag). RSA is RSA/ECB/PKCS1Padding with CryptoKeySizes.RSA_KEY_SIZE bits.
 */
public class CryptoCore {
    private static final String AES_ECB = "AES/ECB/PKCS5Padding";
    private static final String AES_CBC = "AES/CBC/PKCS5Padding";
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final int IV_LENGTH = 16;

    private final SecureRandom random = new SecureRandom();
    private EmmCryptoProvider.KeyPairHolder keyPair;

    public CryptoCore(CryptoEngineImpl engine, Context context) {

    }

    private static SecretKeySpec aesKey(byte[] key) throws NoSuchAlgorithmException {
        if (key.length == 16 || key.length == 24 || key.length == 32) {
            return new SecretKeySpec(key, "AES");
        }
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
    }

    private static SecretKeySpec aesKey(String password) throws NoSuchAlgorithmException {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private static byte[] ecb(int mode, byte[] input, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(AES_ECB);
        cipher.init(mode, aesKey(key));
        return cipher.doFinal(input);
    }

    private byte[] cbc(boolean encrypt, byte[] input, SecretKeySpec key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(AES_CBC);
        if (encrypt) {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(input);
            return ByteBuffer.allocate(IV_LENGTH + body.length).put(iv).put(body).array();
        }
        if (input.length < IV_LENGTH) {
            throw new IllegalBlockSizeException("no IV");
        }
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(input, IV_LENGTH)));
        return cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
    }

    /** Base64 AES/ECB cipher text decrypted to UTF-8 text. */
    public String decryptUtf8String(String encoded, byte[] key) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return new String(ecb(Cipher.DECRYPT_MODE, Base64.decode(encoded, Base64.NO_WRAP), key), "UTF-8");
    }

    /** UTF-8 text encrypted with AES/ECB, as Base64. */
    public String decryptString(String text, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return Base64.encodeToString(ecb(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    public byte[] encryptBytesWithKey(byte[] input, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return ecb(Cipher.ENCRYPT_MODE, input, key);
    }

    public byte[] decryptBytes(byte[] input, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return ecb(Cipher.DECRYPT_MODE, input, key);
    }

    /**
     * With encrypt true: UTF-8 text to Base64 AES/CBC cipher text under the password; with false
     * the reverse.
     */
    public String encryptStringWithIv(String text, String password, boolean encrypt) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (encrypt) {
            return Base64.encodeToString(cbc(true, text.getBytes("UTF-8"), aesKey(password)), Base64.NO_WRAP);
        }
        return new String(cbc(false, Base64.decode(text, Base64.NO_WRAP), aesKey(password)), "UTF-8");
    }

    /** Base64 AES/CBC cipher text under the password back to UTF-8 text (decrypt false: the reverse). */
    public String decodeStringWithIv(String text, String password, boolean decrypt) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        try {
            return encryptStringWithIv(text, password, !decrypt);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/CBC decryption of bytes (Base64 input when base64 is true). */
    public byte[] decryptBytesWithIv(byte[] input, byte[] key, boolean base64) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return cbc(false, base64 ? Base64.decode(input, Base64.NO_WRAP) : input, aesKey(key));
    }

    /** AES/CBC encryption of bytes (Base64 output when base64 is true). */
    public byte[] decodeBytes(byte[] input, byte[] key, boolean base64) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] out = cbc(true, input, aesKey(key));
        return base64 ? Base64.encode(out, Base64.NO_WRAP) : out;
    }

    public byte[] encryptWithPublicKey(byte[] input, PublicKey key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(input);
    }

    public byte[] decryptWithPrivateKey(byte[] input, PrivateKey key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(input);
    }

    /** A new RSA key pair; id is its size in bits, or the default size when not positive. */
    public EmmCryptoProvider.KeyPairHolder generateKeyPair(int id) throws InvalidKeyException, NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(id > 0 ? id : CryptoKeySizes.RSA_KEY_SIZE, random);
        KeyPair pair = generator.generateKeyPair();
        EmmCryptoProvider.KeyPairHolder holder = new EmmCryptoProvider.KeyPairHolder();
        holder.setKeys(pair.getPrivate(), pair.getPublic());
        return holder;
    }

    /** The key pair of this process, made on first use. */
    public synchronized EmmCryptoProvider.KeyPairHolder getKeyPair() throws InvalidKeyException, NoSuchAlgorithmException {
        if (keyPair == null) {
            keyPair = generateKeyPair(CryptoKeySizes.RSA_KEY_SIZE);
        }
        return keyPair;
    }

    public byte[] randomBytes(int length) throws NoSuchAlgorithmException {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    public byte[] hashBytes(byte[] input) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(input);
    }

    /** A new random 256-bit AES key. */
    public byte[] generateKey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256, random);
        return generator.generateKey().getEncoded();
    }
}
