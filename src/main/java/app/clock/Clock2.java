package app.clock;

import android.os.SystemClock;

/**
 * Clock that reads the elapsed realtime in mode 0 and the wall-clock time in
 * any other mode.
 */
public final class Clock2 implements com.google.android.datatransport.runtime.time.Clock {

    public final int mode;

    public Clock2(int mode) {
        this.mode = mode;
    }

    @Override
    public final long getTime() {
        switch (mode) {
            case 0:
                // This keeps counting through deep sleep and does not jump when the user sets the
                // clock.
                return SystemClock.elapsedRealtime();
            default:
                // Can jump backwards or forwards when the system time is changed.
                return System.currentTimeMillis();
        }
    }
}
