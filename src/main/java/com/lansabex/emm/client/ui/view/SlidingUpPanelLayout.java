/*
 * Keeps the panel's position as slideOffset, a fraction of slideRange, and turns it into a pixel
 * top only in onLayout, so a change to the offset or the state shows on the next layout pass.
 * onMeasure recomputes slideRange from the available height and, unless a drag is under way,
 * derives the offset again from panelState. Touch events go to PanelDragHelper, and computeScroll
 * keeps its settling animation going one frame at a time.
 */
package com.lansabex.emm.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.slidingpanel.PanelDragCallback;
import app.slidingpanel.PanelDragHelper;
import app.slidingpanel.PanelLayoutParams;
import app.slidingpanel.PanelState;

/**
 * The main screen's sliding panel. The first child is the main content; the second (the slideable
 * view) slides up over it from the bottom: collapsed it shows its top panelHeight pixels, expanded
 * it covers the layout, hidden it is below the bottom edge. The finger drags it (PanelDragCallback
 * settles it); setPanelState moves it at once.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    public final List<Object> panelSlideListeners = new CopyOnWriteArrayList<>();
    public final boolean slidingUp = true;
    public final PanelDragCallback dragCallback = new PanelDragCallback(this);
    public final PanelDragHelper dragHelper;
    public int panelHeight;
    /**
     * Pixels between the collapsed top and the expanded top. It stays 0 until the first measure,
     * and offsetOf and computeSlideOffset both treat 0 as "no range yet".
     */
    public int slideRange;
    public boolean unableToDrag;
    public boolean touchEnabled = true;
    /**
     * How far the panel is raised above its collapsed position, as a fraction of slideRange: 0 is
     * collapsed, 1 is expanded, and a negative value is hidden.
     */
    public float slideOffset;
    public float anchorPoint = 1.0f;
    public View slideableView;
    public View mainView;
    public PanelState panelState = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 68 dp to pixels, rounded to the nearest pixel: at density 2.0, 68*2+0.5 = 136.5
        // truncates to 136, and at density 1.5, 102.5 gives 102.
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        dragHelper = new PanelDragHelper(this, dragCallback);
    }

    /** Library drag step: any drag under way leaves the panel in DRAGGING until it settles. */
    public static void onPanelDragged(SlidingUpPanelLayout panel, int dragState) {
        // A report of 0 (idle) leaves panelState as it is; any other value marks the panel as
        // dragging.
        if (dragState != 0) {
            applyPanelState(panel, PanelState.DRAGGING);
        }
    }

    /**
     * Sets only the state: unlike setPanelState, it does not move the panel or request a layout.
     */
    public static void applyPanelState(SlidingUpPanelLayout panel, PanelState state) {
        panel.panelState = state;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // DRAGGING cannot be requested from here; both null and DRAGGING leave the panel as it is.
        if (state == null || state == PanelState.DRAGGING) {
            return;
        }
        // The view is made visible before it moves, so leaving HIDDEN brings it back; a request
        // for HIDDEN keeps the current visibility.
        if (slideableView != null && state != PanelState.HIDDEN) {
            slideableView.setVisibility(View.VISIBLE);
        }
        applyPanelState(this, state);
        // Before the first measure the range is 0 and the offset is left alone; onMeasure derives
        // the offset from the stored state once the range is known.
        if (slideRange > 0) {
            slideOffset = offsetOf(state);
            onPanelShown();
        }
        // The new offset reaches the slideable view's position only through onLayout.
        requestLayout();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        // Dragging is off when touch is disabled, when no second child exists, or while the panel
        // is hidden.
        return touchEnabled && slideableView != null && panelState != PanelState.HIDDEN;
    }

    private float offsetOf(PanelState state) {
        if (state == PanelState.EXPANDED) {
            return 1.0f;
        }
        if (state == PanelState.HIDDEN) {
            // Aims the panel's top panelHeight below the collapsed top, which is the inner bottom
            // edge. With panelHeight 136 and slideRange 1864, this gives -136/1864, about -0.073.
            return computeSlideOffset(computePanelTopPosition(0) + panelHeight);
        }
        return 0;
    }

    /** Top of the slideable view at the given offset (0 collapsed, 1 expanded). */
    public int computePanelTopPosition(float offset) {
        // Example: measured height 2000, no padding, panelHeight 136, so slideRange is 1864.
        // Offset 0 gives a top of 1864, offset 1 gives 0, and offset 0.5 gives 1864 - 932 = 932;
        // the product is truncated to an int.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange);
    }

    public float computeSlideOffset(int top) {
        // Inverse of computePanelTopPosition: a top of 932, with a collapsed top of 1864 and a
        // range of 1864, gives 0.5. A zero range returns 0 instead of dividing by zero.
        return slideRange == 0 ? 0 : (float) (computePanelTopPosition(0) - top) / slideRange;
    }

    public void onSlideOffsetChanged() {
        invalidate();
    }

    /** The main view is hidden while the panel covers it whole, and shown otherwise. */
    public void onPanelShown() {
        if (mainView != null) {
            // Only a fully raised panel (offset 1 or more) hides the main view; any lower offset
            // shows it again.
            mainView.setVisibility(slideOffset >= 1.0f ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are picked by index once inflated. With fewer than two children, the missing
        // view stays null, and layout and touch skip it.
        mainView = getChildAt(0);
        slideableView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are used as given whatever the spec mode, so the layout fills whatever its
        // parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets exactly the inner size, so the slideable view is as tall as the
            // layout, and only its top panelHeight pixels show when collapsed. For example, an
            // inner size of 1080x2000 measures both views at 1080x2000.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        // Clamped at 0 when panelHeight is taller than the inner height.
        int range = Math.max(childHeight - panelHeight, 0);
        // When the range changes outside a drag, the offset is derived again from the state, so a
        // hidden or expanded panel keeps its state after a resize; during a drag the old offset is
        // kept.
        if (range != slideRange && panelState != PanelState.DRAGGING) {
            slideRange = range;
            slideOffset = offsetOf(panelState);
        }
        // Assigned on both paths, so the range is updated even during a drag.
        slideRange = range;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mainView != null) {
            mainView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + mainView.getMeasuredWidth(),
                    getPaddingTop() + mainView.getMeasuredHeight());
        }
        if (slideableView != null) {
            // The panel's top follows slideOffset, while the main view stays fixed at the top
            // padding beneath it.
            int top = computePanelTopPosition(slideOffset);
            slideableView.layout(getPaddingLeft(), top, getPaddingLeft() + slideableView.getMeasuredWidth(),
                    top + slideableView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isTouchEnabled()) {
            // Any drag the helper is tracking is aborted, and the event is left to the children.
            dragHelper.abort();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isTouchEnabled()) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // While the helper is still settling, another frame is scheduled, and that frame calls
        // computeScroll again.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new PanelLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PanelLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margin params go to the PanelLayoutParams constructor that takes MarginLayoutParams; any
        // other params go to the plain one.
        return p instanceof MarginLayoutParams ? new PanelLayoutParams((MarginLayoutParams) p) : new PanelLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // When a child is added with params of another type, ViewGroup replaces them through
        // generateLayoutParams.
        return p instanceof PanelLayoutParams;
    }
}
