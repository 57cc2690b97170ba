/*
 * Holds a long and an array of shorts and converts them to and from the text form data:v1,v2, so
 * toString output parses back to the same values; data 7 with {1, -2} becomes "7:1,-2".
 */
package unnamed;

/**
 * A stored secure-storage value: a list of shorts and a long, kept as text "long:s1,s2,...".
 */
public class ValueBlob {
    private final short[] values;
    private final long data;

    public ValueBlob(short[] values, long data) {
        // Keeps the caller's array itself, and getValues returns it, so changes on either side are
        // shared.
        this.values = values;
        this.data = data;
    }

    public ValueBlob(String text) {
        // Without a colon indexOf gives -1 and substring throws; a non-numeric part throws
        // NumberFormatException.
        int colon = text.indexOf(':');
        this.data = Long.parseLong(text.substring(0, colon));
        String rest = text.substring(colon + 1);
        // Nothing after the colon means zero shorts rather than one unparsable empty part,
        // matching what toString writes for an empty array.
        String[] parts = rest.isEmpty() ? new String[0] : rest.split(",");
        this.values = new short[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Short.parseShort(parts[i]);
        }
    }

    public short[] getValues() {
        return values;
    }

    public long getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append(data).append(':');
        for (int i = 0; i < values.length; i++) {
            // Commas go only between values, so "5:" stands for an empty array.
            sb.append(i == 0 ? "" : ",").append(values[i]);
        }
        return sb.toString();
    }
}
