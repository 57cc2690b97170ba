/*
 * Supplies a new Clock2 in mode 1, which reads wall-clock time, on each get.
 */
package app.clock;

import app.di.ScopedProvider;

public final class WallClockFactory implements ScopedProvider {

    public static final WallClockFactory INSTANCE = new WallClockFactory();

    @Override
    public Object get() {
        return new Clock2(1);
    }
}
