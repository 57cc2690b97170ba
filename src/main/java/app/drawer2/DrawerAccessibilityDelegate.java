/*
 * Accessibility delegate for a DrawerLayout that reports the layout's class name on events and
 * node info. It hides focus and removes two actions from the node info. Most calls are forwarded
 * to the wrapped platform delegate held in field a.
 */
package app.drawer2;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerAccessibilityDelegate extends p0.b {
    public final DrawerLayout drawerLayout;

    public DrawerAccessibilityDelegate(DrawerLayout drawerLayout2) {
        this.drawerLayout = drawerLayout2;
        new Rect();
    }

    @Override
    public final boolean a(View view, AccessibilityEvent event) {
        // 32: window state changed
        if (event.getEventType() != 32) {
            // Only window-state events (32) are handled here. Every other type is populated by the
            // wrapped delegate.
            return this.a.dispatchPopulateAccessibilityEvent(view, event);
        }
        event.getText();
        DrawerLayout drawerLayout = this.drawerLayout;
        View drawerView = drawerLayout.f();
        if (drawerView != null) {
            int gravity = drawerLayout.h(drawerView);
            Gravity.getAbsoluteGravity(gravity, drawerLayout.getLayoutDirection());
        }
        // For window-state events, true is returned without passing the event on to the wrapped
        // delegate.
        return true;
    }

    @Override
    public final void c(View view, AccessibilityEvent event) {
        super.c(view, event);
        event.setClassName(DrawerLayout.class.getName());
    }

    @Override
    public final void d(View host, q0.e_2 info) {
        View.AccessibilityDelegate delegate = this.a;
        AccessibilityNodeInfo nodeInfo = info.a;
        delegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
        info.g(DrawerLayout.class.getName());
        // After the wrapped delegate fills the node, focus flags are cleared so the layout itself
        // is not reported as focusable.
        nodeInfo.setFocusable(false);
        nodeInfo.setFocused(false);
        nodeInfo.removeAction((AccessibilityNodeInfo.AccessibilityAction) q0.d_2.e.a);
        nodeInfo.removeAction((AccessibilityNodeInfo.AccessibilityAction) q0.d_2.f.a);
    }

    @Override
    public final boolean f(ViewGroup host, View child, AccessibilityEvent event) {
        return this.a.onRequestSendAccessibilityEvent(host, child, event);
    }
}
