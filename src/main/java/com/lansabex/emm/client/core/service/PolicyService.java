/*
 * Bound Android service that gives out its one PolicyServiceHolder binder, built with this
 * service, only when the bind intent's action equals the PolicyService action string. A null
 * intent or any other action gets null, so the client receives no interface. logCall logs a method
 * name together with the package name resolved from the binder caller's UID.
 */
package com.lansabex.emm.client.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import logging.Logger2;

import app.otc.PolicyServiceHolder;

public class PolicyService extends Service {
    public final PolicyServiceHolder binder = new PolicyServiceHolder(this);

    public static void logCall(PolicyService policyService, String str) {
        // Binder.getCallingUid identifies the remote caller only while a binder transaction is
        // being handled. Called outside one, it returns this process's own UID.
        Logger2.info(PolicyService.class, true, str + " is called, caller : " + policyService.getPackageManager().getNameForUid(Binder.getCallingUid()));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        if (intent == null || !"com.lansabex.emm.client.core.service.PolicyService".equals(intent.getAction())) {
            return null;
        }
        return this.binder;
    }
}
