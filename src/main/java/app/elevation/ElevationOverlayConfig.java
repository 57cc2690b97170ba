/*
 * Reads the theme's elevation overlay switch, overlay color and surface color through
 * ExtensionHolder.resolveAttribute, plus the display density, once at construction, and holds them
 * as final values. An attribute that does not resolve falls back to 0 for the colors and to false
 * for the switch.
 */
package app.elevation;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.lansabex.emm.client.lite.R;

import common.ExtensionHolder;

public final class ElevationOverlayConfig {

  public final boolean enabled;

  public final int elevationOverlayColor;

  public final int surfaceColor;

  public final float displayDensity;

  public ElevationOverlayConfig(Context context) {
    TypedValue elevationOverlayEnabled = ExtensionHolder.resolveAttribute(context, R.attr.elevationOverlayEnabled);
    // Enabled only when the attribute resolves to a boolean whose data is nonzero; any other type
    // counts as off.
    enabled = elevationOverlayEnabled != null
        && elevationOverlayEnabled.type == TypedValue.TYPE_INT_BOOLEAN
        && elevationOverlayEnabled.data != 0;
    TypedValue elevationOverlayColor = ExtensionHolder.resolveAttribute(context, R.attr.elevationOverlayColor);
    this.elevationOverlayColor = elevationOverlayColor == null ? 0 : elevationOverlayColor.data;
    TypedValue surfaceColor = ExtensionHolder.resolveAttribute(context, R.attr.colorSurface);
    this.surfaceColor = surfaceColor == null ? 0 : surfaceColor.data;
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    displayDensity = displayMetrics.density;
  }
}
