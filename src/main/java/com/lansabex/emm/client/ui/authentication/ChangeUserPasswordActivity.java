/*
 * Lets the user change their account password. onCreate wires the current, new and confirm fields,
 * the three error labels, the save button and a custom action bar, then loads the
 * password-complexity policy from the account store into the base class's fields and builds the
 * policy list. A save tap, or an editor action on the confirm field, first runs
 * validatePasswordInputs. Only when that returns true does sendChangePasswordRequest build a
 * ChangePasswordRequest from the fields plus tenant, user, device and agent details. It sends the
 * request under requestTag, which onDestroy later uses to cancel any request still pending.
 */
package com.lansabex.emm.client.ui.authentication;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansabex.emm.client.core.common.ClientEditText;
import com.lansabex.emm.client.lite.R;

import app.ui.main.ActivityHelper;
import app.http.HttpRequestHelper;
import logging.Logger2;
import app.model.PasswordComplexity;
import app.util.PackageUtils;
import agent.EmmPolicyCache;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import emm.client.request.ChangePasswordRequest;
import unnamed.DeviceIdentity;

public class ChangeUserPasswordActivity extends PasswordPolicyBaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnTouchListener {
	/**
	 * Built from both class names so that onDestroy can cancel the change-password requests this
	 * screen sent, by passing the same tag.
	 */
	public static final String requestTag = ChangeUserPasswordActivity.class.getName() + ChangePasswordRequest.class.getName();
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the scroll view can
        // still bring the lower fields and the save button into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		ActivityHelper.prepareWindow(this);
        setContentView(R.layout.activity_change_user_password);
        // confirmPasswordEdit, newPasswordEdit and toolbar are used below but not assigned in this
        // method, so bindViews must set them first; moving this call lower would dereference
        // nulls.
        bindViews();

        // These labels are hidden until validatePasswordInputs reveals the one that belongs to the
        // first failing check and sets its text.
        passwordErrorText = (TextView) findViewById(R.id.change_user_password_edit_current_pwd);
        passwordHintText = (TextView) findViewById(R.id.change_user_password_edit_policy);
        mismatchText = (TextView) findViewById(R.id.change_user_password_edit_new_pwd);

        passwordErrorText.setVisibility(View.GONE);
        passwordHintText.setVisibility(View.GONE);
        mismatchText.setVisibility(View.GONE);

        passwordEdit = (ClientEditText) findViewById(R.id.edit_current_pwd);
        confirmPasswordEdit.setOnEditorActionListener(this);
        passwordEdit.addTextChangedListener(inputWatcher);

        confirmButton = (Button) findViewById(R.id.password_save_btn);
        confirmButton.setOnClickListener(this);

        // Save starts disabled, and sendChangePasswordRequest refuses to send while
        // confirmButtonEnabled is false.
        setConfirmButtonEnabled(false);

