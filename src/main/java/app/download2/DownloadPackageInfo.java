package app.download2;

/**
 * 다운로드할 패키지 정보.
 */
public final class DownloadPackageInfo {
    public final String mPackageName;
    public final String mDisplayName;
    /**
     * The only mutable field; starts false, while package and display names stay fixed after
     * construction.
     */
    public boolean mDownLoaded = false;

    public DownloadPackageInfo(String packageName, String displayName) {
        this.mPackageName = packageName;
        this.mDisplayName = displayName;
    }

    @Override
    public String toString() {
        return "DownloadPackageInfo [mPackageName=" + mPackageName + ", mDownLoaded="
                + mDownLoaded + ", mInstalled=" + false + "]";
    }

}
