/*
 * Supplies a new Clock2 in mode 0, which reads elapsed realtime, on each get call.
 */
package app.clock;

import app.di.ScopedProvider;

public final class ElapsedClockFactory implements ScopedProvider {

    public static final ElapsedClockFactory INSTANCE = new ElapsedClockFactory();

    @Override
    public Object get() {
        return new Clock2(0);
    }
}
