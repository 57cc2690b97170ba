/*
 * Click handler for the support UI. A type code fixed at construction picks the action, and all
 * work goes through the owning SupportViewController. The longest branch builds the call-service
 * popup in code: a tinted full-screen overlay, a centred rounded card sized from the root's
 * dimensions, and inside it a scrollable notice above a packed pair of cancel and call buttons.
 * The overlay and buttons it creates are instances of this class with types 5, 6 and 7, so closing
 * the popup and dialing come back through onClick.
 */
package app.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintSet;
import app.consent.ConsentScrollTouchListener;
import app.login.BackgroundTask;
import kotlin.text.StringsKt;
import com.lansabex.emm.client.lite.R;
import kotlin.jvm.internal.Intrinsics;
import unnamed.SupportColors;

import java.util.WeakHashMap;

public final class SupportClickListener implements View.OnClickListener {

    public final int type;
    public final SupportViewController owner;

    public SupportClickListener(SupportViewController supportViewController, int i) {
        this.type = i;
        this.owner = supportViewController;
    }

    @Override
    public final void onClick(View view) {
        // Type values: 0 builds the call-service popup, 1 hides the support view, 2 closes the
        // content view, 3 and 4 enter and leave search mode, 5 and 6 remove the support view, and
        // any other value opens the dialer.
        int i = this.type;
        SupportViewController supportViewController = this.owner;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(supportViewController, "this$0");
                // Without a root view group nothing happens, because the overlay must be attached
                // to it.
                if (supportViewController.rootViewGroup != null) {
                    // Any support view already shown is removed before the overlay is added on top
                    // of the root.
                    supportViewController.removeSupportView();
                    ConstraintLayout overlay = new ConstraintLayout(supportViewController.activity);
                    // -1 is MATCH_PARENT on both axes, so the overlay covers the whole root and
                    // receives taps outside the card.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
                    ViewGroup root = supportViewController.rootViewGroup;
                    if (root != null) {
                        root.addView(overlay, layoutParams);
                    }
                    // Above API 23 the colour comes from SupportColors; at 23 or below it is read
                    // straight from the colour resource.
                    if (Build.VERSION.SDK_INT > 23) {
                        overlay.setBackgroundColor(SupportColors.getPopupBackgroundColor(supportViewController.activity.getResources()));
                    } else {
                        overlay.setBackgroundColor(supportViewController.activity.getResources().getColor(R.color.support_view_popup_view_background));
                    }
                    // A tap on the tinted area uses type 5, which calls removeSupportView.
                    overlay.setOnClickListener(new SupportClickListener(supportViewController, 5));
                    supportViewController.overlayLayout = overlay;
                    if (supportViewController.rootViewGroup != null) {
                        // Root width and height are kept in rootWidth and rootHeight.
                        // If the root is null at this point, the values saved earlier are used.
                        supportViewController.rootWidth = supportViewController.rootViewGroup.getWidth();
                        supportViewController.rootHeight = supportViewController.rootViewGroup.getHeight();
                    }
                    int rootWidth = supportViewController.rootWidth;
                    int rootHeight = supportViewController.rootHeight;
                    // The popup takes the shorter side as width and the longer side as its height limit
                    int popupWidth = rootWidth < rootHeight ? (int) (((float) rootWidth) / 1.2f) : (int) (((float) rootHeight) / 1.2f);
                    // Example: a 1080 x 1920 root gives width 1080 / 1.2 = 900 and max height 1920
                    // / 1.2 = 1600. A 1920 x 1080 root gives the same two values.
                    int maxPopupHeight = rootWidth < rootHeight ? (int) (((float) rootHeight) / 1.2f) : (int) (((float) rootWidth) / 1.2f);
                    Log.d("SupportView", "popup view size width:" + popupWidth + ", max p_height:" + maxPopupHeight);
                    Activity activity = supportViewController.activity;
                    Intrinsics.checkNotNullParameter(activity, "mConText");
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int widthPixels = displayMetrics.widthPixels;
                    int heightPixels = displayMetrics.heightPixels;
                    float density = displayMetrics.density;
                    Log.d("test123", "widthPixels:" + widthPixels + ", heightPixels:" + heightPixels + ", density:" + density);
                    // Smallest width in dp is the smaller of the pixel sizes divided by density.
                    // Example: 1600 x 2560 at density 2.0 gives 800.
                    float min = Math.min(((float) widthPixels) / density, ((float) heightPixels) / density);
                    Log.d("test123", Intrinsics.stringPlus("smallestWidth:", Float.valueOf(min)));
                    // The three tests reduce to min >= 580, so any display whose smallest width is
                    // at least 580 dp counts as large.
                    Boolean isLarge = Boolean.valueOf(min >= 720.0f || min >= 600.0f || min >= 580.0f);
                    Log.d("SupportView", Intrinsics.stringPlus("isLarge:", isLarge));
                    // On large displays the card width is capped at 900 px. Otherwise the
                    // 1.2-ratio result stands, even when it is above 900.
                    if (isLarge != null && isLarge.booleanValue() && popupWidth > 900) {
                        popupWidth = 900;
                    }
                    Log.d("SupportView", Intrinsics.stringPlus("final popup view size width:", Integer.valueOf(popupWidth)));
                    final CardView cardView = new CardView(supportViewController.activity, null);
                    cardView.setOnTouchListener(new ConsentScrollTouchListener(5));
                    cardView.setId(View.generateViewId());
                    cardView.setCardElevation(0.0f);
                    // -1 is the colour int 0xFFFFFFFF, opaque white.
                    cardView.setCardBackgroundColor(-1);
                    cardView.setRadius(15.5f);
                    overlay.addView(cardView);
                    final ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(overlay);
                    // Fixed width and wrap-content height (-2), capped at maxPopupHeight, so a
                    // long notice stops growing the card at the limit.
                    constraintSet.constrainWidth(cardView.getId(), popupWidth);
                    constraintSet.constrainHeight(cardView.getId(), -2);
                    constraintSet.constrainMaxHeight(cardView.getId(), maxPopupHeight);
                    constraintSet.setVerticalBias(cardView.getId(), 0.5f);
                    // Side constants 1 to 4 are LEFT, RIGHT, TOP and BOTTOM. Tying both horizontal
                    // sides to the parent centres the card horizontally.
                    constraintSet.connect(cardView.getId(), 1, ConstraintSet.PARENT_ID, 1);
                    constraintSet.connect(cardView.getId(), 2, ConstraintSet.PARENT_ID, 2);
                    constraintSet.connect(cardView.getId(), 3, ConstraintSet.PARENT_ID, 4);
                    constraintSet.applyTo(overlay);
                    ConstraintLayout content = new ConstraintLayout(supportViewController.activity);
                    content.setId(View.generateViewId());
                    cardView.addView(content, new ViewGroup.LayoutParams(-1, -1));
                    // Reserved for the horizontal guideline created in the second constraint set.
                    int generateViewId = View.generateViewId();
                    TextView textView = new TextView(supportViewController.activity);
                    // Vertical scrolling lets a notice taller than the capped card still be read.
                    // A failure while setting it up is ignored and building continues.
                    try {
                        textView.setVerticalScrollBarEnabled(true);
                        textView.setMovementMethod(new ScrollingMovementMethod());
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    textView.setId(View.generateViewId());
                    // -16777216 is the colour int 0xFF000000, opaque black.
                    textView.setTextColor(-16777216);
                    textView.setLineSpacing(2.0f, 1.2f);
                    // The dimension, already in pixels, is used unchanged.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, supportViewController.activity.getResources().getDimension(R.dimen.support_view_popup_text));
                    String str = supportViewController.supportNotice;
                    // A null notice, or one rejected by StringsKt.isBlank, is replaced by the service-desk
                    // text built around supportPhone. A null phone is appended as "null" inside
                    // the parentheses.
                    if (str == null || StringsKt.isBlank(str)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(supportViewController.activity.getResources().getString(R.string.call_service_desk_desc_1));
                        sb.append('(');
                        sb.append(supportViewController.supportPhone);
                        sb.append(')');
                        sb.append(supportViewController.activity.getResources().getString(R.string.call_service_desk_desc_2));
                        str = sb.toString();
                    } else {
                        str = supportViewController.supportNotice;
                    }
                    textView.setText(str);
                    content.addView(textView);
                    // Both buttons get the same pixel size, read from dimension resources.
                    int buttonWidth = supportViewController.activity.getResources().getDimensionPixelSize(R.dimen.support_view_popup_button_width);
                    int buttonHeight = supportViewController.activity.getResources().getDimensionPixelSize(R.dimen.support_view_popup_button_height);
                    Button button_cancel = new Button(supportViewController.activity);
                    button_cancel.setLayoutParams(new ConstraintLayout.LayoutParams(buttonWidth, buttonHeight));
                    button_cancel.setId(View.generateViewId());
                    button_cancel.setText(supportViewController.activity.getResources().getString(R.string.aaiv_button_text_cancel));
                    button_cancel.setBackgroundResource(R.drawable.bg_cancel_selector);
                    button_cancel.setTextColor(-1);
                    button_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, supportViewController.activity.getResources().getDimension(R.dimen.support_view_popup_btn_text));
                    // Cancel uses type 6, which calls removeSupportView, the same as a tap on the
                    // overlay.
                    button_cancel.setOnClickListener(new SupportClickListener(supportViewController, 6));
                    CardView cardView_cancel = new CardView(supportViewController.activity, null);
                    cardView_cancel.setId(View.generateViewId());
                    cardView_cancel.setCardElevation(0.0f);
                    cardView_cancel.setRadius(15.5f);
                    cardView_cancel.addView(button_cancel);
                    content.addView(cardView_cancel);
                    Button button_call = new Button(supportViewController.activity);
                    button_call.setLayoutParams(new ConstraintLayout.LayoutParams(buttonWidth, buttonHeight));
                    button_call.setId(View.generateViewId());
                    button_call.setBackgroundResource(R.drawable.bg_call_selected);
                    button_call.setText(supportViewController.activity.getResources().getString(R.string.call_service_btn_title));
                    button_call.setTextColor(-1);
                    button_call.setTextSize(TypedValue.COMPLEX_UNIT_PX, supportViewController.activity.getResources().getDimension(R.dimen.support_view_popup_btn_text));
                    // Call uses type 7, which falls to the default branch and opens the dialer.
                    button_call.setOnClickListener(new SupportClickListener(supportViewController, 7));
                    CardView cardView_call = new CardView(supportViewController.activity, null);
                    cardView_call.setId(View.generateViewId());
                    cardView_call.setCardElevation(0.0f);
                    cardView_call.setRadius(15.5f);
                    cardView_call.addView(button_call);
                    content.addView(cardView_call);
                    View view_underline = new View(supportViewController.activity);
                    view_underline.setId(View.generateViewId());
                    if (Build.VERSION.SDK_INT >= 23) {
                        view_underline.setBackgroundColor(SupportColors.getUnderlineColor(supportViewController.activity.getResources()));
                    } else {
                        view_underline.setBackgroundColor(supportViewController.activity.getResources().getColor(R.color.supportView_underline));
                    }
                    ConstraintSet constraintSet2 = new ConstraintSet();
                    constraintSet2.clone(content);
                    // A horizontal guideline is placed at 18% of the content height under the
                    // reserved id.
                    constraintSet2.create(generateViewId, ConstraintSet.HORIZONTAL_GUIDELINE);
                    constraintSet2.setGuidelinePercent(generateViewId, 0.18f);
                    supportViewController.activity.getResources().getDimensionPixelOffset(R.dimen.common_10dp);
                    int sideMargin = supportViewController.activity.getResources().getDimensionPixelOffset(R.dimen.common_20dp);
                    int verticalMargin = supportViewController.activity.getResources().getDimensionPixelOffset(R.dimen.common_20dp);
                    // Width 0 with both sides connected makes the text fill the space between the
                    // 20dp side margins. The MATCH_CONSTRAINT_WRAP height wraps the text but never
                    // exceeds the space between the top margin and the buttons.
                    constraintSet2.constrainWidth(textView.getId(), 0);
                    constraintSet2.constrainHeight(textView.getId(), ConstraintSet.MATCH_CONSTRAINT);
                    constraintSet2.constrainDefaultHeight(textView.getId(), ConstraintSet.MATCH_CONSTRAINT_WRAP);
                    constraintSet2.connect(textView.getId(), 1, 0, 1, sideMargin);
                    constraintSet2.connect(textView.getId(), 2, 0, 2, sideMargin);
                    constraintSet2.connect(textView.getId(), 3, 0, 3, verticalMargin);
                    // Tying the text's bottom to the cancel card's top keeps the text above the
                    // button row, so the text is what gets squeezed when the card reaches its max
                    // height.
                    constraintSet2.connect(textView.getId(), 4, cardView_cancel.getId(), 3, verticalMargin);
                    int bottomMargin = supportViewController.activity.getResources().getDimensionPixelOffset(R.dimen.common_20dp);
                    constraintSet2.connect(cardView_cancel.getId(), 4, 0, 4, bottomMargin);
                    constraintSet2.connect(cardView_call.getId(), 4, 0, 4, bottomMargin);
                    int buttonGap = supportViewController.activity.getResources().getDimensionPixelOffset(R.dimen.common_10dp);
                    constraintSet2.setMargin(cardView_call.getId(), ConstraintSet.START, buttonGap);
                    // In a ConstraintSet, 0 is the parent id. The two cards form a packed chain
                    // from the parent's left edge to its right edge, so the pair stays centred
                    // with buttonGap between them.
                    constraintSet2.setHorizontalChainStyle(cardView_cancel.getId(), ConstraintSet.CHAIN_PACKED);
                    constraintSet2.setHorizontalChainStyle(cardView_call.getId(), ConstraintSet.CHAIN_PACKED);
                    constraintSet2.addToHorizontalChain(cardView_cancel.getId(), 0, cardView_call.getId());
                    constraintSet2.addToHorizontalChain(cardView_call.getId(), cardView_cancel.getId(), 0);
                    constraintSet2.applyTo(content);
                    View overlayView = supportViewController.overlayLayout;
                    if (overlayView != null) {
                        // Posting to the overlay defers the task until after this click has been
                        // handled, when the overlay is attached. BackgroundTask receives the card
                        // with code 6.
                        overlayView.post(new BackgroundTask(6, supportViewController, cardView));
                    }
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(supportViewController, "this$0");
                supportViewController.hideSupportView(true);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(supportViewController, "this$0");
                supportViewController.closeContentView(null);
                return;
            case 3:
                Intrinsics.checkNotNullParameter(supportViewController, "this$0");
                supportViewController.setSearchMode(true, supportViewController);
                return;
            case 4:
                Intrinsics.checkNotNullParameter(supportViewController, "this$0");
                supportViewController.setSearchMode(false, supportViewController);
                return;
            case 5:
                Intrinsics.checkNotNullParameter(supportViewController, "this$0");
                supportViewController.removeSupportView();
                return;
            case 6:
                Intrinsics.checkNotNullParameter(supportViewController, "this$0");
                supportViewController.removeSupportView();
                return;
            default:
                Intrinsics.checkNotNullParameter(supportViewController, "this$0");
                // stringPlus turns a null phone into "tel:null".
                final Handler handler = supportViewController.handler;
                final String phone = supportViewController.supportPhone;
                try {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call. If starting the activity throws, the failure is logged and action
                    // 0 is posted.
                    supportViewController.activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(Intrinsics.stringPlus("tel:", phone))));
                } catch (Exception e) {
                    Log.d("SupportView", "failed to dial");
                    e.getStackTrace();
                    handler.post(new DeferredActionTask(supportViewController, 0));
                }
                // Posted 50 ms later with code 24, whether or not dialing succeeded.
                handler.postDelayed(new SupportViewRunnable(supportViewController, 24), 50);
                return;
        }
    }
}
