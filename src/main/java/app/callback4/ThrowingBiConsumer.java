package app.callback4;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;

/**
 * Callback that takes two values and may fail.
 */
public interface ThrowingBiConsumer {

    /**
     * Callers must handle both IOException and EncodingException.
     */
    void accept(Object target, Object value) throws IOException, EncodingException;
}
