package app.support;

import android.transition.Transition;

import faq.FaqItem;

/**
 * Listens to the content view sliding in after an FAQ item was picked. Cancel and end do the same:
 * the content counts as open (isLoading, which SupportTransitionListener clears on close) and the
 * item is shown with the search text marked.
 */
public final class SupportTransitionListener2 implements Transition.TransitionListener {
    public final SupportViewController owner;
    public final FaqItem item;
    public final String filter;

    public SupportTransitionListener2(SupportViewController controller, FaqItem item, String filter) {
        this.owner = controller;
        this.item = item;
        this.filter = filter;
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
        this.owner.isLoading = true;
        this.owner.setDataInContentView(this.item, this.filter);
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        this.owner.isLoading = true;
        this.owner.setDataInContentView(this.item, this.filter);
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
