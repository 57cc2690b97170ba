package core;

import app.listener.Callback;

/**
 * A request callback whose reply and failure methods go by onRequestResponse and
 * onRequestFailure; HttpRequestHelper reaches them through Callback.
 */
public interface RequestListener extends Callback {
    void onRequestResponse(String result);

    void onRequestFailure(Exception exception);

    @Override
    default void onResponse(String response) {
        onRequestResponse(response);
    }

    @Override
    default void onException(Exception e) {
        onRequestFailure(e);
    }
}
