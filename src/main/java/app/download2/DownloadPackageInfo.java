/*
 * Holds one package to download by package name and display name, plus a downloaded flag that
 * starts false and is the only mutable field; toString reports the package name and that flag.
 */
package app.download2;

/**
 * 다운로드할 패키지 정보.
 */
public final class DownloadPackageInfo {
    public final String packageName;
    public final String displayName;
    public boolean mDownLoaded = false;

    public DownloadPackageInfo(String packageName, String displayName) {
        this.packageName = packageName;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "DownloadPackageInfo [mPackageName=" + packageName + ", mDownLoaded="
                + mDownLoaded + ", mInstalled=" + false + "]";
    }

}
