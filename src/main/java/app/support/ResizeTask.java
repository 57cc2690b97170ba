/*
 * Centres the support layout inside its parent from four sizes measured by the caller, records
 * those sizes and the resulting position in the shared ResizeInfo when one is given, then asks the
 * host to resize its RecyclerView. Positioning goes through setX and setY, which change the view's
 * translation rather than its layout parameters.
 */
package app.support;

import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.support.model.ResizeInfo;

public final class ResizeTask implements Runnable {

    public final int parentWidth, childWidth, parentHeight, childHeight;

    public final ConstraintLayout supportView;

    public final ResizeInfo sizeInfo;

    public final SupportViewController host;

    public ResizeTask(
            int parentWidth, int childWidth,
            int parentHeight, int childHeight,
            ConstraintLayout supportLayout,
            ResizeInfo sizeInfo, SupportViewController host) {

        this.parentWidth = parentWidth;
        this.childWidth = childWidth;
        this.parentHeight = parentHeight;
        this.childHeight = childHeight;
        this.supportView = supportLayout;
        this.sizeInfo = sizeInfo;
        this.host = host;

    }

    @Override
    public void run() {

        // sV is the layout being moved; the local supportView is the host controller, shadowing
        // the field of the same name.
        View sV = supportView;
        SupportViewController supportView = host;
        int parentWidth = this.parentWidth,
                parentHeight = this.parentHeight,
                childWidth = this.childWidth,
                childHeight = this.childHeight;
        // Float division keeps half pixels: parent 1080 and child 901 give 89.5, and a child wider
        // than its parent, such as 1200 in 1080, gives -60.0.
        float new_x = (parentWidth - childWidth) / 2.0f;
        float new_y = (parentHeight - childHeight) / 2.0f;
        // view의 가운데 정렬을 위해 SupportView를 가운데로 이동
        sV.setX(new_x);
        sV.setY(new_y);
        // A null sizeInfo skips only the recording; positioning and the RecyclerView resize still
        // happen.
        if (sizeInfo != null) {
            sizeInfo.rootWidth = parentWidth;
        }
        if (sizeInfo != null) {
            sizeInfo.rootHeight = parentHeight;
        }
        if (sizeInfo != null) {
            sizeInfo.viewWidth = childWidth;
        }
        if (sizeInfo != null) {
            sizeInfo.viewHeight = childHeight;
        }
        if (sizeInfo != null) {
            sizeInfo.locationX = new_x;
        }
        if (sizeInfo != null) {
            sizeInfo.locationY = new_y;
        }
        Log.d("SupportView", "resizeSupportView " +
                "new_x:" + new_x + " " + "new_y:" + new_y + " " + "확인14");
        Log.d("SupportView", "resizeSupportView " +
                "new_width:" + childWidth + " " + "new_height:" + childHeight + " " + "체크10");
        // Called last, after the position is set and the sizes are stored.
        supportView.resizeRecyclerView();
    }
}
