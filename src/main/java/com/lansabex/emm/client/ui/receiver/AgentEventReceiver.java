/*
 * Receives agent broadcasts and routes them within the client. An intent is handled only when it
 * has an action, its PRODUCT extra is "Lite", and its CONTEXT extra is absent or not VISITOR.
 * Depending on the action, it is relayed unchanged to in-app listeners through LocalBroadcaster,
 * forwarded to ClientEventService, or turned into a toast plus a flag on EmmPolicyCache. Actions
 * outside these lists are ignored.
 */
package com.lansabex.emm.client.ui.receiver;

import agent.EmmAgentBase;
import agent.EmmPolicyCache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import broadcast.LocalBroadcaster;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.service.ClientEventService;
import com.lansabex.emm.emmagent.core.context.EMMAgentContext;
import com.lansabex.emm.emmagent.core.support.EnumUtils;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import logging.Logger2;
import common.ToastHelper;

import app.registry.ManagerRegistry;

import app.service.ServiceLauncher;

import app.util.AppContextHolder;

public class AgentEventReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();

		final String product = intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.PRODUCT");
		final String context4Agent = intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.CONTEXT");
		// A missing CONTEXT extra counts as an EMM context, so only an explicit VISITOR value is
		// filtered out here.
		final boolean emmContext = (null == context4Agent) || EnumUtils.nameOf(EMMAgentContext.class, context4Agent) != EMMAgentContext.VISITOR;
		final boolean contextIsKNOX = "Lite".equals(product);

		if (null != action && emmContext && contextIsKNOX) {
			Logger2.debug(AgentEventReceiver.class, false, "onReceive", "Action : " + action);

			// Initialization is relayed as-is to local listeners.
			if ("com.lansabex.emm.emmagent.intent.action.INITIALIZED".equals(action)) {
				LocalBroadcaster.getInstance(context).sendBroadcast(intent);
			} else if ("com.lansabex.emm.emmagent.intent.action.APP_PERMISSION_STATE_CHANGED".equals(action)) {
				// Permission-state changes reach local listeners only while the device is not
				// enrolled. If the enrollment check throws, the error is logged and the intent is
				// still relayed.
				try {
					if (((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled()) {
						return;
					}
				} catch (final EMMAgentLibException ez) {
					Logger2.error(AgentEventReceiver.class, false, "handleDangerousPermissionStateChanged", Log.getStackTraceString(ez));
				}
				LocalBroadcaster.getInstance(context).sendBroadcast(intent);
			} else if ("com.lansabex.emm.emmagent.intent.action.MANAGED_PROFILE_CROSS_COMMAND_RECEIVED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.UNENROLLED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATION_REQUESTED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.PROFILE_UPDATE_REPORTED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.SMART_SWITCH_DATA_RESTORE_FINISHED".equals(action)
			) {
				// These actions are handed to ClientEventService with the same action and a copy
				// of the extras, so the work runs outside this receiver.
				final Intent serviceIntent = new Intent(context, ClientEventService.class);
				serviceIntent.setAction(intent.getAction());
				serviceIntent.putExtras(intent.getExtras());
				// From API 26, background apps may not start plain services, so a foreground start
				// is used there.
				if (Build.VERSION.SDK_INT >= 26) {
					ServiceLauncher.startServiceInForeground(context, serviceIntent);
				} else {
					context.startService(serviceIntent);
				}
			} else if ("com.lansabex.emm.emmagent.intent.action.UNENROLL_STARTED".equals(action)) {
				//return unenrolling message
				EmmPolicyCache.unenrollActionReceived = true;
				// Records in the shared EmmPolicyCache flag that unenrollment is under way, then
				// shows a toast through the application context, passing 5000 straight through as
				// the duration.
				Context unenrolingstartcontext4msg = AppContextHolder.appContext;
				ToastHelper.makeText(unenrolingstartcontext4msg,unenrolingstartcontext4msg.getString(R.string.knox_unenrollment_in_process), 5000).show();
			} else if ("com.lansabex.emm.emmagent.intent.action.ENROLL_IN_PROGRESS".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.CANNOT_ENROLL".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.PROFILE_UPDATED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.PROFILE_STATE_CHANGED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.TRIGGER_CHANGED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.DEVICE_CERTIFICATE_ISSUE_FAILED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_REMOVED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_CREATE".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_REMOVE".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_CREATED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_REMOVED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_CANNOT_CREATE".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_CANNOT_REMOVE".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.WORK_PROFILE_REMOVED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.DEVICE_CANNOT_LOCK".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.KIOSK_CHANGED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.CANNOT_UNENROLL".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.DEVICE_CERTIFICATE_ISSUED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATION_REPORTED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATION_STARTED".equals(action)
					|| "com.lansabex.emm.emmagent.intent.action.ENROLL_COMPLETE".equals(action)
			) {
				// Knox container creation or removal first asks the agent manager to refresh its
				// Knox areas and configurations, so the refresh is requested before listeners are
				// told.
				if ("com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATED".equals(action) || "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_REMOVED".equals(action)) {
					((EmmPolicyCache) ManagerRegistry.getAgentManager()).refreshKnoxAreas();
					((EmmPolicyCache) ManagerRegistry.getAgentManager()).refreshKnoxConfigurations();
				}
				// Every action in this list, including the two Knox container actions above, is
				// relayed unchanged.
				LocalBroadcaster.getInstance(context).sendBroadcast(intent);
			}
		}
	}
}
