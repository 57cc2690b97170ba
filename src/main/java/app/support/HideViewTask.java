/*
 * Runnable that sets the target ConstraintLayout to GONE when run; the 0 branch and the default
 * branch do the same thing, so mode does not change the outcome.
 */
package app.support;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class HideViewTask implements Runnable {

    public final int mode;

    public final ConstraintLayout target;

    public HideViewTask(ConstraintLayout target, int mode) {

        this.mode = mode;
        this.target = target;

    }

    @Override
    public void run() {
        switch (mode) {

            case 0:
                target.setVisibility(View.GONE);
                break;

            default:
                target.setVisibility(View.GONE);
                break;
        }
    }
}
