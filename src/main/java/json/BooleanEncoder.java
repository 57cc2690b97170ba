/*
 * Writes a Boolean as a JSON true or false literal through the JsonValueWriter given as the second
 * argument. EncoderRegistry registers the shared INSTANCE for Boolean.class.
 */
package json;

import java.io.IOException;

import app.callback4.f_2;

public final class BooleanEncoder implements x2.e_2 {
    public static final BooleanEncoder INSTANCE = new BooleanEncoder();

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        y2.c_2 dateEncoder = EncoderRegistry.dateEncoder;
        boolean value = ((Boolean) obj).booleanValue();
        // The sink must be a JsonValueWriter; any other f_2 implementation fails this cast.
        JsonValueWriter jsonValueWriter = (JsonValueWriter) ((f_2) obj2);
        jsonValueWriter.checkActive();
        jsonValueWriter.writer.value(value);
    }
}
