/*
 * Helpers for ripple color state lists. One substitutes transparent for a missing list and, on API
 * 22 to 27, logs a warning when the default color is invisible but the enabled and pressed color
 * is not. The other tests whether a state set holds enabled together with an interaction state.
 */
package app.ui.color;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public abstract class RippleColorUtils {
  public static final String TAG = RippleColorUtils.class.getSimpleName();
  public static final int[] pressedEnabledStates =
      new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed};

  public static ColorStateList ensureVisibleDefaultColor(ColorStateList rippleColor) {
    // A null list becomes a list that is transparent in every state.
    if (rippleColor == null) {
      return ColorStateList.valueOf(Color.TRANSPARENT);
    }

    // On API 22-27 the default color is used to finish ripple animations, so warn when it is
    // transparent while the enabled and pressed color is not.
    if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 27) {
      int defaultColor = rippleColor.getDefaultColor();
      int defaultColorForEnabledAndPressedStates =
              rippleColor.getColorForState(pressedEnabledStates, Color.TRANSPARENT);
      if (Color.alpha(defaultColor) == 0 && Color.alpha(defaultColorForEnabledAndPressedStates) != 0) {
        Log.w(
            TAG,
            "Use a non-transparent color for the default color as it will "
                + "be used to finish ripple animations.");
      }
    }
    return rippleColor;
  }

  /**
   * Pressed and hovered count as well as focused, so {state_enabled, state_hovered} gives true,
   * while {state_pressed} alone gives false because enabled is missing.
   */
  public static boolean hasEnabledAndFocusedState(int[] stateSet) {
    boolean hasEnabled = false;
    boolean hasFocused = false;
    for (int state : stateSet) {
      if (state == android.R.attr.state_enabled) {
        hasEnabled = true;
      } else if (state == android.R.attr.state_focused
          || state == android.R.attr.state_pressed
          || state == android.R.attr.state_hovered) {
        hasFocused = true;
      }
    }
    return hasEnabled && hasFocused;
  }
}
