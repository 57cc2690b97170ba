package common;

/**
 * Told when an input field (ClientEditText) gains or loses focus, so that the screen can scroll
 * the field into view above the keyboard. Implementers take the event under one of these names;
 * the defaults hand it on from the first to the next.
 */
public interface ScrollCallback {

    default void onShowScroll(boolean focused) {
        onScroll(focused);
    }

    default void onScroll(boolean focused) {
        onStateChanged(focused);
    }

    default void onStateChanged(boolean focused) {
        h(focused);
    }

    default void h(boolean focused) {
    }

    default void onFinish() {
    }
}
