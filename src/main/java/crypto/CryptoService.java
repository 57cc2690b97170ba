package crypto;

/**
 * String encryption as the client's stores and HTTP requests use it. Implemented by MessageCrypto
 * (type 0, message keys) and CryptoManagerImpl (type 1, device key); SecurityProviderFactory hands
 * them out by type.
 */
public interface CryptoService {
    String encrypt(String plain);

    String decrypt(String encrypted);

    /**
     * Encrypts and records in CryptoTable.dat which algorithm the named file was written with.
     */
    String encryptWithTable(String tableKey, String plain);
}
