package crypto;

/**
 * The device-key cipher held by ManagerRegistry.getSecurityManagerStore() (CryptoHelper); callers
 * cast it back to CryptoHelper.
 */
public interface CipherProvider {
}
