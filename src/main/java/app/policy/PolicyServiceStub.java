/*
 * Receives IPolicyService calls over Binder and answers two transactions: a sign-in check and a
 * lookup of one policy value by key. Both read the status of selectable provider 0, and only a
 * status of exactly 100 passes; otherwise the lookup logs that the client must be signed in. The
 * lookup loads the client profile through the manager registry and reads the key from the
 * profile's data object. Each reply writes the no-exception header before its result, and failures
 * are logged and returned as a null string rather than as an exception.
 */
package app.policy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.lansabex.emm.client.core.service.PolicyService;

import app.profile.ClientProfileManager;
import app.otc.PolicyServiceHolder;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;

import common.EmmException;
import logging.Logger2;

import org.json.JSONException;

public abstract class PolicyServiceStub extends Binder implements IInterface {

    private static final String DESCRIPTOR = "com.lansabex.emm.client.core.api.IPolicyService";
    private static final int TRANSACTION_isClientLogOn = IBinder.FIRST_CALL_TRANSACTION;
    private static final int TRANSACTION_getAppPolicy = IBinder.FIRST_CALL_TRANSACTION + 1;

    public PolicyServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only application call codes carry the interface token, so system codes such as
        // INTERFACE_TRANSACTION skip the check.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
        }

        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_isClientLogOn: {
                // The cast requires the runtime object to also be a PolicyServiceHolder; any other
                // subclass fails here with ClassCastException.
                PolicyService.logCall(((PolicyServiceHolder) this).policyService, "isClientLogOn");
                final boolean result = (100 == SelectableProviderCache.getSelectableProvider(0).getStatus());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getAppPolicy: {
                final String key = data.readString();
                PolicyService.logCall(((PolicyServiceHolder) this).policyService, "getAppPolicy");
                String result;
                ClientProfileManager manager;
                if (100 == SelectableProviderCache.getSelectableProvider(0).getStatus()) {
                    try {
                        manager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
                        manager.ensureProfileLoaded();
                        // A key absent from the data object makes getString throw JSONException,
                        // so the caller receives null.
                        result = ClientProfileManager.extractDataObject(manager.profileJson).getString(key);
                    } catch (JSONException | EmmException e) {
                        Logger2.logError(PolicyService.class, true, Log.getStackTraceString(e));
                        result = null;
                    }
                } else {
                    Logger2.logError(PolicyService.class, true, "Error, please make sure that EMM Client signed in.");
                    result = null;
                }
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
        }

        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

}
