package app.slidingpanel;

import android.view.View;

/**
 * Default hooks do nothing and return 0, so a subclass overrides only what it needs.
 * tryCaptureView is the one method it must supply.
 */
public abstract class ViewDragCallback {

    /**
     * Called when the drag state changes.
     *
     * @param state The new state of the drag
     * 
     */
    public void onDragStateChanged(int state) {
        // no-op
    }

    /**
     * Returns the new child position clamped to the allowed range.
     *
     * @param top      Edge to check
     *
     * @return A new edge of the provided sides
     * 
     */
    public int clampPosition(int top) {
        // Returning 0 pins the top at 0, so any subclass that allows dragging must override this.
        return 0;
    }

    /**
     * Returns the drag range.
     *
     * @return The drag range
     * 
     */
    public int getDragRange() {
        // A range of 0 means no drag distance unless this is overridden.
        return 0;
    }

    /**
     * Updates the panel state after the drag has settled.
     */
    public void settlePanel() {
        // no-op
    }

    /**
     * Makes invisible children visible again.
     */
    public void restoreChildVisibility() {
        // no-op
    }

    /**
     * Called when a child view is captured for dragging.
     *
     * @param child The child view that was captured
     * @return True to continue, false to ignore this drag attempt
     */
    public abstract boolean tryCaptureView(View child);

    /**
     * Reports the velocity of the captured view when it is released.
     *
     * @param releasedChild The captured child view now being released
     * @param yvel        Y velocity of the pointer as it left the screen.
     * 
     */
    public void onViewReleased(View releasedChild, float yvel) {
        // no-op
    }


}
