/*
 * Provides a process-wide single instance that forwards every crypto request to one
 * EmmCryptoProvider, which is a CryptoEngineImpl set up in the private constructor unless
 * replaced. Callers obtain it through getInstance, may re-run provider setup with init, and may
 * swap in another provider with setEngine; every later call goes to whichever engine was set last.
 * Each forwarding method turns a CryptoFailure into null, while failures the engine reports in
 * other ways, such as checked exceptions or empty results, reach the caller unchanged. Many facade
 * method names differ from the engine method they call, so the forwarding target is the reliable
 * guide to behavior.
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

public final class CryptoFacade {
	/**
	 * Replaced by setEngine and set up again by init; it holds null only until the constructor
	 * assigns the default engine.
	 */
	private EmmCryptoProvider engine = null;
	/**
	 * Created lazily by the first getInstance call; later calls return this same object.
	 */
	private static CryptoFacade instance = null;

	/**
	 * The context and debug flag matter only on the first call. Once the instance exists both
	 * arguments are ignored, so use init to apply a new context or flag.
	 */
	public static CryptoFacade getInstance(Context context, boolean debuggingEnabled) {
		if (instance == null) {
			instance = new CryptoFacade(context, debuggingEnabled);
		}
		return instance;
	}

	/**
	 * When this call creates the instance, the debug flag defaults to true.
	 */
	public static CryptoFacade getInstance(Context context) {
		if (instance == null) {
			instance = new CryptoFacade(context, true);
		}
		return instance;
	}

	/**
	 * The engine is built and setupProvider is called at once, so a new instance is usable without
	 * a separate init call.
	 */
	private CryptoFacade(Context context, boolean isDebugging) {
		engine = new CryptoEngineImpl();
		engine.setupProvider(context, isDebugging);
	}

	/**
	 * Returns false for a null context without touching the engine. Otherwise it re-runs
	 * setupProvider on the current engine, which may be one supplied through setEngine, and true
	 * means only that no CryptoFailure escaped.
	 */
	public boolean init(Context context, boolean isDebugging) {
		try {
			if (context == null) {
				return false;
			}
			engine.setupProvider(context, isDebugging);
			return true;
		} catch (CryptoFailure e) {
			return false;
		}
	}


	/**
	 * Null is rejected, so engine is never cleared. The new provider is used as given, and the
	 * facade does not call setupProvider on it.
	 */
	public boolean setEngine(EmmCryptoProvider new_engine) {
		try {
			if (new_engine == null) {
				return false;
			}
			engine = new_engine;
			return true;
		} catch (CryptoFailure e) {
			return false;
		}
	}

	// return null or throw with following methods  InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	public String encryptStringPlain(String utf8, byte[] key) throws
		InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		try {
			return engine.decryptString(utf8, key);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	public String decryptTextWithFlag(String encoded, String key, boolean encrypt) throws
		UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
		InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			// With the default engine this reaches core.encryptStringWithIv, passing the boolean
			// through unchanged.
			return engine.encryptStringWithIv(encoded, key, encrypt);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	public String encryptStringWithKey(String utf8, byte[] key) throws
		UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		try {
			return engine.decryptUtf8String(utf8, key);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	public String decryptText(String encoded, String key, boolean encrypt) throws
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		try {
			return engine.decodeStringWithIv(encoded, key, encrypt);
		} catch (CryptoFailure e) {
			return null;
		}
	}


	// return null or throw with following methods  InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	public byte[] encryptWithPublicKey(byte[] raw, PublicKey key) throws
		InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			return engine.encryptWithPublicKey(raw, key);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	public byte[] decryptBytes(byte[] encrypted, byte[] key) throws
		InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		try {
			// Calls the engine's encryptBytesWithKey, which with the default engine is
			// core.encryptBytesWithKey.
			return engine.encryptBytesWithKey(encrypted, key);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	public byte[] signBytes(byte[] raw, byte[] key) throws
		InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		try {
			// Calls the engine's decryptBytes, which with the default engine is core.decryptBytes.
			return engine.decryptBytes(raw, key);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	public byte[] decryptBytesWithMode(byte[] encrypted, byte[] key, boolean cryptFlag) throws
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		try {
			return engine.decryptBytesWithIv(encrypted, key, cryptFlag);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	/**
	 * Unlike the methods around it, this declares no checked exceptions. With the default engine,
	 * encodeBytes runs core.decodeBytes and returns an empty array on failure, so a null here
	 * comes only from CryptoFailure.
	 */
	public byte[] encryptBytesWithMode(byte[] raw, byte[] key, boolean cryptFlag) {
		try {
			return engine.encodeBytes(raw, key, cryptFlag);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	public byte[] decryptBytesWithFlag(byte[] encrypted, byte[] key, boolean cryptFlag) throws
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		try {
			return engine.decodeBytes(encrypted, key, cryptFlag);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  InvalidKeyException, NoSuchAlgorithmException
	public EmmCryptoProvider.KeyPairHolder getKeyPair() throws
		InvalidKeyException, NoSuchAlgorithmException {
		try {
			return engine.getKeyPair();
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  InvalidKeyException, NoSuchAlgorithmException
	public EmmCryptoProvider.KeyPairHolder getKeyPairById(int id) throws
		InvalidKeyException, NoSuchAlgorithmException {
		try {
			// Calls generateKeyPair rather than getKeyPair, so each call asks the engine for a
			// pair tied to the given id.
			return engine.generateKeyPair(id);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  NoSuchAlgorithmException
	public byte[] digest(byte[] in) throws
		NoSuchAlgorithmException {
		try {
			return engine.hashBytes(in);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  NoSuchAlgorithmException
	public byte[] getPublicKey() throws
		NoSuchAlgorithmException {
		try {
			// Returns the engine's generateKey output as raw bytes; no PublicKey object is
			// involved.
			return engine.generateKey();
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  NoSuchAlgorithmException
	public byte[] getRandomBytes(int in) throws
		NoSuchAlgorithmException {
		try {
			return engine.randomBytes(in);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	public String decryptTextQuiet(String encoded, String key, boolean encrypt) {
		try {
			// Uses encryptLocalString. With the default engine failures show up as an empty
			// string, so check for both null and empty.
			return engine.encryptLocalString(encoded, key, encrypt);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	public byte[] encryptBytesRaw(byte[] raw, byte[] key) {
		try {
			return engine.processBytes(raw, key);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	public byte[] encryptBytesSafe(byte[] raw, byte[] key, boolean encrypt) {
		try {
			// With the default engine only the listed checked exceptions are absorbed, so runtime
			// exceptions from the core are not caught by the engine.
			return engine.encryptBytes(raw, key, encrypt);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	public String encryptStringSafe(String utf8, byte[] key) {
		try {
			// With the default engine this reaches core.decryptString, and a failure gives an
			// empty string.
			return engine.encryptString(utf8, key);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	public byte[] decryptBytesSafe(byte[] raw, byte[] key) {
		try {
			// With the default engine this reaches core.decryptBytes, and a failure gives an empty
			// array.
			return engine.decryptBytesWithKey(raw, key);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	public String decryptStringSafe(String encoded, byte[] key) {
		try {
			// With the default engine this reaches core.decryptUtf8String, and any failure gives
			// an empty string.
			return engine.encodeStringWithKey(encoded, key);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	public String decryptTextSafe(String encoded, String key, boolean encrypt) {
		try {
			// With the default engine this reaches core.decodeStringWithIv, and only the listed
			// crypto exceptions become an empty string.
			return engine.decryptStringWithIv(encoded, key, encrypt);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	// return null or throw with following methods  InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	public byte[] decryptWithPrivateKey(byte[] raw, PrivateKey key) throws
		InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		try {
			return engine.decryptWithPrivateKey(raw, key);
		} catch (CryptoFailure e) {
			return null;
		}
	}

	/**
	 * Calls the engine's encodeBase64, which in the default engine returns the core's hashBytes
	 * result, or an empty array on failure.
	 */
	public byte[] hashBytesSafe(byte[] in) {
		try {
			return engine.encodeBase64(in);
		} catch (CryptoFailure e) {
			return null;
		}
	}

}
