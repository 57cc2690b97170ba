package auth;

/** A main screen's wait for the push authentication; it starts pending. */
public final class AuthSession {
    public AuthSession(boolean pending) {
        AuthFlags.pendingAuth = pending;
    }
}
