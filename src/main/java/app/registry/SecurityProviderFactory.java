package app.registry;

import android.util.SparseArray;

import crypto.CryptoService;

/**
 * Caches one CryptoService per type code. Only codes 0 and 1 build a provider; any other code
 * stores and returns null.
 */
public final class SecurityProviderFactory {
    public static final SparseArray securityProviderCache = new SparseArray();

    public static CryptoService getSecurityProvider(final int providerType) {
        // A cached null is treated as a miss, so unknown codes reach the switch again on every
        // call.
        if (securityProviderCache.get(providerType) != null) {
            return (CryptoService) securityProviderCache.get(providerType);
        }

        CryptoService provider = null;

        switch (providerType) {
            case 0:
                provider = new com.lansabex.emm.client.core.support.sdk.security.MessageCrypto();
                break;
            case 1:
                provider = new com.lansabex.emm.client.core.support.sdk.security.CryptoManagerImpl();
                break;
        }

        securityProviderCache.put(providerType, provider);

        return provider;
    }
}
