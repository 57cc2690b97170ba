package unnamed;

import android.content.pm.PackageManager;

/**
 * Flags for PackageManager.getPackageInfo on API 33 and later.
 */
public class PackageFlags {

    public static PackageManager.PackageInfoFlags getFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA);
    }
}
