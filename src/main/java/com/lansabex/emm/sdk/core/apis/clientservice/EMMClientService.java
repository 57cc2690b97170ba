/*
 * Static entry points that pass connection, disconnection and server-info queries straight to
 * EmmClientServiceConnector, handing the caller's callback to connect.
 */
package com.lansabex.emm.sdk.core.apis.clientservice;

import android.content.Context;
import android.os.RemoteException;

import com.lansabex.emm.sdk.core.apis.common.EMMException;

import unnamed.EmmClientServiceConnector;
import unnamed.EmmServiceException;

/**
 * Entry points for connecting to the EMM client service.
 */
public abstract class EMMClientService {

    public static void initService(Context context, EMMClientServiceCallback callback) throws EMMException {
        try {
            EmmClientServiceConnector.connect(context, callback);
        } catch (EmmServiceException e) {
        }
    }

    public static void terminateService() {
        EmmClientServiceConnector.disconnect();
    }

    /**
     * RemoteException and EMMException from the connector reach the caller unchanged.
     */
    public static String queryServerInfo() throws RemoteException, EMMException {
        return EmmClientServiceConnector.queryServerInfo();
    }
}
