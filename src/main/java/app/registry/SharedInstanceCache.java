/*
 * Returns the shared SecureStorage, stored under key 0 behind a WeakReference. A new one is built
 * under the class lock whenever none exists or the last one has been collected, so callers holding
 * no reference may get a new instance on their next call.
 */
package app.registry;

import android.util.SparseArray;

import app.storage.SecureStorage;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class SharedInstanceCache {
    public static SparseArray weakInstanceCache;

    public static SecureStorage getSharedInstance() {
        synchronized (SharedInstanceCache.class) {
            if (weakInstanceCache == null) {
                weakInstanceCache = new SparseArray();
            }
            Reference reference = (Reference) weakInstanceCache.get(0);
            SecureStorage instance;

            if (reference != null && reference.get() != null) {
                instance = (SecureStorage) reference.get();
            } else {
                instance = new SecureStorage();
                reference = new WeakReference(instance);
                weakInstanceCache.put(0, reference);
            }

            return instance;
        }
    }
}
