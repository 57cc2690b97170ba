/*
 * Adapts a CryptoCore to the EmmCryptoProvider interface by forwarding each call to the core built
 * in setupProvider. Methods that declare checked crypto exceptions let those propagate and turn a
 * CryptoException into null. Methods without a throws clause catch the crypto exceptions, in most
 * cases any Exception, and return an empty array or empty string instead, so callers must test for
 * null or for empty depending on the entry point. Several interface methods forward to a core
 * method with a different name, so the interface name alone does not tell which core operation
 * runs.
 */
package unnamed;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptoEngineImpl implements EmmCryptoProvider {
	/**
	 * Null until setupProvider runs, and every forwarding method dereferences it, so setupProvider
	 * must be called before anything else.
	 */
	public CryptoCore core;

	/**
	 * The debug flag is set before the core is built with this provider passed in, so a core that
	 * reads the flag while it is constructed sees the new value; if construction throws
	 * CryptoException the exception is swallowed and core keeps its previous value.
	 */
	@Override
	public void setupProvider(Context context, boolean isDebugging) {
		try {
			debugEnabled = isDebugging;
			core = new CryptoCore(this, context);
		} catch (CryptoException e) {

		}
	}

	/**
	 * Checked crypto exceptions from the core reach the caller unchanged; only CryptoException
	 * becomes a null return, and the other methods that declare throws clauses follow the same
	 * pattern.
	 */
	@Override
	public String decryptUtf8String(String utf8Text, byte[] keyBytes) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
		InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			return core.decryptUtf8String(utf8Text, keyBytes);
		} catch (CryptoException e) {
			return null;
		}
	}

	@Override
	public String decryptString(String utf8, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			return core.decryptString(utf8, key);
		} catch (CryptoException e) {
			return null;
		}
	}

	@Override
	public byte[] encryptBytesWithKey(byte[] input, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
		InvalidKeySpecException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException {
		try {
			return core.encryptBytesWithKey(input, key);
		} catch (CryptoException e) {
			return null;
		}
	}

	@Override
	public byte[] decryptBytes(byte[] encrypted, byte[] keybytes) throws InvalidKeyException, NoSuchAlgorithmException,
		InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			return core.decryptBytes(encrypted, keybytes);
		} catch (CryptoException e) {
			return null;
		}
	}

	@Override
	public String encryptStringWithIv(String plain, String key, boolean padded) throws UnsupportedEncodingException,
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
		InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {

			return core.encryptStringWithIv(plain, key, padded);
		} catch (CryptoException e) {
			return null;
		}
	}

	@Override
	public String decodeStringWithIv(String encoded, String key, boolean padded) throws InvalidAlgorithmParameterException,
		InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException {
		try {
			return core.decodeStringWithIv(encoded, key, padded);
		} catch (CryptoException e) {
			return null;
		}
	}

	@Override
	public byte[] encryptWithPublicKey(byte[] raw, PublicKey key) throws InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			return core.encryptWithPublicKey(raw, key);
		} catch (CryptoException e) {
			return null;
		}
	}

	@Override
	public byte[] decryptWithPrivateKey(byte[] raw, PrivateKey key) throws InvalidKeyException, NoSuchAlgorithmException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			return core.decryptWithPrivateKey(raw, key);
		} catch (CryptoException e) {
			return null;
		}
	}

	@Override
	public KeyPairHolder generateKeyPair(int id) throws InvalidKeyException, NoSuchAlgorithmException {
		try {
			return core.generateKeyPair(id);
		} catch (CryptoException e) {
			return null;
		}
	}

	@Override
	public byte[] decryptBytesWithIv(byte[] encrypted, byte[] key, boolean padded) throws
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			return core.decryptBytesWithIv(encrypted, key, padded);
		} catch (CryptoException e) {
			return null;
		}
	}

	@Override
	public byte[] randomBytes(int in) throws NoSuchAlgorithmException {
		try {
			return core.randomBytes(in);
		} catch (CryptoException e) {
			return null;
		}
	}

	/**
	 * Returns the result of core.hashBytes. Any Exception or UnknownError, including
	 * NullPointerException, yields an empty array rather than null.
	 */
	@Override
	public byte[] encodeBase64(byte[] raw) {
		try {
			return core.hashBytes(raw);
		} catch (NoSuchAlgorithmException | NullPointerException | IllegalArgumentException e) {
			return new byte[0];
		} catch (UnknownError | Exception e) {
			return new byte[0];
		}
	}

	/**
	 * Runs the same core.decodeBytes call as decodeBytes below, but returns an empty array on any
	 * Exception instead of throwing or returning null.
	 */
	@Override
	public byte[] encodeBytes(byte[] data, byte[] passwordBytes, boolean base64) {
		try {
			return core.decodeBytes(data, passwordBytes, base64);
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
			return new byte[0];
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * Runs the same core call as decryptUtf8String above; here an empty string signals failure.
	 */
	@Override
	public String encodeStringWithKey(String utf8Text, byte[] keyBytes) {
		try {
			return core.decryptUtf8String(utf8Text, keyBytes);
		} catch (UnknownError | Exception e) {
			return "";
		}
	}

	@Override
	public byte[] decodeBytes(byte[] encrypted, byte[] passwordBytes, boolean base64) throws
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
		NoSuchPaddingException {
		try {
			return core.decodeBytes(encrypted, passwordBytes, base64);
		} catch (CryptoException e) {
			return null;
		}
	}

	/**
	 * Uses core.decryptString, as decryptString does, but reports any failure as an empty string.
	 */
	@Override
	public String encryptString(String utf8Text, byte[] keyBytes) {
		try {
			return core.decryptString(utf8Text, keyBytes);
		} catch (UnknownError | Exception e) {
			return "";
		}
	}

	/**
	 * Runs the same core call as decryptBytes above; any failure becomes an empty array.
	 */
	@Override
	public byte[] decryptBytesWithKey(byte[] input, byte[] keyBytes) {
		try {
			return core.decryptBytes(input, keyBytes);
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
			return new byte[0];
		} catch (UnknownError | Exception e) {
			return new byte[0];
		}
	}

	@Override
	public KeyPairHolder getKeyPair() throws InvalidKeyException, NoSuchAlgorithmException {
		try {
			return core.getKeyPair();
		} catch (CryptoException e) {
			return null;
		}
	}

	/**
	 * Written only by setupProvider and setDebugEnabled. Although it is declared after the
	 * methods, it is initialized to false when the object is built, before setupProvider can
	 * overwrite it.
	 */
	private boolean debugEnabled = false;

	/**
	 * Forwards to core.decryptBytesWithIv. Only the listed checked exceptions become an empty
	 * array, so runtime exceptions from the core still propagate.
	 */
	@Override
	public byte[] encryptBytes(byte[] data, byte[] password, boolean useBase64) {
		try {
			return core.decryptBytesWithIv(data, password, useBase64);
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
			return new byte[0];
		}
	}

	/**
	 * Runs the same core call as encryptStringWithIv, and any Exception becomes an empty string.
	 */
	@Override
	public String encryptLocalString(String plain, String password, boolean keepBase64) {
		try {
			return core.encryptStringWithIv(plain, password, keepBase64);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Runs the same core call as decodeStringWithIv. Only the listed crypto exceptions become an
	 * empty string; other runtime failures propagate.
	 */
	@Override
	public String decryptStringWithIv(String utf8Str, String key, boolean padded) {
		try {
			return core.decodeStringWithIv(utf8Str, key, padded);
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
			return "";
		}

	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		try {
			this.debugEnabled = debugEnabled;
		} catch (CryptoException e) {

		}
	}

	/**
	 * Runs the same core call as encryptBytesWithKey and returns an empty array on any failure.
	 */
	@Override
	public byte[] processBytes(byte[] input, byte[] keyBytes) {
		try {
			return core.encryptBytesWithKey(input, keyBytes);
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | InvalidKeySpecException e) {
			return new byte[0];
		} catch (UnknownError | Exception e) {
			return new byte[0];
		}
	}

	@Override
	public byte[] generateKey() throws NoSuchAlgorithmException {
		try {
			return core.generateKey();
		} catch (CryptoException e) {
			return null;
		}
	}

	@Override
	public byte[] hashBytes(byte[] in) throws NoSuchAlgorithmException {
		try {
			return core.hashBytes(in);
		} catch (CryptoException e) {
			return null;
		}
	}

}
