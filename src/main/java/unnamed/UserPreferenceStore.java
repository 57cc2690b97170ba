package unnamed;

/**
 * The user preference (JSON with Email, HomepageInfo, BookmarkInfo) handed over by the EMM client.
 */
public class UserPreferenceStore {
    private static String preference;

    public static String getPreference() {
        return preference;
    }

    public static boolean setPreference(String pref) {
        preference = pref;
        return true;
    }
}
