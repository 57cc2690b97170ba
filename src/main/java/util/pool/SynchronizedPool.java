package util.pool;

import app.core.DrawerMenuItem;

/**
 * Guards acquire and release with one shared lock so concurrent callers never interleave inside
 * the pool.
 */
public final class SynchronizedPool extends DrawerMenuItem {

	public final Object lock = new Object();

	public SynchronizedPool() {
		super(12, 1);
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
