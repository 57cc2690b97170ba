/*
 * Callback reporting an operation's outcome: success, or failure with a cause text.
 */
package app.callback2;

public interface ResultCallback {
    public void onSuccess();
    public void onFailure(String cause);
}
