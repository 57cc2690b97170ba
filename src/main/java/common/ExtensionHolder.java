package common;

import android.content.Context;
import android.util.TypedValue;

/**
 * The path a transition moves a view along; and the look-up of a theme attribute that the
 * Material copies read their colours and flags from.
 */
public class ExtensionHolder {

    /** The attribute's value in the context's theme, or null when the theme does not set it. */
    public static TypedValue resolveAttribute(Context context, int attribute) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attribute, value, true) ? value : null;
    }
}
