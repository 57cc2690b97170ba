/*
 * Exposes five Knox configuration type names as one implicitly static, final array constant.
 */
package app.config.types;

public interface KnoxConfigurationTypes {
    String[] knoxConfigurationNames = {"KnoxExchangeActiveSyncConfiguration", "KnoxGenericVpnConfiguration", "KnoxEmailConfiguration", "KnoxBookmarkConfiguration", "KnoxCertificateConfiguration"};
}
