package emm.receiver;

import android.view.View;

import app.ui.DelayedRunnable;
import app.ui.HomeEventFragment;

/**
 * "Close" on the home screen's partner notice (mode 8): the notice is hidden, and "only once"
 * is kept as the check box says (DelayedRunnable's closing kind).
 */
public final class CloseClickListener implements View.OnClickListener {

    public final int mode;
    public final HomeEventFragment fragment;

    public CloseClickListener(int mode, HomeEventFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new DelayedRunnable(fragment, 3).run();
    }
}
