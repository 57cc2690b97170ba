/*
 * Animator listener that tears down a content overlay when its animation finishes. On start it
 * shows root. On the first cancel or end it removes root from container, then posts a visibility
 * change for the progress frame and the optional end action to the controller's handler.
 */
package app.support;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.ServiceCallback;

// Android View Animator Listener


public final class ContentAnimationListener implements Animator.AnimatorListener {
    public final SupportViewController support;
    public final ViewGroup container;
    public final ConstraintLayout root;
    public final Runnable endAction;
    public final FrameLayout progressFrame;
    /**
     * Set once teardown has run, because Android calls onAnimationEnd after onAnimationCancel and
     * the removal and posts must not repeat.
     */
    private boolean handled;
    public ContentAnimationListener(final ViewGroup container, final ConstraintLayout root, final SupportViewController support,
                                    final Runnable endAction, final FrameLayout progressFrame) {
        this.container = container;
        this.root = root;
        this.support = support;
        this.endAction = endAction;
        this.progressFrame = progressFrame;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        if (this.handled) return;
        this.handled = true;
        // A failed removal is swallowed so the visibility task and end action are still posted.
        try {
            this.container.removeView(this.root);  // root를 viewgroup에서 제거
            final ServiceCallback calcRecyclerY = this.support.calcRecyclerY;
        } catch (final Exception ignored) {
        }

        // Cancel posts VisibilityTask kind 3, while a normal end posts kind 2.
        this.support.handler.post(new VisibilityTask(this.progressFrame, 3));
        if (this.endAction != null) this.support.handler.post(this.endAction);  // 전달받은 action 실행
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (this.handled) return;
        this.handled = true;
        try {
            this.container.removeView(this.root);
            final ServiceCallback calcRecyclerY = this.support.calcRecyclerY;
        } catch (final Exception ignored) {
        }

        this.support.handler.post(new VisibilityTask(this.progressFrame, 2));
        if (this.endAction != null) this.support.handler.post(this.endAction);
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        // Reset so the listener can be reused by a later run of the animation.
        this.handled = false;
        this.root.setVisibility(View.VISIBLE);
    }
}
