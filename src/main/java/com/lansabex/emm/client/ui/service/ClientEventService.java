/*
 * Runs a push-event service that receives agent and push intents, holds them until the client
 * connection reports itself initialized, and then dispatches each by action. The handled actions
 * are OTP push, auto-login data, unenroll, container creation, profile update and restored data.
 * onStartCommand installs the CallbackDispatcher as the authentication handler and calls the
 * inherited handleIntent; intents whose action has the agent prefix are first passed to
 * addPendingIntent. Waiting intents live in the shared OtcMessageDispatcher.pendingListeners list,
 * and this service's ServiceReceiver is placed in the connection manager's listener array while
 * the client is not initialized. Unenrolling wipes provisioning, profile, account and crypto data
 * and sends the user back to the splash screen.
 */
package com.lansabex.emm.client.ui.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.SplashActivity;
import com.lansabex.emm.client.ui.authentication.CallbackDispatcher;
import com.lansabex.emm.sdk.audit.local.AuditTransfer;

import app.model.AuthenticationInfo;
import app.clientservice.ServiceEventHandler;
import app.naming.FileNameMapper;
import logging.Logger2;
import common.ToastHelper;
import app.connection.ServiceConnectionManager;
import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.Builder;
import app.push3.KnoxContainerTask;
import app.auth2.AccountStore;
import app.auth2.SmartSwitchDataEntity;
import app.auth2.SsoLoginHandler;
import app.otc.OtcMessageDispatcher;
import app.otc.PushEventService;
import app.profile.ClientProfileManager;
import app.provision.ProvisionHelper;
import receiver.ServiceReceiver;
import registry.BindServiceManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import app.storage.SecureStorage;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.NotificationHelper;

import java.io.File;

public class ClientEventService extends PushEventService {

	public static final int INITIAL_STATE;

	/**
	 * Handler.
	 */
	public final ServiceEventHandler handler = new ServiceEventHandler(this);
	/**
	 * Placed in the connection manager's listener array by addPendingIntent, keyed by this
	 * service's hash code; onDestroy asks the manager to remove this service's listener.
	 */
	public final ServiceReceiver receiver = new ServiceReceiver(this, 1);
	/**
	 * Assigned to the inherited authenticationHandler on every start command and set back to null
	 * in onDestroy.
	 */
	public final CallbackDispatcher task = new CallbackDispatcher(8, this);

	static {
		INITIAL_STATE = 0;
	}

	/**
	 * Init this service.
	 */

	@Override
	public final void onCreate() {
		Logger2.debug(ClientEventService.class,false, "onCreate", "ClientEventService has been started.");
		// On API 26 and later the service enters the foreground with notification id 100 and
		// leaves it in the finally block, so the notification is removed before the parent
		// onCreate runs, even if building it throws.
		try {
			if (Build.VERSION.SDK_INT>=26) {
				startForeground(100, NotificationHelper.instance.buildProcessingNotification());
			}
		} finally {
			if (Build.VERSION.SDK_INT>=26) {
				stopForeground(true);
			}
		}
		super.onCreate();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		String callTag = "onStartCommand";
		Logger2.debug(ClientEventService.class, false, callTag, "Start command.");
		// The foreground notification covers the whole dispatch and is removed in finally even
		// when handling throws.
		try {
			if (Build.VERSION.SDK_INT >= 26) {
				startForeground(100, NotificationHelper.instance.buildProcessingNotification());
			}
			// Only actions with this agent prefix go through addPendingIntent; handleIntent still
			// receives every intent, including a null one.
			if(intent != null && intent.getAction() != null	&& intent.getAction().startsWith("com.lansabex.emm.emmagent.intent.action")) {
				addPendingIntent(intent);
			}
			authenticationHandler = task;
			handleIntent(intent);
		}
		finally {
			if (Build.VERSION.SDK_INT >= 26) {
				Logger2.debug(ClientEventService.class, false, callTag, "stopForeground");
				stopForeground(true);
			}
		}
		// START_NOT_STICKY means the system does not recreate the service to redeliver this intent
		// if the process is killed.
		return START_NOT_STICKY;
	}

