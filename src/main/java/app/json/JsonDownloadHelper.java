package app.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Holds what a FAQ download (JsonDownloadTask) needs: the listener that gets the result, whether the TLS
 * set-up is ready, the error codes it reports, and the reading of the reply.
 */
public final class JsonDownloadHelper {

    public static final String TAG = "JsonDownloader";

    /** A TLS handshake failed. */
    public static final int DOWNLOAD_ERROR_BASE = 2000;
    /** The download failed after the connection was made. */
    public static final int DOWNLOAD_ERROR_NEXT = 2001;
    public static final int ERROR_CODE = DOWNLOAD_ERROR_BASE;

    /** The code of the last failed download, if one was recorded. */
    public static Integer downloadErrorCode;

    public final JsonDownloadListener listener;

    /** True once the default TLS socket factory has been set for all connections. */
    public boolean sslReady;

    public JsonDownloadHelper(JsonDownloadListener listener) {
        this.listener = listener;
    }

    /** Makes TLS (the platform's protocols and trust store) the default for https connections. */
    public static void prepareSsl() throws GeneralSecurityException {
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
    }

    /** Gives one https connection the TLS socket factory. */
    public static void applySsl(HttpsURLConnection connection) throws GeneralSecurityException {
        connection.setSSLSocketFactory(tls().getSocketFactory());
    }

    private static SSLContext tls() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        return context;
    }

    /** Reads the whole reply, line by line. */
    public static String readText(BufferedReader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            text.append(line).append('\n');
        }
        return text.toString();
    }

    public static String readAll(BufferedReader reader) throws IOException {
        return readText(reader);
    }
}
