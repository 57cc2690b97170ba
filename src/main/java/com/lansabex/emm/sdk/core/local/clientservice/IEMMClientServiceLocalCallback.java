/*
 * Defines a one-method Binder interface, in the same hand-written Stub/Proxy layout as the event
 * callback, that delivers an HTTP request's outcome. The arguments are two ints (result, tag) and
 * three strings (sent data, result data, request time). The Proxy writes the token and then the
 * arguments in that fixed order, and onTransact reads them back in the same order. Values in a
 * Parcel carry no names, so any change to argument order or type must be made on both sides
 * together.
 */
package com.lansabex.emm.sdk.core.local.clientservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a managed app registers with the EMM client to get the result of an HTTP request it
 * asked the client to perform (performHttpRequest). Binder interface written by hand in the AIDL
 * layout.
 */
public interface IEMMClientServiceLocalCallback extends IInterface {

    void onHttpRequestResult(int result, int tag, String sendData, String resultData, String requestTime)
            throws RemoteException;

    abstract class Stub extends Binder implements IEMMClientServiceLocalCallback {
        /**
         * Differs from the event callback's token, so a binder for one interface is never taken
         * for the other: queryLocalInterface gives null and enforceInterface throws.
         */
        private static final String DESCRIPTOR = "com.lansabex.emm.sdk.core.local.clientservice.IEMMClientServiceLocalCallback";
        static final int TRANSACTION_onHttpRequestResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself for a same-process Stub, or else a
         * Proxy over the remote binder.
         */
        public static IEMMClientServiceLocalCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEMMClientServiceLocalCallback) {
                return (IEMMClientServiceLocalCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onHttpRequestResult) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the reads follow the Proxy's write
                // order: int, int, then three strings; a string written as null is read back as
                // null.
                onHttpRequestResult(data.readInt(), data.readInt(), data.readString(), data.readString(),
                        data.readString());
                // Without this header the Proxy's readException would misread the reply.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEMMClientServiceLocalCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onHttpRequestResult(int result, int tag, String sendData, String resultData,
                    String requestTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeInt(tag);
                    data.writeString(sendData);
                    data.writeString(resultData);
                    data.writeString(requestTime);
                    // Synchronous: the call returns after the peer's onHttpRequestResult
                    // completes; a dead peer surfaces as a RemoteException.
                    remote.transact(TRANSACTION_onHttpRequestResult, data, reply, 0);
                    // Rethrows any exception the peer recorded in the reply.
                    reply.readException();
                } finally {
                    // Both pooled Parcels are recycled whether or not the call failed.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
