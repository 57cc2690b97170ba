package app.support;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies one animated value of the FAQ overlay's grow and shrink animations to a view. The kind picks
 * the property: 0 and 4 the width, 1 and 5 the height (int values, through the layout params), 2 and 6
 * the x position, 3 and 7 the y position (float values).
 */
public final class RemoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View target;
    public final int kind;

    public RemoveUpdateListener(View target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        Object value = animator.getAnimatedValue();
        switch (kind % 4) {
            case 0:
            case 1: {
                ViewGroup.LayoutParams params = target.getLayoutParams();
                if (kind % 4 == 0) {
                    params.width = (Integer) value;
                } else {
                    params.height = (Integer) value;
                }
                target.setLayoutParams(params);
                break;
            }
            case 2:
                target.setX((Float) value);
                break;
            default:
                target.setY((Float) value);
                break;
        }
    }
}