	/**
	 * Initialize this service.
	 */
	public static void initClientEventService(ClientEventService service) {
		// Queues message 1 at once and message 3 after 300 ms on the service's handler; if
		// onDestroy runs first both are dropped, since it clears all handler messages.
		String callTag = "initClientEventService";
		Logger2.debug(ClientEventService.class,false, callTag, "Start to init client event service.");
		service.handler.sendEmptyMessage(1);
		service.handler.sendEmptyMessageDelayed(3, 300L);
	}

	/**
	 * Called when a pending event is generated before bind is complete.
	 */
	public final void addPendingIntent(Intent pushEventIntent) {
		String callTag = "addPendingIntent";
		if (pushEventIntent == null){
			Logger2.warn(ClientEventService.class, false, callTag, "Intent is null.");
			return;
		}

		Logger2.info(ClientEventService.class,false, callTag, "Action : " + pushEventIntent.getAction());

		// When the client connection is initialized the intent is dispatched at once; otherwise it
		// waits in the shared pending list.
		if (((ServiceConnectionManager)ManagerRegistry.getServiceConnectionManager()).clientInitialized) {
			handlePendingIntent(pushEventIntent);
		} else {
			// Removing an equal entry before adding keeps at most one copy and moves it to the
			// end; Intent does not override equals, so only the same instance matches.
			if (OtcMessageDispatcher.pendingListeners.contains(pushEventIntent)) {
				OtcMessageDispatcher.pendingListeners.remove(pushEventIntent);
			}
			OtcMessageDispatcher.pendingListeners.add(pushEventIntent);
			// Register this service's receiver once, keyed by the service's hash code.
			ServiceConnectionManager connectionManager = (ServiceConnectionManager) ManagerRegistry.getServiceConnectionManager();
			int key = hashCode();
			SparseArray listeners = connectionManager.listeners;
			// An existing entry under this key is left in place, so repeated calls never replace
			// the registered receiver.
			if (listeners.get(key) == null) {
				listeners.put(key, receiver);
			}
		}
	}

