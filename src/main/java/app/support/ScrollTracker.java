/*
 * Scroll listener that feeds a RecyclerView's scroll state into a SupportViewController. Each
 * onScrolled call stores the delta and the absolute vertical offset on the owner. It then posts
 * follow-up tasks to the owner's handler, chosen by whether the list is at the top, by search mode
 * and by refresh state.
 */
package app.support;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.login.UiTask;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollTracker extends RecyclerView.OnScrollListener {
    public final SupportViewController owner;
    public final RecyclerView recyclerView;

    public ScrollTracker(RecyclerView recyclerView, SupportViewController controller) {
        this.owner = controller;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Log.d("SupportView", "onScrolled is called.");
        // scrollOffset receives the latest vertical delta.
        this.owner.scrollOffset = dy;
        // The offset is read from the RecyclerView captured at construction, not from the callback
        // argument.
        owner.calcY = this.recyclerView.computeVerticalScrollOffset();
        // Offset 0 means the list is at its top. Outside search mode, with refresh explicitly
        // FALSE, action 4 is posted after 300 ms; away from the top, with refresh explicitly TRUE,
        // action 5 is posted at once. A null refreshEnabled matches neither case.
        if (owner.calcY == 0) {
            if (!owner.isSearchMode && Intrinsics.areEqual(this.owner.refreshEnabled, Boolean.FALSE)) {
                this.owner.handler.postDelayed(new DeferredActionTask(this.owner, 4), 300L);
            }
        } else if (Intrinsics.areEqual(this.owner.refreshEnabled, Boolean.TRUE)) {
            owner.handler.post(new DeferredActionTask(owner, 5));
        }
        // Only a non-zero vertical delta posts a UiTask with code 2.
        if (dy != 0) {
            owner.handler.post(new UiTask(dy, owner, 2));
        }
        Log.d("SupportView", "ScrollView onScrolled dx:" + dx + ", dy:" + dy + ", scroll_y:" + owner.calcY);
    }
}
