/*
 * Wraps each EncryptUtils operation with provider fallback. Every method walks the given
 * JCEProvider list in order. For a named entry it calls the EncryptUtils overload that takes the
 * provider name, and for NOT_SPECIFIED it calls the overload without one. It returns the first
 * result obtained without a checked exception. Listed checked exceptions from every entry but the
 * last are dropped and the next entry is tried; from the last entry they are rethrown, so a caller
 * sees only the final failure. The list must be non-empty, because the last entry is read before
 * the loop starts.
 */
package com.lansabex.emm.emmagent.core.support.message;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncryptBuilder {

	/**
	 * Asymmetric decryption with a private key. With providers [JSAFE, NOT_SPECIFIED], a
	 * NoSuchProviderException from the JsafeJCE attempt is dropped and the unnamed overload is
	 * tried next; if that one throws BadPaddingException, the caller gets BadPaddingException and
	 * never sees the first error.
	 */
	public static byte[] decrypt(
			PrivateKey privateKey,
			byte[] encrypted,
			String cipher,
			final List<JCEProvider> providers,
			final MessageDataLog messageDataLog) 
					throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// An empty list throws IndexOutOfBoundsException here before any attempt. The reference is
		// kept so that each catch block can tell whether it is handling the final entry.
		final JCEProvider lastProvider = providers.get(providers.size()-1);
		for (final JCEProvider provider : providers) {
			try {
				// Enum constants are singletons, so == matches exactly the marker constant.
				if (JCEProvider.NOT_SPECIFIED == provider) {
					return EncryptUtils.decrypt(privateKey, encrypted, cipher, messageDataLog);
				} else {
					// getName() supplies the provider string, e.g. BC for BOUNCE_CASTLE.
					return EncryptUtils.decrypt(privateKey, encrypted, cipher, provider.getName(), messageDataLog);
				}
			} catch (NoSuchAlgorithmException nsae) {
				// The test is by identity, so if the last constant also appears earlier in the
				// list, its first occurrence already rethrows and the later entries are never
				// tried. Exceptions not caught here, such as runtime exceptions, leave the loop at
				// once without trying the remaining providers.
				if (lastProvider == provider) { throw nsae; }
			} catch (NoSuchProviderException nspe) {
				if (lastProvider == provider) { throw nspe; }
			} catch (InvalidKeyException ike) {
				if (lastProvider == provider) { throw ike; }
			} catch (NoSuchPaddingException nspe) {
				if (lastProvider == provider) { throw nspe; }
			} catch (IllegalBlockSizeException ibse) {
				if (lastProvider == provider) { throw ibse; }
			} catch (BadPaddingException bpe) {
				if (lastProvider == provider) { throw bpe; }
			}
		}
		return null;
	}

	/**
	 * Asymmetric encryption with a public key. It follows the same fallback and rethrow rules, and
	 * the same six checked exceptions move the loop on to the next provider.
	 */
	public static byte[] encrypt(
			PublicKey publicKey,
			byte[] decrypted,
			String cipher,
			final List<JCEProvider> providers,
			final MessageDataLog messageDataLog) 
					throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		final JCEProvider lastProvider = providers.get(providers.size()-1);
		// JCEProvider.asList() passed here tries JSAFE, ANDROID_OPENSSL and BC first, then the
		// unnamed overload last.
		for (final JCEProvider provider : providers) {
			try {
				if (JCEProvider.NOT_SPECIFIED == provider) {
					return EncryptUtils.encrypt(publicKey, decrypted, cipher, messageDataLog);
				} else {
					return EncryptUtils.encrypt(publicKey, decrypted, cipher, provider.getName(), messageDataLog);
				}
			} catch (NoSuchAlgorithmException nsae) {
				if (lastProvider == provider) { throw nsae; }
			} catch (NoSuchProviderException nspe) {
				if (lastProvider == provider) { throw nspe; }
			} catch (InvalidKeyException ike) {
				if (lastProvider == provider) { throw ike; }
			} catch (NoSuchPaddingException nspe) {
				if (lastProvider == provider) { throw nspe; }
			} catch (IllegalBlockSizeException ibse) {
				if (lastProvider == provider) { throw ibse; }
			} catch (BadPaddingException bpe) {
				if (lastProvider == provider) { throw bpe; }
			}
		}
		return null;
	}

	/**
	 * Symmetric decryption with a key and an IV. InvalidAlgorithmParameterException, which a
	 * cipher raises for unusable parameters such as a bad IV, is added to the exceptions that
	 * trigger fallback.
	 */
	public static byte[] decrypt(
			SecretKeySpec key,
			byte[] decrypted,
			byte[] iv,
			String cipher,
			final List<JCEProvider> providers,
			final MessageDataLog messageDataLog
			) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		final JCEProvider lastProvider = providers.get(providers.size()-1);
		for (final JCEProvider provider : providers) {
			try {
				if (JCEProvider.NOT_SPECIFIED == provider) {
					return EncryptUtils.decrypt(key, decrypted, iv, cipher, messageDataLog);
				} else {
					return EncryptUtils.decrypt(key, decrypted, iv, cipher, provider.getName(), messageDataLog);
				}
			} catch (NoSuchAlgorithmException nsae) {
				if (lastProvider == provider) { throw nsae; }
			} catch (NoSuchProviderException nspe) {
				if (lastProvider == provider) { throw nspe; }
			} catch (InvalidKeyException ike) {
				if (lastProvider == provider) { throw ike; }
			} catch (NoSuchPaddingException nspe) {
				if (lastProvider == provider) { throw nspe; }
			} catch (InvalidAlgorithmParameterException iape) {
				if (lastProvider == provider) { throw iape; }
			} catch (IllegalBlockSizeException ibse) {
				if (lastProvider == provider) { throw ibse; }
			} catch (BadPaddingException bpe) {
				if (lastProvider == provider) { throw bpe; }
			}
		}
		return null;
	}

	/**
	 * Symmetric encryption counterpart. It takes a SecretKey rather than a SecretKeySpec and falls
	 * back on the same seven checked exceptions.
	 */
	public static byte[] encrypt(
			SecretKey key,
			byte[] encrypted,
			byte[] iv,
			String cipher,
			final List<JCEProvider> providers,
			final MessageDataLog messageDataLog
			) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		final JCEProvider lastProvider = providers.get(providers.size()-1);
		for (final JCEProvider provider : providers) {
			try {
				if (JCEProvider.NOT_SPECIFIED == provider) {
					return EncryptUtils.encrypt(key, encrypted, iv, cipher, messageDataLog);
				} else {
					return EncryptUtils.encrypt(key, encrypted, iv, cipher, provider.getName(), messageDataLog);
				}
			} catch (NoSuchAlgorithmException nsae) {
				if (lastProvider == provider) { throw nsae; }
			} catch (NoSuchProviderException nspe) {
				if (lastProvider == provider) { throw nspe; }
			} catch (InvalidKeyException ike) {
				if (lastProvider == provider) { throw ike; }
			} catch (NoSuchPaddingException nspe) {
				if (lastProvider == provider) { throw nspe; }
			} catch (InvalidAlgorithmParameterException iape) {
				if (lastProvider == provider) { throw iape; }
			} catch (IllegalBlockSizeException ibse) {
				if (lastProvider == provider) { throw ibse; }
			} catch (BadPaddingException bpe) {
				if (lastProvider == provider) { throw bpe; }
			}
		}
		return null;
	}

	/**
	 * Rebuilds a private key from its encoded bytes. Only the three key-factory exceptions cause a
	 * retry, so if every entry rejects the bytes, the exception thrown for the last entry is the
	 * one the caller gets.
	 */
	public static PrivateKey byteToPrivateKey( 
			byte[] privateKey,
			String keyType,
			final List<JCEProvider> providers,
			final MessageDataLog messageDataLog
			) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException
	{
		final JCEProvider lastProvider = providers.get(providers.size()-1);
		for (final JCEProvider provider : providers) {
			try {
				if (JCEProvider.NOT_SPECIFIED == provider) {
					return EncryptUtils.byteToPrivateKey(privateKey, keyType, messageDataLog);
				} else {
					return EncryptUtils.byteToPrivateKey(privateKey, keyType, provider.getName(), messageDataLog);
				}
			} catch (NoSuchAlgorithmException nsae) {
				if (lastProvider == provider) { throw nsae; }
			} catch (NoSuchProviderException nspe) {
				if (lastProvider == provider) { throw nspe; }
			} catch (InvalidKeySpecException ikse) {
				if (lastProvider == provider) { throw ikse; }
			}
		}
		return null;
	}

	/**
	 * Public-key counterpart of byteToPrivateKey, with the same three exceptions triggering
	 * fallback.
	 */
	public static PublicKey byteToPublicKey(
			byte[] publicKey,
			String keyType,
			final List<JCEProvider> providers,
			final MessageDataLog messageDataLog
			) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException
	{
		final JCEProvider lastProvider = providers.get(providers.size()-1);
		for (final JCEProvider provider : providers) {
			try {
				if (JCEProvider.NOT_SPECIFIED == provider) {
					return EncryptUtils.byteToPublicKey(publicKey, keyType, messageDataLog);
				} else {
					return EncryptUtils.byteToPublicKey(publicKey, keyType, provider.getName(), messageDataLog);
				}
			} catch (NoSuchAlgorithmException nsae) {
				if (lastProvider == provider) { throw nsae; }
			} catch (NoSuchProviderException nspe) {
				if (lastProvider == provider) { throw nspe; }
			} catch (InvalidKeySpecException ikse) {
				if (lastProvider == provider) { throw ikse; }
			}
		}
		return null;
	}

	/**
	 * Generates a key pair of the given size and type. Only a missing algorithm or a missing
	 * provider moves on to the next entry; any other failure propagates directly.
	 */
	public static KeyPair generateKeyPair(
			int keySize,
			String keyType,
			final List<JCEProvider> providers,
			final MessageDataLog messageDataLog
			) throws NoSuchAlgorithmException, NoSuchProviderException
	{
		final JCEProvider lastProvider = providers.get(providers.size()-1);
		for (final JCEProvider provider : providers) {
			try {
				if (JCEProvider.NOT_SPECIFIED == provider) {
					return EncryptUtils.generateKeyPair(keySize, keyType, messageDataLog);
				} else {
					return EncryptUtils.generateKeyPair(keySize, keyType, provider.getName(), messageDataLog);
				}
			} catch (NoSuchAlgorithmException nsae) {
				if (lastProvider == provider) { throw nsae; }
			} catch (NoSuchProviderException nspe) {
				if (lastProvider == provider) { throw nspe; }
			}
		}
		return null;
	}

	/**
	 * Produces random bytes through the named algorithm. As with key generation, only
	 * NoSuchAlgorithmException and NoSuchProviderException cause fallback.
	 */
	public static byte[] generatePRNG(
			int size,
			String keyType,
			final List<JCEProvider> providers,
			final MessageDataLog messageDataLog
			) throws NoSuchAlgorithmException, NoSuchProviderException 
	{
		final JCEProvider lastProvider = providers.get(providers.size()-1);
		for (final JCEProvider provider : providers) {
			try {
				if (JCEProvider.NOT_SPECIFIED == provider) {
					return EncryptUtils.generatePRNG(size, keyType, messageDataLog);
				} else {
					return EncryptUtils.generatePRNG(size, keyType, provider.getName(), messageDataLog);
				}
			} catch (NoSuchAlgorithmException nsae) {
				if (lastProvider == provider) { throw nsae; }
			} catch (NoSuchProviderException nspe) {
				if (lastProvider == provider) { throw nspe; }
			}
		}
		return null;
	}

	/**
	 * Generates a secret key of the given size and type, falling back on the same two exceptions
	 * as generatePRNG.
	 */
	public static SecretKey generateSecretKey(
			int size,
			String keyType,
			final List<JCEProvider> providers,
			final MessageDataLog messageDataLog
			) throws NoSuchAlgorithmException, NoSuchProviderException
	{
		final JCEProvider lastProvider = providers.get(providers.size()-1);
		for (final JCEProvider provider : providers) {
			try {
				if (JCEProvider.NOT_SPECIFIED == provider) {
					return EncryptUtils.generateSecretKey(size, keyType, messageDataLog);
				} else {
					return EncryptUtils.generateSecretKey(size, keyType, provider.getName(), messageDataLog);
				}
			} catch (NoSuchAlgorithmException nsae) {
				if (lastProvider == provider) { throw nsae; }
			} catch (NoSuchProviderException nspe) {
				if (lastProvider == provider) { throw nspe; }
			}
		}
		return null;
	}

	/**
	 * Computes an HMAC of message under the raw key bytes. InvalidKeyException also triggers
	 * fallback, so a key one provider rejects can still be tried with the next.
	 */
	public static byte[] hmac(
			byte[] message,
			byte[] key,
			String keyType,
			final List<JCEProvider> providers,
			final MessageDataLog messageDataLog
			) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException
	{
		final JCEProvider lastProvider = providers.get(providers.size()-1);
		for (final JCEProvider provider : providers) {
			try {
				if (JCEProvider.NOT_SPECIFIED == provider) {
					return EncryptUtils.hmac(message, key, keyType, messageDataLog);
				} else {
					return EncryptUtils.hmac(message, key, keyType, provider.getName(), messageDataLog);
				}
			} catch (NoSuchAlgorithmException nsae) {
				if (lastProvider == provider) { throw nsae; }
			} catch (NoSuchProviderException nspe) {
				if (lastProvider == provider) { throw nspe; }
			} catch (InvalidKeyException ike) {
				if (lastProvider == provider) { throw ike; }
			}
		}
		return null;
	}

	/**
	 * Signs the bytes with the algorithm named by signature. Its catch order differs from the
	 * other methods but changes nothing, because none of the four exception types is a subclass of
	 * another.
	 */
	public static byte[] sign(
			PrivateKey privateKey, 
			byte[] signed, 
			String signature,
			final List<JCEProvider> providers,
			final MessageDataLog messageDataLog
			) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException
	{
		final JCEProvider lastProvider = providers.get(providers.size()-1);
		for (final JCEProvider provider : providers) {
			try {
				if (JCEProvider.NOT_SPECIFIED == provider) {
					return EncryptUtils.sign(privateKey, signed, signature, messageDataLog);
				} else {
					return EncryptUtils.sign(privateKey, signed, signature, provider.getName(), messageDataLog);
				}
			} catch (InvalidKeyException ike) {
				if (lastProvider == provider) { throw ike; }
			} catch (NoSuchAlgorithmException nsae) {
				if (lastProvider == provider) { throw nsae; }
			} catch (SignatureException se) {
				if (lastProvider == provider) { throw se; }
			} catch (NoSuchProviderException nspe) {
				if (lastProvider == provider) { throw nspe; }
			}
		}
		return null;
	}
}
