/*
 * Runnable that forwards a click to the stored listener with the stored view, so a click can be
 * run later through a handler or View.post.
 */
package app.support;

import android.view.View;

public final class ClickDispatchTask implements Runnable {
    public ClickDispatchTask(final View.OnClickListener onClickListener, final View view, final int n) {
        this.kind = n;
        this.listener = onClickListener;
        this.view = view;
    }

    public final View.OnClickListener listener;
    public final View view;
    public final int kind;

    @Override
    public final void run() {
        final int kind = this.kind;
        final View view = this.view;
        final View.OnClickListener listener = this.listener;
        // Both branches call onClick with the same view, so kind never changes what happens.
        switch (kind) {
            case 0:
                listener.onClick(view);
                break;
            default:
                listener.onClick(view);
                break;
        }
    }
}
