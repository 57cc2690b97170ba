/*
 * Runs three kinds of work in one Handler subclass, picked by the constructor through mode:
 * provisioning steps for a ServiceProvisionActivity, button clicks and dismissals for a dialog,
 * and delivery of queued local broadcasts for a LocalBroadcaster. The activity and dialog are held
 * through weak references, so a queued message does not keep them alive, while the broadcaster is
 * held directly. In mode 0, message 1 stores server configs and tenant settings and then starts
 * the login flow. A failed check there posts message 2 back through the activity's handler, which
 * shows the form again with an error dialog.
 */
package com.lansabex.emm.client.ui.authentication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import broadcast.LocalBroadcaster;
import broadcast.ReceiverEntry;
import app.callbacks.MultiCallback;
import config.ConfigLoader;
import app.error.ErrorMessages;
import logging.Logger2;
import app.popup.DialogManager;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.storage.SecureStorage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ProvisionHandler extends Handler
{
    // 0: provisioning activity, 1: dialog buttons, 2: pending broadcast dispatch
    public final int mode;
    /**
     * Either a WeakReference (modes 0 and 1) or the LocalBroadcaster itself (mode 2);
     * handleMessage casts it according to mode, so it must match the constructor that set mode.
     */
    public final Object target;

    public ProvisionHandler(final ServiceProvisionActivity activity)
    {
        // Binds to the looper of the creating thread, which must have one or the Handler
        // constructor throws.
        super();
        this.mode = 0;
        this.target = new WeakReference(activity);
    }

    public ProvisionHandler(DialogInterface dialog) {
        super();
        mode = 1;
        this.target = new WeakReference(dialog);
    }

    public ProvisionHandler(LocalBroadcaster broadcaster, Looper looper) {
        // Runs on the given looper, so broadcasts are delivered on that thread rather than on the
        // thread that builds the handler.
        super(looper);
        mode = 2;
        this.target = broadcaster;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (this.mode) {
            case 0:
                ServiceProvisionActivity activity = (ServiceProvisionActivity)((WeakReference)this.target).get();
                // Messages that arrive after the activity has been collected are dropped without
                // any action.
                if (activity != null) {
                    int what = msg.what;
                    Logger2.debug(ProvisionHandler.class, false, "handleMessage", "Msg : " + what + " is handled!");
                    switch(msg.what) {
                        case 1:
                            // A managed single-tenant activity skips the config and tenant storage
                            // and goes straight to startLoginFlow; every other combination stores
                            // them first.
                            if (!activity.isManaged || activity.isMultiTenant) {
                                String serverConfigsXml = (String) msg.obj;
                                ConfigLoader configLoader = ManagerRegistry.getConfigLoader();
                                configLoader.getClass();
                                Logger2.info(ConfigLoader.class, true, "Set ServerConfigs");
                                // Existing configs are dropped before parsing, so the loader does
                                // not keep values from the previous set.
                                if (configLoader.configs != null) {
                                    configLoader.configs = null;
                                }

                                // The stored server_configs.dat is replaced only when the XML
                                // parses; on failure the previous file stays on storage and only a
                                // warning is logged.
                                if (configLoader.parseConfigXml(serverConfigsXml)) {
                                    SharedInstanceCache.getSharedInstance().getClass();
                                    SecureStorage.deleteFile("server_configs.dat");
                                    SharedInstanceCache.getSharedInstance().writeBytes("server_configs.dat", serverConfigsXml.getBytes(), true);
                                } else {
                                    Logger2.warn(ConfigLoader.class, true, "Could not parse new server configs");
                                }

                                ManagerRegistry.getConfigLoader().getClass();
                                // INIT_ACCESS_INFO is reset to false whether or not the configs
                                // parsed.
                                SharedInstanceCache.getSharedInstance().putBoolean2("INIT_ACCESS_INFO", false);
                                String reason;
                                // Tenant id, server url and port are checked in that order. The
                                // first empty one sends message 2 with error code 9999 to the
                                // activity's handler and returns, so startLoginFlow is not
                                // reached. Example: a set tenant id with an empty url logs only
                                // the url reason and stores none of the values below.
                                if (TextUtils.isEmpty(activity.tenantId)) {
                                    reason = "TenantId is null or empty.";
                                    Logger2.error(ServiceProvisionActivity.class, false, "setPreProvisioned", reason);
                                    Message errorMessage = new Message();
                                    errorMessage.what = 2;
                                    errorMessage.arg1 = 9999;
                                    activity.handler.sendMessage(errorMessage);
                                    return;
                                } else if (TextUtils.isEmpty(activity.serverUrl)) {
                                    reason = "SeverUrl is null or empty.";
                                    Logger2.error(ServiceProvisionActivity.class, false, "setPreProvisioned", reason);
                                    Message errorMessage = new Message();
                                    errorMessage.what = 2;
                                    errorMessage.arg1 = 9999;
                                    activity.handler.sendMessage(errorMessage);
                                    return;
                                } else if (TextUtils.isEmpty(activity.serverPort)) {
                                    reason = "ServerPort is null or empty.";
                                    Logger2.error(ServiceProvisionActivity.class, false, "setPreProvisioned", reason);
                                    Message errorMessage = new Message();
                                    errorMessage.what = 2;
                                    errorMessage.arg1 = 9999;
                                    activity.handler.sendMessage(errorMessage);
                                    return;
                                } else {
                                    // These six values are written only after all three checks
                                    // passed, so a failed check leaves none of them stored.
                                    SharedInstanceCache.getSharedInstance().putString2("TENANT_ID", activity.tenantId);
                                    SharedInstanceCache.getSharedInstance().putString2("USER_INPUT_SERVER_IP", activity.serverUrl);
                                    SharedInstanceCache.getSharedInstance().putString2("USER_INPUT_SERVER_PORT", activity.serverPort);
                                    SharedInstanceCache.getSharedInstance().putString2("TENANT_TYPE", activity.isMultiTenant ? "M" : "S");
                                    SharedInstanceCache.getSharedInstance().putBoolean2("CUSTOM_MODE", activity.isManaged);
                                    SharedInstanceCache.getSharedInstance().putBoolean2("PREPROVISIONED", true);
                                }
                            }
                            activity.startLoginFlow();
                            break;
                        case 2:
                            int state = ServiceProvisionActivity.INITIAL_STATE;
                            // The form is shown again before the dialog appears; arg1 is the error
                            // code looked up in ErrorMessages, 9999 when it comes from the checks
                            // above.
                            activity.showProvisionForm();
                            String errorDesc = ErrorMessages.getErrorMessage(activity, msg.arg1);
                            DialogManager dialogManager = DialogManager.getInstance();
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            dialogManager.getClass();
                            DialogManager.showCloseServiceErrorDialog(fragmentManager, errorDesc, activity);
                            break;
                    }
                }
                return;
            case 1:
                switch(msg.what) {
                    // The three negative values are the DialogInterface button ids (neutral,
                    // negative, positive). msg.obj must be the click listener, which receives the
                    // weakly held dialog, or null once it has been collected, along with the same
                    // id.
                    case -3:
                    case -2:
                    case -1:
                        ((DialogInterface.OnClickListener)msg.obj).onClick((DialogInterface)((WeakReference)this.target).get(), msg.what);
                        break;
                    // For what 1, msg.obj is the dialog to dismiss, not the one held in target.
                    case 1:
                        ((DialogInterface)msg.obj).dismiss();
                }
                return;
            default:
                // what 1 drains the queue and returns from inside the loop, so super.handleMessage
                // runs only for other codes.
                if (msg.what == 1) {
                    LocalBroadcaster broadcaster = (LocalBroadcaster)this.target;

                    // Deliver pending broadcasts until the queue is empty
                    while(true) {
                        int count;
                        MultiCallback[] records;
                        // The queue is copied and cleared under broadcaster.lock, then delivered
                        // outside it. Receivers therefore run without the lock held, and anything
                        // they queue is picked up by the next pass of the loop.
                        synchronized(broadcaster.lock) {
                            count = broadcaster.pendingBroadcasts.size();
                            if (count <= 0) {
                                return;
                            }

                            records = new MultiCallback[count];
                            broadcaster.pendingBroadcasts.toArray(records);
                            broadcaster.pendingBroadcasts.clear();
                        }

                        for (int index = 0; index < count; ++index) {
                            MultiCallback record = records[index];
                            // record.target holds the ReceiverEntry list for one broadcast and
                            // record.extra holds its Intent. Entries marked dead are skipped, so a
                            // receiver removed after queueing gets nothing.
                            int receiverCount = ((ArrayList) record.target).size();

                            for(int receiverIndex = 0; receiverIndex < receiverCount; ++receiverIndex) {
                                ReceiverEntry entry = (ReceiverEntry)((ArrayList) record.target).get(receiverIndex);
                                if (!entry.dead) {
                                    entry.receiver.onReceive(broadcaster.context, (Intent)record.extra);
                                }
                            }
                        }
                    }
                }
                super.handleMessage(msg);
                return;
        }
    }
}
