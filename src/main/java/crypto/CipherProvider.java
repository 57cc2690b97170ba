package crypto;

/**
 * The device-key cipher held by ManagerRegistry.getCryptoHelper() (CryptoHelper); callers
 * cast it back to CryptoHelper.
 */
public interface CipherProvider {
}
