/*
 * Builds a popup for a menu anchored to a view and caches it until dismiss. getPopup creates it on
 * first use, choosing a cascading or standard variant from the display's smallest real side. It
 * then hands the popup the menu, dismiss listener, anchor, callback, icon flag and gravity. showAt
 * gets that popup and, when useOffsets is set, passes it the adjusted point and a square around
 * it. It then calls d() on it. dismiss drops the cache, so the next call builds a fresh popup from
 * the current field values.
 */
package ui.menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lansabex.emm.client.lite.R;

public class MenuPopupHelper {
    public View anchorView;
    public final Context context;
    public boolean forceShowIcon;
    public int gravity = 8388611;
    public final InternalDismissListener internalDismissListener = new InternalDismissListener(this);
    public final MenuBuilder menu;
    public PopupWindow.OnDismissListener onDismissListener;
    public final boolean overflowOnly;
    public MenuPopup popup;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public MenuPresenter.Callback callback = null;

    public MenuPopupHelper(int styleAttr, int styleRes, Context context, View view, MenuBuilder menuBuilder, boolean overflow) {
        this.context = context;
        this.menu = menuBuilder;
        this.anchorView = view;
        this.overflowOnly = overflow;
        this.popupStyleAttr = styleAttr;
        this.popupStyleRes = styleRes;
    }

    public final MenuPopup getPopup() {
        if (popup == null) {
            Context context = this.context;
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);

            // Smallest real display side in pixels, e.g. 1080 on a 1080 by 2340 screen; the
            // cascading variant is chosen only when this reaches the resource dimension in pixels.
            int min = Math.min(point.x, point.y);

            MenuPopup cascadingMenuPopup;
            if (min >= this.context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
                Context popupContext = this.context;
                View view = this.anchorView;
                int styleAttr = this.popupStyleAttr;
                int styleRes = this.popupStyleRes;
                boolean overflow = this.overflowOnly;
                cascadingMenuPopup = new CascadingMenuPopup(popupContext, view, styleAttr, styleRes, overflow);
            } else {
                Context popupContext = this.context;
                MenuBuilder menuBuilder = this.menu;
                View view = this.anchorView;
                int styleAttr = this.popupStyleAttr;
                int styleRes = this.popupStyleRes;
                boolean overflow = this.overflowOnly;
                cascadingMenuPopup = new StandardMenuPopup(styleAttr, styleRes, popupContext, view, menuBuilder, overflow);
            }
            // Settings are passed only here, at creation, so changing forceShowIcon, gravity or
            // callback later reaches only a popup built after dismiss.
            cascadingMenuPopup.l(this.menu);
            cascadingMenuPopup.r(this.internalDismissListener);
            cascadingMenuPopup.n(this.anchorView);
            cascadingMenuPopup.f(callback);
            cascadingMenuPopup.o(this.forceShowIcon);
            cascadingMenuPopup.p(this.gravity);
            this.popup = cascadingMenuPopup;
        }
        return this.popup;
    }

    public final boolean isShowing() {
        ShowableMenuPopup showableMenuPopup = this.popup;
        // False when no popup has been built, including after dismiss; otherwise the popup's b()
        // result.
        return showableMenuPopup != null && showableMenuPopup.b();
    }

   public void dismiss() {
        // Clearing first means a listener that calls getPopup gets a newly built popup; the
        // listener may be null.
        this.popup = null;
        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss();
        }
    }

    public final void showAt(int x, int y, boolean useOffsets, boolean showTitle) {
        MenuPopup popupAndInitialize = getPopup();
        popupAndInitialize.s(showTitle);
        if (useOffsets) {
            // right-aligned gravity: shift the offset left by the anchor width
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchorView.getLayoutDirection()) & 7) == 5) {
                // With x=300 and an anchor 120 pixels wide, x becomes 180, and the square below is
                // centered on 180.
                x -= this.anchorView.getWidth();
            }
            popupAndInitialize.q(x);
            popupAndInitialize.t(y);

            // 48dp square centered on the given point
            float density = this.context.getResources().getDisplayMetrics().density;
            // At density 2.0, halfSize is 48, so for x=180 and y=400 the square spans 132 to 228
            // across and 352 to 448 down.
            int halfSize = (int) ((48.0f * density) / 2.0f);

            popupAndInitialize.a = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        }
        popupAndInitialize.d();
    }
}
