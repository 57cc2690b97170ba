package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.registry.SecurityProviderFactory;
import app.util.HashUtils;

import crypto.CryptoService;

/**
 * The encrypted preferences behind SecureStorage. EncryptingEditor writes every value as an
 * encrypted string under the hashed key; the getters here hash the key the same way, decrypt the
 * value and parse it back, returning the default when the key is missing.
 */
public final class TypedListener {
    public final SharedPreferences preferences;
    public final CryptoService cipher;

    public TypedListener(Context context) {
        this.preferences = context.getSharedPreferences("emm_client_secure", Context.MODE_PRIVATE);
        this.cipher = SecurityProviderFactory.getSecurityProvider(1);
    }

    private String read(String key) {
        String stored = preferences.getString(HashUtils.hash(key), null);
        return stored == null ? null : cipher.decrypt(stored);
    }

    public final String getString(String key, String defValue) {
        String value = read(key);
        return value == null ? defValue : value;
    }

    public final boolean getBoolean(String key, boolean defValue) {
        String value = read(key);
        return value == null || value.isEmpty() ? defValue : Boolean.parseBoolean(value);
    }

    public final int getInt(String key, int defValue) {
        String value = read(key);
        return value == null || value.isEmpty() ? defValue : Integer.parseInt(value);
    }

    public final long getLong(String key, long defValue) {
        String value = read(key);
        return value == null || value.isEmpty() ? defValue : Long.parseLong(value);
    }
}
