/*
 * Hands out one status policy per type code, 0 for LogonStatusPolicy and 1 for
 * ScreenLockStatusPolicy, keeping each behind a WeakReference in a lazily created SparseArray. The
 * whole lookup runs under the class lock, so concurrent calls with the same code share one object.
 */
package app.registry;

import android.util.SparseArray;

import app.authstate.LogonStatusPolicy;
import app.authstate.ScreenLockStatusPolicy;
import logging.Logger2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import sdk.status.SdkStatusSource;

public final class SelectableProviderCache {
    public static SparseArray weakProviderCache;

    public static SdkStatusSource getSelectableProvider(int providerType) {
        synchronized (SelectableProviderCache.class) {
            if (weakProviderCache == null) {
                weakProviderCache = new SparseArray();
            }
            Reference reference = (Reference) weakProviderCache.get(providerType);
            // Once no caller holds the policy and it has been collected, get returns null and a
            // new instance is built, so a later call can receive a different object.
            if (reference != null && reference.get() != null) {
                return (SdkStatusSource) reference.get();
            }
            SdkStatusSource policy;
            switch (providerType) {
                case 0:
                    policy = new LogonStatusPolicy();
                    break;
                case 1:
                    policy = new ScreenLockStatusPolicy();
                    break;
                // Other codes cache a reference to null, so each call with such a code logs again
                // and returns null.
                default:
                    Logger2.warn(SelectableProviderCache.class, true, "Your selection is out of bound");
                    policy = null;
                    break;
            }
            reference = new WeakReference(policy);
            weakProviderCache.put(providerType, reference);
            return policy;
        }
    }
}
