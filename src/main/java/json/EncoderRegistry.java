/*
 * Keeps two class-keyed encoder maps and starts the value-encoder map with encoders for String,
 * Boolean and Date. Registering a second encoder for a class that is already present in either map
 * throws IllegalArgumentException, so defaults cannot be replaced.
 */
package json;

import java.util.Date;
import java.util.HashMap;

public final class EncoderRegistry {
    /**
     * A single static date encoder is shared by every registry instance.
     */
    public static final y2.c_2 dateEncoder = new y2.c_2();
    public final HashMap legacyEncoders = new HashMap();
    /**
     * Keys are exact Class objects; a subclass does not match its parent's entry.
     */
    public final HashMap encoders = new HashMap();

    public EncoderRegistry() {
        registerEncoder(String.class, StringEncoder.INSTANCE);
        registerEncoder(Boolean.class, BooleanEncoder.INSTANCE);
        registerEncoder(Date.class, dateEncoder);
    }

    /**
     * Legacy encoders use a separate map, so a class may appear in both maps without a conflict.
     */
    public final void registerLegacyEncoder(Class cls, q1.b objectEncoder) {
        if (this.legacyEncoders.containsKey(cls)) {
            throw new IllegalArgumentException("Encoder already registered for ".concat(cls.getName()));
        }
        this.legacyEncoders.put(cls, objectEncoder);
    }

    public final void registerEncoder(Class cls, x2.e_2 valueEncoder) {
        if (this.encoders.containsKey(cls)) {
            throw new IllegalArgumentException("Encoder already registered for ".concat(cls.getName()));
        }
        this.encoders.put(cls, valueEncoder);
    }
}
