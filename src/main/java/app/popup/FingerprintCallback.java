package app.popup;

/**
 * The fingerprint unlock dialog's role (FingerprintDialog).
 */
public interface FingerprintCallback {
    // A scan matched an enrolled fingerprint.
    void onAuthenticated();
}
