package com.lansabex.emm.emmagent.core.support.message;

import android.annotation.SuppressLint;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description: Utility class for encryption related features.
 */
public final class EncryptUtils {

	/**
	 * Convert encoded data to private key.
	 * 
	 * @param encoded
	 *            encoded data
	 * @param algorithm
	 *            key algorithm
	 * @return PrivateKey
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws InvalidKeySpecException
	 *             Invalid key spec
	 */
	public static PrivateKey byteToPrivateKey(final byte[] encoded, final String algorithm, MessageDataLog emmLog)
				throws NoSuchAlgorithmException, InvalidKeySpecException {
		// Every method in this class follows one pattern. It runs the operation, then reports
		// success to emmLog with the algorithm and provider that the engine resolved. On a caught
		// failure it reports the requested algorithm and rethrows the same exception object
		// unchanged. A null emmLog only turns reporting off; results and exceptions stay the same.
		PKCS8EncodedKeySpec encodedKeySpec = null;
		KeyFactory keyFactory = null;

		try {
			// The bytes must be a DER-encoded PKCS#8 PrivateKeyInfo structure. PEM text or a bare
			// key value makes generatePrivate throw InvalidKeySpecException, which is reported and
			// rethrown.
			encodedKeySpec = new PKCS8EncodedKeySpec(encoded);
			// With no provider named, the first installed provider that supports the algorithm is
			// chosen. Its name is the one the success record carries.
			keyFactory = KeyFactory.getInstance(algorithm);

			PrivateKey key = keyFactory.generatePrivate(encodedKeySpec);
			if (emmLog != null) {
				// Success is reported only after generatePrivate has returned, so a record here
				// always means a key object exists.
				emmLog.onEncryptionSucceeded(EncryptionType.CONVERSION, 
						keyFactory.getAlgorithm(), keyFactory.getProvider().getName());
			}

			return key;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				// The failure record carries the requested algorithm string and NOT_SPECIFIED as
				// the provider, because this overload never names one.
				emmLog.onEncryptionFailed(EncryptionType.CONVERSION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (InvalidKeySpecException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.CONVERSION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		}
	}

	/**
	 * Convert encoded data to public key.
	 * 
	 * @param encoded
	 *            encoded data
	 * @param algorithm
	 *            key algorithm
	 * @return PublicKey
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws InvalidKeySpecException
	 *             Invalid key spec
	 */
	public static PublicKey byteToPublicKey(final byte[] encoded, final String algorithm, MessageDataLog emmLog)
				throws NoSuchAlgorithmException, InvalidKeySpecException {
		X509EncodedKeySpec encodedKeySpec = null;
		KeyFactory keyFactory = null;
		try {
			// The bytes must be a DER-encoded X.509 SubjectPublicKeyInfo structure. Any other
			// layout fails in generatePublic with InvalidKeySpecException.
			encodedKeySpec = new X509EncodedKeySpec(encoded);
			keyFactory = KeyFactory.getInstance(algorithm);
			PublicKey key = keyFactory.generatePublic(encodedKeySpec);

			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.CONVERSION, 
						keyFactory.getAlgorithm(), keyFactory.getProvider().getName());
			}
			return key;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.CONVERSION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (InvalidKeySpecException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.CONVERSION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		}
	}

	/**
	 * Decrypt given data with private key.
	 * 
	 * @param key
	 *            private key
	 * @param data
	 *            data to decrypt
	 * @param algorithm
	 *            decription algorithm
	 * @return decrypted data
	 * @throws InvalidKeyException
	 *             Invalid key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws NoSuchPaddingException
	 *             No such padding
	 * @throws BadPaddingException
	 *             Bad padding
	 * @throws IllegalBlockSizeException
	 *             Illegal block size
	 */
	public static byte[] decrypt(final PrivateKey key, final byte[] data, 
				final String algorithm, MessageDataLog emmLog)
				throws InvalidKeyException, NoSuchAlgorithmException, 
				BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = null;
		 
		try {
			// A new Cipher is created on every call and never stored, so calls share no cipher
			// state.
			cipher = Cipher.getInstance(algorithm);
	    	cipher.init(Cipher.DECRYPT_MODE, key);
	    	// The whole input goes through one doFinal call with no chunking. For RSA, the
	    	// ciphertext length must match the modulus size, for example 256 bytes for a 2048-bit
	    	// key. A ciphertext made with another key or altered in transit surfaces as
	    	// BadPaddingException.
	    	byte[] result = cipher.doFinal(data);
	
	    	if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.ASYMMETRIC_DECRYPTION, 
						cipher.getAlgorithm(), cipher.getProvider().getName());
			}
	    	return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				// Whatever failed, the record names only the requested algorithm, not a provider,
				// because none was requested.
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_DECRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (NoSuchPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_DECRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (IllegalBlockSizeException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_DECRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (BadPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_DECRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		}
	}

	/**
	 * Encrypt data with public key.
	 * 
	 * @param key
	 *            public key
	 * @param data
	 *            data to encrypt
	 * @param algorithm
	 *            encryption algorithm
	 * @return encrypted data
	 * @throws InvalidKeyException
	 *             Invalid key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws NoSuchPaddingException
	 *             No such padding
	 * @throws BadPaddingException
	 *             Bad padding
	 * @throws IllegalBlockSizeException
	 *             Illegal block size
	 */
	public static byte[] encrypt(final PublicKey key, final byte[] data, 
				final String algorithm, MessageDataLog emmLog)
				throws InvalidKeyException, NoSuchAlgorithmException, 
				BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = null;

		try {
			cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key);
	    	// The data is encrypted in a single block with no chunking. With RSA and PKCS#1 v1.5
	    	// padding, a 2048-bit key accepts at most 256 - 11 = 245 bytes. Longer data throws
	    	// IllegalBlockSizeException, which is reported and rethrown.
	    	byte[] result = cipher.doFinal(data);
	    	
	    	if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.ASYMMETRIC_ENCRYPTION, 
						cipher.getAlgorithm(), cipher.getProvider().getName());
			}
	    	return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_ENCRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (NoSuchPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_ENCRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (InvalidKeyException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_ENCRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (IllegalBlockSizeException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_ENCRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (BadPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_ENCRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		}
	}

	/**
	 * Generate key pair.
	 * 
	 * @param keySize
	 *            key size
	 * @param algorithm
	 *            generation algorithm
	 * @return generated key pair
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 */
	@SuppressLint("TrulyRandom")
	public static KeyPair generateKeyPair(final int keySize, 
				final String algorithm, MessageDataLog emmLog) throws NoSuchAlgorithmException {
		KeyPairGenerator keygen = null;
		KeyPair keypair = null;

		try {
			keygen = KeyPairGenerator.getInstance(algorithm);
			// A fresh SecureRandom is passed on each call. A keySize the algorithm does not
			// support throws InvalidParameterException, which is unchecked, so it passes through
			// without a failure record.
			keygen.initialize(keySize, new SecureRandom());
			// Each call yields a new, independent pair. Nothing is cached, so the caller owns
			// keeping the private half.
			keypair = keygen.generateKeyPair();

			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.KEY_PAIR_GENERATION, 
						keygen.getAlgorithm(), keygen.getProvider().getName());
			}

			return keypair;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.KEY_PAIR_GENERATION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		}
	}

	/**
	 * Generate PRNG.
	 * 
	 * @param numBits
	 *            number of bits
	 * @param algorithm
	 *            PRNG algorithm to use
	 * @return generated PRNG
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 */
	public static byte[] generatePRNG(final int numBits, final String algorithm, MessageDataLog emmLog) 
				throws NoSuchAlgorithmException {
		SecureRandom random = null;

		try {
			// Here the random generator implementation is chosen by name. An unknown name fails
			// before any bytes are drawn.
			random = SecureRandom.getInstance(algorithm);
			// numBits is divided by 8 with truncation. 128 gives 16 bytes and 130 also gives 16.
			// Any value from 0 to 7 gives an empty array that is still reported as success. A
			// value such as -8 gives -1 and throws NegativeArraySizeException, with no failure
			// record.
			byte[] prngBytes = new byte[numBits / 8];
			random.nextBytes(prngBytes);

			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.PRNG_GENERATION, 
					random.getAlgorithm(), random.getProvider().getName());
			}
			return prngBytes;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.PRNG_GENERATION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		}
	}

	/**
	 * Generate secret key.
	 * 
	 * @param keySize
	 *            key size
	 * @param algorithm
	 *            key generation algorithm
	 * @return generated secret key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 */
	public static SecretKey generateSecretKey(final int keySize, 
				final String algorithm, MessageDataLog emmLog) throws NoSuchAlgorithmException {
		KeyGenerator keygen = null;
		SecretKey key = null;

		try {
			keygen = KeyGenerator.getInstance(algorithm);
			// init draws on the default randomness source. An unsupported keySize throws
			// InvalidParameterException, which is unchecked and not reported.
			keygen.init(keySize);

			key = keygen.generateKey();

			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.SECRET_KEY_GENERATION, 
						keygen.getAlgorithm(), keygen.getProvider().getName());
			}
			return key;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SECRET_KEY_GENERATION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		}
	}

	/**
	 * Generates HMAC.
	 * 
	 * @param keyBytes
	 *            key bytes
	 * @param data
	 *            data to encrypt
	 * @param algorithm
	 *            HMAC algorithm
	 * @return generated HMAC
	 * @throws InvalidKeyException
	 *             Invalid key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 */
	public static byte[] hmac(final byte[] keyBytes, final byte[] data, final String algorithm, MessageDataLog emmLog) 
				throws InvalidKeyException, NoSuchAlgorithmException {
		SecretKeySpec macKey = null;
		Mac mac = null;

		try {
			// The key spec is built before the Mac lookup. A null or empty keyBytes therefore
			// throws IllegalArgumentException from SecretKeySpec before any algorithm check, and
			// no failure is reported.
			macKey = new SecretKeySpec(keyBytes, algorithm);
			mac = Mac.getInstance(algorithm);
			mac.init(macKey);

			// The result length is fixed by the algorithm, not by the data. For example, an HMAC
			// over SHA-256 always returns 32 bytes, even for empty data.
			byte[] result = mac.doFinal(data);

			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.HMAC, 
						mac.getAlgorithm(), mac.getProvider().getName());
			}
			return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.HMAC, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (InvalidKeyException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.HMAC, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		}
	}

	/**
	 * Generates signature.
	 * 
	 * @param key
	 *            priavte key
	 * @param data
	 *            data to encrypt
	 * @param algorithm
	 *            signature algorithm
	 * @return signed data
	 * @throws InvalidKeyException
	 *             Invalid key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws SignatureException
	 *             Signature exception
	 */
	public static byte[] sign(final PrivateKey key, final byte[] data, final String algorithm, MessageDataLog emmLog) 
				throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
		Signature signer = null;
		
		try {
			signer = Signature.getInstance(algorithm);
			// initSign throws InvalidKeyException when the key type does not fit the signature
			// algorithm, for example an EC key passed with an RSA-based algorithm.
			signer.initSign(key);
			// All of data is fed in one update. sign() then returns only the signature bytes, not
			// the data with a signature attached.
			signer.update(data);

			byte[] result = signer.sign();
			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.SIGNATURE, 
						signer.getAlgorithm(), signer.getProvider().getName());
			}
			return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SIGNATURE, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (SignatureException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SIGNATURE, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (InvalidKeyException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SIGNATURE, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		}
	}

	/**
	 * Convert encoded data to private key.
	 * 
	 * @param encoded
	 *            encoded data
	 * @param algorithm
	 *            key algorithm
	 * @return PrivateKey
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws NoSuchProviderException
	 *             No such provider
	 * @throws InvalidKeySpecException
	 *             Invalid key spec
	 */
	public static PrivateKey byteToPrivateKey(final byte[] encoded, final String algorithm, 
				final String provider, MessageDataLog emmLog) throws NoSuchAlgorithmException, 
				NoSuchProviderException, InvalidKeySpecException {
		PKCS8EncodedKeySpec encodedKeySpec = null;
		KeyFactory keyFactory = null;

		try {
			encodedKeySpec = new PKCS8EncodedKeySpec(encoded);
			// Naming a provider throws NoSuchProviderException if no provider of that name is
			// installed. A null or empty name throws IllegalArgumentException instead, which is
			// unchecked and not reported.
			keyFactory = KeyFactory.getInstance(algorithm, provider);

			PrivateKey key = keyFactory.generatePrivate(encodedKeySpec);
			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.CONVERSION, 
					keyFactory.getAlgorithm(), keyFactory.getProvider().getName());
			}

			return key;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				// In the provider overloads, the failure record names the provider the caller
				// asked for. The success record names the one getInstance returned.
				emmLog.onEncryptionFailed(EncryptionType.CONVERSION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchProviderException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.CONVERSION, algorithm, provider, ex);
			}
			throw ex;
		} catch (InvalidKeySpecException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.CONVERSION, algorithm, provider, ex);
			}
			throw ex;
		}
	}

	/**
	 * Convert encoded data to public key.
	 * 
	 * @param encoded
	 *            encoded data
	 * @param algorithm
	 *            key algorithm
	 * @return PublicKey
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws NoSuchProviderException
	 *             No such provider
	 * @throws InvalidKeySpecException
	 *             Invalid key spec
	 */
	public static PublicKey byteToPublicKey(final byte[] encoded, final String algorithm, 
				final String provider, MessageDataLog emmLog) throws NoSuchAlgorithmException, 
				NoSuchProviderException, InvalidKeySpecException {
		X509EncodedKeySpec encodedKeySpec = null;
		KeyFactory keyFactory = null;
		try {
			encodedKeySpec = new X509EncodedKeySpec(encoded);
			// This is the same lookup rule as the private-key overload: an unknown provider name
			// is reported, while a null or empty name is not.
			keyFactory = KeyFactory.getInstance(algorithm, provider);

			PublicKey key = keyFactory.generatePublic(encodedKeySpec);
			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.CONVERSION, 
					keyFactory.getAlgorithm(), keyFactory.getProvider().getName());
			}

			return key;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.CONVERSION, algorithm, provider, ex);
			}
			throw ex;
		} catch (InvalidKeySpecException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.CONVERSION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchProviderException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.CONVERSION, algorithm, provider, ex);
			}
			throw ex;
		}
	}

	/**
	 * Decrypt given data with private key.
	 * 
	 * @param key
	 *            private key
	 * @param data
	 *            data to decrypt
	 * @param algorithm
	 *            decription algorithm
	 * @return decrypted data
	 * @throws InvalidKeyException
	 *             Invalid key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws NoSuchPaddingException
	 *             No such padding
	 * @throws BadPaddingException
	 *             Bad padding
	 * @throws IllegalBlockSizeException
	 *             Illegal block size
	 */
	public static byte[] decrypt(final PrivateKey key, final byte[] data, 
				final String algorithm, final String provider, MessageDataLog emmLog)
				throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
				BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = null;

		try {
			// Pinning the provider means a key created by a different provider can be refused at
			// init with InvalidKeyException.
			cipher = Cipher.getInstance(algorithm, provider);
	    	cipher.init(Cipher.DECRYPT_MODE, key);
	    	byte[] result = cipher.doFinal(data);
	
	    	if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.ASYMMETRIC_DECRYPTION, 
					cipher.getAlgorithm(), cipher.getProvider().getName());
			}
	    	return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchProviderException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (IllegalBlockSizeException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (BadPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		}
	}

	/**
	 * Encrypt data with public key.
	 * 
	 * @param key
	 *            public key
	 * @param data
	 *            data to encrypt
	 * @param algorithm
	 *            encryption algorithm
	 * @return encrypted data
	 * @throws InvalidKeyException
	 *             Invalid key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws NoSuchPaddingException
	 *             No such padding
	 * @throws BadPaddingException
	 *             Bad padding
	 * @throws IllegalBlockSizeException
	 *             Illegal block size
	 */
	public static byte[] encrypt(final PublicKey key, final byte[] data, 
				final String algorithm, final String provider, MessageDataLog emmLog)
				throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
				BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = null;

		try {
			cipher = Cipher.getInstance(algorithm, provider);
			cipher.init(Cipher.ENCRYPT_MODE, key);
	    	// The same single-block limit applies as in the overload without a provider. For RSA
	    	// with PKCS#1 v1.5 padding, that is modulus bytes minus 11.
	    	byte[] result = cipher.doFinal(data);

	    	if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.ASYMMETRIC_ENCRYPTION, 
						cipher.getAlgorithm(), cipher.getProvider().getName());
			}
	    	return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchProviderException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (InvalidKeyException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (IllegalBlockSizeException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (BadPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.ASYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		}
	}

	/**
	 * Generate key pair.
	 * 
	 * @param keySize
	 *            key size
	 * @param algorithm
	 *            generation algorithm
	 * @return generated key pair
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws NoSuchProviderException
	 *             No such provider
	 */
	public static KeyPair generateKeyPair(final int keySize, final String algorithm, 
				final String provider, MessageDataLog emmLog)
				throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyPairGenerator keygen = null;
		KeyPair keypair = null;

		try {
			keygen = KeyPairGenerator.getInstance(algorithm, provider);
			// As in the other overload, an unsupported keySize escapes as an unchecked
			// InvalidParameterException with no failure record.
			keygen.initialize(keySize, new SecureRandom());
			keypair = keygen.generateKeyPair();

			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.KEY_PAIR_GENERATION, 
						keygen.getAlgorithm(), keygen.getProvider().getName());
			}
			return keypair;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.KEY_PAIR_GENERATION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchProviderException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.KEY_PAIR_GENERATION, algorithm, provider, ex);
			}
			throw ex;
		}
	}
	
	/**
	 * Generate PRNG.
	 * 
	 * @param numBits
	 *            number of bits
	 * @param algorithm
	 *            PRNG algorithm to use
	 * @return generated PRNG
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 */
	public static byte[] generatePRNG(final int numBits, final String algorithm, 
				final String provider, MessageDataLog emmLog) throws NoSuchAlgorithmException, NoSuchProviderException {
		SecureRandom random = null;

		try {
			// Both the algorithm and the provider must match an installed implementation.
			// Otherwise one of the two reported exceptions is thrown before any bytes are drawn.
			random = SecureRandom.getInstance(algorithm, provider);
			// The same truncating division applies: 256 gives 32 bytes, 0 to 7 gives an empty
			// array, and a negative result throws before reporting.
			byte[] prngBytes = new byte[numBits / 8];
			random.nextBytes(prngBytes);

			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.PRNG_GENERATION, 
					random.getAlgorithm(), random.getProvider().getName());
			}
			return prngBytes;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.PRNG_GENERATION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchProviderException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.PRNG_GENERATION, algorithm, provider, ex);
			}
			throw ex;
		}
	}

	/**
	 * Generate secret key.
	 * 
	 * @param keySize
	 *            key size
	 * @param algorithm
	 *            key generation algorithm
	 * @param provider
	 *            the name of the provider
	 * @return generated secret key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws NoSuchProviderException
	 *             No such provider
	 */
	public static SecretKey generateSecretKey(final int keySize, final String algorithm, 
				final String provider, MessageDataLog emmLog)
				throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator keygen = null;
		SecretKey key = null;

		try {
			keygen = KeyGenerator.getInstance(algorithm, provider);
			// An unsupported keySize throws InvalidParameterException here, unchecked and
			// unreported, before any key is made.
			keygen.init(keySize);

			key = keygen.generateKey();

			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.SECRET_KEY_GENERATION, 
						keygen.getAlgorithm(), keygen.getProvider().getName());
			}
			return key;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SECRET_KEY_GENERATION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchProviderException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SECRET_KEY_GENERATION, algorithm, provider, ex);
			}
			throw ex;
		}
	}

	/**
	 * Generates HMAC.
	 * 
	 * @param keyBytes
	 *            key bytes
	 * @param data
	 *            data to encrypt
	 * @param algorithm
	 *            HMAC algorithm
	 * @return generated HMAC
	 * @throws InvalidKeyException
	 *             Invalid key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws NoSuchProviderException
	 *             No such provider
	 */
	public static byte[] hmac(final byte[] keyBytes, final byte[] data, 
			final String algorithm, final String provider, MessageDataLog emmLog) 
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
		SecretKeySpec macKey = null;
		Mac mac = null;

		try {
			// The key spec is built before the provider lookup. A null or empty keyBytes therefore
			// fails with IllegalArgumentException even when the provider name is also wrong.
			macKey = new SecretKeySpec(keyBytes, algorithm);
			mac = Mac.getInstance(algorithm, provider);
			mac.init(macKey);

			byte[] result = mac.doFinal(data);
			
			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.HMAC, 
						mac.getAlgorithm(), mac.getProvider().getName());
			}
			return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.HMAC, algorithm, provider, ex);
			}
			throw ex;
		} catch (InvalidKeyException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.HMAC, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchProviderException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.HMAC, algorithm, provider, ex);
			}
			throw ex;
		}
	}

	/**
	 * Generates signature.
	 * 
	 * @param key
	 *            priavte key
	 * @param data
	 *            data to encrypt
	 * @param algorithm
	 *            signature algorithm
	 * @return signed data
	 * @throws InvalidKeyException
	 *             Invalid key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws SignatureException
	 *             Signature exception
	 * @throws NoSuchProviderException
	 *             No such provider
	 */
	public static byte[] sign(final PrivateKey key, final byte[] data, final String algorithm, 
				final String provider, MessageDataLog emmLog) throws InvalidKeyException, 
				NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		Signature signer = null;

		try {
			signer = Signature.getInstance(algorithm, provider);
			signer.initSign(key);
			// The whole array is signed in one pass, so the caller must hold the full message in
			// memory.
			signer.update(data);

			byte[] result = signer.sign();
			if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.SIGNATURE, 
						signer.getAlgorithm(), signer.getProvider().getName());
			}
			return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SIGNATURE, algorithm, provider, ex);
			}
			throw ex;
		} catch (SignatureException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SIGNATURE, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchProviderException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SIGNATURE, algorithm, provider, ex);
			}
			throw ex;
		} catch (InvalidKeyException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SIGNATURE, algorithm, provider, ex);
			}
			throw ex;
		}
	}

	/**
	 * Decrypt data with secret key.
	 * 
	 * @param keySpec
	 *            key spec
	 * @param iv
	 *            initialization vector
	 * @param data
	 *            data to decrypt
	 * @param algorithm
	 *            decryption algorithm
	 * @return decrypted data
	 * @throws InvalidKeyException
	 *             invalid key
	 * @throws NoSuchAlgorithmException
	 *             no such algorithm
	 * @throws NoSuchPaddingException
	 *             no such padding
	 * @throws BadPaddingException
	 *             bad padding
	 * @throws IllegalBlockSizeException
	 *             illegal block size
	 * @throws InvalidAlgorithmParameterException
	 *             invalid algorithm parameter
	 */
	public static byte[] decrypt(final SecretKeySpec keySpec, final byte[] iv, final byte[] data, 
				final String algorithm, MessageDataLog emmLog) throws InvalidAlgorithmParameterException, 
				InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
				NoSuchPaddingException {
		Cipher cipher = null;

		try {
			cipher = Cipher.getInstance(algorithm);
			// A null iv initialises the cipher without parameters. Decryption then works only for
			// a mode that takes no IV; a mode that needs one is rejected during init.
			if (iv != null) {
				AlgorithmParameterSpec algParamSpec = new IvParameterSpec(iv);
				cipher.init(Cipher.DECRYPT_MODE, keySpec, algParamSpec);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, keySpec);
			}
	    	// With a padded block mode, the input must be a whole number of blocks, for example a
	    	// multiple of 16 bytes for AES. A wrong key or iv usually shows up here as
	    	// BadPaddingException rather than at init.
	    	byte[] result = cipher.doFinal(data);

	    	if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.SYMMETRIC_DECRYPTION, 
						cipher.getAlgorithm(), cipher.getProvider().getName());
			}
	    	return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (NoSuchPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (InvalidKeyException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (InvalidAlgorithmParameterException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (IllegalBlockSizeException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (BadPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		}
	}

	/**
	 * Encrypt data with secret key.
	 * 
	 * @param key
	 *            secret key
	 * @param iv
	 *            initialization vector
	 * @param data
	 *            data to encrypt
	 * @param algorithm
	 *            encrytion algorithm
	 * @return encrypted data
	 * @throws InvalidKeyException
	 *             Invalid key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws NoSuchPaddingException
	 *             No such padding
	 * @throws BadPaddingException
	 *             Bad padding
	 * @throws IllegalBlockSizeException
	 *             Illegal block size
	 * @throws InvalidAlgorithmParameterException
	 *             invalid algorithm parameter
	 */
	public static byte[] encrypt(final SecretKey key, final byte[] iv, final byte[] data, 
				final String algorithm, MessageDataLog emmLog) throws InvalidAlgorithmParameterException, 
				InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
				NoSuchPaddingException {
		SecretKeySpec keySpec = null;
		Cipher cipher = null;

		try {
			// The key's raw bytes are copied into a SecretKeySpec under the key's own algorithm
			// name. A key whose getEncoded() returns null makes this constructor throw
			// IllegalArgumentException, and a null key throws NullPointerException. Neither is
			// reported.
			keySpec = new SecretKeySpec(key.getEncoded(), key.getAlgorithm());
			cipher = Cipher.getInstance(algorithm);
			// With a null iv, a mode that uses an IV chooses its own during init. Only the
			// ciphertext is returned, so pass an iv for any mode whose output must later be
			// decrypted.
			if (iv != null) {
				AlgorithmParameterSpec algParamSpec = new IvParameterSpec(iv);
				cipher.init(Cipher.ENCRYPT_MODE, keySpec, algParamSpec);
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			}
	    	// Output grows with padding. With AES in CBC mode and PKCS#5 padding, 20 input bytes
	    	// become 32, and exactly 16 also become 32, because padding always adds 1 to 16 bytes.
	    	byte[] result = cipher.doFinal(data);

	    	if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.SYMMETRIC_ENCRYPTION, 
						cipher.getAlgorithm(), cipher.getProvider().getName());
			}
	    	return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (NoSuchPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (InvalidKeyException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (InvalidAlgorithmParameterException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (IllegalBlockSizeException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		} catch (BadPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, JCEProvider.NOT_SPECIFIED.getName(), ex);
			}
			throw ex;
		}
	}

	/**
	 * Decrypt data with secret key.
	 * 
	 * @param keySpec
	 *            key spec
	 * @param iv
	 *            initialization vector
	 * @param data
	 *            data to decrypt
	 * @param algorithm
	 *            decryption algorithm
	 * @return decrypted data
	 * @throws InvalidKeyException
	 *             invalid key
	 * @throws NoSuchAlgorithmException
	 *             no such algorithm
	 * @throws NoSuchPaddingException
	 *             no such padding
	 * @throws BadPaddingException
	 *             bad padding
	 * @throws IllegalBlockSizeException
	 *             illegal block size
	 * @throws InvalidAlgorithmParameterException
	 *             invalid algorithm parameter
	 * @throws NoSuchProviderException
	 *             No such provider
	 */
	public static byte[] decrypt(final SecretKeySpec keySpec, final byte[] iv, final byte[] data, 
				final String algorithm, final String provider, MessageDataLog emmLog) 
				throws InvalidAlgorithmParameterException, InvalidKeyException, 
				NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, 
				IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = null;

		try {
			// The provider is fixed before the iv check, so an unknown provider fails whether or
			// not an iv is given.
			cipher = Cipher.getInstance(algorithm, provider);
			// This follows the same iv rule as the overload without a provider: null means no
			// parameters, which suits only modes without an IV.
			if (iv != null) {
				AlgorithmParameterSpec algParamSpec = new IvParameterSpec(iv);
				cipher.init(Cipher.DECRYPT_MODE, keySpec, algParamSpec);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, keySpec);
			}
	    	byte[] result = cipher.doFinal(data);

	    	if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.SYMMETRIC_DECRYPTION, 
					cipher.getAlgorithm(), cipher.getProvider().getName());
			}
	    	return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (InvalidKeyException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (InvalidAlgorithmParameterException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (IllegalBlockSizeException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (BadPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchProviderException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_DECRYPTION, algorithm, provider, ex);
			}
			throw ex;
		}
	}
	
	/**
	 * Encrypt data with secret key.
	 * 
	 * @param key
	 *            secret key
	 * @param iv
	 *            initialization vector
	 * @param data
	 *            data to encrypt
	 * @param algorithm
	 *            encrytion algorithm
	 * @return encrypted data
	 * @throws InvalidKeyException
	 *             Invalid key
	 * @throws NoSuchAlgorithmException
	 *             No such algorithm
	 * @throws NoSuchPaddingException
	 *             No such padding
	 * @throws BadPaddingException
	 *             Bad padding
	 * @throws IllegalBlockSizeException
	 *             Illegal block size
	 * @throws InvalidAlgorithmParameterException
	 *             invalid algorithm parameter
	 * @throws NoSuchProviderException
	 *             No such provider
	 */
	public static byte[] encrypt(final SecretKey key, final byte[] iv, final byte[] data, 
			final String algorithm, final String provider, MessageDataLog emmLog) 
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, 
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec keySpec = null;
		Cipher cipher = null;

		try {
			// The key is copied exactly as in the overload without a provider. A null encoding or
			// a null key escapes unreported.
			keySpec = new SecretKeySpec(key.getEncoded(), key.getAlgorithm());
			cipher = Cipher.getInstance(algorithm, provider);
			// With a null iv, a self-chosen IV is lost to the caller, because only the ciphertext
			// is returned.
			if (iv != null) {
				AlgorithmParameterSpec algParamSpec = new IvParameterSpec(iv);
				cipher.init(Cipher.ENCRYPT_MODE, keySpec, algParamSpec);
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			}
	    	byte[] result = cipher.doFinal(data);
			
	    	if (emmLog != null) {
				emmLog.onEncryptionSucceeded(EncryptionType.SYMMETRIC_ENCRYPTION, 
					cipher.getAlgorithm(), cipher.getProvider().getName());
			}
	    	return result;
		} catch (NoSuchAlgorithmException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (InvalidKeyException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (InvalidAlgorithmParameterException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (IllegalBlockSizeException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (BadPaddingException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		} catch (NoSuchProviderException ex) {
			if (emmLog != null) {
				emmLog.onEncryptionFailed(EncryptionType.SYMMETRIC_ENCRYPTION, algorithm, provider, ex);
			}
			throw ex;
		}
	}
}
