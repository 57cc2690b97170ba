/*
 * Runnable that copies view sizes between the support controller's layouts, with kind picking the
 * direction. Kind 0 makes root match contentLayout. Any other kind makes contentInRootLayout match
 * root and, while loading, stretches the progress frame to root's width. Sizes are read when run
 * executes, so a view not yet laid out reports 0.
 */
package app.support;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.emm.client.lite.R;

import kotlin.jvm.internal.Intrinsics;

import app.transition.TransitionConstraints;

public final class LayoutSizeSyncTask implements Runnable {
    public LayoutSizeSyncTask(final SupportViewController support, final ConstraintLayout root, final int n) {
        this.kind = n;
        this.support = support;
        this.root = root;
    }

    public final int kind;
    public final SupportViewController support;
    public final ConstraintLayout root;

    @Override
    public final void run() {
        final int local__kind = this.kind;
        final ConstraintLayout local__root = this.root;
        final SupportViewController local__supportview = this.support;
        switch (local__kind) {
            case 0:
                // Fails fast if the controller or root is null, before any layout is touched.
                Intrinsics.checkNotNullParameter(local__supportview,
                    "this$0");
                Intrinsics.checkNotNullParameter(local__root,
                    "$root");
                final View local_contentLayout = local__supportview.contentLayout;
                // Nothing happens when contentLayout has not been set.
                if (local_contentLayout != null) {
                    int local_width = local_contentLayout.getWidth();
                    int local_height = local_contentLayout.getHeight();
                    // The params are changed in place, so requestLayout is needed for the new size
                    // to take effect; for example a 1080 by 1920 contentLayout makes root 1080 by
                    // 1920.
                    local__root.getLayoutParams().width = local_width;
                    local__root.getLayoutParams().height = local_height;
                    local__root.requestLayout();
                    Log.d("SupportView", "setDataInContentView onGlobalLayout w:" + local_width + ", h:" + local_height);
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(local__supportview,
                    "this$0");
                Intrinsics.checkNotNullParameter(local__root,
                    "$root");
                ViewGroup.LayoutParams local_lp2;
                final ConstraintLayout local_contentInRootLayout = local__supportview.contentInRootLayout;
                // Skipped entirely when contentInRootLayout is null.
                if (local_contentInRootLayout != null) {
                    int width_w = local__root.getWidth();
                    int height_h = local__root.getHeight();
                    local_lp2 = local_contentInRootLayout.getLayoutParams();
                    if (local_lp2 != null) {
                        local_lp2.width = width_w;
                    }
                    if (local_lp2 != null) {
                        local_lp2.height = height_h;
                    }
                    // Setting the params again triggers a new layout with root's size.
                    local_contentInRootLayout.setLayoutParams(local_lp2);
                    // While loading, the progress frame is given root's full width inside the
                    // resized content layout.
                    if (local__supportview.isLoading) {
                        Log.d("SupportView", "resizeContentView isContentOpen");
                        // Constraint errors are swallowed so the size log below still runs.
                        try {
                            final TransitionConstraints constraints = new TransitionConstraints();
                            constraints.capture(local_contentInRootLayout);
                            constraints.setWidthConstraint(R.id.contentProgressFrameLayout, width_w);
                            constraints.apply(local_contentInRootLayout);
                        } catch (final Exception ignored) {
                            ignored.getStackTrace();
                        }
                    }
                    Log.d("SupportView", "resizeContentView setDataInContentView onGlobalLayout w:" + width_w + ", h:" + height_h);
                }
                break;
        }
    }
}
