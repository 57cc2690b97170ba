/*
 * Handles a tap on the floating support button unless the tap ends a drag. It disables the button
 * and posts SupportViewRunnable action 11 to re-enable it 500 ms later. It then plays a 200 ms
 * overshoot pulse that scales the button to 1.2 and back. The pulse's listener is given the owner,
 * the tapped view and the delegate.
 */
package app.support;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import kotlin.jvm.internal.Intrinsics;

public final class SupportViewClickListener implements View.OnClickListener {

    public final SupportViewController owner;
    /**
     * Always null, because the only constructor sets it so; it is passed to the animation listener
     * unchanged.
     */
    public final View.OnClickListener delegate;

    public SupportViewClickListener(SupportViewController supportViewController) {
        this.owner = supportViewController;
        this.delegate = null;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SupportViewController supportViewController = this.owner;
        Intrinsics.checkNotNullParameter(supportViewController, "this$0");
        // A true hasDragged suppresses the whole click; SupportViewRunnable action 0 is what
        // clears it again.
        if (!supportViewController.hasDragged) {
            Log.d("SupportView", "setOnClickListener is called.");
            View view2 = supportViewController.buttonSupportView;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                throw null;
            }
            // Turning off both enabled and clickable blocks repeated taps; action 11, posted 500
            // ms later, restores both even though the pulse itself lasts only 200 ms.
            view2.setEnabled(false);
            View view3 = supportViewController.buttonSupportView;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                throw null;
            }
            view3.setClickable(false);
            supportViewController.handler.postDelayed(new SupportViewRunnable(supportViewController, 11), 500L);
            Button view4 = supportViewController.buttonSupportView;
            if (view4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                throw null;
            }
            // Keyframes 1.0, 1.2, 1.0 on both axes make the button grow by 20% and return; the
            // OvershootInterpolator lets it briefly pass those values.
            ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(view4, "scaleX", 1.0f, 1.2f, 1.0f);
            Button view5 = supportViewController.buttonSupportView;
            if (view5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                throw null;
            }
            ObjectAnimator objectAnimatorOfFloat2 = ObjectAnimator.ofFloat(view5, "scaleY", 1.0f, 1.2f, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new SupportAnimatorListener(this.delegate, supportViewController, view, 2));
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(200L);
            animatorSet.playTogether(objectAnimatorOfFloat, objectAnimatorOfFloat2);
            animatorSet.start();
        }
    }
}
