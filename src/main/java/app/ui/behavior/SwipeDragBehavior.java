package app.ui.behavior;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class SwipeDragBehavior extends ViewOffsetBehavior {

    public VelocityTracker velocityTracker;

    public boolean isBeingDragged;

    public int activePointerId;

    public int lastTouchY;
    public int touchSlop = -1;

    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        VelocityTracker velocityTracker;
        // A negative slop means it has not been read yet; it is then taken once from the layout
        // context's view configuration.
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(coordinatorLayout.getContext()).getScaledTouchSlop();
        }
        int actionMasked = motionEvent.getActionMasked();
        // During a drag, a move is intercepted only when the active pointer has moved more
        // than the slop from the last Y. An unknown pointer id or index intercepts nothing.
        if (actionMasked == MotionEvent.ACTION_MOVE && this.isBeingDragged) {
            int pointerId = this.activePointerId;
            if (pointerId == -1) {
                return false;
            }
            int findPointerIndex = motionEvent.findPointerIndex(pointerId);
            if (findPointerIndex == -1) {
                return false;
            }
            int y = (int) motionEvent.getY(findPointerIndex);
            if (Math.abs(y - this.lastTouchY) > this.touchSlop) {
                this.lastTouchY = y;
                return true;
            }
        }
        // Any event other than a down is only fed to the velocity tracker, if one exists, and
        // is never intercepted.
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN) {
            if (!(this.velocityTracker == null || (velocityTracker = this.velocityTracker) == null)) {
                velocityTracker.addMovement(motionEvent);
            }
            return false;
        }
        // A down event clears the active pointer before a new gesture starts.
        this.activePointerId = -1;
        motionEvent.getX();
        motionEvent.getY();
        canDragView(view);
        throw null;
    }

    @Override
    public final boolean onTouchEvent(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        VelocityTracker velocityTracker;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                VelocityTracker velocityTracker2 = this.velocityTracker;
                if (velocityTracker2 != null) {
                    velocityTracker2.addMovement(motionEvent);
                    this.velocityTracker.computeCurrentVelocity(1000);
                    this.velocityTracker.getYVelocity(this.activePointerId);
                    getMaxDragOffset(view);
                    throw null;
                }
                // without a tracker an up event ends the drag like a cancel
            case MotionEvent.ACTION_CANCEL:
                // Drag state is reset before the tracker is recycled and nulled, so later events
                // are never added to a recycled tracker.
                this.isBeingDragged = false;
                this.activePointerId = -1;
                VelocityTracker velocityTracker3 = this.velocityTracker;
                if (velocityTracker3 != null) {
                    velocityTracker3.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (findPointerIndex != -1) {
                    int y = (int) motionEvent.getY(findPointerIndex);
                    this.lastTouchY = y;
                    getMaxDragOffset(view);
                    throw null;
                }
                return false;
            // The other of the first two pointers takes over: if index 0 lifts, index 1 becomes
            // active; otherwise index 0 does.
            case MotionEvent.ACTION_POINTER_UP:
                int actionIndex = motionEvent.getActionIndex();
                int pointerIndex = 1;
                if (actionIndex != 0) {
                    pointerIndex = 0;
                }
                this.activePointerId = motionEvent.getPointerId(pointerIndex);
                // Adding 0.5 rounds a non-negative Y to the nearest pixel, e.g. 10.6 gives 11, not
                // 10.
                this.lastTouchY = (int) (motionEvent.getY(pointerIndex) + 0.5f);
                break;
            default:
                break;
        }
        // Every event reaching here, including a pointer up, goes to the tracker if one exists.
        // The result reports whether a drag is in progress.
        if (!(this.velocityTracker == null || (velocityTracker = this.velocityTracker) == null)) {
            velocityTracker.addMovement(motionEvent);
        }
        return this.isBeingDragged;
    }

    public SwipeDragBehavior() {
    }

    // Whether a touch down on the view may start a drag; the library's default is no.
    public boolean canDragView(View view) {
        return false;
    }

    // How far up the view may be dragged; the library's default is its whole height.
    public int getMaxDragOffset(View view) {
        return -view.getHeight();
    }

    public SwipeDragBehavior(int i) {
        super(i);
    }
}
