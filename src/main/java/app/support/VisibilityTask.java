/*
 * Runnable that sets a FrameLayout to GONE when run. SupportAnimatorListener posts it when an
 * animation ends or is cancelled.
 */
package app.support;

import android.view.View;
import android.widget.FrameLayout;

public final class VisibilityTask implements Runnable {

    public final int type;
    public final FrameLayout target;

    public VisibilityTask(final FrameLayout frameLayout, final int i) {
        this.type = i;
        this.target = frameLayout;
    }

    @Override
    public final void run() {
        // Every type value (0, 1, 2 or any other) leads to the same setVisibility(GONE), so the
        // code a caller passes does not change the result.
        switch (this.type) {
            case 0:
                this.target.setVisibility(View.GONE);
                return;
            case 1:
                this.target.setVisibility(View.GONE);
                return;
            case 2:
                this.target.setVisibility(View.GONE);
                return;
            default:
                this.target.setVisibility(View.GONE);
                return;
        }
    }
}
