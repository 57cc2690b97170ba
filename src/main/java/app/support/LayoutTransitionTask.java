/*
 * Runnable that sets the width constraint of the progress frame inside root to contentRoot's
 * current width. It uses TransitionConstraints to capture root, change that one constraint and
 * apply it back. Kinds 0 and 1 do no resizing themselves but post a new task of kind 4 or 2 to
 * root, so the width is read on a later turn of the UI thread's message loop. Kinds 2, 3, 4 and
 * any other value all do the same resize.
 */
package app.support;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.emm.client.lite.R;

import kotlin.jvm.internal.Intrinsics;

import app.transition.TransitionConstraints;

public final class LayoutTransitionTask implements Runnable {
    public LayoutTransitionTask(final ConstraintLayout root, final ConstraintLayout contentRoot, final int n) {
        this.kind = n;
        this.root = root;
        this.contentRoot = contentRoot;
    }

    public final int kind;
    public final ConstraintLayout root;
    public final ConstraintLayout contentRoot;

    @Override
    public final void run() {
        final int kind = this.kind;
        final ConstraintLayout conststraintlayout = this.contentRoot;
        final ConstraintLayout supportParentLayout = this.root;
        TransitionConstraints constraints;
        switch (kind) {
            case 0:
                // Throws before posting if root is null.
                Intrinsics.checkNotNullParameter(supportParentLayout, "$root");
                // Posting through root defers the resize instead of running it now, so
                // contentRoot's width is read later.
                supportParentLayout.post(new LayoutTransitionTask(supportParentLayout, conststraintlayout, 4));
                break;
            case 1:
                Intrinsics.checkNotNullParameter(supportParentLayout,
                    "$root");
                supportParentLayout.post(new LayoutTransitionTask(supportParentLayout, conststraintlayout, 2));
                break;
            case 2:
                Intrinsics.checkNotNullParameter(supportParentLayout,
                    "$root");
                // Capturing first copies root's current constraints so only the progress frame
                // width changes; for example a contentRoot 720 pixels wide makes the frame 720
                // wide.
                constraints = new TransitionConstraints();
                constraints.capture(supportParentLayout);
                constraints.setWidthConstraint(R.id.contentProgressFrameLayout, conststraintlayout.getWidth());
                constraints.apply(supportParentLayout);
                break;
            case 3:
                Intrinsics.checkNotNullParameter(supportParentLayout,
                    "$root");
                constraints = new TransitionConstraints();
                constraints.capture(supportParentLayout);
                constraints.setWidthConstraint(R.id.contentProgressFrameLayout, conststraintlayout.getWidth());
                constraints.apply(supportParentLayout);
                break;
            case 4:
                Intrinsics.checkNotNullParameter(supportParentLayout,
                    "$root");
                constraints = new TransitionConstraints();
                constraints.capture(supportParentLayout);
                constraints.setWidthConstraint(R.id.contentProgressFrameLayout, conststraintlayout.getWidth());
                constraints.apply(supportParentLayout);
                break;
            // Any unlisted kind does the same resize, so no value is rejected.
            default:
                Intrinsics.checkNotNullParameter(supportParentLayout,
                    "$root");
                constraints = new TransitionConstraints();
                constraints.capture(supportParentLayout);
                constraints.setWidthConstraint(R.id.contentProgressFrameLayout, conststraintlayout.getWidth());
                constraints.apply(supportParentLayout);
                break;
        }
    }
}
