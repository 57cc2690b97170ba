/*
 * Runnable that moves the support button to a position scaled from its own size and its
 * container's size, then records that position and both sizes on the controller. The position is
 * the free space, container size minus button size, times a ratio held in a shared FloatRef. The
 * ratio is read when run executes, not when the task is built.
 */
package app.support;

import android.util.Log;
import android.widget.Button;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.support.model.ButtonState;

public final class SupportButtonResizer implements Runnable {
    public SupportButtonResizer(int startX, int startY, Ref.FloatRef xRatio, int endX, Ref.FloatRef yRatio, int endY, Button button, SupportViewController support) {
        super();
        this.startX = startX;
        this.startY = startY;
        this.xRatio = xRatio;
        this.endX = endX;
        this.yRatio = yRatio;
        this.endY = endY;
        this.button = button;
        this.support = support;
    }

    /**
     * startX and startY are saved below as viewWidth and viewHeight, and endX and endY as
     * rootWidth and rootHeight.
     */
    public final int startX;
    public final int startY;
    public final Ref.FloatRef xRatio;
    public final int endX;
    public final Ref.FloatRef yRatio;
    public final int endY;
    public final Button button;
    public final SupportViewController support;

    @Override
    public void run() {
        Intrinsics.checkNotNullParameter(xRatio, "$calc_x_p");
        Intrinsics.checkNotNullParameter(yRatio, "$calc_y_p");
        Intrinsics.checkNotNullParameter(button, "$btn");
        Intrinsics.checkNotNullParameter(support, "this$0");
        float new_view_x = 0.0F;
        float new_view_y = 0.0F;
        // A startX of 0 or less leaves x at 0; otherwise, for example, ratio 0.5 with endX 1080
        // and startX 200 gives 0.5 * 880 = 440.
        if (this.startX <= 0) {
        } else {
            new_view_x = xRatio.element * (this.endX - this.startX);
        }

        if (this.startY <= 0) {
        } else {
            new_view_y = (this.endY - this.startY) * yRatio.element;
        }

        Log.d("SupportView", "resizeSupportButton new_view_x:" + new_view_x + " new_view_y:" + new_view_y + " 확인13");
        button.setX(new_view_x);  // 위젯 x 좌표 설정 (리사이징)
        button.setY(new_view_y);  // 위젯 y 좌표 설정 (리사이징)

        // The same values go to currentX and currentY and, when present, to supportButtonParams,
        // so both hold the position just applied.
        this.support.currentX = new_view_x;
        this.support.currentY = new_view_y;

        Log.d("SupportView", "resizeSupportButton cur_x:" + this.support.currentX + " cur_y:" + this.support.currentY + " 확인14");




        // Each field is guarded separately because supportButtonParams is read again from the
        // controller before every write.
        final ButtonState supportButtonParams = this.support.supportButtonParams;
        if (supportButtonParams != null) {
            supportButtonParams.locationX = new_view_x;
        }

        final ButtonState supportButtonParams2 = this.support.supportButtonParams;
        if (supportButtonParams2 != null) {
            supportButtonParams2.locationY = new_view_y;
        }

        final ButtonState supportButtonParams3 = this.support.supportButtonParams;
        if (supportButtonParams3 != null) {
            supportButtonParams3.rootWidth = this.endX;
        }

        final ButtonState supportButtonParams4 = this.support.supportButtonParams;
        if (supportButtonParams4 != null) {
            supportButtonParams4.rootHeight = this.endY;
        }

        final ButtonState supportButtonParams5 = this.support.supportButtonParams;
        if (supportButtonParams5 != null) {
            supportButtonParams5.viewWidth = this.startX;
        }

        final ButtonState supportButtonParams6 = this.support.supportButtonParams;
        if (supportButtonParams6 != null) {
            supportButtonParams6.viewHeight = this.startY;
        }
    }
}
