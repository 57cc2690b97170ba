/*
 * Small environment checks for the SDK: verbose logging gated by the private isDebug flag, the
 * app's package name, whether any candidate EMM client package is installed, whether the process
 * runs under a non-zero Android user, and a single-package installed check that picks
 * PackageManager flags by SDK level.
 */
package com.lansabex.emm.sdk.core.local.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;

import unnamed.EmmClientServiceConnector;
import common.EmmException;
import unnamed.PackageFlags;

public class Utils {
	public static final String TAG = "";

	private static boolean isDebug = false;

	public static void DebugLoge(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void DebugLoge(String tag, String msg, Exception ex) {
		if (isDebug) {
			Log.e(tag, msg, ex);
		}
	}

	public static void DebugLog(String tag, String msg) {
		if (isDebug) {
			Log.v(tag, msg);
		}
	}

	public static final String getPackageName(Context context) {
		try {
			String packagename = context.getApplicationInfo().packageName;

			return packagename;
		} catch (EmmException ste) {
		}

		return null;
	}

	/**
	 * Returns true at the first candidate package that isPackageInstalled reports as present;
	 * returns false when none is installed or when EmmException is raised while iterating.
	 */
	public static boolean isEMMClientInstalled(Context context) {
		try {
			for (String packageName : EmmClientServiceConnector.getCandidatePackages()) {
				if (isPackageInstalled(context, packageName)) {
					return true;
				}
			}
		} catch (EmmException ste) {
		}
		return false;
	}

	public static boolean isInKnox() {
		// The user id is uid / 100000: uid 1010123 gives 10, so the result is true; uid 10123
		// gives 0, so the result is false.
		final int PER_USER_RANGE = 100000;

		// A non-zero user id means the app runs in a secondary user profile
		return (android.os.Process.myUid() / PER_USER_RANGE) != 0;
	}

	/**
	 * From TIRAMISU on, the flags come from PackageFlags.getFlags(), while earlier releases use
	 * GET_META_DATA. A missing package is logged as a warning and yields false, since packageInfo
	 * stays null.
	 */
	public static final boolean isPackageInstalled(Context context,
			String packageName) {
		PackageInfo packageInfo = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				packageInfo = context.getPackageManager().getPackageInfo(
						packageName,
						PackageFlags.getFlags());
			} else {
				packageInfo = context.getPackageManager().getPackageInfo(
						packageName,
						PackageManager.GET_META_DATA);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(EMMSSO.substring("", 47), EMMSSO.substring("", 121) + packageName + EMMSSO.substring("", 14));
		}

		return packageInfo != null;
	}
}
