package app.util;

import android.content.Context;

public final class AppContextHolder {
    public static Context appContext;
    // The same context under the name part of the callers use; EMMClient sets both.
    public static Context context;
}
