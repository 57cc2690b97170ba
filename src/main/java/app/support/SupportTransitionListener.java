/*
 * Transition listener that finishes a content-view transition. On end or cancel it clears the
 * owner's content view, resets isLoading and posts the optional follow-up task to the owner's
 * handler. Pause, resume and start do nothing.
 */
package app.support;

import android.transition.Transition;

public final class SupportTransitionListener implements Transition.TransitionListener {
    public final SupportViewController owner;
    public final Runnable task;

    public SupportTransitionListener(SupportViewController controller, final SupportViewRunnable supportViewRunnable) {
        this.owner = controller;
        this.task = supportViewRunnable;
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
        // Cancel and end run identical cleanup, so isLoading is reset however the transition stops
        // and the follow-up still runs.
        this.owner.clearContentView();
        this.owner.isLoading = false;
        final Runnable runnable = this.task;
        if (runnable != null) {
            this.owner.handler.post(runnable);
        }
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        this.owner.clearContentView();
        this.owner.isLoading = false;
        final Runnable runnable = this.task;
        if (runnable != null) {
            this.owner.handler.post(runnable);
        }
    }

    @Override
    public final void onTransitionPause(Transition transition) {
    }

    @Override
    public final void onTransitionResume(Transition transition) {
    }

    @Override
    public final void onTransitionStart(Transition transition) {
    }
}
