/*
 * Shows the SSL warning on the UI: fills the proceed button label and the notice text from the
 * host activity's resources, attaches a ClickActionListener holding the shared BooleanRef, host,
 * SslErrorHandler and SSL layout, then makes the button and layout visible. The BooleanRef is a
 * mutable box, so any value the listener sets on it is seen by every holder of the same reference.
 * run() itself never proceeds or cancels on the SslErrorHandler; that decision is left to the
 * listener.
 */
package app.support;

import android.content.Context;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.emm.client.lite.R;

public final class SslErrorTask implements Runnable {

    public final Button proceedButton;

    public final SupportViewController host;

    public final TextView notifyText;

    public final kotlin.jvm.internal.Ref.BooleanRef sslResult;

    public final SslErrorHandler sslHandler;

    public final ConstraintLayout sslLayout;

    public SslErrorTask(
            Button button, SupportViewController supportView,
            TextView notify, ConstraintLayout sslLayout,
            kotlin.jvm.internal.Ref.BooleanRef sslOk, SslErrorHandler sslHandler) {

        this.proceedButton = button;
        this.host = supportView;
        this.notifyText = notify;
        this.sslLayout = sslLayout;
        this.sslResult = sslOk;
        this.sslHandler = sslHandler;

    }

    @Override
    public void run() {

        SupportViewController supportView = host;
        kotlin.jvm.internal.Ref.BooleanRef sslResult = this.sslResult;
        Context context = supportView.activity;
        proceedButton.setText(context.getResources().getString(R.string.common_proceed));
        ConstraintLayout layout = sslLayout;
        // The listener is attached before the button is made visible, so the button never shows
        // without a click action.
        proceedButton.setOnClickListener(new ClickActionListener(
                sslResult, supportView, sslHandler, layout)
        );
        notifyText.setText(context.getResources().getString(R.string.notify_ssl));
        proceedButton.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);

    }
}
