package com.lansabex.emm.sdk.core.apis.datacontrol;

import android.content.Context;
import android.view.Window;

import com.lansabex.emm.sdk.core.apis.common.EMMException;

import unnamed.DataControlException;
import unnamed.ScreenCaptureGuard;

public class DataControls {

    /**
     * Used to set prohibition of a capture.
     * Failures are ignored.
     * @param targetWindow target window
     */
    public static void setScreenCapture(Context context, Window targetWindow) throws EMMException {
        try {
            ScreenCaptureGuard.apply(context, targetWindow);
        } catch (DataControlException e) {
        }
    }
}
