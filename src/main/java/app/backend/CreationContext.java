/*
 * Holds the application context, a wall clock and a monotonic clock, which BackendRegistry copies
 * into the BackendContext of every backend it creates.
 */
package app.backend;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

public final class CreationContext {
    public final Context applicationContext;
    public final Clock wallClock;
    public final Clock monotonicClock;

    public CreationContext(Context context, Clock wall, Clock monotonic) {
        this.applicationContext = context;
        this.wallClock = wall;
        this.monotonicClock = monotonic;
    }
}
