package app.popup;

/**
 * The fingerprint unlock dialog's role (FingerprintDialog).
 */
public interface FingerprintCallback {
}
