/*
 * Screen where four code fields are filled in to end the service. For a secondary user, onCreate
 * finishes at once when the agent reports isKnoxAndNotInstalled; otherwise it makes sure the agent
 * service is bound, sets up the toolbar, attaches one TextChangeWatcher per field plus an
 * editor-action handler on the last field, and starts with OK disabled. An OK tap only posts
 * message 3 to uiHandler, and a back tap hides the keyboard and posts a DeferredAction after 300
 * ms. The handler and helper objects hold this activity and can reach its public fields. onDestroy
 * empties the handler's queue so that nothing queued runs after the screen is gone.
 */
package com.lansabex.emm.client.ui.authentication;

import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansabex.emm.client.core.common.ClientEditText;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import app.auth.DeferredAction;
import agent.EmmAgentBase;
import app.ui.main.EmmBaseActivity;
import emm.receiver.ToolbarBaseActivity;
import logging.Logger2;
import app.popup.CenterProgressDialog;
import app.registry.ManagerRegistry;
import app.util.DeviceInfo;
import app.util.ViewUtils;

public class CloseServiceActivity extends ToolbarBaseActivity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * All deferred work from this screen goes through this handler, which lets onDestroy drop
	 * every pending message and callback in a single call.
	 */
	public final WeakActivityHandler uiHandler = new WeakActivityHandler(this);
	public static final int INITIAL_STATE = 0;
	
	/**
	 * The code fields are public so that the static isAllCodeFilled and the helper objects holding
	 * this activity can read them.
	 */
	public ClientEditText codeDigit1;
	public ClientEditText codeDigit2;
	public ClientEditText codeDigit3;
	public ClientEditText codeDigit4;
    public Button okButton;
    public CenterProgressDialog authHelper;
    public boolean busy = false;
    public RelativeLayout backButtonArea;
    public TextView errorText;
	
    @Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_close_service);

		// The check applies only to a secondary user. Returning right after finish skips binding
		// and view setup, so no listeners are attached.
		if(DeviceInfo.isSecondaryUser())
		{
			if(((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxAndNotInstalled())
			{
				Logger2.e(CloseServiceActivity.class, false, "onCreate", "Cannot run CloseServiceActivity in CL Container.");
				finish();
				return;
			}
		}
		
		ensureAgentServiceBound();
		
		formatToolbar();
		
		errorText = (TextView)findViewById(R.id.close_service_error_text);
		errorText.setVisibility(View.GONE);
		
		codeDigit1 = (ClientEditText)findViewById(R.id.edit_close_service_code1);
		codeDigit2 = (ClientEditText)findViewById(R.id.edit_close_service_code2);
		codeDigit3 = (ClientEditText)findViewById(R.id.edit_close_service_code3);
		codeDigit4 = (ClientEditText)findViewById(R.id.edit_close_service_code4);

        codeDigit1.addTextChangedListener(codeWatcher1);
        codeDigit2.addTextChangedListener(codeWatcher2);
        codeDigit3.addTextChangedListener(codeWatcher3);
        codeDigit4.addTextChangedListener(codeWatcher4);
		// Only the last code field gets the editor-action handler, so pressing the keyboard action
		// in the other fields does not reach it.
		codeDigit4.setOnEditorActionListener(editorActionListener);

        okButton = (Button)findViewById(R.id.close_service_ok_btn);
        okButton.setOnClickListener(this);
		setOkButtonEnabled(false);
		
		ViewUtils.showKeyboard(this, codeDigit1);
	}

    /**
     * Keeps the look and the state in step: enabled uses btn_1_bg with the normal text colour,
     * disabled uses btn1_dim with the dim colour. setEnabled then decides whether clicks are
     * delivered at all.
     */
    public final void setOkButtonEnabled(boolean enabled)
    {
    	if(enabled)
    	{
        	okButton.setBackground(getResources().getDrawable(R.drawable.btn_1_bg));
        	okButton.setTextColor(getResources().getColor(R.color.btn_1_text_nor));
    	}
    	else
    	{
        	okButton.setTextColor(getResources().getColor(R.color.btn_1_text_dim));
        	okButton.setBackground(getResources().getDrawable(R.drawable.btn1_dim));
    	}

    	okButton.setEnabled(enabled);
    }
    
    private void formatToolbar()
    {
    	// The back area and its icon share the same click and touch listeners, which onClick and
    	// onTouch tell apart by id.
    	Toolbar toolbar = (Toolbar)findViewById(R.id.close_service_toolbar);
    	toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);
        if (getSupportActionBar() == null)
        {
            Logger2.e(CloseServiceActivity.class, false, "setupActionBar", "Actionbar is null.");
        }
        else
        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setCustomView(R.layout.actionbar_one_btn);

            if (getSupportActionBar() == null)
            {
            	Logger2.e(CloseServiceActivity.class, false, "setupActionBar", "Actionbar is null.");
            }
            else
            {
                TextView titleTextView = ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title_left));
                titleTextView.setText(R.string.menu_setting_end_service_title);

                backButtonArea = (RelativeLayout) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn_area);
                backButtonArea.setOnClickListener(this);
                backButtonArea.setOnTouchListener(this);

                ImageView backButton = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn);
                backButton.setOnClickListener(this);
                backButton.setOnTouchListener(this);
            }
        }
    }
    
    // Binds the agent service when no bind manager is available or it cannot be obtained
    public static void ensureAgentServiceBound()
    {
    	// needsBind becomes true when obtainManager returns null or when anything in the try
    	// throws EMMAgentLibException. The bind attempt runs in finally, and a failure there is
    	// only logged, so EMMAgentLibException never reaches the caller.
    	boolean needsBind = false;
    	
    	try
    	{
    		((EmmAgentBase) ManagerRegistry.getAgentManager()).getBaseBindManager();
    		if(null == BindManager.obtainManager())
    		{
    			needsBind = true;
    		}
    	}
    	catch(EMMAgentLibException je)
    	{
    		needsBind = true;
    		Logger2.e(CloseServiceActivity.class, false, "checkAgentService", Log.getStackTraceString(je));
    	}
    	finally
    	{
    		if(needsBind)
    		{
        		try
        		{
        			EmmAgentBase agentLib = (EmmAgentBase)ManagerRegistry.getAgentManager();
        			agentLib.bindService();
        		}
        		catch(EMMAgentLibException je)
        		{
        			Logger2.e(CloseServiceActivity.class, false, "checkAgentService", Log.getStackTraceString(je));
        		}
    		}
    	}
    }
    
    // Dim the back button area while it is pressed
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// Either id tints the shared backButtonArea, so pressing the icon also dims the whole
		// area. UP, OUTSIDE and CANCEL restore transparency, so a press that slides away does not
		// stay dimmed.
		int viewID = v.getId();
		if((R.id.actionbar_back_btn_area == viewID) || (R.id.actionbar_back_btn == viewID))
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				backButtonArea.setBackgroundColor(getResources().getColor(R.color.actionbar_btn_dim));
			}
			else if((MotionEvent.ACTION_UP == event.getAction()) || (MotionEvent.ACTION_OUTSIDE == event.getAction()) ||
					(MotionEvent.ACTION_CANCEL == event.getAction()))
			{
				backButtonArea.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
		}

		// Returning false leaves the event unconsumed, so onClick still fires for the same tap.
		return false;
	}


	// Handle the OK button and the back button
	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		if(R.id.close_service_ok_btn == id)
		{
			// OK does no work itself; whatever message 3 triggers is decided by uiHandler, off the
			// click callback.
			uiHandler.sendEmptyMessage(3);
		}
		else if((R.id.actionbar_back_btn_area == id) || (R.id.actionbar_back_btn == id))
		{
            ViewUtils.hideKeyboard(CloseServiceActivity.this, codeDigit4);
            // Delays the DeferredAction by AUTH_OK_DELAY_TIME, 300 ms, after the keyboard is
            // hidden. Posting it through uiHandler means onDestroy also cancels it.
            uiHandler.postDelayed(new DeferredAction(1, this), AUTH_OK_DELAY_TIME);
		}
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// Passing null removes every callback and message the handler holds, including the delayed
		// back action.
		uiHandler.removeCallbacksAndMessages(null);
		busy = false;
	}
    
	private static final long AUTH_OK_DELAY_TIME = 300;
    /**
     * Instance field initialisers run before the constructor body, so these helpers exist before
     * onCreate attaches them, even though they are declared below the methods.
     */
    public final EditorActionHandler editorActionListener = new EditorActionHandler(INITIAL_STATE, this);
    /**
     * The index passed to each watcher, 0 to 3, matches codeDigit1 to codeDigit4.
     */
    public final TextChangeWatcher codeWatcher1 = new TextChangeWatcher(this, 0);
    public final TextChangeWatcher codeWatcher2 = new TextChangeWatcher(this, 1);
    public final TextChangeWatcher codeWatcher3 = new TextChangeWatcher(this, 2);
    public final TextChangeWatcher codeWatcher4 = new TextChangeWatcher(this, 3);

    /**
     * Returns true only when all four Editables are non-null and each holds exactly four
     * characters. For example, "1234", "5678", "9012" and "3456" pass, while an empty field or one
     * holding "123" fails. A null Editable is logged under EmmBaseActivity's class and gives
     * false.
     */
    public static boolean isAllCodeFilled(CloseServiceActivity activity)
	{
		boolean ret = false;
		Editable inputCode1 = activity.codeDigit1.getText();
		Editable inputCode2 = activity.codeDigit2.getText();
		Editable inputCode3 = activity.codeDigit3.getText();
		Editable inputCode4 = activity.codeDigit4.getText();
		
		if(inputCode1 != null && inputCode2 != null && inputCode3 != null && inputCode4 != null )
		{
			String inputCodeStr1 = activity.codeDigit1.getText().toString();
			String inputCodeStr2 = activity.codeDigit2.getText().toString();
			String inputCodeStr3 = activity.codeDigit3.getText().toString();
			String inputCodeStr4 = activity.codeDigit4.getText().toString();
			
			if(!(inputCodeStr1.isEmpty()) && !(inputCodeStr2.isEmpty()) &&
					!(inputCodeStr3.isEmpty()) && !(inputCodeStr4.isEmpty()))
			{
				if((inputCodeStr1.length() == 4) && (inputCodeStr2.length() == 4) &&
						(inputCodeStr3.length() == 4) && (inputCodeStr4.length() == 4))
				{
					ret = true;
				}
			}
		}
		else
		{
			Logger2.e(EmmBaseActivity.class, false, "isContentFilled", "Ui component is null.");
		}
		
		return ret;
	}
}
