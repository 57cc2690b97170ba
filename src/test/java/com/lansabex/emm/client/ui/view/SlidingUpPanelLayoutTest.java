/*
 * Inflates the main screen layout into a plain activity, lays the sliding panel out at 480 by 800
 * pixels and drives it with synthetic touch events. An upward drag of five 60-pixel moves puts the
 * panel in DRAGGING. After the release, computeScroll is called by hand while the shadow clock
 * advances, so the settle ends at EXPANDED with the slideable view's top at 0. The test then
 * checks that DRAGGING cannot be set directly, and that HIDDEN puts the view's top at the layout's
 * bottom edge.
 */
package com.lansabex.emm.client.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lansabex.emm.client.lite.R;

import app.slidingpanel.PanelState;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** J11: the main screen's lock panel slides up when flung and settles where PanelDragCallback puts it. */
@RunWith(RobolectricTestRunner.class)
public class SlidingUpPanelLayoutTest {

    @Test
    public void flingUpExpandsPanelAndDraggingIsNoStateToSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is applied before setContentView so the layout's themed attributes resolve
        // when it inflates.
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.activity_emm_client_main);
        SlidingUpPanelLayout panel = activity.findViewById(R.id.client_main_sliding_layout);
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 800);
        int collapsedTop = panel.slideableView.getTop();
        // Collapsed, only panelHeight pixels of the panel show, so with a height of 800 its top is
        // 800 minus panelHeight.
        assertEquals(800 - panel.panelHeight, collapsedTop);

        long down = SystemClock.uptimeMillis();
        // The touch starts 10 pixels below the panel's top, so the down event lands on the
        // slideable view.
        float y = collapsedTop + 10;
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Five moves of 60 pixels take the finger 300 pixels up in 50 ms, and the release after
        // them settles the panel fully open.
        for (int i = 1; i <= 5; i++) {
            y -= 60;
            panel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertEquals(PanelState.DRAGGING, panel.getPanelState());
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 100, y, 0));
        // Robolectric runs no frame loop, so the scroller is stepped by hand: 100 steps of 16 ms
        // give it 1.6 seconds to settle.
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            panel.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        assertEquals(0, panel.slideableView.getTop());

        // DRAGGING is refused as a state to set from outside, so the panel stays EXPANDED.
        panel.setPanelState(PanelState.DRAGGING);
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        panel.setPanelState(PanelState.HIDDEN);
        // Measured and laid out again at 600 pixels high; a hidden panel's top then sits at the
        // bottom edge, 600.
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 600);
        assertEquals(600, panel.slideableView.getTop());
    }
}
