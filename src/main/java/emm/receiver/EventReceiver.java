/*
 * Routes Android broadcasts to whichever screen or component created this receiver. The int kind
 * chosen at construction selects one branch of onReceive, and target holds the object that branch
 * casts and drives. Many branches read a LogonStatusExtra from the intent and compare its status
 * with the fail policy in the client profile from ManagerRegistry. They then show dialogs, update
 * error text, send wipe or lock requests, or set statuses on SelectableProviderCache providers.
 * Kind 1 is a one-shot network watcher: registerConnectivityReceiver registers it on target, and
 * the first connected event starts an instance-ID fetch, unregisters the receiver and clears
 * target. Any kind without its own case is handled as a request to finish a popup activity.
 */
package emm.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.EMMClientBannedActivity;
import com.lansabex.emm.client.ui.authentication.login.KnoxLoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity;
import com.lansabex.emm.client.ui.authentication.screenlock.ChangeScreenLockActivity;
import com.lansabex.emm.client.ui.authentication.screenlock.SetScreenLockPasswordActivity;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.client.ui.home.EventAppliedListActivity;
import com.lansabex.emm.client.ui.home.sub.EMMClientSubActivity;
import com.lansabex.emm.client.ui.view.EMMPopupActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import app.about.AboutFragment;
import app.about.SettingFragment;
import app.analytics.AnalyticsReporter;
import app.auth.AppLogger;
import app.callbacks.DispatchRunnable;
import app.drawer.DrawerMenuFragment;
import agent.EmmAgentBase;
import agent.EmmPolicyCache;
import app.event.LogonStatusExtra;
import logging.Logger2;
import app.login.BackgroundTask;
import app.login.LoginStepRunnable;
import app.model2.DevicePolicy;
import app.popup.DialogManager;
import app.profile.ClientProfileManager;
import app.protocol.EnrollmentStep;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.slidingpanel.PanelState;
import app.ui.KnoxContainerFragment;
import app.ui.ScreenLockPasswordFragment;
import app.ui.main.EmmBaseActivity;
import app.util.DeviceInfo;
import app.util.LabelFormatter;
import app.util.ViewUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EventReceiver extends BroadcastReceiver {
	/**
	 * Value 0 selects the first case of onReceive, where target is treated as an AppCompatDelegate
	 * whose day/night mode is reapplied on every broadcast.
	 */
	public static final int DEFAULT_KIND = 0;

	// Selects which screen or component this receiver dispatches to
	public final int kind;
	/**
	 * The runtime type this must have depends on kind, because each branch casts it to a different
	 * class. A mismatched kind and target are not caught at construction; the ClassCastException
	 * only appears when a broadcast arrives. Only onConnectivityChanged ever sets this back to
	 * null.
	 */
	public Object target;

	/**
	 * Stores the pair unchecked; the caller must register this receiver for the actions that the
	 * chosen kind's branch tests.
	 */
	public EventReceiver(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * One-shot handler for kind 1. It keeps waiting through disconnected events, and acts only on
	 * the first event that finds an active, connected network.
	 */
	private final void onConnectivityChanged() {
		// After a successful run target is null, so any broadcast still delivered before the
		// unregister takes effect returns here.
		if ((Context) target == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) ((Context) target).getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network, so the receiver stays registered and
		// tries again on the next change.
		NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
		if (activeNetwork != null && activeNetwork.isConnected()) {
			if (Log.isLoggable("FirebaseInstanceId", Log.DEBUG)) {
				Log.d("FirebaseInstanceId", "Connectivity changed. Starting background sync.");
			}
			// The returned task is not awaited or inspected; the call only has to start the
			// instance-ID fetch now that a network is available.
			FirebaseInstanceId.getInstance().getInstanceId();
			((Context) target).unregisterReceiver(this);
			target = null;
		}
	}

	/**
	 * Handler for kind 5. target must be a KnoxLoginActivity. A null intent or an action outside
	 * the four tested ones does nothing.
	 */
	private void handleKnoxLoginEvent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			Logger2.debug(KnoxLoginActivity.class, false, "mEventReceiver - onReceive", "Action : " + action);
			if ("com.lansabex.emm.client.INTENT_CLIENT_EVENT".equals(action)) {
				// A client event without the logon-status extra is ignored.
				LogonStatusExtra logonStatus = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGON_STATUS_CHANGED");
				if (logonStatus != null) {
					KnoxLoginActivity activity = (KnoxLoginActivity) target;
					Logger2.info(KnoxLoginActivity.class, false, "handleLogOnStatusChangedEvent", "Logon status changed, Status : " + logonStatus.status);
					try {
						// The policy is fetched fresh on each event. An exception from any later
						// step is logged at the outer catch, so hideProgress is skipped in that
						// case.
						DevicePolicy policy = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
						int failAction = policy.getLoginFailAction();
						int maxCount = policy.getLoginMaxCount();
						// The analytics text sent here describes status 102 as the maximum login
						// try count being exceeded.
						if (logonStatus.status == 102) {
							((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DUSR0003", "Login failed and exceeded maximum login try count");
							// Fail action 0 shows only the wrong-credential dialog, then falls
							// through to hideProgress.
							if (failAction == 0) {
								activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title),
										LabelFormatter.format(activity.getString(R.string.setting_acc_registeracc_fail_wrong_id_passwd), EnrollmentStep.AUTHENTICATE));
							} else {
								// Actions 1 and 2 send a wipe or lock request through the
								// activity's callback, set status 101 on authStatusHolder, and
								// return before hideProgress runs.
								if (failAction == 1) {
									activity.sendCredentialRequest(activity.gmsCallback, "WipeDeviceOTC", null);
								} else if (failAction == 2) {
									activity.sendCredentialRequest(activity.gmsCallback, "LockDeviceOTC", "Client");
								} else if (failAction == 3) {
									// Action 3 opens the banned screen with request code 99 and
									// returns without changing any status. Any other action value
									// returns with no effect at all.
									Intent bannedIntent = new Intent(activity, EMMClientBannedActivity.class);
									bannedIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									activity.startActivityForResult(bannedIntent, 99);
									return;
								} else {
									return;
								}
								activity.authStatusHolder.setStatus(101, false);
								return;
							}
						} else if (logonStatus.status == 103) {
							((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DUSR0001", "Login Failed because of wrong password");
							// When fail action or max count is 0, no countdown is shown and only
							// the plain wrong-credential dialog appears. A negative max count
							// shows nothing, but hideProgress still runs.
							if (failAction != 0 && maxCount != 0) {
								if (maxCount > 0) {
									// Example: max count 5 and failCount 3 give remaining 2, which
									// goes into the warning. failCount 5 gives 0, which takes the
									// else branch.
									int remaining = maxCount - logonStatus.failCount;
									if (remaining > 0) {
										try {
											String warning;
											// Actions 1 and 2 have their own warning strings.
											// Every other nonzero action, such as 3, uses the
											// generic warning.
											if (1 == failAction) {
												warning = activity.getString(R.string.setting_login_fail_warning_reset, remaining);
											} else if (2 == failAction) {
												warning = activity.getString(R.string.setting_login_fail_warning_device_lock, remaining);
											} else {
												warning = activity.getString(R.string.setting_login_fail_warning, remaining);
											}
											activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title),
													LabelFormatter.format(warning, EnrollmentStep.AUTHENTICATE));
										} catch (Exception e) {
											Logger2.logStackTrace(Log.getStackTraceString(e));
										}
									} else {
										// With no tries left, no dialog is shown here. Status 102
										// is set instead, with true as its flag.
										activity.authStatusHolder.setStatus(102, true);
									}
								}
							} else {
								activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title),
										LabelFormatter.format(activity.getString(R.string.setting_acc_registeracc_fail_wrong_id_passwd), EnrollmentStep.AUTHENTICATE));
							}
						} else {
							// Statuses other than 102 and 103 return before hideProgress, so any
							// progress indicator stays visible.
							return;
						}
						activity.hideProgress();
					} catch (Exception e) {
						Logger2.error(KnoxLoginActivity.class, false, "handleLogOnStatusChangedEvent", Log.getStackTraceString(e));
					}
				}
			} else if ("com.lansabex.emm.client.INTENT_PUSH_EVENT".equals(action)) {
				((KnoxLoginActivity) target).handlePushRegisterResult(intent);
			} else if ("com.lansabex.emm.emmagent.intent.action.ENROLL_COMPLETE".equals(action)) {
				LoginBaseActivity activity = (KnoxLoginActivity) target;
				// Clears the static agent connection before requesting the client profile, so the
				// request does not reuse the previous value.
				EmmAgentBase.serviceConnection = null;
				activity.requestClientProfile();
			} else if ("com.lansabex.emm.client.intent.action.FORCE_FINISH_ACTIVITY".equals(action)) {
				((KnoxLoginActivity) target).finish();
			}
		}
	}

	/**
	 * Handler for kind 6. target must be a LoginActivity, and the intent must not be null because
	 * getAction is called on it without a check. Unknown actions fall to default and are ignored.
	 */
	private void handleLoginEvent(Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			Logger2.debug(LoginActivity.class, false, "mEventReceiver - onReceive", "Action : " + action);
			switch (action) {
				case "com.lansabex.emm.client.intent.action.FORCE_FINISH_ACTIVITY":
					((LoginActivity) target).finish();
					break;
				case "com.lansabex.emm.emmagent.intent.action.PROFILE_STATE_CHANGED":
					// resetFlag makes the reset message (what = 4) go out at most once. It is only
					// sent while destroyedFlag is true; otherwise nothing happens and the flag
					// stays false.
					if (!((LoginActivity) target).resetFlag) {
						if (((LoginActivity) target).destroyedFlag) {
							((LoginActivity) target).resetFlag = true;
							Message msg_resetEnroll = ((LoginActivity) target).uiHandler.obtainMessage();
							msg_resetEnroll.what = 4;
							((LoginActivity) target).uiHandler.sendMessage(msg_resetEnroll);
						}
					}
					break;
				case "com.lansabex.emm.emmagent.intent.action.ENROLL_COMPLETE": {
					LoginActivity activity = (LoginActivity) target;
					// Set before the destroyedFlag check, so it is recorded even when the event
					// only produces the warning below.
					activity.enrollCompleteShown = true;
					if (activity.destroyedFlag) {
						// Message 14 is posted rather than handled inline, so the next step runs
						// on the activity's handler.
						activity.uiHandler.sendEmptyMessage(14);
						break;
					}
					Logger2.warn(activity.getClass(), false, "handleAgentProfileUpdatedEvent", "Cannot process next step.");
					break;
				}
				case "com.lansabex.emm.emmagent.intent.action.CANNOT_ENROLL": {
					Activity activity = (LoginActivity) target;
					try {
						// Moves handling onto the UI thread through DispatchRunnable with selector
						// 9 and the original intent. Only a failure to post the runnable is caught
						// here.
						activity.runOnUiThread(new DispatchRunnable(9, activity, intent));
					} catch (Exception e) {
						Logger2.error(activity.getClass(), false, "handleCannotEnrollEvent", Log.getStackTraceString(e));
					}
					break;
				}
				case "com.lansabex.emm.client.INTENT_CLIENT_EVENT": {
					LogonStatusExtra logonStatus = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGON_STATUS_CHANGED");
					if (logonStatus != null) {
						LoginActivity activity = (LoginActivity) target;
						Logger2.info(LoginActivity.class, false, "handleLogOnStatusChangedEvent", "Logon status changed : " + logonStatus.status);
						try {
							DevicePolicy policy = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
							int failAction = policy.getLoginFailAction();
							int maxCount = policy.getLoginMaxCount();
							// Only assigned on the paths that reach the AppLogger call. Every
							// break before that leaves this case without logging a status.
							String status;
							if (logonStatus.status == 102) {
								((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DUSR0003", "Login failed and exceeded maximum login try count");
								// Unlike the kind-5 handler, action 0 here hides progress
								// immediately and logs the banned status.
								if (failAction == 0) {
									activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title),
											LabelFormatter.format(activity.getString(R.string.setting_acc_registeracc_fail_wrong_id_passwd), EnrollmentStep.AUTHENTICATE));
									activity.hideProgress();
									status = "StatusManager.LOGON_STATUS_BANNED";
								} else {
									// Actions 1 to 3 follow the kind-5 handler: 1 and 2 send wipe
									// or lock requests and then set status 101, 3 opens the banned
									// screen with request code 99, and other values do nothing.
									// All of them break before the status log.
									if (failAction == 1) {
										activity.sendCredentialRequest(activity.gmsCallback, "WipeDeviceOTC", null);
									} else if (failAction == 2) {
										activity.sendCredentialRequest(activity.gmsCallback, "LockDeviceOTC", "Client");
									} else if (failAction == 3) {
										Intent bannedIntent = new Intent(activity, EMMClientBannedActivity.class);
										bannedIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										activity.startActivityForResult(bannedIntent, 99);
										break;
									} else {
										break;
									}
									activity.authStatusHolder.setStatus(101, false);
									break;
								}
							} else if (logonStatus.status == 103) {
								((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DUSR0001", "Login Failed because of wrong password");
								if (failAction != 0 && maxCount != 0) {
									if (maxCount > 0) {
										// Same countdown as kind 5: for example, max count 3 and
										// failCount 1 give 2 remaining tries in the warning.
										// failCount 3 sets status 102 instead.
										int remaining = maxCount - logonStatus.failCount;
										if (remaining > 0) {
											try {
												String warning;
												if (1 == failAction) {
													warning = activity.getString(R.string.setting_login_fail_warning_reset, remaining);
												} else if (2 == failAction) {
													warning = activity.getString(R.string.setting_login_fail_warning_device_lock, remaining);
												} else {
													warning = activity.getString(R.string.setting_login_fail_warning, remaining);
												}
												activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title),
														LabelFormatter.format(warning, EnrollmentStep.AUTHENTICATE));
											} catch (Exception e) {
												Logger2.logStackTrace(Log.getStackTraceString(e));
											}
										} else {
											activity.authStatusHolder.setStatus(102, true);
										}
									}
								} else {
									activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title),
											LabelFormatter.format(activity.getString(R.string.setting_acc_registeracc_fail_wrong_id_passwd), EnrollmentStep.AUTHENTICATE));
								}
								// Runs on every path of status 103, including when the warning
								// failed or status 102 was set, before the failed status is
								// logged.
								activity.hideProgress();
								status = "StatusManager.LOGON_STATUS_FAILED";
							} else {
								// Any status other than 102 and 103 leaves without hiding progress
								// or logging.
								break;
							}
							AppLogger.logForLoginActivity("handleLogOnStatusChangedEvent", status);
						} catch (Exception e) {
							// Errors from this handler are logged at debug level, not error level
							// as in the kind-5 handler.
							Logger2.debug(LoginActivity.class, false, "handleLogOnStatusChangedEvent", Log.getStackTraceString(e));
						}
					}
					break;
				}
				case "com.lansabex.emm.emmagent.intent.action.DEVICE_CERTIFICATE_ISSUE_FAILED":
					Logger2.error(((LoginActivity) target).getClass(), false, "handleDeviceCertIssueFailed", "Failed to issue device certificate.");
					break;
				case "com.lansabex.emm.emmagent.intent.action.ENROLL_IN_PROGRESS": {
					LoginBaseActivity activity = (LoginActivity) target;
					// Only the stage "EnrollmentSpecRequest" triggers handler message 12. Other
					// stages, and a missing extra, are just logged.
					String enrollmentStage = intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.ENROLLMENT_STAGE");
					Logger2.info(LoginActivity.class, false, "handleEnrollInProgressEvent", "EnrollmentStage : " + enrollmentStage);
					if ("EnrollmentSpecRequest".equals(enrollmentStage)) {
						activity.uiHandler.sendEmptyMessage(12);
					}
					break;
				}
				case "com.lansabex.emm.emmagent.intent.action.APP_PERMISSION_STATE_CHANGED": {
					LoginActivity activity = (LoginActivity) target;
					AppLogger.log(LoginActivity.class, "handleAppPermissionStateChanged", "is called.");
					boolean checkAllPermissionsGranted;
					try {
						String message;
						// The newer-permission-API path uses a check that leaves out SMS
						// permissions. The older path requires every permission.
						if (!LoginActivity.isNewPermissionApi()) {
							ManagerRegistry.getAgentManager();
							checkAllPermissionsGranted = BindManager.obtainManager().getPermissionManager().checkAllPermissionsGranted();
							message = "checkAllPermissionsGranted is called.";
						} else {
							ManagerRegistry.getAgentManager();
							checkAllPermissionsGranted = BindManager.obtainManager().getPermissionManager().checkAllPermissionsGrantedExcludingSms();
							message = "checkAllPermissionsGrantedExcludingSms is called.";
						}
						AppLogger.log(LoginActivity.class, "handleAppPermissionStateChanged", message);
					} catch (EMMAgentLibException e) {
						// A library failure is treated as not granted, so the user gets the
						// permission error dialog and not a login step.
						checkAllPermissionsGranted = false;
						Logger2.error(LoginActivity.class, false, "handleAppPermissionStateChanged", Log.getStackTraceString(e));
					}
					Logger2.info(LoginActivity.class, false, "handleAppPermissionStateChanged", "IsAppPermissionGranted : " + checkAllPermissionsGranted);
					if (checkAllPermissionsGranted) {
						// The phone number is only read once permissions are confirmed.
						activity.phoneNumber = LoginBaseActivity.getPhoneNumber();
						// An auto-login in progress is consumed here: the flag is cleared and
						// login step 1 runs. The normal path runs step 10 and then readyToSignIn.
						if (activity.isRunningAutoLogin) {
							activity.isRunningAutoLogin = false;
							AppLogger.log(LoginActivity.class, "handleAppPermissionStateChanged", "isRunningAutoLogin true.");
							activity.runOnUiThread(new LoginStepRunnable(activity, 1));
							break;
						}
						AppLogger.log(LoginActivity.class, "handleAppPermissionStateChanged", "isRunningAutoLogin false.(default)");
						activity.runOnUiThread(new LoginStepRunnable(activity, 10));
						activity.readyToSignIn();
						AppLogger.log(LoginActivity.class, "handleAppPermissionStateChanged", "readyToSignIn is called.");
						break;
					}
					// Denied permissions also cancel any pending auto-login, so a later grant
					// event takes the normal path.
					activity.isRunningAutoLogin = false;
					activity.hideProgress();
					activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title),
							LabelFormatter.format(activity.getString(R.string.enroll_fail_permission_not_granted), EnrollmentStep.CHECK_PERMISSION));
					break;
				}
				case "com.lansabex.emm.client.INTENT_PUSH_EVENT":
					((LoginActivity) target).handlePushRegisterResult(intent);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * target must still be the Context passed in. After onConnectivityChanged has cleared it, this
	 * call would fail on the null target.
	 */
	public final void registerConnectivityReceiver() {
		if (Log.isLoggable("FirebaseInstanceId", Log.DEBUG)) {
			Log.d("FirebaseInstanceId", "Connectivity change received registered");
		}
		IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		((Context) target).registerReceiver(this, intentFilter);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (this.kind) {
			case 0: {
				((androidx.appcompat.app.AppCompatDelegate) target).applyDayNight();
				break;
			}
			case 1:
				onConnectivityChanged();
				break;
			case 2:
				// Kind 2 finishes the base activity only for the force-finish action; other
				// actions are ignored.
				if (intent != null && "com.lansabex.emm.client.intent.action.FORCE_FINISH_ACTIVITY".equals(intent.getAction())) {
					Logger2.info(EmmBaseActivity.class, false, "eventReceiver", "Finish Activity because of event.");
					((EmmBaseActivity) target).finish();
				}
				break;
			case 3:
				if (intent != null) {
					String bannedAction = intent.getAction();
					Logger2.info(EMMClientBannedActivity.class, false, "mEventReceiver - onReceive", ", Action: " + bannedAction);
					if (bannedAction != null) {
						if ("com.lansabex.emm.client.INTENT_CLIENT_EVENT".equals(bannedAction)) {
							LogonStatusExtra screenLockStatus = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_SCREENLOCK_STATUS_CHANGED");
							LogonStatusExtra logonStatus = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGON_STATUS_CHANGED");
							// The banned screen closes when either the screen-lock extra has
							// status 12 or the logon extra has status 101. RESULT_OK goes back to
							// whichever screen started it with request code 99.
							if ((screenLockStatus != null && 12 == screenLockStatus.status)
									|| (logonStatus != null && 101 == logonStatus.status)) {
								EMMClientBannedActivity bannedActivity = (EMMClientBannedActivity) target;
								bannedActivity.setResult(Activity.RESULT_OK);
								bannedActivity.finish();
							}
						} else if ("com.lansabex.emm.emmagent.intent.action.DEVICE_CANNOT_LOCK".equals(bannedAction)) {
							// Kind 3 also shows the cannot-lock dialog on the banned screen
							// itself, with the activity passed as the dialog's callback.
							DialogManager.getInstance().showCloseServiceErrorDialog(((EMMClientBannedActivity) target).getSupportFragmentManager(),
									((EMMClientBannedActivity) target).getString(R.string.agent_cannot_lock_device), (EMMClientBannedActivity) target);
						}
					}
				}
				break;
			case 4:
				// Kind 4 reads SMS broadcasts. The intent and its action must not be null here, as
				// neither is checked.
				String action = intent.getAction();
				Log.d("LoginActivity", "action : " + action);
				if (action.equals("android.provider.Telephony.SMS_RECEIVED"))
				{
					Bundle extras = intent.getExtras();
					if (extras != null)
					{
						// 수신받은 메시지가 여러개(콘캣메시지)라면 루프를 돌며 받는다.
						Object[] smsExtra = (Object[]) extras.get("pdus");
						// One SmsMessage is built per PDU, and each one is examined on its own.
						SmsMessage[] msgs = new SmsMessage[smsExtra.length];
						String body = "";
						for (int i = 0; i < msgs.length; i++)
						{
							// smsExtra[i]는 Object 호환이므로 형변환이 필요함.
							msgs[i] = SmsMessage.createFromPdu((byte[]) smsExtra[i]);
							String number = msgs[i].getOriginatingAddress();
							// Reassigned per part, so each match below sees only that part's text.
							// A six-digit run split across two parts is not found.
							body = msgs[i].getMessageBody();
							// The sender must equal this literal exactly. A part from any other
							// address is skipped.
							if (number.equals("15550123")) {
								// Example: the body "code 482913 sent" yields key "482913". With
								// no six-digit run, key stays the empty string and is still
								// dispatched.
								Pattern r = Pattern.compile("\\d{6}");
								Matcher m = r.matcher(body);
								String key = "";
								// Only the first match is used. Each matching part dispatches its
								// own BackgroundTask, so a multi-part message from this sender can
								// dispatch more than once.
								if (m.find())
								{
									key = m.group(0);
								}
								((LoginBaseActivity) target).runOnUiThread(new BackgroundTask(0, this, key));
							}

						}
					}
				}
				break;
			case 5:
				handleKnoxLoginEvent(intent);
				break;
			case 6:
				handleLoginEvent(intent);
				break;
			case 7:
				LogonStatusExtra screenlockStatus = null;
				// Kind 7 is for the change-screen-lock activity. The extra is read before the
				// action check, so this needs a non-null intent.
				screenlockStatus = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_SCREENLOCK_STATUS_CHANGED");
				if (!"com.lansabex.emm.client.INTENT_CLIENT_EVENT".equals(intent.getAction())) {
					break;
				}
				if (intent.getAction() == null) {
					break;
				}
				// Client events without a screen-lock extra are ignored.
				if (screenlockStatus == null) {
					break;
				}

				try {
					DevicePolicy devicePolicy = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
					// Both values come from the screen-lock complexity in the current client
					// profile.
					int maxCnt = devicePolicy.getScreenLockComplexity().getMaxFailCount();
					int mode = devicePolicy.getScreenLockComplexity().getFailAction();
					// Fail action 0 shows only the no-policy message; no counter is checked.
					if (mode == 0) {
						((ChangeScreenLockActivity) target).passwordErrorText.setText(((ChangeScreenLockActivity) target).getString(R.string.setting_err_pwd_input_no_policy));
					} else if (SelectableProviderCache.getSelectableProvider(1).hasExceeded(maxCnt)) {
						String detail = "It exceeded maximum unlocking try count : " + maxCnt;
						((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DUSR0004", detail);
						switch (mode) {
							case 1:
								// Action 1 sets provider 1 to status 12, requests a wipe and
								// closes the activity. Action 2 shows the lock-now text, requests
								// a device lock and sets status 13. Action 3 only sets status 13
								// before closing.
								SelectableProviderCache.getSelectableProvider(1).setStatus(12, false);
								((ChangeScreenLockActivity) target).sendOtcRequest(null, "WipeDeviceOTC", null);
								((ChangeScreenLockActivity) target).finish();
								break;
							case 2:
								if (((ChangeScreenLockActivity) target).passwordErrorText != null) {
									((ChangeScreenLockActivity) target).passwordErrorText.setText(((ChangeScreenLockActivity) target).getString(R.string.setting_err_pwd_input_devicelock_now));
								}
								((ChangeScreenLockActivity) target).sendOtcRequest(null, "LockDeviceOTC", "Client");
								SelectableProviderCache.getSelectableProvider(1).setStatus(13, true);
								((ChangeScreenLockActivity) target).finish();
								break;
							case 3:
								SelectableProviderCache.getSelectableProvider(1).setStatus(13, true);
								((ChangeScreenLockActivity) target).finish();
								break;
							case 4:
								// Action 4 sets provider 1 to status 12, clears the stored user
								// info and sets provider 0 to status 101 before closing. Unknown
								// actions do nothing.
								SelectableProviderCache.getSelectableProvider(1).setStatus(12, false);
								ManagerRegistry.getAccountStore().setUserInfo(null);
								SelectableProviderCache.getSelectableProvider(0).setStatus(101, true);
								((ChangeScreenLockActivity) target).finish();
								break;
							default:

						}
					} else {
						// Clamped at zero so the text never shows a negative count. For example,
						// max 5 and failCount 7 give 0, and max 5 and failCount 2 give 3.
						int remainCnt = Math.max(maxCnt - screenlockStatus.failCount, 0);
						switch (mode) {
							case 1:
								((ChangeScreenLockActivity) target).passwordErrorText.setText(String.format(((ChangeScreenLockActivity) target).getString(R.string.setting_err_pwd_input_factory_reset), remainCnt));
								break;
							case 2:
								((ChangeScreenLockActivity) target).passwordErrorText.setText(String.format(((ChangeScreenLockActivity) target).getString(R.string.setting_err_pwd_input_devicelock), remainCnt));
								break;
							case 3:
								((ChangeScreenLockActivity) target).passwordErrorText.setText(String.format(((ChangeScreenLockActivity) target).getString(R.string.setting_err_pwd_input_lock), remainCnt));
								break;
							case 4:
								((ChangeScreenLockActivity) target).passwordErrorText.setText(String.format(((ChangeScreenLockActivity) target).getString(R.string.setting_err_pwd_input), remainCnt));
								break;
							default:
								((ChangeScreenLockActivity) target).passwordErrorText.setText(((ChangeScreenLockActivity) target).getString(R.string.setting_screeelock_current_password_is_not_correct));
						}
						((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DUSR0002", "Incorrect screen lock password");
					}
				} catch (Exception e) {
					Logger2.error(ChangeScreenLockActivity.class, false, "handleScreenLockStatusEvent", Log.getStackTraceString(e));
				}

				break;
			case 8:
				// Kind 8 serves the main activity. Each action below is compared against a
				// non-null value.
				if (intent == null || intent.getAction() == null) {
					break;
				}
				String mAction = intent.getAction();
				Logger2.debug(EMMClientMainActivity.class, false, "mEventReceiver - onReceive", "Action : " + mAction);
				if ("com.lansabex.emm.client.INTENT_PUSH_EVENT".equals(mAction)) {
					// The result code defaults to 1 when absent. It is only logged, and the
					// spinner is hidden whatever the value.
					final int pushAuth = intent.getIntExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_CODE", 1);
					Logger2.info(EMMClientMainActivity.class, false, "mEventReceiver - onReceive", "Push Auth Result : "
							+ pushAuth);

					DialogManager.getInstance().hideSpinDialog();
				} else if ("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_CREATE".equals(mAction)
						|| "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_REMOVE".equals(mAction)) {
					final String errorCode = intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.ERROR_CODE");
					final Message message = ((EMMClientMainActivity) target).uiHandler.obtainMessage();
					// The handler tells the two container errors apart by message.what: 5 for
					// cannot-create, 6 for cannot-remove. The error code travels in obj and may be
					// null.
					message.what = "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_CREATE".equals(mAction) ? 5 : 6;
					message.obj = errorCode;
					((EMMClientMainActivity) target).uiHandler.sendMessage(message);
				} else if ("com.lansabex.emm.emmagent.intent.action.PROFILE_STATE_CHANGED".equals(mAction)) {
					EMMClientMainActivity mainActivity = (EMMClientMainActivity) target;
					// Read before the refresh calls below. Fragments are notified unless this
					// earlier status was 11.
					int status = SelectableProviderCache.getSelectableProvider(1).getStatus();
					mainActivity.updateAgentData();
					mainActivity.invalidateOptionsMenu();
					// homeController can be null, in which case the drawer menu is not refreshed.
					if (mainActivity.homeController != null) {
						((DrawerMenuFragment) mainActivity.homeController.target).refreshMenu();
					}
					mainActivity.updateAlertNotice();
					if (11 != status) {
						mainActivity.notifyFragmentsUpdated();
					}
				} else if ("com.lansabex.emm.client.INTENT_CLIENT_EVENT".equals(mAction)) {
					EMMClientMainActivity mainActivity = (EMMClientMainActivity) target;
					LogonStatusExtra logonStatus = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGON_STATUS_CHANGED");
					LogonStatusExtra screenStatus = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_SCREENLOCK_STATUS_CHANGED");
					// The logon extra takes precedence. When both extras are present, the
					// screen-lock extra is ignored.
					if (logonStatus != null) {
						if (101 == logonStatus.status) {
							mainActivity.moveToLoginScreen();
							// Leaving for the login screen also moves provider 1 from status 11 to
							// 10. Any other status is left as it is.
							if (SelectableProviderCache.getSelectableProvider(1).getStatus() == 11) {
								SelectableProviderCache.getSelectableProvider(1).setStatus(10, false);
							}
						}
					} else if (screenStatus != null) {
						int screenLockState = screenStatus.status;
						// Statuses 11 and 10 enter and leave lock mode, and 13 opens the banned
						// screen with request code 99.
						if (11 == screenLockState) {
							mainActivity.changeScreenLockMode(true);
						} else if (10 == screenLockState) {
							mainActivity.exitScreenLockMode();
						} else if (13 == screenLockState) {
							Intent bannedIntent = new Intent(mainActivity, EMMClientBannedActivity.class);
							bannedIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							mainActivity.startActivityForResult(bannedIntent, 99);
						} else if (12 == screenLockState) {
							try {
								// The required complexity depends on whether the device runs as a
								// secondary user.
								int requiredLength = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile()
										.getScreenLockComplexity().getComplexity(DeviceInfo.isSecondaryUser());
								// Status 12 only opens the password setup when provider 0 reports
								// status 100 and the policy requires a complexity above zero.
								if (SelectableProviderCache.getSelectableProvider(0).getStatus() == 100 && requiredLength > 0) {
									Logger2.debug(EmmBaseActivity.class, false, "moveToSetScreenLockActivity",
											"Screen lock password did not set. Move to ScreenLockPasswordSetting page.");
									Intent setPasswordIntent = new Intent(mainActivity, SetScreenLockPasswordActivity.class);
									// NEW_TASK together with CLEAR_TASK clears the existing task,
									// so the main activity does not stay behind the setup screen.
									setPasswordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									mainActivity.startActivity(setPasswordIntent);
								}
							} catch (Exception e) {
								Logger2.error(EMMClientMainActivity.class, false, "handleStatusHasChangedEvent", Log.getStackTraceString(e));
							}
						}
					}
					// These three flags are checked after, and independently of, the status
					// extras, so one intent can both change status and refresh the UI.
					if (intent.getBooleanExtra("com.lansabex.emm.client.INTENT_EXTRA_CLIENT_USER_INFO_UPDATED", false)) {
						if (mainActivity.homeController != null) {
							((DrawerMenuFragment) mainActivity.homeController.target).updateUserName();
						}
					}
					if (intent.getBooleanExtra("com.lansabex.emm.client.INTENT_EXTRA_CLIENT_NEED_TO_UPDATE_UI", false)) {
						mainActivity.notifyFragmentsUpdated();
					}
					if (intent.getBooleanExtra("com.lansabex.emm.client.INTENT_EXTRA_CLIENT_PROFILE_IS_UPDATED", false)) {
						Logger2.debug(EMMClientMainActivity.class, false, "mEventReceiver - onReceive", "ClientProfile is updated.");
						// An expanded panel is collapsed and the keyboard hidden before the
						// profile is applied, but only when no sliding fragment is shown.
						if (!mainActivity.isSlidingFragmentShown() && mainActivity.getPanelState() == PanelState.EXPANDED) {
							mainActivity.setPanelCollapsed();
							ViewUtils.hideKeyboard(context, mainActivity.getCurrentFocus());
						}
						mainActivity.uiHandler.sendEmptyMessage(9);
						ClientProfileManager profileManager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
						// Refresh comes first so that handleClientProfile receives the updated
						// profile JSON before the profile-received broadcast goes out.
						profileManager.refresh();
						mainActivity.handleClientProfile(profileManager.profileJson);
						EMMClientMainActivity.broadcastClientProfileReceived();
					}
				} else if ("com.lansabex.emm.emmagent.intent.action.DEVICE_CANNOT_LOCK".equals(mAction)) {
					// No cannot-lock dialog is shown while provider 1 is already at status 13.
					if (SelectableProviderCache.getSelectableProvider(1).getStatus() != 13) {
						DialogManager.getInstance().showCloseServiceErrorDialog(((EMMClientMainActivity) target).getSupportFragmentManager(),
								((EMMClientMainActivity) target).getString(R.string.agent_cannot_lock_device), (EMMClientMainActivity) target);
					}
				} else if ("com.lansabex.emm.emmagent.intent.action.KIOSK_CHANGED".equals(mAction)) {
					try {
						String packageName = intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.PACKAGE_NAME");
						// A substring match, so any package name that contains either text counts.
						if (packageName != null && (packageName.contains("com.lansabex.emm.kiosk")
								|| packageName.contains("com.prompt.kiosk"))) {
							((EMMClientMainActivity) target).notifyFragmentsUpdated();
							if (((EMMClientMainActivity) target).homeController != null) {
								((DrawerMenuFragment) ((EMMClientMainActivity) target).homeController.target).refreshMenu();
							}
						}
					} catch (Exception e) {
						Logger2.error(EMMClientMainActivity.class, false, "mEventReceiver - onReceive", Log.getStackTraceString(e));
					}
				}
				break;
			case 9:
				if (intent == null || intent.getAction() == null) {
					break;
				}
				String triggerAction = intent.getAction();
				if ("com.lansabex.emm.emmagent.intent.action.TRIGGER_CHANGED".equals(triggerAction)
						|| "com.lansabex.emm.emmagent.intent.action.PROFILE_STATE_CHANGED".equals(triggerAction)) {
					// Read again from the agent: the main screen's receiver, which refreshes the cached
					// triggers, is unregistered while this list covers it. The list closes when no event
					// applies any more.
					EmmPolicyCache.triggersRef = null;
					((EventAppliedListActivity) target).loadEventList();
					((EventAppliedListActivity) target).eventAdapter.notifyDataSetChanged();
					if (((EventAppliedListActivity) target).eventList.isEmpty()) {
						((EventAppliedListActivity) target).finish();
					}
				}
				break;
			case 10:
				if (intent == null || intent.getAction() == null) {
					break;
				}
				String knoxAction = intent.getAction();
				Logger2.debug(KnoxContainerFragment.class, false, "onReceive", "Action : " + knoxAction);
				if ("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_CREATE".equals(knoxAction)
						|| "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATED".equals(knoxAction)
						|| "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_REMOVED".equals(knoxAction)
						|| "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_REMOVE".equals(knoxAction)) {
					// Any of the four container results clears loginComplete on the hosting main
					// activity, when one is attached, and enables the button again.
					if (((KnoxContainerFragment) target).getActivity() != null) {
						((EMMClientMainActivity) ((KnoxContainerFragment) target).getActivity()).loginComplete = false;
					}
					KnoxContainerFragment.setButtonEnabled(((KnoxContainerFragment) target).knoxContainerButton, true);
					((KnoxContainerFragment) target).updateKnoxContainerButton();
				} else if ("com.lansabex.emm.client.INTENT_CLIENT_EVENT".equals(knoxAction)) {
					LogonStatusExtra lockStatus = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_SCREENLOCK_STATUS_CHANGED");
					if (intent.getBooleanExtra("com.lansabex.emm.client.INTENT_EXTRA_CLIENT_NEED_TO_UPDATE_UI", false)) {
						((KnoxContainerFragment) target).updateWearableAlert();
						((KnoxContainerFragment) target).updateKnoxContainerButton();
					}
					// The button is refreshed again when a screen-lock extra is present, even if
					// the UI flag above already refreshed it.
					if (lockStatus == null)
						break;
					((KnoxContainerFragment) target).updateKnoxContainerButton();
				} else if ("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATION_STARTED".equals(knoxAction)) {
					// The button stays disabled from creation start until one of the result
					// actions above enables it.
					KnoxContainerFragment.setButtonEnabled(((KnoxContainerFragment) target).knoxContainerButton, false);
				}

				break;
			case 11:
				LogonStatusExtra statusPassword = null;
				// Kind 11 is the lock-screen password fragment. It is the same flow as kind 7, but
				// it uses the fragment's own lockStatus and enrollStatus instead of cached
				// providers.
				statusPassword = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_SCREENLOCK_STATUS_CHANGED");
				if (!"com.lansabex.emm.client.INTENT_CLIENT_EVENT".equals(intent.getAction())) {
					break;
				}
				if (intent.getAction() == null) {
					break;
				}
				if (statusPassword == null) {
					break;
				}

				try {
					// Statuses 10 and 13 end here; break inside try leaves the switch, not just
					// the try block.
					if (statusPassword.status == 10 || statusPassword.status == 13) {
						Logger2.debug(ScreenLockPasswordFragment.class, false, "handleScreenLockStatusEvent", "Ignore this status.");
						break;
					}
					DevicePolicy devicePolicy = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
					int maxCnt = devicePolicy.getScreenLockComplexity().getMaxFailCount();
					int mode_0 = devicePolicy.getScreenLockComplexity().getFailAction();
					// With fail action 0, the input is only underlined and cleared, and no message
					// is shown.
					if (mode_0 == 0) {
						if ((((ScreenLockPasswordFragment) target).passwordInput != null) && (((ScreenLockPasswordFragment) target).passwordInput.getText() != null)) {
							((ScreenLockPasswordFragment) target).passwordInput.setUnderline(true);
							((ScreenLockPasswordFragment) target).passwordInput.getText().clear();
						}
					} else if (((ScreenLockPasswordFragment) target).lockStatus.hasExceeded(maxCnt)) {
						String detail = "It exceeded maximum unlocking try count : " + maxCnt;
						((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DUSR0004", detail);
						switch (mode_0) {
							case 1:
								((ScreenLockPasswordFragment) target).lockStatus.setStatus(12, false);
								if (((ScreenLockPasswordFragment) target).getActivity() != null) {
									((EMMClientMainActivity) ((ScreenLockPasswordFragment) target).getActivity()).sendOtcRequest(null, "WipeDeviceOTC", null);
								}
								break;
							case 2:
								if ((((ScreenLockPasswordFragment) target).passwordInput != null) && (((ScreenLockPasswordFragment) target).passwordInput.getText() != null)) {
									((ScreenLockPasswordFragment) target).passwordInput.setUnderline(true);
									((ScreenLockPasswordFragment) target).passwordInput.getText().clear();
								}
								if (((ScreenLockPasswordFragment) target).errorMessage != null) {
									((ScreenLockPasswordFragment) target).errorMessage.setText(((ScreenLockPasswordFragment) target).getString(R.string.setting_err_pwd_input_devicelock_now));
								}

								// The lock request, lock-mode exit and keyboard hiding all need an
								// attached activity. Status 13 is set either way.
								if (((ScreenLockPasswordFragment) target).getActivity() != null) {
									((EMMClientMainActivity) ((ScreenLockPasswordFragment) target).getActivity()).sendOtcRequest(null, "LockDeviceOTC", "Client");
									((EMMClientMainActivity) ((ScreenLockPasswordFragment) target).getActivity()).exitScreenLockMode();
									ViewUtils.hideKeyboard(((ScreenLockPasswordFragment) target).getActivity(), ((ScreenLockPasswordFragment) target).passwordInput);
								}
								((ScreenLockPasswordFragment) target).lockStatus.setStatus(13, true);
								break;
							case 3:
								if (((ScreenLockPasswordFragment) target).getActivity() != null) {
									((EMMClientMainActivity) ((ScreenLockPasswordFragment) target).getActivity()).exitScreenLockMode();
									ViewUtils.hideKeyboard(((ScreenLockPasswordFragment) target).getActivity(), ((ScreenLockPasswordFragment) target).passwordInput);
								}
								((ScreenLockPasswordFragment) target).lockStatus.setStatus(13, true);
								break;
							case 4:
								((ScreenLockPasswordFragment) target).lockStatus.setStatus(12, false);
								ManagerRegistry.getAccountStore().setUserInfo(null);
								((ScreenLockPasswordFragment) target).enrollStatus.setStatus(101, true);
								break;
							default:

						}
					} else {
						if ((((ScreenLockPasswordFragment) target).passwordInput != null) && (((ScreenLockPasswordFragment) target).passwordInput.getText() != null)) {
							((ScreenLockPasswordFragment) target).passwordInput.setUnderline(true);
							((ScreenLockPasswordFragment) target).passwordInput.getText().clear();
						}
						// Same clamped countdown as kind 7: max 4 and failCount 1 give 3, and max
						// 4 and failCount 6 give 0.
						int remainCnt = Math.max(maxCnt - statusPassword.failCount, 0);
						switch (mode_0) {
							case 1:
								((ScreenLockPasswordFragment) target).errorMessage.setText(String.format(((ScreenLockPasswordFragment) target).getString(R.string.setting_err_pwd_input_factory_reset), remainCnt));
								break;
							case 2:
								((ScreenLockPasswordFragment) target).errorMessage.setText(String.format(((ScreenLockPasswordFragment) target).getString(R.string.setting_err_pwd_input_devicelock), remainCnt));
								break;
							case 3:
								((ScreenLockPasswordFragment) target).errorMessage.setText(String.format(((ScreenLockPasswordFragment) target).getString(R.string.setting_err_pwd_input_lock), remainCnt));
								break;
							case 4:
								((ScreenLockPasswordFragment) target).errorMessage.setText(String.format(((ScreenLockPasswordFragment) target).getString(R.string.setting_err_pwd_input), remainCnt));
								break;
							default:
								((ScreenLockPasswordFragment) target).errorMessage.setText(((ScreenLockPasswordFragment) target).getString(R.string.setting_screeelock_current_password_is_not_correct));
						}
						((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DUSR0002", "Incorrect screen lock password");
					}
				} catch (Exception e) {
					Logger2.error(ScreenLockPasswordFragment.class, false, "handleScreenLockStatusEvent", Log.getStackTraceString(e));
				}
				break;
			case 12:
				if (intent == null || intent.getAction() == null) {
					break;
				}
				String aboutAction = intent.getAction();
				Logger2.debug(AboutFragment.class, false, "mBroadcastReceiver - onReceive", "Action : " + aboutAction);
				// Kind 12 rechecks for updates only on client events that carry the UI-update
				// flag.
				if ("com.lansabex.emm.client.INTENT_CLIENT_EVENT".equals(aboutAction) && intent.getBooleanExtra("com.lansabex.emm.client.INTENT_EXTRA_CLIENT_NEED_TO_UPDATE_UI", false)) {
					((AboutFragment) target).checkUpdate();
				}
				break;
			case 13:
				if (intent != null && "com.lansabex.emm.emmagent.intent.action.CANNOT_UNENROLL".equals(intent.getAction())) {
					String errorCode = intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.ERROR_CODE");
					// Only the "InTriggerExists" error code shows a dialog. Other codes, and a
					// missing code, are ignored.
					if ("InTriggerExists".equals(errorCode)) {
						DialogManager.getInstance().showCloseServiceErrorDialog(((SettingFragment) target).getFragmentManager(), ((SettingFragment) target).getString(R.string.cannot_self_unenrollment_message), ((SettingFragment) target).authenticateCallback);
					}
				}
				break;
			case 14:
				if (intent == null || intent.getAction() == null) {
					break;
				}
				String subAction = intent.getAction();
				Logger2.debug(EMMClientSubActivity.class, false, "mEventReceiver - onReceive", "Action : " + subAction);
				if ("com.lansabex.emm.client.INTENT_CLIENT_EVENT".equals(subAction)) {
					LogonStatusExtra logonStatus = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGON_STATUS_CHANGED");
					LogonStatusExtra screenStatus = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_SCREENLOCK_STATUS_CHANGED");
					// Kind 14 uses the same logon-first rule as kind 8: a logon status 101 leads
					// to the login screen and resets provider 1 from 11 to 10.
					if (logonStatus != null) {
						if (101 == logonStatus.status) {
							((EMMClientSubActivity) target).moveToLoginScreen();
							if (SelectableProviderCache.getSelectableProvider(1).getStatus() == 11) {
								SelectableProviderCache.getSelectableProvider(1).setStatus(10, false);
							}
						}
					} else if (screenStatus != null) {
						// A screen-lock status 11 closes this sub activity. Other screen-lock
						// statuses are ignored.
						if (11 == screenStatus.status) {
							((EMMClientSubActivity) target).finish();
						}
					}
				} else if ("com.lansabex.emm.emmagent.intent.action.PROFILE_STATE_CHANGED".equals(subAction)) {
					((EMMClientSubActivity) target).updateProfileViews();
					((EMMClientSubActivity) target).updateMenuItems();
				}
				break;
			default:
				// Reached by every kind outside 0 to 14 for any broadcast, so registering such a
				// receiver makes every matching broadcast finish the popup.
				Logger2.debug(EMMPopupActivity.class, false, "onReceive", "Receiving a message request to close popup.");
				((EMMPopupActivity) target).finish();
				break;
		}
	}

	/**
	 * Shortcut for the connectivity watcher: kind 1 with a Context target, ready for
	 * registerConnectivityReceiver.
	 */
	public EventReceiver(Context target) {
		this(1, target);
	}
}
