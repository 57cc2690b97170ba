/*
 * ViewPager whose drag paging can be switched off through scrollEnabled, while non-move touch
 * events still reach the pager so its own tap handling is kept.
 */
package com.lansabex.emm.el.info.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ControlSwipeViewPager extends ViewPager {
    public boolean scrollEnabled = true;

    public ControlSwipeViewPager(Context context) {
        super(context);
    }

    public ControlSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.scrollEnabled) {
            // Let non-move events reach the pager without intercepting the gesture
            if (ev.getAction() != MotionEvent.ACTION_MOVE && super.onInterceptTouchEvent(ev)) {
                super.onTouchEvent(ev);
            }
            // Returning false while paging is disabled leaves the whole gesture to the child
            // views.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // With paging disabled, move events are refused so a drag never turns pages; down and up
        // events still go to ViewPager.
        if (!this.scrollEnabled && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
