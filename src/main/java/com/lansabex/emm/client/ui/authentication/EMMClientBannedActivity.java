/*
 * Screen shown while the client is banned. It offers a service-desk contact dialog, and it opens
 * CloseServiceActivity once the lock image has been tapped enough times. A local broadcast
 * receiver for the client-event and device-cannot-lock actions is registered in onCreate and
 * unregistered in onDestroy, so it only receives while this activity exists. onClick handles both
 * this screen's views and the email, call and cancel buttons of the dialog, because the dialog is
 * given this activity as its click listener.
 */
package com.lansabex.emm.client.ui.authentication;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import agent.EmmAgentBase;
import app.ui.main.EmmBaseActivity;
import emm.receiver.EventReceiver;
import logging.Logger2;
import app.popup.DialogManager;
import app.registry.ManagerRegistry;

public class EMMClientBannedActivity extends EmmBaseActivity implements View.OnClickListener
{
    public final EventReceiver clientEventReceiver = new EventReceiver(3, this);
    public static final int INITIAL_STATE = 0;
	/**
	 * Counts lock-image taps that qualify; it is reset when the close-service screen opens and
	 * again in onDestroy.
	 */
	public int unlockTapCount = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emm_client_banned);
		
        Button serviceButton = (Button)findViewById(R.id.client_banned_service_desk_btn);
        serviceButton.setOnClickListener(this);
        
        ImageView lockImageView = (ImageView) findViewById(R.id.home_client_banned_lock_img);
        lockImageView.setOnClickListener(this);

		IntentFilter filter = new IntentFilter("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
		filter.addAction("com.lansabex.emm.emmagent.intent.action.DEVICE_CANNOT_LOCK");
		// LocalBroadcastManager delivers only broadcasts sent through it inside this app's
		// process, not system-wide ones.
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(clientEventReceiver, filter);
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(clientEventReceiver);
		unlockTapCount = INITIAL_STATE;		
	}
	
	@Override
	public void onClick(View v)
	{
        int viewID = v.getId();
        if (R.id.client_banned_service_desk_btn == viewID)
        {
            DialogManager dialogManager = DialogManager.getInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            String serviceDeskTitle = getString(R.string.menu_support_contact_us);
            String serviceDeskMsg = getString(R.string.menu_support_contact_us_content);
            // Passing this as the dialog's listener is why the dialog's button ids are handled in
            // this same method.
            dialogManager.showAlertDialogFragment(fragmentManager, 3, serviceDeskTitle, serviceDeskMsg, this);
        }
        else if (R.id.alert_dialog_email == viewID)
        {
        	requestEmailServiceDesk();
        	DialogManager.getInstance().hideDialogFragment();
        }
        else if (R.id.alert_dialog_call == viewID)
        {
        	requestCallServiceDesk();
        	DialogManager.getInstance().hideDialogFragment();
        }
        else if (R.id.alert_dialog_cancel == viewID)
        {
        	DialogManager.getInstance().hideDialogFragment();
        }
		else
        {
            if (R.id.home_client_banned_lock_img == viewID)
            {
				// When the agent reports isKnoxAndNotInstalled, taps are ignored entirely and the
				// count is left as it is.
				if(((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxAndNotInstalled())
				{
					return;
				}
				
				try
				{
					((EmmAgentBase) ManagerRegistry.getAgentManager()).getBaseBindManager();
					// A tap counts only when a bind manager is available and the device is
					// enrolled. Other taps leave the count unchanged, so earlier progress is kept.
					if ((BindManager.obtainManager() != null) && ((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled())
					{
						// Open the close service screen on the 14th tap
						if (13 > unlockTapCount)
						{
							unlockTapCount++;
						}
						else
						{
							unlockTapCount = INITIAL_STATE;
							Intent closeServiceIntent = new Intent(EMMClientBannedActivity.this, CloseServiceActivity.class);
							startActivity(closeServiceIntent);
						}
					}
				}
				catch (EMMAgentLibException ee)
				{
					// A bind failure is only logged, and the tap count is left unchanged.
					Logger2.e(EMMClientBannedActivity.class, false, "onClick", Log.getStackTraceString(ee));
				}
            }
        }
	}	
}
