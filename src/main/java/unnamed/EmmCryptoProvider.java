/*
 * Declares the cryptographic operations the SDK expects from a single provider. These cover
 * symmetric encryption and decryption of strings and byte arrays, some taking an extra boolean,
 * work with java.security public and private keys, hashing, random bytes, key generation and
 * Base64 encoding. The nested KeyPairHolder carries the key pair that generateKeyPair and
 * getKeyPair return. The behaviour of each operation belongs to the implementing class.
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

public interface EmmCryptoProvider {
   String decodeStringWithIv(String legacy, String text, boolean ltext) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   String decryptUtf8String(String legacyValue, byte[] value) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   /**
    * Unlike decodeStringWithIv, this declares no checked exceptions, so an implementation must
    * handle crypto failures itself.
    */
   String decryptStringWithIv(String legacy, String text, boolean flag);

   String decryptString(String legacy, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   byte[] decryptBytesWithIv(byte[] ujido, byte[] vald, boolean value) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   /**
    * Like encryptString, encodeStringWithKey, encryptBytes, processBytes, encryptLocalString,
    * encodeBase64, encodeBytes and setupProvider, this declares no checked exceptions, so errors
    * cannot reach callers as checked exceptions.
    */
   byte[] decryptBytesWithKey(byte[] ujido, byte[] key);

   byte[] decryptBytes(byte[] ujido, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   /**
    * Takes a java.security PrivateKey, which callers can get from KeyPairHolder.getPrivateKey.
    */
   byte[] decryptWithPrivateKey(byte[] input, PrivateKey pkey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   byte[] encryptBytesWithKey(byte[] ujido, byte[] vald) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   void setupProvider(Context ujido, boolean value);

   byte[] hashBytes(byte[] ujido) throws NoSuchAlgorithmException;

   String encryptStringWithIv(String legacy, String value, boolean vald) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   /**
    * The PublicKey counterpart, usually paired with KeyPairHolder.getPublicKey.
    */
   byte[] encryptWithPublicKey(byte[] input, PublicKey pubKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   String encodeStringWithKey(String ujido, byte[] vald);

   /**
    * The int argument is passed through to the implementation, and the result comes back wrapped
    * in KeyPairHolder.
    */
   KeyPairHolder generateKeyPair(int ujido) throws InvalidKeyException, NoSuchAlgorithmException;

   byte[] encryptBytes(byte[] ujido, byte[] vald, boolean flag);

   String encryptString(String legacy, byte[] value);

   byte[] processBytes(byte[] ujido, byte[] vald);

   KeyPairHolder getKeyPair() throws InvalidKeyException, NoSuchAlgorithmException;

   /**
    * The argument is the number of random bytes requested.
    */
   byte[] randomBytes(int l) throws NoSuchAlgorithmException;

   byte[] decodeBytes(byte[] ujido, byte[] vald, boolean value) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

   String encryptLocalString(String legacy, String value, boolean flag);

   byte[] encodeBase64(byte[] ujido);

   /**
    * Returns raw key bytes rather than a Key object, matching the byte[] key parameters elsewhere
    * in this interface.
    */
   byte[] generateKey() throws NoSuchAlgorithmException;

   byte[] encodeBytes(byte[] ujido, byte[] vald, boolean value);

   // Holds a private/public key pair
   class KeyPairHolder {
      /**
       * Declared inside an interface, the holder is implicitly public and static. Both fields stay
       * null until setKeys.
       */
      private PublicKey publicKey = null;
      private PrivateKey privateKey = null;

      /**
       * The arguments come private first, then public, and both fields are replaced together.
       */
      public void setKeys(PrivateKey privateKey, PublicKey publicKey) {
         try {
            this.privateKey = privateKey;
            this.publicKey = publicKey;
         } catch (EmmKeyException2 e) {
            ;
         }

      }

      public PrivateKey getPrivateKey() {
         return this.privateKey;
      }

      public PublicKey getPublicKey() {
         return this.publicKey;
      }

      /**
       * Key.getEncoded may return null for a key that has no encoding, so callers must allow for
       * null here and in getPublicKeyEncoded.
       */
      public byte[] getPrivateKeyEncoded() {
         byte[] encoded;
         try {
            encoded = this.privateKey.getEncoded();
         } catch (EmmKeyException2 e) {
            encoded = null;
         }

         return encoded;
      }


      public byte[] getPublicKeyEncoded() {
         byte[] encoded;
         try {
            encoded = this.publicKey.getEncoded();
         } catch (EmmKeyException2 e) {
            encoded = null;
         }

         return encoded;
      }
   }
}
