/*
 * Wraps a SharedPreferences editor taken from the TypedListener, so that keys pass through
 * HashUtils.hash and values through the store's cipher before they are written. Typed puts are
 * turned into strings and routed through putString. String sets are encrypted member by member.
 * Each instance opens one backing editor in its constructor, and edits reach storage only on
 * commit or apply.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.SharedPreferences.Editor;

import app.util.HashUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Editor that hashes keys and encrypts values before handing them to the
 * backing editor. apply() commits synchronously.
 */
public final class EncryptingEditor implements Editor {

    public final Editor delegate;
    public final TypedListener store;

    @SuppressLint("CommitPrefEdits")
    public EncryptingEditor(TypedListener store) {
        this.store = store;
        this.delegate = store.preferences.edit();
    }

    @Override
    public final void apply() {
        delegate.commit();
    }

    @Override
    public final Editor clear() {
        // Returns the backing editor itself, so calls chained on the result skip key hashing and
        // value encryption.
        return delegate.clear();
    }

    @Override
    public final boolean commit() {
        return delegate.commit();
    }

    @Override
    public final Editor putBoolean(String key, boolean value) {
        // The value is stored as text, so readers must parse the string back into its type.
        return putString(key, Boolean.toString(value));
    }

    @Override
    public final Editor putFloat(String key, float value) {
        return putString(key, Float.toString(value));
    }

    @Override
    public final Editor putInt(String key, int value) {
        return putString(key, Integer.toString(value));
    }

    @Override
    public final Editor putLong(String key, long value) {
        return putString(key, Long.toString(value));
    }

    @Override
    public final Editor putString(String key, String value) {
        String hashedKey = HashUtils.hash(key);
        String encryptedValue = store.cipher.encrypt(value);
        return delegate.putString(hashedKey, encryptedValue);
    }

    @Override
    public final Editor putStringSet(String key, Set values) {
        Set<String> encrypted = new HashSet<String>();
        // Members are encrypted one by one, and the key is hashed as in the single-value case.
        for (String v : (Set<String>) values) {
            encrypted.add(store.cipher.encrypt(v));
        }
        return delegate.putStringSet(HashUtils.hash(key), encrypted);
    }

    @Override
    public final Editor remove(String key) {
        return delegate.remove(HashUtils.hash(key));
    }
}
