package app.slidingpanel;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import com.lansabex.emm.client.ui.view.SlidingUpPanelLayout;

/**
 * Drag helper of SlidingUpPanelLayout: androidx's ViewDragHelper driven by the panel's
 * ViewDragCallback, keeping the drag facts that the callback reads (drag state, release in
 * progress, the velocity tracker and its pointer).
 */
public final class PanelDragHelper extends ViewDragHelper.Callback {

    public final ViewDragHelper helper;
    public final ViewDragCallback callback;
    public final VelocityTracker velocityTracker = VelocityTracker.obtain();
    public int activePointerId = -1;
    public int dragState = ViewDragHelper.STATE_IDLE;
    public boolean releaseInProgress;

    public PanelDragHelper(SlidingUpPanelLayout panel, ViewDragCallback callback) {
        this.callback = callback;
        this.helper = ViewDragHelper.create(panel, 0.5f, this);
        this.helper.setMinVelocity(400 * panel.getResources().getDisplayMetrics().density);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent event) {
        track(event);
        return helper.shouldInterceptTouchEvent(event);
    }

    public void processTouchEvent(MotionEvent event) {
        track(event);
        helper.processTouchEvent(event);
    }

    private void track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
            activePointerId = event.getPointerId(0);
        }
        velocityTracker.addMovement(event);
        velocityTracker.computeCurrentVelocity(1000);
    }

    /** Valid only inside onViewReleased; the velocities are the helper's own. */
    public void forceSettleCapturedViewAt(int left, int top, int xvel, int yvel) {
        helper.settleCapturedViewAt(left, top);
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return helper.continueSettling(deferCallbacks);
    }

    public void abort() {
        helper.abort();
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return callback.tryCaptureView(child);
    }

    @Override
    public void onViewCaptured(View capturedChild, int pointerId) {
        callback.restoreChildVisibility();
    }

    @Override
    public void onViewDragStateChanged(int state) {
        dragState = state;
        callback.onDragStateChanged(state);
        if (state == ViewDragHelper.STATE_IDLE) {
            callback.settlePanel();
        }
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) changedView.getParent();
        panel.slideOffset = panel.computeSlideOffset(top);
        panel.onSlideOffsetChanged();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        releaseInProgress = true;
        try {
            callback.onViewReleased(releasedChild, yvel);
        } finally {
            releaseInProgress = false;
        }
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return callback.clampPosition(top);
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return callback.getDragRange();
    }
}
