package auth;

/**
 * Whether the main screen still waits for the push service's authentication result: its first window
 * focus shows the spinner that the INTENT_PUSH_EVENT broadcast hides.
 */
public final class AuthFlags {
    public static boolean pendingAuth;
}
