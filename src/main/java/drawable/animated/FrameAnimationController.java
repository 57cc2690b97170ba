/*
 * Plays an AnimationDrawable by animating its "currentIndex" property with an ObjectAnimator
 * rather than by the drawable's own frame timer. The constructor copies each frame's duration, in
 * playback order, into a TypedListener, which also serves as the animator's interpolator, and sets
 * the animator's length to the sum of those durations. start, stop and reverse act on that one
 * animator.
 */
package drawable.animated;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

import animation.ExtensionHolder;

public final class FrameAnimationController extends ExtensionHolder {
    public final ObjectAnimator animator;
    /**
     * Only reported back by isReversed; the constructor's backwards argument alone decides the
     * playback direction.
     */
    public final boolean reversed;

    public FrameAnimationController(AnimationDrawable animationDrawable, boolean backwards, boolean reversed) {
        int numberOfFrames = animationDrawable.getNumberOfFrames();
        int i = 0;
        int fromFrame = backwards ? numberOfFrames - 1 : 0;
        int toFrame = backwards ? 0 : numberOfFrames - 1;
        TypedListener typedListener = new TypedListener();
        int numberOfFrames2 = animationDrawable.getNumberOfFrames();
        typedListener.frameCount = numberOfFrames2;
        int[] frameTimes = typedListener.frameTimes;
        // The listener's frame-time array is reused when it is already long enough and replaced
        // only when missing or too short, so it may hold stale entries past frameCount.
        if (frameTimes == null || frameTimes.length < numberOfFrames2) {
            typedListener.frameTimes = new int[numberOfFrames2];
        }
        int[] times = typedListener.frameTimes;
        int totalDuration = 0;
        while (i < numberOfFrames2) {
            // When backwards, durations are stored in reverse order; for frames lasting 100, 200
            // and 300, times becomes 300, 200, 100 and totalDuration is 600, while the index runs
            // from 2 down to 0.
            times[i] = animationDrawable.getDuration(backwards ? (numberOfFrames2 - i) - 1 : i);
            totalDuration += times[i];
            i++;
        }
        typedListener.totalDuration = totalDuration;
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animationDrawable, "currentIndex", new int[]{fromFrame, toFrame});
        // With auto-cancel, starting this animator cancels any other running ObjectAnimator on the
        // same drawable and property, so two controllers do not fight over the frame index.
        objectAnimator.setAutoCancel(true);
        objectAnimator.setDuration((long) typedListener.totalDuration);
        objectAnimator.setInterpolator(typedListener);
        this.reversed = reversed;
        this.animator = objectAnimator;
    }

    @Override
    public final void reverse() {
        this.animator.reverse();
    }

    @Override
    public final void start() {
        this.animator.start();
    }

    @Override
    public final void stop() {
        this.animator.cancel();
    }

    @Override
    public final boolean isReversed() {
        return this.reversed;
    }
}
