package app.transition;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/** ConstraintSet under the names the FAQ overlay's layout tasks use: capture a layout, change a width, apply. */
public final class TransitionConstraints extends ConstraintSet {

    public void capture(ConstraintLayout layout) {
        clone(layout);
    }

    public void setWidthConstraint(int viewId, int width) {
        constrainWidth(viewId, width);
    }

    public void apply(ConstraintLayout layout) {
        applyTo(layout);
    }
}
