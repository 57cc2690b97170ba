package util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Protocol;

/**
 * Text helpers for audit lines and TLS setup.
 */
public class ZipArchiver {

    /**
     * Audit event data with personal data masked (see archive.ZipArchiver.sanitize); null becomes
     * "".
     */
    public static String encode(String eventData) {
        return eventData == null ? "" : archive.ZipArchiver.sanitize(eventData);
    }

    /**
     * ALPN names of the given protocols, HTTP/1.0 left out (it has no ALPN name).
     */
    public static List<String> protocolNames(List<?> protocols) {
        List<String> names = new ArrayList<>();
        for (Object protocol : protocols) {
            if (protocol != Protocol.HTTP_1_0) {
                names.add(protocol.toString());
            }
        }
        return names;
    }
}
