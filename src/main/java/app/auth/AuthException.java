/*
 * Checked exception for authentication failures; its four constructors mirror Exception's message,
 * cause, message-and-cause and no-argument forms.
 */
package app.auth;

public final class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthException(Throwable cause) {
        super(cause);
    }

    public AuthException() {
    }
}
