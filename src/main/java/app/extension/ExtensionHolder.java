package app.extension;

import android.graphics.Typeface;

/**
 * Receives a font once it has been loaded, on the thread the loader posts to.
 */
public abstract class ExtensionHolder {

    public abstract void applyTypeface(Typeface typeface);
}
