/*
 * CoordinatorLayout behavior that lays a child out normally, then keeps a top offset on it through
 * a ViewOffsetHelper created on the first layout. A nonzero pendingOffset becomes the helper's top
 * target on the next layout and is then reset to zero.
 */
package app.ui.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends CoordinatorLayout.Behavior {

    public ViewOffsetHelper viewHelper;
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        // The child is laid out first, so the top and left read next are its laid-out positions,
        // before any offset.
        layoutChild(coordinatorLayout, view, layoutDirection);
        if (this.viewHelper == null) {
            this.viewHelper = new ViewOffsetHelper(view);
        }
        ViewOffsetHelper viewOffsetHelper = this.viewHelper;
        View helperView = viewOffsetHelper.view;
        viewOffsetHelper.layoutTop = helperView.getTop();
        viewOffsetHelper.layoutLeft = helperView.getLeft();
        // Reapplying after each layout restores the stored top target, which a layout pass resets.
        this.viewHelper.applyOffsets();
        int offset = this.pendingOffset;
        if (offset != 0) {
            ViewOffsetHelper helper = this.viewHelper;
            // For example, pendingOffset 40 with topTarget 0 sets the target to 40 and moves the
            // view 40 pixels below its layout top.
            if (helper.topTarget != offset) {
                helper.topTarget = offset;
                helper.applyOffsets();
            }
            this.pendingOffset = 0;
        }
        // Returning true tells CoordinatorLayout the child has already been laid out here.
        return true;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        coordinatorLayout.onLayoutChild(view, layoutDirection);
    }

    /**
     * The argument is not used.
     */
    public ViewOffsetBehavior(int i) {
        super();
    }
}
