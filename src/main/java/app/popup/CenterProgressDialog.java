/*
 * Keeps at most one centered progress dialog at a time. getInstance creates it lazily under a
 * class lock, and onStop clears it so the next call builds a fresh one. show and dismiss log
 * exceptions instead of letting them escape.
 */
package app.popup;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import logging.Logger2;

import com.lansabex.emm.client.lite.R;

public final class CenterProgressDialog extends ProgressDialog {

    public static CenterProgressDialog instance;

    public CenterProgressDialog(Context context) {
        super(context, R.style.center_dialog);
    }

    public static CenterProgressDialog getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null.");
        }

        synchronized (CenterProgressDialog.class) {
            // Only the first context is used. Later calls return the existing dialog, still bound
            // to that earlier context, until onStop clears it.
            if (instance == null) {
                instance = new CenterProgressDialog(context);
            }

            return instance;
        }
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger2.error(CenterProgressDialog.class, false, "dismiss", Log.getStackTraceString(e));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.progress_spin_dialog_center);
        // The back key can cancel the dialog, but taps outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onStop() {
        super.onStop();
        instance = null;
    }

    @Override
    public final void show() {
        try {
            super.show();
        } catch (Exception e) {
            Logger2.error(CenterProgressDialog.class, false, "show", Log.getStackTraceString(e));
        }
    }

}
