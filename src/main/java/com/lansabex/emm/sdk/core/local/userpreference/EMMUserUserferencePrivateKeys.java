/*
 * Pairs each user preference key name (email, homepage info, bookmark info) with a default value,
 * as KEY_ and DEF_ constants that a lookup can use together.
 */
package com.lansabex.emm.sdk.core.local.userpreference;

public final class EMMUserUserferencePrivateKeys
{
	public static final String KEY_USER_Email = "Email";
	public static final String DEF_USER_Email = "";

	public static final String KEY_USER_HomepageInfo = "HomepageInfo";
	public static final String DEF_USER_HomepageInfo = "";

	public static final String KEY_USER_BookmarkInfo = "BookmarkInfo";
	public static final String DEF_USER_BookmarkInfo = "";

}
