package app.ui.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;

import com.lansabex.emm.client.lite.R;

/**
 * Static helpers of the screens that do not extend EmmBaseActivity. The window helpers run in
 * onCreate before setContentView and keep phone screens upright (tablets, 600dp and wider, turn
 * freely; the screens track their orientation in onConfigurationChanged). The touch helpers dim the
 * action bar's back button area while it is pressed, as the other screens do in onTouch.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void applyScreenOrientation(Activity activity) {
        if (activity.getResources().getConfiguration().smallestScreenWidthDp < 600) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void attach(Activity activity) {
        applyScreenOrientation(activity);
    }

    public static void prepareWindow(Activity activity) {
        applyScreenOrientation(activity);
    }

    public static void applyActivityTheme(Activity activity) {
        applyScreenOrientation(activity);
    }

    public static void initActivity(Activity activity) {
        applyScreenOrientation(activity);
    }

    public static void setUp(Activity activity) {
        applyScreenOrientation(activity);
    }

    /** Dims backArea while the back button (or its area) is pressed and clears it when the touch ends. */
    public static void handleBackButtonTouch(Activity activity, View view, MotionEvent event, View backArea) {
        int id = view.getId();
        if (null == backArea || (R.id.actionbar_back_btn_area != id && R.id.actionbar_back_btn != id)) {
            return;
        }
        int action = event.getAction();
        if (MotionEvent.ACTION_DOWN == action) {
            backArea.setBackgroundColor(activity.getResources().getColor(R.color.actionbar_btn_dim));
        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_OUTSIDE == action || MotionEvent.ACTION_CANCEL == action) {
            backArea.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        }
    }

    public static void handleTouchHighlight(Activity activity, View view, MotionEvent event, View backArea) {
        handleBackButtonTouch(activity, view, event, backArea);
    }
}
