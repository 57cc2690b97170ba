package unnamed;

import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.io.Closeable;
import java.io.IOException;
import java.util.UUID;

/**
 * The shared string helpers: joining parts into a String or a StringBuilder, a fresh transaction
 * id, the names of the unboxed enum ints that the library copies log, and the agent library's
 * exception for a binder failure.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Every part in order, as String.valueOf writes it (a null part gives "null"). */
    public static String join(Object... parts) {
        return newBuilder(parts).toString();
    }

    public static String concat(Object... parts) {
        return join(parts);
    }

    /** A new builder holding every part in order, for the caller to append to. */
    public static StringBuilder newBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static StringBuilder concatBuilder(Object... parts) {
        return newBuilder(parts);
    }

    public static StringBuilder joinParts(Object... parts) {
        return newBuilder(parts);
    }

    /** Appends the parts to the caller's builder and returns the whole text. */
    public static String appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String appendAndToString(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /** A new random id of 32 hex digits, one per request. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Closes a held resource; anything else is left as it is. */
    public static void release(Object o) {
        if (o instanceof Closeable) {
            try {
                ((Closeable) o).close();
            } catch (IOException ignored) {
                // a resource that fails to close is dropped all the same
            }
        }
    }

    /** The fingerprint dialog's stage, 1-based as the dialog keeps it. */
    public static String stageName(int stage) {
        switch (stage) {
            case 1: return "FINGERPRINT";
            case 2: return "NEW_FINGERPRINT_ENROLLED";
            case 3: return "PASSWORD";
            default: return "null";
        }
    }

    /** A transport backend's response status, 1-based as BackendResponse keeps it. */
    public static String statusToString(int status) {
        switch (status) {
            case 1: return "OK";
            case 2: return "TRANSIENT_ERROR";
            case 3: return "FATAL_ERROR";
            case 4: return "INVALID_PAYLOAD";
            default: return "null";
        }
    }

    /**
     * What an agent-library manager throws for a binder failure: the agent library's own
     * exception, carrying the failure as its cause, so callers only ever catch EMMAgentLibException.
     */
    public static EMMAgentLibException wrapException(Throwable failure, Throwable cause) {
        return new EMMAgentLibException(cause);
    }
}
