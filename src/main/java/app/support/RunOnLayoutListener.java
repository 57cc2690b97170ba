/*
 * One-shot global-layout listener: on the first layout pass after it is registered, it removes
 * itself from the view's tree observer and posts its task to the owner's handler, so the task runs
 * once the view has been measured.
 */
package app.support;

import android.view.View;
import android.view.ViewTreeObserver;

public final class RunOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    public final SupportViewController owner;
    public final Runnable task;

    public RunOnLayoutListener(View view, SupportViewController owner, Runnable task){
        this.view = view;
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself first stops later layout passes from posting the task again.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.owner.handler.post(this.task);
    }
}
