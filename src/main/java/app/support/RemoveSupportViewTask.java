/*
 * Animates the expanded support panel back down to the floating button's size and position, then
 * hands the finish to a completion listener. It first raises an overlay frame above the panel. It
 * then takes the panel's start bounds from the owner's saved resize info when that exists, and
 * from the live layout otherwise. It reads the button's size as the target, falling back to
 * dimension resources when the button has not been measured. Four value animators for width,
 * height, x and y run together for 200 ms, and the listener receives the parent, panel, owner, end
 * callback and overlay.
 */
package app.support;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.emm.client.lite.R;

import app.consent.ConsentScrollTouchListener;
import app.support.model.ResizeInfo;
import kotlin.jvm.internal.Intrinsics;

public final class RemoveSupportViewTask implements Runnable {

    /**
     * Source of the saved panel bounds, the button view, the activity context and the button's
     * stored position that the animation ends at.
     */
    public final SupportViewController owner;
    public final ViewGroup parentView;
    /**
     * Not run here; it is only handed to the completion listener with the rest of the state.
     */
    public final Runnable onEnd;
    public final ConstraintLayout rootLayout;

    public RemoveSupportViewTask(ConstraintLayout constraintLayout, SupportViewController supportViewController, ViewGroup parentViewGroup, SupportViewRunnable onEnd) {
        this.rootLayout = constraintLayout;
        this.owner = supportViewController;
        this.parentView = parentViewGroup;
        this.onEnd = onEnd;
    }

    @Override
    public final void run() {
        Runnable runnable = this.onEnd;
        ConstraintLayout rootLayout = this.rootLayout;
        Intrinsics.checkNotNullParameter(rootLayout, "$sv");
        SupportViewController owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ViewGroup parentViewGroup = this.parentView;
        Intrinsics.checkNotNullParameter(parentViewGroup, "$iRootView");
        // The overlay frame comes from the panel itself; it gets its own touch listener and is
        // shown and raised above its siblings before any animator starts, and the same reference
        // goes to the completion listener.
        FrameLayout frameLayout = (FrameLayout) rootLayout.findViewById(R.id.fake_view);
        frameLayout.setOnTouchListener(new ConsentScrollTouchListener(4));
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.bringToFront();
        // Start bounds default to the panel's current layout position and size.
        float x = rootLayout.getX();
        float y = rootLayout.getY();
        int width = rootLayout.getWidth();
        int height = rootLayout.getHeight();
        ResizeInfo resizeInfo = owner.supportViewParams;
        // Saved resize info, when present, overrides all four start values; each of its fields
        // must then be non-null, or checkNotNull throws a NullPointerException.
        if (resizeInfo != null) {
            Float f = resizeInfo.locationX;
            Intrinsics.checkNotNull(f);
            x = f;
            Float f2 = resizeInfo.locationY;
            Intrinsics.checkNotNull(f2);
            y = f2;
            Integer num = resizeInfo.viewWidth;
            Intrinsics.checkNotNull(num);
            width = num;
            Integer num2 = resizeInfo.viewHeight;
            Intrinsics.checkNotNull(num2);
            height = num2;
        }
        // An unassigned button makes the helper throw, so the bare throw after it is never
        // reached.
        View view = owner.buttonSupportView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
            throw null;
        }
        int buttonWidth = view.getWidth();
        Context context = owner.activity;
        // A width of 0 means the button has no measured size yet, so the dimension resource
        // supplies the target; height is handled the same way below.
        if (buttonWidth == 0) {
            buttonWidth = context.getResources().getDimensionPixelOffset(R.dimen.support_view_button_width);
        }
        View view2 = owner.buttonSupportView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
            throw null;
        }
        int buttonHeight = view2.getHeight();
        if (buttonHeight == 0) {
            buttonHeight = context.getResources().getDimensionPixelOffset(R.dimen.support_view_button_height);
        }
        Log.d("SupportView", "removeSupportView new_width:" + width + " new_height:" + height + " 체크10");
        // Size runs from the start bounds to the button size, e.g. a 900 px wide panel shrinks to
        // a 150 px button; listener indexes 0 to 3 pair with the width, height, x and y animators
        // in turn.
        ValueAnimator valueAnimatorIntValues = ValueAnimator.ofInt(width, buttonWidth);
        valueAnimatorIntValues.addUpdateListener(new RemoveUpdateListener(rootLayout, 0));
        ValueAnimator valueAnimatorIntValues2 = ValueAnimator.ofInt(height, buttonHeight);
        valueAnimatorIntValues2.addUpdateListener(new RemoveUpdateListener(rootLayout, 1));
        Log.d("SupportView", "시작 전 transX supportView_x:" + x + "  cur_x:" + owner.currentX + " 확인14");
        // Position runs from the panel's start to the owner's currentX and currentY, so the panel
        // collapses onto where the button sits.
        ValueAnimator valueAnimatorFloatValues = ValueAnimator.ofFloat(x, owner.currentX);
        valueAnimatorFloatValues.addUpdateListener(new RemoveUpdateListener(rootLayout, 2));
        Log.d("SupportView", "시작 전 transY supportView_y:" + y + "  cur_y:" + owner.currentY + " 확인14");
        ValueAnimator valueAnimatorFloatValues2 = ValueAnimator.ofFloat(y, owner.currentY);
        valueAnimatorFloatValues2.addUpdateListener(new RemoveUpdateListener(rootLayout, 3));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new ContentAnimationListener(parentViewGroup, rootLayout, owner, runnable, frameLayout));
        // All four animators share one 200 ms duration and start together, so size and position
        // reach their targets at the same moment.
        animatorSet.setDuration(200L);
        animatorSet.playTogether(valueAnimatorFloatValues, valueAnimatorFloatValues2, valueAnimatorIntValues, valueAnimatorIntValues2);
        animatorSet.start();
    }
}