        policyList = (ListView) findViewById(R.id.change_user_policy_list);
        // Keeping the list unfocusable stops it from taking focus away from the edit fields inside
        // the scroll view.
        policyList.setFocusable(false);
        scrollView = (ScrollView) findViewById(R.id.change_user_password_scroll);

        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        // Without an action bar the screen runs with no title or back controls, and the error is
        // only logged.
        if (getSupportActionBar() == null)
        {
            Logger2.e(ChangeUserPasswordActivity.class, false, "setupActionBar", "Actionbar is null.");
        }
        else
        {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setCustomView(R.layout.actionbar_one_btn);

            TextView titleTextView = ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title_left));
            titleTextView.setText(getString(R.string.toolbar_title_change_user_password));

            // Both the back area and its icon get click and touch listeners; onClick treats either
            // id as back, and onTouch passes policyLayout along for the pressed-state handling.
            policyLayout = (RelativeLayout) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn_area);
            policyLayout.setOnClickListener(this);
            policyLayout.setOnTouchListener(this);

            ImageView backButton = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back_btn);
            backButton.setOnClickListener(this);
            backButton.setOnTouchListener(this);
        }

        PasswordComplexity pi = ManagerRegistry.getAccountStore().getPasswordComplexity();

        // Integer.parseInt accepts only a decimal integer string here; any other text throws
        // NumberFormatException out of onCreate.
        minPasswordLength = Integer.parseInt(pi.getMinLength());
        // Only the exact text "true" turns a rule on, so null, "TRUE" or "1" all leave the flag
        // false.
        requireCapital = "true".equals(pi.getRequireCapital());
        requireNumber = "true".equals(pi.getRequireNumber());
        requireSpecial = "true".equals(pi.getRequireSpecial());
        forbidRepeatedChars = "true".equals(pi.getForbidRepeatedChars());

        buildPolicyList();
	}

    @Override
    public final void onResume()
    {
        super.onResume();
        // Runs on every resume, not only after onCreate, so the policy check repeats when the user
        // comes back from another screen.
        checkPasswordPolicy();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }
	
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// sendChangePasswordRequest checks passwordEdit and newPasswordEdit for null, so after
		// this point it sends null passwords rather than crashing.
		passwordEdit = null;
		confirmPasswordEdit = null;
		newPasswordEdit = null;

        HttpRequestHelper.cancelRequests(requestTag);
	}
	
	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if(id == R.id.password_save_btn)
		{
			if(validatePasswordInputs())
			{
				sendChangePasswordRequest();
			}
		}
		else if(id == R.id.actionbar_back_btn || id == R.id.actionbar_back_btn_area)
		{
			finish();
		}
	}
	
	/**
	 * Checks the current, new and confirm fields in that order and stops at the first failure,
	 * after first resetting all three labels. It underlines and focuses the first empty field,
	 * then handles a new/confirm mismatch, and last runs the account store's complexity check. It
	 * returns true only when checkPasswordComplexity returns 0. For example, current "a", new
	 * "Abc1" and confirm "Abc2" set the mismatch label and return false without ever running the
	 * complexity check.
	 */
	public final boolean validatePasswordInputs()
	{
		boolean ret = false;
		String errorMsg;
		passwordErrorText.setVisibility(View.GONE);
		passwordHintText.setVisibility(View.GONE);
		mismatchText.setVisibility(View.GONE);
		passwordErrorText.setText("");
		passwordHintText.setText("");
		mismatchText.setText("");
		
		String currentPwd = passwordEdit.getText().toString();
		String newPwd = newPasswordEdit.getText().toString();
		String confirmPwd = confirmPasswordEdit.getText().toString();
		
		if(currentPwd.isEmpty())
		{
			passwordEdit.setUnderline(true);
			passwordEdit.requestFocus();
			passwordErrorText.setVisibility(View.VISIBLE);
			errorMsg = getString(R.string.setting_screenlock_password_input);
			passwordErrorText.setText(errorMsg);
		}
		else
		{
			passwordEdit.setUnderline(false);
			if(newPwd.isEmpty())
			{
                // An empty new password empties the policy panel; notifyDataSetChanged is needed
                // for the list to redraw without its items.
                policyItems.clear();
		        //Update panel information
                policyAdapter.notifyDataSetChanged();
				newPasswordEdit.setUnderline(true);
				newPasswordEdit.requestFocus();
				passwordHintText.setVisibility(View.VISIBLE);
				errorMsg = getString(R.string.setting_screenlock_password_input);
				passwordHintText.setText(errorMsg);
			}
			else
			{
				newPasswordEdit.setUnderline(false);
				if(confirmPwd.isEmpty())
				{
					confirmPasswordEdit.setUnderline(true);
					confirmPasswordEdit.requestFocus();
					mismatchText.setVisibility(View.VISIBLE);
					errorMsg = getString(R.string.setting_screenlock_password_input);
					mismatchText.setText(errorMsg);
				}
				else
				{
					if(newPwd.equals(confirmPwd))
					{
						confirmPasswordEdit.setUnderline(false);
						mismatchText.setVisibility(View.GONE);
						try
                        {
                            // Reads the policy from the account store again rather than using the
                            // flags cached in onCreate.
                            int nRet = ManagerRegistry
                                    .getAccountStore()
                                    .checkPasswordComplexity(
                                    ManagerRegistry.getAccountStore().getPasswordComplexity(), newPwd);
							if(nRet == 0)
                            {
								passwordHintText.setVisibility(View.GONE);
								ret = true;
							}
                            else
                            {
								// A non-zero result clears only the confirm field and focuses the
								// new one, so the user must retype both; no label text is set on
								// this path.
								confirmPasswordEdit.getText().clear();
								newPasswordEdit.setUnderline(true);
								newPasswordEdit.requestFocus();
							}
						}
                        catch (Exception e)
                        {
                            // The exception is only logged; ret stays false, so no request is
                            // sent.
                            Logger2.e(ChangeUserPasswordActivity.class, false, "verifyPassword", Log.getStackTraceString(e));
						}
					}
	                else
                    {
						confirmPasswordEdit.setUnderline(true);
						confirmPasswordEdit.requestFocus();
						mismatchText.setVisibility(View.VISIBLE);
						errorMsg = getString(R.string.setting_err_pwd_diff_pwd);
						mismatchText.setText(errorMsg);
					}
				}
			}
		}
		
		return ret;
	}
	
    public final void sendChangePasswordRequest()
    {
        // Clicks and editor actions that arrive while the button is disabled are refused here, so
        // a second request cannot start while one is being sent.
        if (confirmButtonEnabled)
        {
            setConfirmButtonEnabled(false);

            ChangePasswordRequest changePasswordRequest = (ChangePasswordRequest) HttpRequestHelper.createRequest(15);
            String sTenantId = SharedInstanceCache.getSharedInstance().getValue("TENANT_ID");
            String userID = ManagerRegistry.getAccountStore().getUserInfo().getUserId();
            String userGUID = ManagerRegistry.getAccountStore().getUserInfo().getUserGuid();
            String deviceID = DeviceIdentity.get();
            String agentVer = PackageUtils.getVersionName(((EmmPolicyCache) ManagerRegistry.getAgentManager()).getAgentPackageName(true));

            changePasswordRequest.tenantId = sTenantId;
            // The IDs are trimmed of surrounding whitespace, and a null ID is passed through
            // unchanged.
            changePasswordRequest.userId = (userID != null) ? userID.trim() : null;
            changePasswordRequest.userGuid = (userGUID != null) ? userGUID.trim() : null;
            changePasswordRequest.currentPassword = (passwordEdit != null) ? passwordEdit.getText().toString() : null;
            changePasswordRequest.newPassword = (newPasswordEdit != null) ? newPasswordEdit.getText().toString() : null;
            changePasswordRequest.deviceId = deviceID;
            changePasswordRequest.agentVersion = agentVer;

            // The response goes to a TypedListener that holds this activity, and the requestTag
            // lets onDestroy cancel the request.
            HttpRequestHelper.sendRequest(changePasswordRequest, new TypedListener(0, this), requestTag);
        }
        else
        {
            Logger2.e(ChangeUserPasswordActivity.class, false, "requestChangeUserPassword", "Already request to change user password.");
        }
    }

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
        // Any editor action on the confirm field triggers this, whatever actionId is. It returns
        // true, meaning the action was consumed, only when validation passed.
        boolean ret = false;
        if (validatePasswordInputs())
        {
            sendChangePasswordRequest();
            ret = true;
        }
        return ret;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
        ActivityHelper.handleBackButtonTouch(this, view, event, policyLayout);
        // Returning false leaves the touch unconsumed, so the click listener still receives the
        // tap.
        return false;
	}
}
