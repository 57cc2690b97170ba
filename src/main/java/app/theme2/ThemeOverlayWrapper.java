/*
 * Wraps a context in the theme overlay named by the materialThemeOverlay attribute, resolved from
 * a view's attributes and default style, so views built from the returned context pick up the
 * overlay's values. When no overlay is set, the original context comes back unchanged.
 */
package app.theme2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lansabex.emm.client.lite.R;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayWrapper {

    public static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme };
    public static final int[] overlayAttrs = new int[]{ R.attr.materialThemeOverlay };

    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int themeOverlayResourceId = a.getResourceId(0, 0);
        a.recycle();

        // If the context is already a wrapper for this same overlay, it is returned as is, so
        // calling wrap again on a wrapped context does not stack the overlay twice.
        boolean themeOverlayTheme = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayResourceId;

        if (themeOverlayResourceId == 0 || themeOverlayTheme) {
            return context;
        } else {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, themeOverlayResourceId);

            // Reads android:theme and the app theme attribute from the original context's
            // attributes, without the default style.
            TypedArray themeAttrsTa = context.obtainStyledAttributes(attrs, themeAttrs);
            int androidThemeResourceId = themeAttrsTa.getResourceId(0 /* android:theme */, 0);
            int appCompatThemeResourceId = themeAttrsTa.getResourceId(1 /* theme */, 0);
            themeAttrsTa.recycle();

            // android:theme wins when both are set, so android:theme 0 with theme X applies X. The
            // chosen theme is forced on top of the overlay, so the view's explicit theme overrides
            // the overlay values it shares.
            int themeResourceId = androidThemeResourceId != 0 ? androidThemeResourceId : appCompatThemeResourceId;

            if (themeResourceId != 0) {
                wrapper.getTheme().applyStyle(themeResourceId, true /* force */);
            }

            return wrapper;
        }
    }

}
