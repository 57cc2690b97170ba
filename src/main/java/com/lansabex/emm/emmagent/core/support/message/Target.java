/*
 * Names the two ends of a connection; the factory copies the chosen end's JCE providers into its
 * own list when it is built.
 */
package com.lansabex.emm.emmagent.core.support.message;

public enum Target {
    SERVER(new JCEProvider[] { JCEProvider.JSAFE, JCEProvider.NOT_SPECIFIED }),
    CLIENT(new JCEProvider[] { JCEProvider.ANDROID_OPENSSL, JCEProvider.NOT_SPECIFIED });

    JCEProvider[] providers;

    Target(JCEProvider[] providers) {
        this.providers = providers;
    }

    public JCEProvider[] getProviders() {
        return providers;
    }

    /**
     * Enum constants are shared, so this changes the providers for every later reader.
     */
    public void setProviders(JCEProvider[] providers) {
        this.providers = providers;
    }
}
