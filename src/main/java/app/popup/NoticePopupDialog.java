/*
 * Shows a notice whose title, date and content come from the fragment arguments, with a check area
 * and an OK button. OK stores NOTICE_UPDATED as false in the shared cache when the box is ticked,
 * refreshes the main activity's drawer menu, and closes the dialog. show adds the dialog under one
 * tag and replaces any earlier dialog there. The committed flag blocks a second add until
 * onDestroyView resets it. Both adding and closing fall back to state-loss commits when the host
 * has already saved its state.
 */
package app.popup;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.registry.SharedInstanceCache;
import app.drawer.DrawerMenuFragment;
import logging.Logger2;
import app.ui.ServiceCallback;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;

/**
 * 알림 팝업 다이얼로그 Fragment
 *
 * @see : {@link EMMClientMainActivity}
 */
public class NoticePopupDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener {

    public static NoticePopupDialog instance;

    /**
     * True from a successful commit in show until onDestroyView, so repeated show calls on the
     * same object are logged and ignored.
     */
    public boolean committed = false;
    public boolean checked = false;
    public ImageView checkBox = null;

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.notice_popup_check_area) {
            checked = !checked;
            // Swaps the check image to match the new state. checkBox is set in onCreateView, which
            // runs before any click can arrive.
            checkBox.setImageDrawable(checked ? getResources().getDrawable(R.drawable.login_check_on) : getResources().getDrawable(R.drawable.check_off));
        } else if (v.getId() == R.id.notice_popup_ok) {
            // Leaving the box unticked writes nothing, so NOTICE_UPDATED keeps whatever value it
            // had.
            if (checked) {
                SharedInstanceCache.getSharedInstance().putBoolean("NOTICE_UPDATED", false);
            }

            if (getActivity() instanceof EMMClientMainActivity) {
                EMMClientMainActivity mainActivity = (EMMClientMainActivity) getActivity();

                ServiceCallback homeController = mainActivity.homeController;
                if (homeController != null) {
                    // Expects homeController.target to hold a DrawerMenuFragment. A null
                    // controller, or a different host activity, just skips the refresh.
                    DrawerMenuFragment drawerMenuFragment = (DrawerMenuFragment) homeController.target;
                    drawerMenuFragment.refreshMenu();
                }
            }

            // dismiss throws IllegalStateException once the host has saved its state. In that case
            // the dialog falls back to a removal allowing state loss so it still closes.
            try {
                dismiss();
            } catch (IllegalStateException e) {
                Logger2.error(NoticePopupDialog.class, false, "hide", Log.getStackTraceString(e));
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    fm.beginTransaction().remove(this).commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EMMAlertDialog);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Retaining keeps this object across activity recreation, so checked survives it.
        // onDestroy then runs only when the dialog is really removed.
        setRetainInstance(true);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = "";
        String date = "";
        String content = "";

        // With no arguments, all three fields stay empty. A bundle that lacks a key gives null for
        // that field instead.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            date = bundle.getString("date");
            content = bundle.getString("content");
        }

        View view = inflater.inflate(R.layout.fragment_notice_popup_layout, container, false);
        ((TextView) view.findViewById(R.id.notice_popup_title)).setText(title);
        ((TextView) view.findViewById(R.id.notice_popup_date_text)).setText(date);

        TextView textView = (TextView) view.findViewById(R.id.notice_popup_content);
        textView.setText(content);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());

        LinearLayout checkArea = (LinearLayout) view.findViewById(R.id.notice_popup_check_area);
        checkArea.setOnClickListener(this);
        checkArea.setOnTouchListener(this);
        checkBox = (ImageView) view.findViewById(R.id.notice_popup_checkbox);

        Button okButton = (Button) view.findViewById(R.id.notice_popup_ok);
        okButton.setOnClickListener(this);

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        instance = null;
        checked = false;
    }

    @Override
    public final void onDestroyView() {
        // Resetting here lets the same object be shown again once its view is gone.
        committed = false;
        super.onDestroyView();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.notice_popup_check_area) {
            // Down tints the area, and up, outside or cancel clear the tint. Other actions, such
            // as move, leave the tint as it is.
            if (MotionEvent.ACTION_DOWN == event.getAction()) {
                v.setBackgroundColor(getResources().getColor(R.color.btn_3_text_dim));
            } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_OUTSIDE == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }

        // Returning false leaves the event unconsumed, so the check area's click listener still
        // fires after the tint changes.
        return false;
    }

    // The dialog is always registered under the fixed "NoticePopup" tag.
    @Override
    public final void show(FragmentManager fm, String tag) {
        if (committed) {
            Logger2.error(NoticePopupDialog.class, false, "show", "Already commit dialog.");
            return;
        }

        // If the dismiss or the commit throws IllegalStateException, this transaction is abandoned
        // and a fresh one is built in the catch.
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("NoticePopup");

        try {
            if (prev instanceof NoticePopupDialog) {
                ((NoticePopupDialog) prev).dismiss();
            }

            ft.add(this, "NoticePopup");
            ft.commit();
            committed = true;
        } catch (IllegalStateException e) {
            Logger2.error(NoticePopupDialog.class, false, "show", Log.getStackTraceString(e));
            ft = fm.beginTransaction();
            // The fallback removes the earlier dialog directly instead of dismissing it, then
            // commits with state loss allowed.
            if (prev != null) {
                ft.remove(prev);
            }

            try {
                ft.add(this, "NoticePopup");
                ft.commitAllowingStateLoss();
                committed = true;
            } catch (IllegalStateException e1) {
                // If this also fails, committed stays false, so a later show call can try again.
                Logger2.error(NoticePopupDialog.class, false, "show", Log.getStackTraceString(e1));
            }
        }

    }

}
