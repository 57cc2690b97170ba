package queue;

import android.util.SparseArray;

import java.util.ArrayList;

import app.model2.AppInfo;

/**
 * The mandatory apps waiting to be installed (MandatoryAppManager fills it, PackageReceiver empties it as the
 * packages arrive): the queue walked by index, and the install requests already sent, keyed by appId.hashCode().
 */
public final class MandatoryAppQueue {

    public static int index = 0;
    public static ArrayList apps = new ArrayList();
    public static final SparseArray pendingApps = new SparseArray();

    private MandatoryAppQueue() {
    }

    /**
     * The app after the current one, or null past the end.
     */
    public static synchronized AppInfo next() {
        index++;
        if (apps == null || index >= apps.size()) {
            return null;
        }
        return (AppInfo) apps.get(index);
    }

    public static synchronized boolean isMandatoryApp(String appId) {
        if (apps != null && appId != null) {
            for (Object app : apps) {
                if (app != null && appId.equals(((AppInfo) app).getAppId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static synchronized boolean isMandatoryPackage(String packageName) {
        if (apps != null && packageName != null) {
            for (Object app : apps) {
                if (app != null && packageName.equals(((AppInfo) app).getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
