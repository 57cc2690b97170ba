/*
 * Static pass-throughs that read and write the user preference string held by UserPreferenceStore;
 * setUserPreference returns the store's boolean result unchanged.
 */
package com.lansabex.emm.sdk.core.local.userpreference;

import unnamed.UserPreferenceStore;

public class EMMUserPreferencePrivate {

	public static String getUserPreference() {
		return UserPreferenceStore.getPreference();
	}

	public static boolean setUserPreference(String pref) {
		return UserPreferenceStore.setPreference(pref);
	}
}
