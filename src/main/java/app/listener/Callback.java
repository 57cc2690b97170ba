package app.listener;

/**
 * Receives the result of a request sent through HttpRequestHelper: the reply body (onSuccess),
 * an error reply (onError) or a failure to send or receive (onFailure). Implementers take the
 * reply as onSuccess or onResponse and the failure as onFailure or onException; the defaults hand
 * one name on to the other.
 */
public interface Callback {

    default void onSuccess(String response) {
        onResponse(response);
    }

    default void onResponse(String response) {
    }

    default void onFailure(Exception e) {
        onException(e);
    }

    default void onException(Exception e) {
    }

    void onError(String error);
}
