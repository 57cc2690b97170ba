/*
 * Performs one of the support view's small deferred steps, so a single runnable type can be posted
 * to the controller's handler or passed as a callback. Each action reads or changes state shared
 * on the controller: button position and enabled state, list adapter contents, loading and refresh
 * indicators, error views and data loading. Several actions chain to others by passing a new
 * instance: 1 hands 5 to closeContentView, 4 posts 10 after 10 ms, 16 posts 28, and 15 wires 29 to
 * the proceed button. Value 29 and every other unmatched value land in the default branch.
 */
package app.support;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lansabex.emm.client.lite.R;

import app.support3.SupportListAdapter;
import kotlin.text.StringsKt;
import g6.DataHolder;
import app.support.model.ButtonState;
import faq.FaqItem;
import app.support.model.ItemSize;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Runs one of the support view's deferred tasks, selected by {@code action}.
 */
public final class SupportViewRunnable implements Runnable {
    /**
     * Values 0 to 28 each have their own case; any other value runs the default branch.
     */
    public final int action;
    /**
     * Controller whose fields and methods every action uses; run throws at the first null check if
     * it is null.
     */
    public final SupportViewController owner;

    public SupportViewRunnable(SupportViewController owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        SupportViewController controller = this.owner;
        switch (action) {
            case 0:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Clearing hasDragged lets the next tap on the button count as a click again.
                controller.hasDragged = false;
                return;
            case 1:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Action 5 is handed to closeContentView as its callback, which is how a close
                // here is tied to hideSupportView(false); action 2 closes with no callback.
                controller.closeContentView(new SupportViewRunnable(controller, 5));
                return;
            case 2:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                controller.closeContentView(null);
                return;
            case 3: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Nothing happens outside search mode. In search mode, non-blank saved text
                // filters again against the cached JSON, while null or blank text resets the list
                // to a single placeholder item.
                String searchText = controller.savedSearchText;
                if (controller.isSearchMode) {
                    // Trimming makes whitespace-only text count as blank, e.g. "   " trims to ""
                    // and resets the list, while " faq " still searches.
                    if (searchText != null && !Intrinsics.areEqual(StringsKt.trim(searchText).toString().toString(), "")) {
                        controller.setAdapterData(searchText, controller.cachedJson);
                    } else {
                        SupportListAdapter adapter = controller.adapter;
                        if (adapter != null) {
                            DataHolder.instance.getClass();
                            // an empty placeholder item clears the list
                            ArrayList list = new ArrayList<>();
                            list.add(new FaqItem(null, null, null, null, null, null, null, 0, null, null));
                            adapter.setItems(list);
                        }
                    }
                }
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Header and item heights come from dimension resources in pixels; an existing
                // ItemSize is updated in place rather than replaced, so any holder of that object
                // sees the new values.
                controller.measureHeaderHeight();
                Context context = controller.activity;
                int headerHeight = context.getResources()
                        .getDimensionPixelOffset(R.dimen.support_view_recycler_header_height);
                int itemHeight = context.getResources()
                        .getDimensionPixelOffset(R.dimen.support_view_recycler_item_height);
                ItemSize itemSize = controller.recyclerItemSize;
                if (itemSize == null) {
                    controller.recyclerItemSize = new ItemSize(headerHeight, itemHeight);
                } else {
                    itemSize.headerHeight = headerHeight;
                    itemSize.itemHeight = itemHeight;
                }
                SupportListAdapter adapter = controller.adapter;
                if (adapter != null) {
                    DataHolder.instance.getClass();
                    // The same single placeholder item as in action 3 is shown before the first
                    // data arrives.
                    ArrayList list = new ArrayList<>();
                    list.add(new FaqItem(null, null, null, null, null, null, null, 0, null, null));
                    adapter.setItems(list);
                }
                // The first fetch (action 10) is posted 10 ms later on the handler instead of
                // being called inline.
                controller.handler.postDelayed(new SupportViewRunnable(controller, 10), 10L);
                return;
            }
            case 5:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Passing false to hideSupportView is the follow-up that action 1 hands to
                // closeContentView.
                controller.hideSupportView(false);
                return;
            case 6: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Log.d("SupportView", "addButton");
                // With a null root view group nothing is posted; otherwise SupportViewAddTask is
                // posted with that group and 1 rather than run inline.
                ViewGroup viewGroup = controller.rootViewGroup;
                if (viewGroup != null) {
                    controller.handler.post(new SupportViewAddTask(controller, viewGroup, 1));
                }
                return;
            }
            case 7:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                try {
                    Context context = controller.activity;
                    // Any exception from building or showing the toast is caught here, so this
                    // action never throws it to the handler.
                    Toast.makeText(context, context.getResources().getString(R.string.cannot_be_updated), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                return;
            case 8: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Places and shows the button; margin is the common_25dp dimension in pixels, used
                // to inset the default position from the bottom-right corner.
                int margin = controller.activity.getResources().getDimensionPixelOffset(R.dimen.common_25dp);
                Log.d("SupportView", "rooView_width:" + controller.rootWidth + ", rooView_width_height" + controller.rootHeight + ",");
                View view = controller.buttonSupportView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                    throw null;
                }
                int width = view.getWidth();
                View view1 = controller.buttonSupportView;
                if (view1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                    throw null;
                }
                int height = view1.getHeight();
                Log.d("SupportView", "button_width:" + width + ", button_height:" + height);
                Log.d("SupportView", "Before cur_x:" + controller.currentX + ", cur_y:" + controller.currentY);
                // Either coordinate equal to -1 is enough to recompute both.
                float currentX = controller.currentX;
                // no saved position yet: place the button in the bottom-right corner
                if (currentX == -1.0F || controller.currentY == -1.0F) {
                    View view2 = controller.buttonSupportView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                        throw null;
                    }
                    // E.g. rootWidth 1080, button width 150 and margin 66 give x = 1080 - 150 - 66
                    // = 864; y is worked out the same way from rootHeight and the button height.
                    float right = controller.rootWidth - width;
                    float marginF = margin;
                    view2.setX(right - marginF);
                    View view3 = controller.buttonSupportView;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                        throw null;
                    }
                    view3.setY(controller.rootHeight - height - marginF);
                    View view4 = controller.buttonSupportView;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                        throw null;
                    }
                    // The placed position is read back into currentX and currentY, and
                    // RemoveSupportViewTask later animates the panel toward these values.
                    controller.currentX = view4.getX();
                    View view5 = controller.buttonSupportView;
                    if (view5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                        throw null;
                    }
                    controller.currentY = view5.getY();
                } else {
                    // A saved position from an earlier placement is applied unchanged.
                    View view2 = controller.buttonSupportView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                        throw null;
                    }
                    view2.setX(currentX);
                    View view3 = controller.buttonSupportView;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                        throw null;
                    }
                    view3.setY(controller.currentY);
                }
                // ButtonState records root size, button size and button position; it is created on
                // the first placement and updated field by field on later ones.
                ButtonState buttonState = controller.supportButtonParams;
                if (buttonState == null) {
                    controller.supportButtonParams = new ButtonState(controller.rootWidth, controller.rootHeight, width, height, controller.currentX, controller.currentY);
                } else {
                    buttonState.rootWidth = controller.rootWidth;
                    ButtonState buttonState1 = controller.supportButtonParams;
                    if (buttonState1 != null) {
                        buttonState1.rootHeight = controller.rootHeight;
                    }
                    ButtonState buttonState2 = controller.supportButtonParams;
                    if (buttonState2 != null) {
                        buttonState2.viewWidth = width;
                    }
                    ButtonState buttonState3 = controller.supportButtonParams;
                    if (buttonState3 != null) {
                        buttonState3.viewHeight = height;
                    }
                    ButtonState buttonState4 = controller.supportButtonParams;
                    if (buttonState4 != null) {
                        buttonState4.locationX = controller.currentX;
                    }
                    ButtonState buttonState5 = controller.supportButtonParams;
                    if (buttonState5 != null) {
                        buttonState5.locationY = controller.currentY;
                    }
                }
                Log.d("SupportView",
                        "\ucd5c\ucd08 \ubc84\ud2bc \uc704\uce58 cur_x:" + controller.currentX + ", cur_y:" + controller.currentY
                        + " \ud655\uc77813");
                Log.d("SupportView",
                        "\ucd5c\ucd08 \ubc84\ud2bc \uc704\uce58 cur_x:" + controller.currentX + ", cur_y:" + controller.currentY
                        + " \ud655\uc77814");
                View view2 = controller.buttonSupportView;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                    throw null;
                }
                // Alpha and visibility are reset before the pulse, so a button that was faded or
                // hidden reappears fully opaque.
                view2.setAlpha(1.0F);
                View view3 = controller.buttonSupportView;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                    throw null;
                }
                view3.setVisibility(View.VISIBLE);
                Button button4 = controller.buttonSupportView;
                if (button4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                    throw null;
                }
                // The same 200 ms pulse from 1.0 to 1.2 and back as a tap, but with an empty
                // listener, so nothing runs when it ends.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(button4, "scaleX", new float[]{1.0F, 1.2F, 1.0F});
                Button button5 = controller.buttonSupportView;
                if (button5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                    throw null;
                }
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(button5, "scaleY", new float[]{1.0F, 1.2F, 1.0F});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(new AnimatorListenerAdapter() {});
                animatorSet.setInterpolator(new OvershootInterpolator());
                animatorSet.setDuration(200L);
                animatorSet.playTogether(scaleX, scaleY);
                animatorSet.start();
                return;
            }
            case 9: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Forced refresh: the cached JSON is cleared, recycler height is reset to -1 and
                // the offset to 0 before getData runs, and a toast then reports the update.
                controller.cachedJson = null;
                controller.recyclerHeight = -1;
                controller.lastRecyclerOffset = 0;
                controller.getData();
                Context context = controller.activity;
                Toast.makeText(context, context.getResources().getString(R.string.update_data), Toast.LENGTH_SHORT).show();
                return;
            }
            case 10: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Log.d("SupportView", "Get first data");
                // The first load, posted by action 4 after the placeholder list is set.
                controller.getData();
                return;
            }
            case 11:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                try {
                    View view = controller.buttonSupportView;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                        throw null;
                    }
                    // Re-enables the button that a tap disabled; the 500 ms delay posted by
                    // SupportViewClickListener decides when this runs.
                    view.setEnabled(true);
                    View view1 = controller.buttonSupportView;
                    if (view1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonSupportView");
                        throw null;
                    }
                    view1.setClickable(true);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                return;
            case 12: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Actions 12, 13 and 14 do the same thing: they stop the pull-to-refresh spinner
                // when the layout exists and do nothing otherwise.
                SwipeRefreshLayout swipeRefreshLayout = controller.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
            case 13: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                SwipeRefreshLayout swipeRefreshLayout = controller.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
            case 14: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                SwipeRefreshLayout swipeRefreshLayout = controller.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
            case 15:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Runs only when the swipe layout exists: the loading layout is hidden and an
                // error view shows the SSL notice with a proceed button whose action, 29, runs the
                // default branch.
                if (controller.swipeRefreshLayout != null) {
                    View loadingLayout = controller.loadingLayout;
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    Context context = controller.activity;
                    String string = context.getResources().getString(R.string.notify_ssl);
                    Intrinsics.checkNotNullExpressionValue(string, "mActivity.resources.getString(R.string.notify_ssl)");
                    String string2 = context.getResources().getString(R.string.common_proceed);
                    Intrinsics.checkNotNullExpressionValue(string2, "mActivity.resources.getS\u2026(R.string.common_proceed)");
                    controller.showErrorView(string, string2, new SupportViewRunnable(controller, 29));
                }
                return;
            case 16: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Each step has its own try, so a failure while closing the panel does not skip
                // removing the button; action 28 is posted even when the root view group is null.
                ViewGroup viewGroup = controller.rootViewGroup;
                if (viewGroup != null) {
                    try {
                        controller.toggleSupportView(viewGroup, false, null);
                    } catch (Exception e) {}
                    try {
                        controller.removeButton(viewGroup, false, null);
                    } catch (Exception e) {}
                }
                controller.handler.post(new SupportViewRunnable(controller, 28));
                return;
            }
            case 17: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Context context = controller.activity;
                String string = context.getResources().getString(R.string.no_conn);
                Intrinsics.checkNotNullExpressionValue(string, "mActivity.resources.getString(R.string.no_conn)");
                String string2 = context.getResources().getString(R.string.common_retry);
                Intrinsics.checkNotNullExpressionValue(string2, "mActivity.resources.getS\u2026ng(R.string.common_retry)");
                // No-connection error with a retry button; pressing it runs DeferredActionTask
                // with 1.
                controller.showErrorView(string, string2, new DeferredActionTask(controller, 1));
                return;
            }
            case 18:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                controller.getData();
                return;
            case 19: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Restores both the clickability and the enabled state of the header search
                // button, skipping each step while that button is null.
                View view = controller.headerSearchButton;
                if (view != null) {
                    view.setClickable(true);
                }
                View view1 = controller.headerSearchButton;
                if (view1 != null) {
                    view1.setEnabled(true);
                }
                return;
            }
            case 20: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Actions 20 and 21 hide and show the loading layout in turn, and do nothing while
                // it is null.
                View loadingLayout = controller.loadingLayout;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                return;
            }
            case 21: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                View loadingLayout = controller.loadingLayout;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 22:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Recomputes the header from the current scroll offset and recycler height.
                controller.changeHeader(controller.scrollOffset, controller.recyclerHeight);
                return;
            case 23:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // The adapter is rebuilt for the current mode first. With a network, search mode
                // posts updateRunnable and normal mode loads data directly. Without a network only
                // isRetrying is set and no load starts here.
                controller.setupRecyclerAdapter(controller.isSearchMode);
                if (controller.isNetworkAvailable()) {
                    if (controller.isSearchMode) {
                        controller.handler.post(controller.updateRunnable);
                    } else {
                        controller.getData();
                    }
                } else {
                    controller.isRetrying = true;
                }
                return;
            case 24:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                controller.removeSupportView();
                return;
            case 25:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Actions 25 and 26 match action 2: they close the content view with no follow-up.
                controller.closeContentView(null);
                return;
            case 26:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                controller.closeContentView(null);
                return;
            case 27:
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // The message is a fixed literal rather than a string resource.
                Toast.makeText(controller.activity, "\ud328\ud0a4\uc9c0\uac00 \uc874\uc7ac\ud558\uc9c0 \uc54a\uc74c.", Toast.LENGTH_SHORT).show();
                return;
            case 28: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Stops the refresh spinner before the long toast, so the failure notice never
                // shows with the spinner still running; toast errors are swallowed.
                SwipeRefreshLayout swipeRefreshLayout = controller.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                try {
                    Context context = controller.activity;
                    Toast.makeText(context, context.getResources().getString(R.string.cant_load_data), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                return;
            }
            default:
                // the user chose to proceed after the SSL notice
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // sslReady is set before getData so the new load starts with the flag already
                // true; action 15 is what passes 29 here.
                controller.jsonDownloader.sslReady = true;
                controller.getData();
                return;
        }
    }
}
