/*
 * Integer size constants for AES, RSA, hash and block settings.
 */
package unnamed;

public class CryptoKeySizes {
	public static final int AES_KEY_SIZE = 256;
	public static final int RSA_KEY_SIZE = 2048;
	public static final int HASH_SIZE = 256;
	public static final int BLOCK_SIZE = 256;
}
