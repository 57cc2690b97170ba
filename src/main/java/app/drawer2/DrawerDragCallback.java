/*
 * Drag callback bound to one DrawerLayout and one gravity side. It turns the left position of a
 * dragged child into an open fraction and picks where a released child settles. It clamps
 * horizontal movement to the drawer's own width and keeps vertical position fixed. The dragHelper
 * field is not set by the constructor and must be assigned before j0, m0 or o0 run.
 */
package app.drawer2;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerDragCallback extends r6.c_2 {
    /**
     * Posted with a 160 ms delay by k0.
     */
    public final androidx.activity.b closeRunnable;
    public v0.e_2 dragHelper;
    public final int gravity;
    public final DrawerLayout drawerLayout;

    public DrawerDragCallback(DrawerLayout drawerLayout2, int gravity2) {
        this.drawerLayout = drawerLayout2;
        this.closeRunnable = new androidx.activity.b(8, this);
        this.gravity = gravity2;
    }

    @Override
    public final boolean L0(View view, int i) {
        DrawerLayout drawerLayout2 = this.drawerLayout;
        // True only when all three checks on the view pass, the last requiring g(view) to be 0.
        return DrawerLayout.l(view) && ((DrawerLayout) drawerLayout2).a(view, this.gravity) && ((DrawerLayout) drawerLayout2).g(view) == 0;
    }

    @Override
    public final int U(View view) {
        DrawerLayout drawerLayout2 = this.drawerLayout;
        ((DrawerLayout) drawerLayout2).getClass();
        if (DrawerLayout.l(view)) {
            return view.getWidth();
        }
        return 0;
    }

    @Override
    public final void j0(int edges, int pointer) {
        // Bit 1 of edges selects code 3, otherwise 5, and that code is passed to d to find the
        // child.
        View childView = ((DrawerLayout) this.drawerLayout).d((edges & 1) == 1 ? 3 : 5);
        if (childView != null && ((DrawerLayout) this.drawerLayout).g(childView) == 0) {
            this.dragHelper.b(childView, pointer);
        }
    }

    @Override
    public final void k0() {
        ((DrawerLayout) this.drawerLayout).postDelayed(this.closeRunnable, 160);
    }

    @Override
    public final void l0(View view, int i) {
        ((TypedListener) view.getLayoutParams()).c = false;
        DrawerLayout drawerLayout2 = this.drawerLayout;
        // Looks up the child for the opposite side: 5 when this callback's gravity is 3, else 3.
        View childView = ((DrawerLayout) drawerLayout2).d(this.gravity == 3 ? 5 : 3);
        if (childView != null) {
            ((DrawerLayout) drawerLayout2).b(childView);
        }
    }

    @Override
    public final void m0(int i) {
        ((DrawerLayout) this.drawerLayout).q(this.dragHelper.s, i);
    }

    @Override
    public final void n0(View view, int left, int top) {
        float offset;
        int childWidth = view.getWidth();
        DrawerLayout drawerLayout2 = this.drawerLayout;
        if (((DrawerLayout) drawerLayout2).a(view, 3)) {
            offset = (float) (childWidth + left);
        } else {
            offset = (float) (((DrawerLayout) drawerLayout2).getWidth() - left);
        }
        // Example in the a(view, 3) branch: width 300 and left -120 give 180 / 300 = 0.6.
        float offset2 = offset / (float) childWidth;
        ((DrawerLayout) drawerLayout2).o(view, offset2);
        // A fraction of exactly 0 makes the child INVISIBLE (4). Any other value makes it VISIBLE
        // (0).
        view.setVisibility(offset2 == 0.0f ? 4 : 0);
        ((DrawerLayout) drawerLayout2).invalidate();
    }

    @Override
    public final void o0(View view, float xVel, float yVel) {
        int leftBound;
        int widthPixels = ((DrawerLayout) this.drawerLayout).getWidth();
        ((DrawerLayout) this.drawerLayout).getClass();
        float offset = ((TypedListener) view.getLayoutParams()).b;
        int childWidth = view.getWidth();
        if (((DrawerLayout) this.drawerLayout).a(view, 3)) {
            // With no horizontal velocity, the stored offset decides. Above 0.5 the child settles
            // at 0, otherwise at -childWidth.
            if (xVel > 0.0f || (xVel == 0.0f && offset > 0.5f)) {
                leftBound = 0;
            } else {
                leftBound = -childWidth;
            }
        } else {
            leftBound = widthPixels;
            if (xVel < 0.0f || (xVel == 0.0f && offset > 0.5f)) {
                // Example: a layout 1080 wide, a child 300 wide, no velocity and an offset of 0.7
                // give 1080 - 300 = 780. Otherwise the child settles at 1080.
                leftBound = widthPixels - childWidth;
            }
        }
        this.dragHelper.q(leftBound, view.getTop());
        ((DrawerLayout) this.drawerLayout).invalidate();
    }

    @Override
    public final int t(View view, int i) {
        int minLeft;
        int maxLeft;
        if (((DrawerLayout) this.drawerLayout).a(view, 3)) {
            minLeft = -view.getWidth();
            maxLeft = 0;
        } else {
            maxLeft = ((DrawerLayout) this.drawerLayout).getWidth();
            minLeft = maxLeft - view.getWidth();
        }
        // Clamps the proposed left into [minLeft, maxLeft]. For a 300-wide child in the a(view, 3)
        // branch, -400 becomes -300 and 50 becomes 0.
        return Math.max(minLeft, Math.min(i, maxLeft));
    }

    @Override
    public final int u(View view, int i) {
        // Vertical drags are ignored by always returning the current top.
        return view.getTop();
    }
}
