/*
 * Runnable that resizes part of a SupportViewController with a width and height captured at
 * construction. A type code chooses the target: the support button or the support view. run passes
 * the stored size to the matching controller method and logs the outcome. Any exception from the
 * resize is caught and logged, so posting this task to a handler never lets a resize failure
 * escape.
 */
package app.support;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class ResizeTask2 implements Runnable {

    /**
     * 0 resizes the support button; every other value, not only 1, resizes the support view.
     */
    public final int type;
    public final SupportViewController owner;
    public final int width;
    public final int height;

    public ResizeTask2(final SupportViewController supportViewController, final int width, final int height, final int type) {
        this.type = type;
        this.owner = supportViewController;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        final int type = this.type;
        final SupportViewController supportViewController = this.owner;
        final int height = this.height;
        final int width = this.width;
        switch (type) {
            case 0:
                // A null owner throws here, before the try block, so that exception is not caught
                // and logged like resize failures are.
                Intrinsics.checkNotNullParameter(supportViewController, "this$0");
                // Only the message of a failed resize is logged, and run returns normally either
                // way.
                try {
                    supportViewController.resizeSupportButton(width, height);
                    Log.d("SupportView", "resizeSupportButton is called");
                } catch (Exception e) {
                    e.getStackTrace();
                    Log.e("SupportView", Intrinsics.stringPlus("resizeSupportButton msg:", e.getMessage()));
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(supportViewController, "this$0");
                try {
                    supportViewController.resizeSupportView(width, height);
                    Log.d("SupportView", "resizeSupportView is called");
                } catch (Exception e) {
                    e.getStackTrace();
                    Log.e("SupportView", Intrinsics.stringPlus("resizeSupportView msg:", e.getMessage()));
                }
                return;
        }
    }
}
