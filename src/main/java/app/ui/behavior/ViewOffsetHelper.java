/*
 * Moves a view so its top sits topTarget pixels below its laid-out top and its left returns to its
 * laid-out left.
 */
package app.ui.behavior;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewOffsetHelper {

    public final View view;
    public int layoutLeft;
    public int layoutTop;
    public int topTarget;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public final void applyOffsets() {
        View view = this.view;
        int target = this.topTarget;
        // Offsets are relative, so the current displacement is subtracted: layout top 100, current
        // top 130 and target 20 give a shift of -10.
        int top = target - (view.getTop() - this.layoutTop);
        int left = 0 - (view.getLeft() - this.layoutLeft);
        ViewCompat.offsetTopAndBottom(view, top);
        ViewCompat.offsetLeftAndRight(view, left);
    }
}
