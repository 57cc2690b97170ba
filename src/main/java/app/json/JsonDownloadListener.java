package app.json;

/** Told when the FAQ download fails, with the message and the error code (null for a plain failure). */
public interface JsonDownloadListener {

    void onDownloadError(String msg, Integer errorCode);
}
