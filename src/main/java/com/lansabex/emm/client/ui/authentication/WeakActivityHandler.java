/*
 * Passes close-service screen events to the main thread and acts on them. For message 3 it joins
 * the four code fields and starts a GcmTokenDeleteTask with the result. Messages 1 and 2 hide or
 * show the screen's error text.
 */
package com.lansabex.emm.client.ui.authentication;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lansabex.emm.client.lite.R;

import java.lang.ref.WeakReference;

import app.push3.GcmTokenDeleteTask;
import logging.Logger2;

/**
 * The close-service screen's handler, holding the screen weakly: 3 sends the typed 16-character
 * code to the agent as an unenroll request (GcmTokenDeleteTask mode 1), 1 is the agent's
 * acceptance and 2 its refusal, which shows the error line.
 */
public final class WeakActivityHandler extends Handler {

    /**
     * Held weakly so that a message still queued after the screen closes does not keep the screen
     * in memory.
     */
    public final WeakReference<CloseServiceActivity> activityRef;

    public WeakActivityHandler(CloseServiceActivity activity) {
        // Bound to the main looper, so handleMessage runs on the UI thread and can touch the
        // activity's views whichever thread sends the message.
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        CloseServiceActivity activity = activityRef.get();
        // The screen may have been collected, or may be closing, when a message arrives; such a
        // message is dropped and no view of the dead screen is touched.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1:
                activity.errorText.setVisibility(View.GONE);
                break;
            case 2:
                activity.errorText.setText(R.string.close_service_code_error);
                activity.errorText.setVisibility(View.VISIBLE);
                break;
            case 3:
                // A repeat submit while a request is running, or a submit while isAllCodeFilled
                // reports false, is logged and then ignored.
                if (activity.busy || !CloseServiceActivity.isAllCodeFilled(activity)) {
                    Logger2.e(CloseServiceActivity.class, false, "handleMessage", "Code not complete or request running.");
                    break;
                }
                // The four fields are joined in order with no separator; for example "ab12",
                // "cd34", "ef56" and "gh78" give "ab12cd34ef56gh78".
                String code = activity.codeDigit1.getText().toString() + activity.codeDigit2.getText()
                        + activity.codeDigit3.getText() + activity.codeDigit4.getText();
                // An error left over from an earlier refusal is cleared before the new request
                // goes out.
                activity.errorText.setVisibility(View.GONE);
                new GcmTokenDeleteTask(activity).execute(new String[]{code});
                break;
            default:
                break;
        }
    }
}
