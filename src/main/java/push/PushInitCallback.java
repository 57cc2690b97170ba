package push;

/**
 * Told the outcome of a push service start: "Success" or a failure text.
 */
public interface PushInitCallback {
    void onPushInitResult(String result);
}
