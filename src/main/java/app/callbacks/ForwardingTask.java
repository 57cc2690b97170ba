/*
 * Runs one of two steps for a ForwardingListener, chosen by kind. Kind 0 asks the view's parent
 * not to intercept touches. Any other kind starts forwarding: it cancels the view's own touch
 * handling and marks the listener as forwarding.
 */
package app.callbacks;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class ForwardingTask implements Runnable {

    public final int kind;
    public final app.callbacks.ForwardingListener listener;

    public ForwardingTask(app.callbacks.ForwardingListener forwardingListener, int kind) {
        this.kind = kind;
        this.listener = forwardingListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        app.callbacks.ForwardingListener forwardingListener = this.listener;
        switch (kind) {
            case 0:
                ViewParent parent = forwardingListener.view.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    return;
                }
                return;
            default:
                forwardingListener.clearPendingPress();
                View view = forwardingListener.view;
                // Forwarding starts only for an enabled view that is not long-clickable and only
                // when onForwardingStarted returns true; otherwise the press stays with the view.
                if (view.isEnabled() && !view.isLongClickable() && forwardingListener.onForwardingStarted()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    long now = SystemClock.uptimeMillis();
                    // Action 3 cancels the touch sequence the view is currently handling.
                    MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                    view.onTouchEvent(cancelEvent);
                    // The obtained event is recycled right after delivery, so it must not be kept
                    // by the view.
                    cancelEvent.recycle();
                    forwardingListener.forwarding = true;
                    return;
                }
                return;
        }
    }
}
