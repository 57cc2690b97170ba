/*
 * Chooses one view helper implementation for the running Android API level when the class loads,
 * and routes changes to a view's layout bounds through it.
 */
package app.transition;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewUtils {
    public static final ViewUtilsBase impl;
    public static final ViewProperty translationAlpha;

    static {
        int sdkVersion = Build.VERSION.SDK_INT;
        // API 29 and up use ProgressTask, 23 to 28 use ViewUtilsApi23, 22 uses
        // BounceAnimatorListener, and older levels use ViewUtilsBase.
        if (sdkVersion >= 29) {
            impl = new ProgressTask();
        } else if (sdkVersion >= 23) {
            impl = new ViewUtilsApi23();
        } else if (sdkVersion >= 22) {
            impl = new BounceAnimatorListener();
        } else {
            impl = new ViewUtilsBase();
        }
        translationAlpha = new ViewProperty("translationAlpha", 5, Float.class);
        new ViewProperty("clipBounds", 6, Rect.class);
    }

    public static void setLeftTopRightBottom(View v, int i, int j, int k, int l) {
        impl.setLeftTopRightBottom(v, i, j, k, l);
    }
}
