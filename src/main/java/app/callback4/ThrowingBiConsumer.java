package app.callback4;

import java.io.IOException;

/**
 * Callback that takes two values and may fail.
 */
public interface ThrowingBiConsumer {

    /**
     * Callers must handle both IOException and CallbackException.
     */
    void accept(Object target, Object value) throws IOException, CallbackException;
}
