/*
 * Dialog button handler that hides the current dialog fragment and finishes the owning
 * provisioning activity.
 */
package com.lansabex.emm.client.ui.authentication;

import android.view.View;

import app.popup.DialogManager;

public final class FinishOnClickListener implements View.OnClickListener {
    public final int index;
    public final ServiceProvisionListener owner;

    public FinishOnClickListener(ServiceProvisionListener owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // Both branches do the same thing; the failure path passes index 1 and the error path
        // passes 0.
        switch (this.index) {

            case 0:

                DialogManager.getInstance().hideDialogFragment();
                owner.activity.finish();

                break;

            default:

                DialogManager.getInstance().hideDialogFragment();
                owner.activity.finish();

                break;
        }
    }
}
