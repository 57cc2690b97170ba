package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Waits, as the tests do on the Android host, until what a test checks has happened: it runs the main
 * looper's work with the looper's clock moved on only as far as real time has passed (the stand-ins
 * answer in real time, and the app measures its own timeouts on that clock), so a loaded machine only
 * takes longer. It gives up after a generous real-time limit.
 */
public final class Wait {
    private static final long LIMIT_SECONDS = 90;

    private Wait() {
    }

    /** Waits until the condition holds; fails, naming what it waited for, after the real-time limit. */
    public static void until(String what, BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.nanoTime();
        long last = start;
        looper.idle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() - start > Duration.ofSeconds(LIMIT_SECONDS).toNanos()) {
                throw new AssertionError("waited " + LIMIT_SECONDS + " s for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.nanoTime();
            looper.idleFor(Duration.ofNanos(now - last));
            last = now;
        }
    }
}
