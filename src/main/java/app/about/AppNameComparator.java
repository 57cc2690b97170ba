package app.about;

import app.model2.AppInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * 앱 정렬용 비교.
 */

public final class AppNameComparator implements Comparator<AppInfo> {

    public final Collator collator = Collator.getInstance();

    /**
     * 앱 정보 비교.
     * @param object1: 앱 정보
     * @param object2: 앱 정보
     * @return 비교결과
     */
    @Override
    public int compare(AppInfo object1, AppInfo object2) {
        // Orders by priority, not name, compared as text with the default locale's collation
        // rules.
        return collator.compare(object1.getPriority(), object2.getPriority());
    }
}
