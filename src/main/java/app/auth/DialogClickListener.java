/*
 * Click handler for the deactivation screen's dialogs. Action 0 finishes the whole activity, and
 * any other id only dismisses the clicked dialog, whichever button was pressed.
 */
package app.auth;

import android.content.DialogInterface;

import com.lansabex.emm.client.sdscustom.RequestDeactivateActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    public final RequestDeactivateActivity activity;

    public final int actionId;
    public DialogClickListener( RequestDeactivateActivity activity, int actionId )
    {
        super();
        this.actionId = actionId;
        this.activity = activity;
    }

    public final void onClick( DialogInterface dialog, int which )
    {
        switch( this.actionId )
        {
            case 0:
                this.activity.finish();
                break;
            default:
                dialog.dismiss();
        }
    }
}
