/*
 * Delayed task that scrolls a scroll view to its bottom edge when the scroll flag is set; the mode
 * chooses the view. The mode decides how the target is cast: 0 expects a ServiceProvisionListener,
 * 1 a MultiCallback whose extra is the ScrollView, and any other value a ClientProfileCallback. A
 * target of the wrong type throws ClassCastException.
 */
package com.lansabex.emm.client.ui.authentication;

import android.widget.ScrollView;

import app.callbacks.MultiCallback;
import app.login.ClientProfileCallback;

import common.ScrollCallback;

public final class ScrollToBottomRunnable implements Runnable {

    public final int mode;
    public final ScrollCallback target;
    public final boolean scroll;

    public ScrollToBottomRunnable(ScrollCallback target, boolean scroll, int mode) {

        this.mode = mode;
        this.target = target;
        this.scroll = scroll;
    }

    @Override
    public void run() {

        switch (this.mode) {

            case 0:
                ServiceProvisionActivity activity = ((ServiceProvisionListener)(this.target)).activity;
                // Nothing scrolls when scroll is false or the layout is missing; getBottom is the
                // view's bottom edge in its parent, used as the offset.
                if (activity.scrollLayout != null && this.scroll)
                    activity.scrollLayout.scrollTo(0, activity.scrollLayout.getBottom());
                break;

            case 1:
                ScrollView view = (ScrollView) ((MultiCallback)(this.target)).extra;
                if (view != null && this.scroll)
                    view.scrollTo(0, view.getBottom());
                break;

            default:
                ((ClientProfileCallback)(this.target)).screen.getClass();
                break;
        }
    }
}
