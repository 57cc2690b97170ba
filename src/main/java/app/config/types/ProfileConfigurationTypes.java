/*
 * Exposes eight profile configuration type names as one constant array; interface fields are
 * implicitly public, static and final.
 */
package app.config.types;

public interface ProfileConfigurationTypes {
    String[] configurationNames = {"WiFiConfiguration", "VpnConfiguration", "ExchangeActiveSyncConfiguration", "CertificateConfiguration", "ApnConfiguration", "GenericVpnConfiguration", "BookmarkConfiguration", "EmailConfiguration"};
}
