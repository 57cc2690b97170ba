/*
 * Adds a DownloadPackageInfo for a package to the download list only if the package is not already
 * installed and both its name and URL are non-empty. Every call logs the name and URL first,
 * whether or not anything is added.
 */
package app.download;

import android.text.TextUtils;

import logging.Logger2;
import app.download2.DownloadPackageInfo;
import app.util.PackageUtils;

import java.util.ArrayList;

public final class PackageUrlList {
    public static void addPackageUrl(ArrayList list, String packageName, String url) {
        Logger2.info(PackageUrlList.class, "PackageName :" + packageName + ", url : " + url);
        if (!PackageUtils.isPackageInstalled(packageName) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(url))
            list.add(new DownloadPackageInfo(packageName, url));
    }
}
