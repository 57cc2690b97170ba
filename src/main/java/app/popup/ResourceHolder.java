/*
 * Holds one FingerprintManagerCompat, set once in the constructor and exposed as a final field.
 */
package app.popup;

public final class ResourceHolder {

    public final androidx.core.hardware.fingerprint.FingerprintManagerCompat resources;

    public ResourceHolder(androidx.core.hardware.fingerprint.FingerprintManagerCompat resources) {
        this.resources = resources;
    }
}
