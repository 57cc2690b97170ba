package com.lansabex.emm.el.support.custom;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;

/**
 * Vertical layout manager that computes the scroll offset from the measured heights of items
 * already laid out.
 */
public final class MyLinearLayoutManager extends LinearLayoutManager {

    // region Variables

    /**
     * Store the height of each created item
     */
    public final LinkedHashMap itemHeights = new LinkedHashMap<Integer, Integer>();

    // endregion

    // region Constructor

    public MyLinearLayoutManager(Context context) {
        // Setup the vertical orientation
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    // endregion

    // region Methods

    //region Override methods

    @Override
    public final void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

        // When the layout has been completed, get the height of lists have been created
        for (int i = 0, count = this.getChildCount(); i < count; i++) {
            // Get the current child
            View it = this.getChildAt(i);
            if (it != null) {
                // Get the position and height
                this.itemHeights.put(this.getPosition(it), it.getHeight());
            }
        }
    }

    @Override
    public final int computeVerticalScrollOffset(RecyclerView.State state) {
        // Get the first child item's top position visible
        int c = this.getChildCount();
        int scrollOffset = 0;
        if (c == 0) {
            return 0;
        }
        // Example: first visible item 3 with its top at y = -40, and items 0 to 2 stored as 100
        // each, gives 40 + 300 = 340.
        int index = this.findFirstVisibleItemPosition();
        View it = this.findViewByPosition(index);
        if (it != null) {
            scrollOffset = -(int) it.getY();

            // Accumulate the item heights which are skipped
            for (int i = 0; i < index; i++) {
                Integer height = (Integer) this.itemHeights.get(i);
                // Positions never laid out have no entry and count as 0, so the offset is smaller
                // than the true distance.
                if (height != null) {
                    scrollOffset += height;
                }
            }
        }
        return scrollOffset;
    }

    //endregion

    // endregion

}
