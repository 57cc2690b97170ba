/*
 * Runnable that shows a loading percentage in the content overlay. It writes the text into
 * contentProgressTextView and builds a constraint set, captured from the controller's
 * contentInRootLayout, whose progress frame width follows the percentage of rootView's width. The
 * constraints are not applied here but handed to a BackgroundTask posted on the controller's
 * handler 10 ms later. Any exception is logged under the SupportView tag and ends the update.
 */
package app.support;

import android.util.Log;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.emm.client.lite.R;

import kotlin.jvm.internal.Intrinsics;

import app.login.BackgroundTask;
import app.transition.TransitionConstraints;

public final class ProgressUpdateTask implements Runnable {

    public ProgressUpdateTask(
        ConstraintLayout root,
        SupportViewController support,
        int progress,
        ConstraintLayout rootView
    ) {
        this.root = root;
        this.support = support;
        this.progress = progress;
        this.rootView = rootView;
    }

    public final ConstraintLayout root;
    public final SupportViewController support;
    /**
     * Percentage, where 0 and 100 get their own branches and every other value is scaled linearly.
     */
    public final int progress;
    public final ConstraintLayout rootView;
    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(root, "$root");
        Intrinsics.checkNotNullParameter(support, "this$0");
        try {
            TextView textView = (TextView) root.findViewById(R.id.contentProgressTextView);
            // Cleared first so a failure further down does not leave an old percentage showing.
            textView.setText("");
            TransitionConstraints constraints = new TransitionConstraints();
            constraints.capture(support.contentInRootLayout);
            switch (this.progress) {
                case 0:
                    try {
                        textView.setText("0 %");
                        constraints.setWidthConstraint(R.id.contentProgressFrameLayout, 0);
                        Log.d("SupportView", "onProgressChanged progress is 0");
                    } catch (Exception error) {
                        error.getStackTrace();
                        Log.e("SupportView", Intrinsics.stringPlus(error.getMessage(), "onProgressChanged e:"));
                        // Returning here skips the post, so the captured constraints are dropped.
                        return;
                    }
                    break;
                case 100:
                    try {
                        // At 100 no text is shown and the bar takes rootView's full width.
                        textView.setText("");
                        constraints.setWidthConstraint(R.id.contentProgressFrameLayout, rootView.getWidth());
                        Log.d("SupportView", "onProgressChanged progress is 100");
                    } catch (Exception error) {
                        error.getStackTrace();
                        Log.e("SupportView", Intrinsics.stringPlus(error.getMessage(), "onProgressChanged e:"));
                        return;
                    }
                    break;
                default:
                    try {
                        textView.setText(this.progress + " %");
                        final int width = rootView.getWidth();
                        // Multiplying before dividing, in float, keeps precision for small
                        // percentages; for example 40 % of a 1080 pixel root gives 40 * 1080 / 100
                        // = 432.
                        final float rawWidth = (float) this.progress * width;
                        int calcWidth = (int) (rawWidth / 100.0F);
                        Log.d("SupportView", "프로그레스 수치 nP:" + this.progress + " rootWidth:" + width + " calc:" + calcWidth);
                        // Widths of 0 or 1 are not set, so the bar keeps the width captured from
                        // the layout.
                        if (calcWidth > 1) {
                            constraints.setWidthConstraint(R.id.contentProgressFrameLayout, calcWidth);
                        }
                        Log.d("SupportView", "onProgressChanged progress is else");
                    } catch (Exception error) {
                        error.getStackTrace();
                        Log.e("SupportView", Intrinsics.stringPlus(error.getMessage(), "onProgressChanged e:"));
                        return;
                    }
                    break;
            }
            try {

                support.handler.postDelayed(new BackgroundTask(10, constraints, support), 10);

            } catch (Exception error) {
                error.getStackTrace();
                Log.e("SupportView", Intrinsics.stringPlus(error.getMessage(), "onProgressChanged e:"));
            }
        } catch (Exception error) {
            error.getStackTrace();
            Log.e("SupportView", Intrinsics.stringPlus(error.getMessage(), "onProgressChanged e:"));
        }
    }
}
