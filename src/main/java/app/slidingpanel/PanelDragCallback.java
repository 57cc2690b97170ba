/*
 * Drag callback for SlidingUpPanelLayout. It keeps the dragged panel's top between its collapsed
 * and expanded positions and, on release, picks a settling target from the fling direction and the
 * slide offset. When the drag helper is idle, it converts the final position into a panel state.
 * It reads and writes the panel's fields directly, and onViewReleased must run while the drag
 * helper is in its release phase.
 */
package app.slidingpanel;

import android.view.View;
import android.view.ViewGroup;

import com.lansabex.emm.client.ui.view.SlidingUpPanelLayout;

public final class PanelDragCallback extends ViewDragCallback {

    public final SlidingUpPanelLayout panel;

    public PanelDragCallback(SlidingUpPanelLayout panel) {
        this.panel = panel;
    }

    @Override
    public int clampPosition(int top) {
        // Offset 0 gives the collapsed top and offset 1 the expanded top.
        final int collapsedTop = panel.computePanelTopPosition(0);
        final int expandedTop = panel.computePanelTopPosition(1);
        // When sliding up, the expanded top is the smaller value, so the range is [expandedTop,
        // collapsedTop]; e.g. with expandedTop 100 and collapsedTop 900, a top of 50 becomes 100.
        // Otherwise the bounds swap.
        return panel.slidingUp ? Math.min(Math.max(top, expandedTop), collapsedTop) : Math.min(Math.max(top, collapsedTop), expandedTop);
    }

    @Override
    public int getDragRange() {
        return panel.slideRange;
    }

    @Override
    public boolean tryCaptureView(View child) {
        // Only the slideable view can be captured, and only while dragging is allowed.
        return !panel.unableToDrag && (child == panel.slideableView);
    }

    @Override
    public void onViewReleased(View releasedChild, float yvel) {
        // Respond to flinging of the panel
        if (panel.slidingUp) {
            // After flipping, a positive velocity always means moving toward the expanded
            // position.
            yvel = -yvel; // 방향이 반대인 경우 속도 부호를 바꾼다.
        }

        int target;
        // Any positive velocity targets the expanded top and any negative velocity the collapsed
        // top, whatever the offset.
        if (yvel > 0 && (panel.slideOffset <= panel.anchorPoint)) {
            target = panel.computePanelTopPosition(1);

        } else if (yvel > 0 && (panel.slideOffset > panel.anchorPoint)) {
            target = panel.computePanelTopPosition(1);

        } else if (yvel < 0 && (panel.slideOffset >= panel.anchorPoint)) {
            target = panel.computePanelTopPosition(0);

        } else if (yvel < 0 && (panel.slideOffset < panel.anchorPoint)) {
            target = panel.computePanelTopPosition(0);

        } else {
            // settle to the nearest position
            if (panel.slideOffset >= (panel.anchorPoint + 1) * 0.5f) {
                // With no velocity, an offset at or above the midpoint between the anchor and 1
                // expands; e.g. with an anchor of 0.4 the threshold is 0.7, offsets from 0.2 to
                // below 0.7 go to the anchor, and lower offsets collapse.
                target = panel.computePanelTopPosition(1);
            } else if (panel.slideOffset >= panel.anchorPoint / 2) {
                target = panel.computePanelTopPosition(panel.anchorPoint);
            } else {
                target = panel.computePanelTopPosition(0);
            }
        }

        // 놓인 패널을 목표 위치로 이동시킨다.
        final PanelDragHelper dragHelper = panel.dragHelper;
        if (dragHelper != null) {
            int left = releasedChild.getLeft();
            // Settling is only permitted inside the helper's release phase; outside it this
            // throws.
            if (!dragHelper.releaseInProgress) {
                throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
            }
            // The active pointer's tracked velocity is passed on, so the settle continues at the
            // fling's speed.
            dragHelper.forceSettleCapturedViewAt(left, target,
                    (int) dragHelper.velocityTracker.getXVelocity(dragHelper.activePointerId),
                    (int) dragHelper.velocityTracker.getYVelocity(dragHelper.activePointerId));
        }

        panel.invalidate();
    }

    @Override
    public void onDragStateChanged(int state) {
        // State changes are delegated to the layout, followed by a redraw.
        SlidingUpPanelLayout.onPanelDragged(panel, state);

        panel.invalidate();
    }

    @Override
    public void settlePanel() {
        final SlidingUpPanelLayout panel = this.panel;
        // Runs only when a drag helper exists and its dragState is 0; otherwise the panel state is
        // left unchanged.
        if (panel.dragHelper != null && panel.dragHelper.dragState == 0) {
            // The offset is recomputed from the view's actual top, so the state reflects where the
            // panel really stopped.
            panel.slideOffset = panel.computeSlideOffset(panel.slideableView.getTop());
            panel.onSlideOffsetChanged();

            // Exactly 1 means expanded and exactly 0 collapsed; a negative offset hides the panel
            // and makes the view invisible, and any other offset only marks the panel shown
            // without changing its state.
            if (panel.slideOffset == 1) {
                panel.onPanelShown();
                SlidingUpPanelLayout.applyPanelState(panel, PanelState.EXPANDED);

            } else if (panel.slideOffset == 0) {
                SlidingUpPanelLayout.applyPanelState(panel, PanelState.COLLAPSED);

            } else if (panel.slideOffset < 0) {
                SlidingUpPanelLayout.applyPanelState(panel, PanelState.HIDDEN);
                panel.slideableView.setVisibility(View.INVISIBLE);
                return;

            } else {
                panel.onPanelShown();
                return;
            }
        }
    }

    @Override
    public void restoreChildVisibility() {
        final ViewGroup panel = this.panel;
        // Only INVISIBLE children are changed; GONE children stay as they are.
        for (int i = 0, childCount = panel.getChildCount(); i < childCount; i++) {
            final View child = panel.getChildAt(i);
            if (child.getVisibility() == View.INVISIBLE) {
                child.setVisibility(View.VISIBLE);
            }
        }
    }
}
