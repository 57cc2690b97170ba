/*
 * Runs one deferred UI step chosen by actionId, with the single target cast to a different type
 * per case. The steps update the deactivation guide text, close a service screen and dismiss the
 * EULA progress dialog. Others refresh EULA agree-all state, refresh login button state, dismiss a
 * fingerprint dialog, or hide gate info with a failure toast. Any other id clicks the target as a
 * Button. The target must match the type its case expects, or the cast throws ClassCastException.
 */
package app.auth;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.login.LoginTextWatcher;
import app.popup.CenterProgressDialog;
import app.support2.MultiCallbackHandler;
import app.ui.FingerprintDialog;
import app.ui.GateInfoCallback;
import app.ui.HomeEventFragment;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.sdscustom.RequestDeactivateActivity;
import com.lansabex.emm.client.ui.authentication.CloseServiceActivity;
import com.lansabex.emm.client.ui.authentication.EulaActivity;
import com.lansabex.emm.client.ui.authentication.EulaAgreementListener;

public final class DeferredAction implements Runnable
{
    public final int actionId;
    public final Object target;
    public DeferredAction( int actionId, Object target )
    {
        super();
        this.actionId = actionId;
        this.target = target;
    }

    public final void run()
    {
        switch( this.actionId )
        {
            case 0:
            {
                // Here the target is a MultiCallbackHandler, and the activity is read from that
                // handler's own target field.
                RequestDeactivateActivity activity = (RequestDeactivateActivity)((MultiCallbackHandler)this.target).target;
                activity.guideText.setText( activity.getResources().getString( R.string.guide_after_successful_deactivation ) );
                break;
            }
            case 1:
                ((CloseServiceActivity)this.target).onBackPressed();
                break;
            case 2:
            {
                // The dialog field may be null, and then nothing is dismissed.
                CenterProgressDialog dialog = ((EulaActivity)this.target).progressDialog;
                if( dialog != null )
                {
                    dialog.dismiss();
                }
                break;
            }
            case 3:
                ((EulaAgreementListener)this.target).activity.updateAgreeAllState();
                break;
            // Ids 4 and 5 do the same thing on a LoginTextWatcher.
            case 4:
                ((LoginTextWatcher)this.target).updateButtonState();
                break;
            case 5:
                ((LoginTextWatcher)this.target).updateButtonState();
                break;
            case 6:
                ((FingerprintDialog)this.target).dismissDialogSafely();
                break;
            case 7:
            {
                // The fragment comes from the callback's owner, and all four gate text views are
                // hidden before the toast.
                HomeEventFragment fragment = ((GateInfoCallback)this.target).owner;
                fragment.requestingText.setVisibility( View.GONE );
                fragment.inOutTypeText.setVisibility( View.GONE );
                fragment.gateTimeText.setVisibility( View.GONE );
                fragment.policyTimeText.setVisibility( View.GONE );
                Toast.makeText( fragment.getActivity(), fragment.getResources().getString( R.string.update_gate_failed ), Toast.LENGTH_SHORT ).show();
                break;
            }
            default:
                ((Button)this.target).performClick();
                break;
        }
    }
}
