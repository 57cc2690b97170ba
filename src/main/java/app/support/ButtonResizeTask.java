/*
 * Animates a support view's container from its current size and position to new targets in one
 * step. Start width and height come from shared mutable holders, and start x and y come from the
 * owner's current coordinates. All of these are read only when run executes, not at construction.
 * Four value animators, each with an update listener bound to the container and its own selector,
 * are played together in one set. The owner's animator listener is attached to that set.
 */
package app.support;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonResizeTask implements Runnable {
    /**
     * Shared holders, so a size written into them after construction but before run is still used
     * as the animation's start value.
     */
    public final kotlin.jvm.internal.Ref.IntRef button_width;
    public final kotlin.jvm.internal.Ref.IntRef button_height;
    public final SupportViewController owner;
    /**
     * Target width and height in the same units as the holders' values.
     */
    public final int targetWidth;
    public final int targetHeight;
    public final float finalX;
    public final float finalY;
    public final ConstraintLayout container;
    public final FrameLayout supportView;

    public ButtonResizeTask(kotlin.jvm.internal.Ref.IntRef buttonWidth, int targetWidth, kotlin.jvm.internal.Ref.IntRef buttonHeight, int targetHeight, SupportViewController owner, float targetX, float targetY, ConstraintLayout container, FrameLayout supportView) {
        this.button_width = buttonWidth;
        this.targetWidth = targetWidth;
        this.button_height = buttonHeight;
        this.targetHeight = targetHeight;
        this.owner = owner;
        this.finalX = targetX;
        this.finalY = targetY;
        this.container = container;
        this.supportView = supportView;
    }

    @Override
    public void run() {
        // Each check throws if its value is null, so the task fails before any animator is built.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button_width, "$button_width");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button_height, "$button_height");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(container, "$sv");

        ValueAnimator yAnimator;
		ValueAnimator xAnimator;
		ValueAnimator heightAnimator;
		// Interpolates whole numbers, e.g. a start width of 120 and a target of 300 yields values
		// from 120 up to 300 over the set's duration.
		ValueAnimator widthAnimator = ValueAnimator.ofInt(new int[]{button_width.element, targetWidth});
        // Each listener gets the container and its own selector, 4 to 7, one per animated
        // property.
        widthAnimator.addUpdateListener(new RemoveUpdateListener(container, 4));
        heightAnimator = ValueAnimator.ofInt(new int[]{button_height.element, targetHeight});
        heightAnimator.addUpdateListener(new RemoveUpdateListener(container, 5));
        // Position animates as floats from the owner's current coordinates, so it is not limited
        // to whole pixels.
        xAnimator = ValueAnimator.ofFloat(new float[]{owner.currentX, finalX});
        xAnimator.addUpdateListener(new RemoveUpdateListener(container, 6));
        yAnimator = ValueAnimator.ofFloat(new float[]{owner.currentY, finalY});
        yAnimator.addUpdateListener(new RemoveUpdateListener(container, 7));
        // size and position are animated together over 200 ms
        AnimatorSet set = new AnimatorSet();
        // The listener is added before start so it receives the set's start and end callbacks.
        set.addListener(new SupportAnimatorListener(owner, supportView, container));
        set.setDuration(200).playTogether(new Animator[]{xAnimator, yAnimator, widthAnimator, heightAnimator});
        set.start();
    }
}
