/*
 * Transition listener for switching search mode that defers follow-up work by 50 ms (5 * 0xa) on
 * the controller's handler. Start posts a SearchModeTask of kind 1. End posts a SearchModeRunnable
 * of kind 1, and cancel posts the same runnable with kind 2. Each task carries the searchMode flag
 * and bounds callback given at construction.
 */
package app.support;

import android.transition.Transition;
import android.util.Log;

import app.callback.ViewCallback;

public final class SearchModeTransitionListener implements Transition.TransitionListener {
    public SearchModeTransitionListener(final SupportViewController support, final ViewCallback bounds, final boolean searchMode) {
        this.support = support;
        this.searchMode = searchMode;
        this.bounds = bounds;
    }

    public final SupportViewController support;
    public final boolean searchMode;
    public final ViewCallback bounds;

    @Override
    public final void onTransitionCancel(final Transition transition) {
        Log.d("SupportView", "searchMode onTransitionCancel");
        // Cancel differs from end only in the kind passed, 2 instead of 1.
        this.support.handler.postDelayed(
            new SearchModeRunnable(this.searchMode,
                this.support,
                this.bounds,
                2),
            5 * 0xaL);
    }

    @Override
    public final void onTransitionEnd(final Transition transition) {
        Log.d("SupportView", "searchMode onTransitionEnd");
        this.support.handler.postDelayed(
            new SearchModeRunnable(this.searchMode,
                this.support,
                this.bounds,
                1),
            5 * 0xaL);
    }

    /**
     * Pause and resume need no work.
     */
    @Override
    public final void onTransitionPause(final Transition transition) {
    }

    @Override
    public final void onTransitionResume(final Transition transition) {
    }

    @Override
    public final void onTransitionStart(final Transition transition) {
        Log.d("SupportView", "확인 changeBounds onTransitionStart");
        this.support.handler.postDelayed(
            new SearchModeTask(this.searchMode,
                this.support,
                1),
            5 * 0xaL);
    }
}
