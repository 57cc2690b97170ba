/*
 * A pool keeping at most 12 released instances, with acquire and release serialized on one lock
 * object so threads can share it.
 */
package util.pool;

import androidx.core.util.Pools;

public final class SynchronizedPool extends Pools.SimplePool {

	public final Object lock = new Object();

	public SynchronizedPool() {
		super(12);
	}

	// Public Methods

	@Override
    public final Object acquire() {
		synchronized (lock) {
			return super.acquire();
		}
	}

	@Override
    public final boolean release(Object instance) {
		synchronized (lock) {
			return super.release(instance);
		}
	}

}
