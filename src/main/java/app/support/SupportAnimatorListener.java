/*
 * Animator listener whose reaction depends on a type code and on what target and extra hold. Type
 * 1 removes the controller's support button from a ViewGroup and then posts an optional follow-up
 * runnable. Type 0 shows a ConstraintLayout when the animation starts, hides a FrameLayout when it
 * stops, and resumes a pending retry. Any other type sends a click listener, or a fallback
 * deferred action, to removeButton along with the root. Cancel and end take the same steps but
 * post different follow-up codes, so a cancelled animation can be told from a finished one.
 */
package app.support;

import android.animation.Animator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SupportAnimatorListener implements Animator.AnimatorListener {

    /**
     * Decides how target and extra are cast: type 0 expects a FrameLayout and a ConstraintLayout;
     * type 1 a ViewGroup and a Runnable or null; any other type an OnClickListener or null and a
     * View.
     */
    public final int type;
    public final SupportViewController owner;
    public final Object target;
    public final Object extra;

    /**
     * Always type 0: the frame layout is hidden when the animation stops, and the constraint
     * layout is shown when it starts.
     */
    public SupportAnimatorListener(SupportViewController controller, final FrameLayout frameLayout, final ConstraintLayout constraintLayout) {
        this.type = 0;
        this.owner = controller;
        this.target = frameLayout;
        this.extra = constraintLayout;
    }

    public SupportAnimatorListener(final Object obj, SupportViewController controller, Object obj2, final int i) {
        this.type = i;
        this.target = obj;
        this.owner = controller;
        this.extra = obj2;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.type) {
            case 1:
                // Removal failures are swallowed, so the follow-up below still gets posted.
                try {
                    Log.d("SupportView", "try to delete button_supportView");
                    ((ViewGroup)target).removeView(owner.buttonSupportView);
                    Log.d("SupportView", "button_supportView delete succeed.");
                } catch (Exception e) {
                }
                // The follow-up is posted through the target view's own handler, not the
                // controller's.
                if (extra != null) {
                    ((ViewGroup)target).getHandler().post((Runnable) extra);
                    return;
                }
                return;
            case 0:
                final Handler handler = this.owner.handler;
                final FrameLayout layout = (FrameLayout)this.target;
                handler.post(new VisibilityTask(layout, 1));
                // isRetrying is cleared before action 3 is posted, so a retry is resumed at most
                // once per time the flag is set.
                if (this.owner.isRetrying) {
                    this.owner.isRetrying = false;
                    this.owner.handler.post(new DeferredActionTask(this.owner, 3));
                    return;
                }
                return;
            default:
                View.OnClickListener listener = (View.OnClickListener) this.target;
                Runnable runnable;
                // Without a listener, cancel falls back to action 7; with one, ClickDispatchTask
                // is built to replay the click on extra with code 1. The chosen runnable goes to
                // removeButton.
                if (listener == null) {
                    runnable = new DeferredActionTask(this.owner, 7);
                } else {
                    runnable = new ClickDispatchTask(listener, (View) this.extra, 1);
                }
                ViewGroup root = this.owner.rootViewGroup;
                this.owner.removeButton(root, true, runnable);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.type) {
            case 1:
                try {
                    Log.d("SupportView", "try to delete button_supportView");
                    ((ViewGroup)target).removeView(owner.buttonSupportView);
                    Log.d("SupportView", "button_supportView delete succeed.");
                } catch (Exception e) {
                }
                if (extra != null) {
                    ((ViewGroup)target).getHandler().post((Runnable) extra);
                    return;
                }
                return;
            case 0:
                Handler handler = owner.handler;
                FrameLayout layout = (FrameLayout)target;
                handler.post(new VisibilityTask(layout, 0));
                // End mirrors cancel but uses visibility code 0 and action 2 instead of 1 and 3.
                if (owner.isRetrying) {
                    owner.isRetrying = false;
                    owner.handler.post(new DeferredActionTask(owner, 2));
                    return;
                }
                return;
            default:
                View.OnClickListener listener = (View.OnClickListener) target;
                Runnable runnable;
                // End uses action 6 and dispatch code 0, where cancel uses 7 and 1.
                if (listener == null) {
                    runnable = new DeferredActionTask(owner, 6);
                } else {
                    runnable = new ClickDispatchTask(listener, (View) extra, 0);
                }
                ViewGroup root = owner.rootViewGroup;
                owner.removeButton(root, true, runnable);
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.type) {
            // Only type 0 does anything at start: it makes the constraint layout visible as the
            // animation begins.
            case 0:
                ((ConstraintLayout) this.extra).setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }
}
