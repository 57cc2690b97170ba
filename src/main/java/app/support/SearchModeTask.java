/*
 * Runnable with three behaviours chosen by mode. Modes 0 and 1 act on a SupportViewController when
 * search mode is entered or left: mode 0 toggles the empty-result layout, and mode 1 hides header
 * views and logs their visibility and alpha afterwards. The second constructor fixes mode 2, where
 * the target is a PasswordPolicyBaseActivity whose scroll view is moved to its end when the flag
 * is set. target is stored as Object and cast in run, so each mode needs its matching target type,
 * or the cast throws ClassCastException.
 */
package app.support;

import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.lansabex.emm.client.ui.authentication.PasswordPolicyBaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchModeTask implements Runnable {

    /**
     * 0 or 1 comes from the controller constructor. Any other value, including the 2 set for the
     * activity, reaches the default branch.
     */
    public final int mode;
    public final Object target;
    /**
     * True means search mode is being entered. In mode 2 it only decides whether to scroll.
     */
    public final boolean searchMode;

    /**
     * r must be 0 or 1, because the default branch casts the target to the activity type.
     */
    public SearchModeTask(final boolean searchMode, SupportViewController c, int r) {
        this.mode = r;
        this.searchMode = searchMode;
        this.target = c;
    }

    public SearchModeTask(PasswordPolicyBaseActivity act, final boolean b) {
        this.mode = 2;
        this.target = act;
        this.searchMode = b;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                SupportViewController controller = (SupportViewController) this.target;
                final boolean searchMode = this.searchMode;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Entering search shows noDataLayout and leaving hides it. A layout already in
                // that state, or a null layout, is left as is.
                if (searchMode) {
                    if (controller.noDataLayout == null || controller.noDataLayout.getVisibility() != View.VISIBLE) {
                        if (controller.noDataLayout != null) {
                            controller.noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    }
                    return;
                } else if (controller.noDataLayout == null || controller.noDataLayout.getVisibility() != View.GONE) {
                    if (controller.noDataLayout != null) {
                        controller.noDataLayout.setVisibility(View.GONE);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                SupportViewController controller = (SupportViewController) this.target;
                final boolean searchMode = this.searchMode;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Entering search hides the title, the subtitle and the search button, and hides
                // the under-title view only when calcRecyclerY is set. Each view is logged even
                // when it is null, which prints "null" for both visibility and alpha.
                if (searchMode) {
                    if (controller.headerTitleView != null) {
                        controller.headerTitleView.setVisibility(View.GONE);
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("searchMode:");
                    sb.append(searchMode);
                    sb.append(" headerTitle?.visibility");
                    sb.append(controller.headerTitleView == null ? null : Integer.valueOf(controller.headerTitleView.getVisibility()));
                    sb.append(" alpha");
                    sb.append(controller.headerTitleView == null ? null : Float.valueOf(controller.headerTitleView.getAlpha()));
                    Log.d("SupportView", sb.toString());
                    // When calcRecyclerY is null, the under-title view keeps whatever visibility
                    // it had.
                    if (controller.calcRecyclerY != null) {
                        if (controller.headerUnderTitleView != null) {
                            controller.headerUnderTitleView.setVisibility(View.GONE);
                        }
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("searchMode:");
                        sb2.append(searchMode);
                        sb2.append(" headerUnderTitle?.visibility");
                        sb2.append(controller.headerUnderTitleView == null ? null : Integer.valueOf(controller.headerUnderTitleView.getVisibility()));
                        sb2.append(" alpha");
                        sb2.append(controller.headerUnderTitleView == null ? null : Float.valueOf(controller.headerUnderTitleView.getAlpha()));
                        Log.d("SupportView", sb2.toString());
                    }
                    if (controller.headerSubTitleView != null) {
                        controller.headerSubTitleView.setVisibility(View.GONE);
                    }
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("searchMode:");
                    sb3.append(searchMode);
                    sb3.append(" headerSubTitle?.visibility");
                    sb3.append(controller.headerSubTitleView == null ? null : Integer.valueOf(controller.headerSubTitleView.getVisibility()));
                    sb3.append(" alpha");
                    sb3.append(controller.headerSubTitleView == null ? null : Float.valueOf(controller.headerSubTitleView.getAlpha()));
                    Log.d("SupportView", sb3.toString());
                    if (controller.headerSearchButton != null) {
                        controller.headerSearchButton.setVisibility(View.GONE);
                    }
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("searchMode:");
                    sb4.append(searchMode);
                    sb4.append(" button_headerSearch?.visibility");
                    sb4.append(controller.headerSearchButton == null ? null : Integer.valueOf(controller.headerSearchButton.getVisibility()));
                    sb4.append(" alpha");
                    sb4.append(controller.headerSearchButton == null ? null : Float.valueOf(controller.headerSearchButton.getAlpha()));
                    Log.d("SupportView", sb4.toString());
                    return;
                }
                // Leaving search hides the search field and empties its text, so the next entry
                // starts with a blank query.
                if (controller.headerSearchEdit != null) {
                    controller.headerSearchEdit.setVisibility(View.GONE);
                }
                if (controller.headerSearchEdit != null) {
                    controller.headerSearchEdit.setText("");
                }
                StringBuilder sb5 = new StringBuilder();
                sb5.append("searchMode:");
                sb5.append(searchMode);
                sb5.append(" editText_headerSearch?.visibility");
                sb5.append(controller.headerSearchEdit == null ? null : Integer.valueOf(controller.headerSearchEdit.getVisibility()));
                sb5.append(" alpha");
                sb5.append(controller.headerSearchEdit == null ? null : Float.valueOf(controller.headerSearchEdit.getAlpha()));
                Log.d("SupportView", sb5.toString());
                return;
            }
            default:
                // A null scroll view or a false flag leaves the scroll position unchanged.
                ScrollView scrollView = ((PasswordPolicyBaseActivity) this.target).scrollView;
                if (scrollView != null && this.searchMode) {
                    // getBottom is the view's bottom edge in its parent's coordinates. ScrollView
                    // clamps scrollTo to its scroll range, so a large value lands at the end of
                    // the content.
                    scrollView.scrollTo(0, scrollView.getBottom());
                }
                return;
        }
    }
}
