/*
 * Serialises Java values to JSON through android.util.JsonWriter by testing the runtime type in a
 * fixed order: null, Number, arrays (byte[] as Base64), Collection, String-keyed Map, a
 * class-keyed object encoder wrapped in braces, a class-keyed value encoder, Enum by name, and
 * otherwise an x2.b. encodeValue and encodeField call each other to walk nested structures. active
 * is fixed at true, so checkActive never throws here.
 */
package json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.callback4.d_2;
import app.callback4.f_2;

public final class JsonValueWriter implements d_2, f_2 {
    public final boolean active = true;
    /**
     * Looked up by the exact runtime class; for the same class an object encoder wins over a value
     * encoder.
     */
    public final Map<Class<?>, x2.c_2> objectEncoders;
    public final Map<Class<?>, x2.e_2> valueEncoders;
    public final JsonWriter writer;

    public JsonValueWriter(Writer writer, HashMap objectEncoders, HashMap valueEncoders) {
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
    }

    /**
     * Takes the value first and the name second, the reverse of writeLongProperty. The name is
     * written before the value because JsonWriter expects a name before each value inside an
     * object.
     */
    public final JsonValueWriter writeIntProperty(int i, String str) throws IOException {
        checkActive();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        checkActive();
        jsonWriter.value(i);
        return this;
    }

    public final JsonValueWriter encodeValue(Object obj) throws IOException, x2.b {
        JsonWriter jsonWriter = this.writer;
        if (obj == null) {
            jsonWriter.nullValue();
            return this;
        }
        // Numbers are checked before arrays and written as they are, so Integer 5 becomes 5.
        if (obj instanceof Number) {
            jsonWriter.value((Number) obj);
            return this;
        } else if (obj.getClass().isArray()) {
            if (obj instanceof byte[]) {
                byte[] bytes = (byte[]) obj;
                checkActive();
                // Flag 2 is Base64.NO_WRAP, so there are no line breaks; bytes {1, 2, 3} become
                // "AQID".
                jsonWriter.value(Base64.encodeToString(bytes, 2));
                return this;
            }
            jsonWriter.beginArray();
            // Primitive arrays are written directly without recursion; int[]{1, 2} becomes [1,2].
            if (obj instanceof int[]) {
                int[] ints = (int[]) obj;
                for (int value : ints) {
                    jsonWriter.value((long) value);
                }
            } else if (obj instanceof long[]) {
                for (long value : (long[]) obj) {
                    checkActive();
                    jsonWriter.value(value);
                }
            } else if (obj instanceof double[]) {
                for (double value : (double[]) obj) {
                    jsonWriter.value(value);
                }
            } else if (obj instanceof boolean[]) {
                for (boolean value : (boolean[]) obj) {
                    jsonWriter.value(value);
                }
            } else if (obj instanceof Number[]) {
                // Number[] and Object[] elements recurse, so null elements become null and nested
                // values go through the same dispatch.
                for (Number number : (Number[]) obj) {
                    encodeValue(number);
                }
            } else {
                for (Object element : (Object[]) obj) {
                    encodeValue(element);
                }
            }
            jsonWriter.endArray();
            return this;
        } else if (obj instanceof Collection) {
            jsonWriter.beginArray();
            for (Object element : (Collection) obj) {
                encodeValue(element);
            }
            jsonWriter.endArray();
            return this;
        } else if (obj instanceof Map) {
            jsonWriter.beginObject();
            // Each key is cast to String. A key such as Integer 1 fails the cast after beginObject
            // has been written and is rethrown as x2.b naming the key and its class.
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                Object key = entry.getKey();
                try {
                    encodeField(entry.getValue(), (String) key);
                } catch (ClassCastException e) {
                    throw new x2.b(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", new Object[]{key, key.getClass()}), e);
                }
            }
            jsonWriter.endObject();
            return this;
        } else {
            // An object encoder writes only the fields; this method adds the surrounding braces.
            x2.c_2 objectEncoder = (x2.c_2) this.objectEncoders.get(obj.getClass());
            if (objectEncoder != null) {
                jsonWriter.beginObject();
                ((q1.b) objectEncoder).a(obj, this);
                jsonWriter.endObject();
                return this;
            }
            x2.e_2 valueEncoder = (x2.e_2) this.valueEncoders.get(obj.getClass());
            if (valueEncoder != null) {
                valueEncoder.a(obj, this);
                return this;
            } else if (obj instanceof Enum) {
                String name = ((Enum) obj).name();
                checkActive();
                jsonWriter.value(name);
                return this;
            } else {
                throw new x2.b("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            }
        }
    }

    public final JsonValueWriter encodeField(Object obj, String str) throws IOException, x2.b {
        checkActive();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        // A null value is written as JSON null after the name, without going through encodeValue.
        if (obj == null) {
            jsonWriter.nullValue();
            return this;
        }
        encodeValue(obj);
        return this;
    }

    /**
     * Takes the name first and the value second, unlike writeIntProperty.
     */
    public final JsonValueWriter writeLongProperty(String str, long j) throws IOException {
        checkActive();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        checkActive();
        jsonWriter.value(j);
        return this;
    }

    public final void checkActive() {
        if (!this.active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
