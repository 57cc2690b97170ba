package app.ui.behavior;

import android.view.View;

import p0.s_2;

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
        // These are deltas from the current position: layoutTop 100, top 130, target 20 gives -10,
        // landing at 120.
        int top = target - (view.getTop() - this.layoutTop);
        int left = 0 - (view.getLeft() - this.layoutLeft);
        s_2.j(view, top);
        s_2.i(view, left);
    }
}
