/*
 * Runnable chain that restores a RecyclerView scroll position over two deferred hops. Modes 0 and
 * 1 post to the host handler a task in mode 3 or 2; those post to the RecyclerView's own queue a
 * task in mode 5 or 4. Mode 4 applies the search-mode position from searchRecyclerOffset and
 * searchCalcY, and every other mode reaching the default, including 5, applies the after-search
 * position from lastRecyclerOffset and recyclerHeight. So mode 0 leads to the after-search restore
 * and mode 1 to the search restore.
 */
package app.support;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.emm.client.lite.R;

public final class ScrollTask implements Runnable {

    /**
     * 0 and 1 start a chain, 2 and 3 are the middle hop, 4 applies the search position, and any
     * other value applies the after-search position.
     */
    public final int mode;

    public final RecyclerView recyclerView;

    public final SupportViewController host;

    public ScrollTask(RecyclerView recyclerView, SupportViewController supportView, int mode) {

        this.mode = mode;
        this.recyclerView = recyclerView;
        this.host = supportView;

    }

    /**
     * Same fields as the first constructor with the arguments reversed; the middle hop uses this
     * form.
     */
    public ScrollTask(SupportViewController supportView, RecyclerView recyclerView, int mode) {

        this.mode = mode;
        this.host = supportView;
        this.recyclerView = recyclerView;

    }

    @Override
    public void run() {
        switch (mode) {

            case 0: {
                SupportViewController supportView = host;
                RecyclerView rV = recyclerView;
                // Mode 0 goes through mode 3 to the default branch.
                supportView.handler.post(new ScrollTask(rV, supportView, 3));
                break;
            }

            case 1: {
                SupportViewController supportView = host;
                RecyclerView rV = recyclerView;
                // Mode 1 goes through mode 2 to mode 4.
                supportView.handler.post(new ScrollTask(rV, supportView, 2));
                break;
            }

            case 2: {
                SupportViewController supportView = host;
                RecyclerView rV = recyclerView;
                // Posting on the RecyclerView defers the scroll one more turn of its message
                // queue.
                rV.post(new ScrollTask(
                        supportView, rV, 4)
                );
                break;
            }

            case 3: {
                SupportViewController supportView = host;
                RecyclerView rV = recyclerView;
                rV.post(new ScrollTask(
                        supportView, rV, 5)
                );
                break;
            }

            // Turns a stored pixel scroll into a position and offset. Example: searchCalcY 500,
            // header 200, item 100, position 3 gives 500 - 200 - 2*100 = 100, applied as offset
            // -100. Position 0 uses searchCalcY unchanged.
            case 4: {
                SupportViewController supportView = host;
                RecyclerView rV = recyclerView;
                int headerH = supportView.headerHeight;
                int itemH = supportView.activity.getResources().
                        getDimensionPixelOffset(R.dimen.support_view_recycler_item_height);
                int curPos = supportView.searchRecyclerOffset;
                int newY = 0;
                // A negative offset matches neither branch, so newY stays 0 and the scroll lands
                // exactly on that position.
                if (curPos == 0) {
                    newY = supportView.searchCalcY;
                }
                else if (curPos > 0) {
                    newY = supportView.searchCalcY - headerH;
                    if (curPos >= 1) {
                        newY = newY - (curPos - 1) * itemH;
                    }
                }
                RecyclerView.LayoutManager layoutManager = rV.getLayoutManager();
                if (layoutManager != null) {
                    // The cast requires a LinearLayoutManager; any other manager type throws
                    // ClassCastException.
                    LinearLayoutManager linearManager = (LinearLayoutManager)layoutManager;
                    // Sets the pending scroll position and offset; a pending saved state's anchor
                    // is dropped so it does not override this position on the next layout.
                    linearManager.scrollToPositionWithOffset(supportView.searchRecyclerOffset, -newY);
                    // calcY keeps the applied value, and searchCalcY is set to -1 to mark it
                    // consumed. Without a layout manager, searchCalcY is left untouched.
                    supportView.calcY = supportView.searchCalcY;
                    supportView.searchCalcY = -1;
                }
                break;
            }

            // Restores the position after leaving search mode from lastRecyclerOffset and
            // recyclerHeight. Header height comes from resources rather than from the host's
            // headerHeight.
            default: {
                SupportViewController supportView = host;
                RecyclerView rV = recyclerView;
                // 서치모드 복귀후 이동전 위치 구하기
                int headerH = supportView.activity.getResources().getDimensionPixelOffset(R.dimen.support_view_recycler_header_height);
                int itemH = supportView.activity.getResources().getDimensionPixelOffset(R.dimen.support_view_recycler_item_height);
                Log.d("SupportView", "서치모드 복귀후 이동전 아이템 header_h:" +
                        headerH + " item_h:" + itemH);
                Log.d("SupportView", "서치모드 복귀후 이동전 scroll_y:" +
                        supportView.recyclerHeight);
                // Example: recyclerHeight 750, header 200, item 100, position 4 gives 750 - 200 -
                // 3*100 = 250, applied as offset -250; a negative position leaves the offset at 0.
                int currentPos = supportView.lastRecyclerOffset;
                int offsetY = 0;
                if(currentPos == 0){
                    offsetY = supportView.recyclerHeight;
                }
                else if(currentPos > 0){
                    // 헤더 높이 제거
                    offsetY = supportView.recyclerHeight - headerH;
                    Log.d("SupportView", "서치모드 복귀후 이동전 헤더 제거 scroll_y:" + offsetY);
                    int pos = supportView.lastRecyclerOffset;
                    if(pos >= 1){
                        int offset = (pos - 1) * itemH;
                        Log.d("SupportView", "서치모드 복귀후 이동전 item_h(" +
                                itemH + ")*pos(" +
                                supportView.lastRecyclerOffset + ")=" + offset);
                        // 아이템 높이 제거
                        offsetY = offsetY - offset;
                        Log.d("SupportView", "서치모드 복귀후 이동전 아이템 총 \ub202이 제거 scroll_y:" + offsetY);
                    }
                }
                Log.d("SupportView", "서치모드 복귀후 이동될 아이템 current_position:" + supportView.lastRecyclerOffset + " offset:" + offsetY);
                RecyclerView.LayoutManager layoutManager = rV.getLayoutManager();
                if (layoutManager != null) {
                    LinearLayoutManager linearManager = (LinearLayoutManager)layoutManager;
                    linearManager.scrollToPositionWithOffset(supportView.lastRecyclerOffset, -(offsetY));
                    Log.d("SupportView", "서치모드 복귀후 이동될 아이템 current_position:" + supportView.lastRecyclerOffset + " offset:" + offsetY);
                    // As in the search path, the applied value moves to calcY and recyclerHeight
                    // becomes -1; without a layout manager both are left unchanged.
                    supportView.calcY = supportView.recyclerHeight;
                    supportView.recyclerHeight = -1;
                }
                break;
            }
        }
    }

}