	public final void handlePendingIntent(Intent intent) {
		String callTag = "handlePendingIntent";
		// The intent is dropped from the pending list before dispatch; an action matching no
		// branch does nothing more, and a null intent does nothing at all.
		if (intent != null) {
			if (OtcMessageDispatcher.pendingListeners.contains(intent)) {
				OtcMessageDispatcher.pendingListeners.remove(intent);
			}

			String action = intent.getAction();
			Logger2.info(ClientEventService.class,false, callTag, "Action : " + action);

			// OTP Push
			if ("com.lansabex.emm.client.INTENT_PUSH_EVENT".equals(action)) {
				handleOtp(intent);
			}
			else if ("com.lansabex.emm.client.INTENT_ACTION_WRITE_DATA_COMPLETE".equals(action)) {
				ToastHelper.makeText(this, getString(R.string.knox_write_data_complete), Toast.LENGTH_LONG).show();
			}
			else if ("com.lansabex.emm.emmagent.intent.action.MANAGED_PROFILE_CROSS_COMMAND_RECEIVED".equals(action)) {
				// The getClass call forces the registry lookup, throwing NullPointerException if
				// it returns null, before the static handler runs.
				ManagerRegistry.getSsoLoginHandler().getClass();
				SsoLoginHandler.handleAutoLoginData(this, intent);
			}
			else if ("com.lansabex.emm.emmagent.intent.action.UNENROLLED".equals(action)) {
				handleUnEnrolled();
			}
			else if ("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATION_REQUESTED".equals(action)) {
				Logger2.verbose(getClass(), "handleKnoxContainerRequested , action : " + intent.getAction());
				// The relogin message is the default, and the container task runs only when
				// provider 0 reports 100 and provider 1 reports neither 11 nor 13. Example:
				// statuses 100 and 11 show the locked-screen message and reopen the splash screen;
				// 100 and 5 give 0 and start the task; any provider 0 status other than 100 keeps
				// the relogin message.
				int message = R.string.relogin_required;
				if (100==SelectableProviderCache.getSelectableProvider(0).getStatus()) {
					if (11==SelectableProviderCache.getSelectableProvider(1).getStatus()) {
						message = R.string.launcher_screen_locked;
					}
					else if (13==SelectableProviderCache.getSelectableProvider(1).getStatus()) {
						message = R.string.client_banned;
					}
					else {
						message = 0;
					}
				}
				if (message>0) {
					ToastHelper.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
					ClientEventService.createSplashIntent(this, true);
				}
				else {
					// getStringExtra returns null when the container id extra is absent, and that
					// value is passed to the task as is.
					KnoxContainerTask knoxContainerTask = new KnoxContainerTask(
							intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.SERVER_CONTAINER_ID"));
					knoxContainerTask.execute(0);
				}
			}
			else if ("com.lansabex.emm.emmagent.intent.action.PROFILE_UPDATE_REPORTED".equals(action)) {
				OtcMessageDispatcher.clearPendingOtc();
			}
			else if ("com.lansabex.emm.emmagent.intent.action.SMART_SWITCH_DATA_RESTORE_FINISHED".equals(action)) {
				ManagerRegistry.getSsoLoginHandler().getClass();
				// Restored data is not applied for a secondary user; this and the following logs
				// are written under the SsoLoginHandler class.
				if (DeviceInfo.isSecondaryUser()) {
					Logger2.error(SsoLoginHandler.class, false, "handleAutoLoginData", "Not support in Knox Workspace");
				}
				else {
					String smartSwitchBackupData = intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.RESTORED_DATA");
					Logger2.debug(SsoLoginHandler.class, false, "handleSmartSwitchBackupData", "SS: " + smartSwitchBackupData);

					// Locking on SsoLoginHandler.class serializes this write with any other code
					// that locks the same class object.
					synchronized (SsoLoginHandler.class) {
						if (TextUtils.isEmpty(smartSwitchBackupData)) {
							Logger2.warn(SsoLoginHandler.class, false, "setSmartSwitchData", "smartSwitchBackupData is null or empty.");
						} else {
							SmartSwitchDataEntity smartSwitchDataEntity = new Gson().fromJson(smartSwitchBackupData, SmartSwitchDataEntity.class);
							// A null parse result or a missing user id stops the restore before
							// anything is stored.
							if (smartSwitchDataEntity == null || smartSwitchDataEntity.getUserId() == null) {
								Logger2.warn(SsoLoginHandler.class, false, "setSmartSwitchData", "SmartSwitchDataEntity is null.");
							} else {
								Logger2.info(SsoLoginHandler.class, false, "setSmartSwitchData", "data : " + smartSwitchDataEntity);
								try {
									SharedInstanceCache.getSharedInstance().putString("USER_INPUT_SERVER_IP", smartSwitchDataEntity.getUrl());
									SharedInstanceCache.getSharedInstance().putString("USER_INPUT_SERVER_PORT", smartSwitchDataEntity.getPort());
									SharedInstanceCache.getSharedInstance().putString("TENANT_ID", smartSwitchDataEntity.getTenantId());
									// Multi-tenant is true only for tenant type exactly "M"; null
									// or any other value stores false.
									SharedInstanceCache.getSharedInstance().putBoolean("IS_MULTI_TENANT", "M".equals(smartSwitchDataEntity.getTenantType()));
									AuthenticationInfo authenticationInfo = new AuthenticationInfo(smartSwitchDataEntity.getUserId(), smartSwitchDataEntity.getMobileId(), null);
									ManagerRegistry.getAccountStore().saveAuthentication(authenticationInfo);
									Logger2.info(SsoLoginHandler.class, false, "setSmartSwitchData", "Setting SmartSwitchDataEntity is completed.");
								} catch (Exception e) {
									Logger2.error(SsoLoginHandler.class, false, "setSmartSwitchData", "Setting SmartSwitchDataEntity is failed.\n" + Log.getStackTraceString(e));
								}
								// The raw restored string is stored even when applying its fields
								// failed, because this line sits outside the try.
								SharedInstanceCache.getSharedInstance().putString("SMART_SWITCH_RESTORED_DATA", smartSwitchBackupData);
							}
						}
					}
				}
			}
		}
	}

	public static Intent createSplashIntent(Context context, boolean start_activity) {
		// The splash intent clears the existing task and carries unenrolled true and noti false;
		// it is started only when start_activity is true and is returned either way, as
		// handleUnEnrolled does for its PendingIntent.
		Intent intent = new Intent(context, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("unenrolled", true);
		try {
			intent.putExtra("noti", false);
		}
		catch(Exception e) {
		}
		if(start_activity) {
			context.startActivity(intent);
		}
		return intent;
	}

	/**
	 * Handles an OTP push event.
	 *
	 * @param pushEventIntent intent of push event.
	 */
	protected void handleOtp(Intent pushEventIntent) {
		if (pushEventIntent.getAction() != null && "com.lansabex.emm.client.INTENT_PUSH_EVENT".equals(pushEventIntent.getAction())) {
			// A missing result code defaults to 1, which reaches the default branch and does
			// nothing; code 5 hands the result data to the dispatcher and code 8 clears the
			// pending OTC state.
			int resultCode = pushEventIntent.getIntExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_CODE", 1);

			switch (resultCode) {
				case 8: {
					String otp = pushEventIntent.getStringExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_DATA");
					if (otp != null) {
						if (otp.startsWith("EMM:")) {
							if (otp.length() > 4) {
								otp = otp.substring(4, otp.length());
							}
						}
					}
					OtcMessageDispatcher.clearPendingOtc();
					break;
				}
				case 5: {
					String otpPushEvent = pushEventIntent.getStringExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_DATA");
					OtcMessageDispatcher.dispatchOtcMessage(otpPushEvent, null);
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	/**
	 * Handle when Unenroll event is created.
	 */
	private void handleUnEnrolled() {
		// Teardown runs in a fixed order: notifications, agent connection flag and binding, audit
		// upload, provisioning and profile reset, account data, shared cache and crypto table,
		// then the user notice. Each storage group has its own try, so a failure is logged and the
		// later groups still run.
		String callTag = "handleUnEnrolled";

		NotificationManager notificationManager = (NotificationManager) AppContextHolder.appContext.getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager == null) {
			Logger2.errorMessage(NotificationHelper.class, true, "NotificationManager is null.");
		} else {
			notificationManager.cancelAll();
		}

		ManagerRegistry.getAgentManager().getClass();
		((ServiceConnectionManager) ManagerRegistry.getServiceConnectionManager()).agentConnected = false;

		BindServiceManager.getInstance().stopBindService();

		// Audit data sending.
		ManagerRegistry.getAnalyticsReporter().getClass();
		new AuditTransfer(null).sendAuditToServer();

		try {
			// TENANT_ID is read here, before the shared cache is cleared further down, so
			// resetProvision still gets the stored value.
			String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
			ManagerRegistry.getProvisionHelper().getClass();
			ProvisionHelper.resetProvision(AppContextHolder.appContext, tenantId);
			// After these updates provider 0 reports 101, so a later container-creation request
			// fails the 100 check and shows the relogin message.
			SelectableProviderCache.getSelectableProvider(0).updateStatus(101, false);
			SelectableProviderCache.getSelectableProvider(1).updateStatus(12, false);
			ManagerRegistry.getConfigLoader().reset();
			((ClientProfileManager)ManagerRegistry.getClientProfileManager()).setProfile(null);
			ManagerRegistry.getProfileStorage().getClass();
			SharedInstanceCache.getSharedInstance().getClass();
			// An exception in any earlier step of this block skips deleting both the profile file
			// and its backup.
			SecureStorage.deleteFile("profile.dat");
			SharedInstanceCache.getSharedInstance().getClass();
			SecureStorage.deleteFile("profile_backup.dat");
		}
		catch (Exception e) {
			Logger2.errorTrace(Log.getStackTraceString(e));
		}

		ManagerRegistry.getAgentManager().getClass();
		try {
			AccountStore accountStore = ManagerRegistry.getAccountStore();
			accountStore.saveAuthentication(null);
			accountStore.saveLoginInfo(null);
			AccountStore.saveSessionKey(null);
			accountStore.saveUserProfile(null);
			accountStore.saveDeviceToken(null);
		} catch (Exception e) {
			Logger2.error(ClientEventService.class, false, callTag, Log.getStackTraceString(e));
		}

		try {
			SharedInstanceCache.getSharedInstance().clear();
			ManagerRegistry.getCryptoHelper().getClass();
			// The crypto table name is mapped through FileNameMapper before deletion; the boolean
			// result is only logged.
			boolean deleted = new File(AppContextHolder.appContext.getFilesDir(), FileNameMapper.map("CryptoTable.dat")).delete();
			Logger2.debug(ClientEventService.class, false, callTag, "Remove result : " + deleted);
		}
		catch (Exception e) {
			Logger2.error(ClientEventService.class, false, callTag, Log.getStackTraceString(e));
		}

		ToastHelper.makeText(this, getString(R.string.relogin_required), Toast.LENGTH_SHORT).show();
		ToastHelper.makeText(this, getString(R.string.relogin_required_semicon), Toast.LENGTH_SHORT).show();
		// Above API 28 a notification is posted and the splash screen is started directly; on API
		// 28 and below only the splash intent is started.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			NotificationManager notifiManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			// The notification opens the splash intent with noti false, while the direct start
			// below sets noti true.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, ClientEventService.createSplashIntent(this, false), PendingIntent.FLAG_UPDATE_CURRENT);
			Builder noti = new Builder(this, "10012");
			noti.setContentTitle(this.getResources().getString(R.string.noti_emm_delete_title));
			noti.setContentText(this.getResources().getString(R.string.noti_emm_delete_description));
			BigTextStyle notiStyle = new BigTextStyle();
			notiStyle.setBigContentTitle(this.getResources().getString(R.string.noti_emm_delete_title));
			notiStyle.bigText(this.getResources().getString(R.string.noti_emm_delete_description));
			noti.setStyle(notiStyle);
			noti.setPriority(1);
			noti.setContentIntent(pendingIntent);
			noti.setAutoCancel(true);

			// Always true inside this branch, since it runs only above API 28; the small icon and
			// the channel are set here.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				noti.setSmallIcon(R.drawable.blue);
				NotificationChannel mdmChannel = app.clientservice.NotificationHelper.createMdmChannel();
				notifiManager.createNotificationChannel(mdmChannel);
			}
			notifiManager.notify(10010, noti.build());

			try
			{
				Intent intent = new Intent(this, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("unenrolled", true);
				intent.putExtra("noti", true);
				startActivity(intent);
			}
			catch(Exception e)
			{
			}
		}
		else
		{
			ClientEventService.createSplashIntent(this, true);
		}
	}

	@Override
	public final void onDestroy()
	{
		((ServiceConnectionManager)ManagerRegistry.getServiceConnectionManager()).removeListener(this);
		authenticationHandler = null;
		// Clearing all handler messages cancels any message from initClientEventService that is
		// still queued.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public final IBinder onBind(Intent intent) {
		// Returns null for every intent, so clients can start this service but cannot bind to it.
		return null;
	}
}
