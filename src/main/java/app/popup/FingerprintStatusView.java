/*
 * Turns fingerprint scan results into UI. A success is passed to the listener. An error shows its
 * message with an error icon in the warning color, unless hasError was set first.
 */
package app.popup;

import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.emm.client.lite.R;

public final class FingerprintStatusView extends androidx.core.hardware.fingerprint.FingerprintManagerCompat.AuthenticationCallback
{

    public final androidx.core.hardware.fingerprint.FingerprintManagerCompat helper;

    public final ImageView iconView;

    public final TextView messageView;

    public final FingerprintCallback listener;

    public androidx.core.os.CancellationSignal cryptoCallback;

    /**
     * Set by callers, not by this class. While it is true, errors from the scan are not shown.
     */
    public boolean hasError;

    public FingerprintStatusView(
            androidx.core.hardware.fingerprint.FingerprintManagerCompat helper,
            ImageView iconView,
            TextView messageView,
            FingerprintCallback listener) {

        this.helper = helper;
        this.iconView = iconView;
        this.messageView = messageView;
        this.listener = listener;
    }

    public final void showMessage(CharSequence msg) {
        iconView.setImageResource(R.drawable.ic_fingerprint_error);
        messageView.setText(msg);
        TextView textView = messageView;
        int resourceId = R.color.warning_color;
        int color;
        // On API 23 and up, the color is read through ResourcesCompat with no theme. Older
        // versions go through ContextCompat with the view's context. Both resolve the same
        // warning_color resource.
        if (Build.VERSION.SDK_INT >= 23) {
            color = androidx.core.content.res.ResourcesCompat.getColor(textView.getResources(), resourceId, null);
        } else {
            color = androidx.core.content.ContextCompat.getColor(textView.getContext(), resourceId);
        }
        textView.setTextColor(color);

    }

    @Override
    public final void onAuthenticationSucceeded(androidx.core.hardware.fingerprint.FingerprintManagerCompat.AuthenticationResult result) {
        // A success reaches the listener without changing the icon or the message.
        listener.onAuthenticated();
    }

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        // A scan stopped on purpose (onPause, goToBackup) has hasError set first and shows nothing.
        if (!hasError) {
            showMessage(errString);
        }
    }

}
