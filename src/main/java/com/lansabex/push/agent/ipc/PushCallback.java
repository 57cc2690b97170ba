/*
 * Carries calls in the reverse direction with the same Binder pattern as IPushService, under its
 * own token and transaction numbers. The Proxy writes the token and arguments, blocks for the
 * reply and reads back one int as a boolean. Stub.onTransact checks the token, reads the arguments
 * in the same order, calls the subclass method and writes its boolean as 1 or 0. Callback objects
 * reach the push service as binders inside IPushService register and unregister calls, which its
 * stub converts back with PushCallback.Stub.asInterface. onEvent's PushInfo uses the same
 * presence-flag layout as IPushService.Stub.writeTyped.
 */
package com.lansabex.push.agent.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the push agent reports authentication results and delivers
 * received messages to a registered app. Each call returns whether the app took it.
 */
public interface PushCallback extends IInterface {

    boolean onAuthenticatedFail(String suId, int detailCode, String detail) throws RemoteException;

    boolean onAuthenticatedRelease() throws RemoteException;

    boolean onAuthenticatedSuccess(String suId) throws RemoteException;

    boolean onEvent(PushInfo eventInfo) throws RemoteException;

    boolean onReceivedBytes(byte[] data, String messageId) throws RemoteException;

    boolean onReceivedString(String data, String messageId) throws RemoteException;

    abstract class Stub extends Binder implements PushCallback {

        /**
         * Differs from IPushService's token, so a parcel meant for the other interface fails
         * enforceInterface here.
         */
        private static final String DESCRIPTOR = "com.lansabex.push.agent.ipc.PushCallback";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order; reordering
         * them breaks every peer built with the old order.
         */
        private static final int TRANSACTION_onAuthenticatedFail = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_onAuthenticatedRelease = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_onAuthenticatedSuccess = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_onReceivedBytes = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_onReceivedString = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Lets queryLocalInterface return this object, so asInterface can skip the proxy
            // within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy.
         */
        public static PushCallback asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder gives null, which is how IPushService's stub passes a null
                // callback to its implementation.
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Same-process callbacks are invoked directly, without parceling.
            if (local instanceof PushCallback) {
                return (PushCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // A token mismatch throws a SecurityException before any arguments are read;
                // system codes skip the check.
                data.enforceInterface(DESCRIPTOR);
            }
            boolean result;
            switch (code) {
                // Returns only the descriptor, with no exception header or result.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAuthenticatedFail:
                    // Left-to-right evaluation reads suId, then detailCode, then detail, in the
                    // proxy's write order.
                    result = onAuthenticatedFail(data.readString(), data.readInt(), data.readString());
                    break;
                case TRANSACTION_onAuthenticatedRelease:
                    result = onAuthenticatedRelease();
                    break;
                case TRANSACTION_onAuthenticatedSuccess:
                    result = onAuthenticatedSuccess(data.readString());
                    break;
                case TRANSACTION_onEvent:
                    // Inline form of readTyped: a flag of 0 gives null; otherwise the PushInfo
                    // fields follow and are decoded.
                    result = onEvent(data.readInt() != 0 ? PushInfo.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onReceivedBytes:
                    // The byte array comes first and the message id second; createByteArray yields
                    // null for a null array.
                    result = onReceivedBytes(data.createByteArray(), data.readString());
                    break;
                case TRANSACTION_onReceivedString:
                    result = onReceivedString(data.readString(), data.readString());
                    break;
                default:
                    // Unknown codes fall through to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            // The implementation's boolean becomes 1 or 0, and Proxy.call reads any nonzero value
            // as true.
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        private static final class Proxy implements PushCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Synchronous, since flags 0 is not one-way. readException rethrows an exception
             * recorded by the app side before the int is read. Both parcels are recycled in
             * finally, so callers must not reuse data afterwards.
             */
            private boolean call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                // Each request begins with the token that the stub's enforceInterface checks.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public boolean onAuthenticatedFail(String suId, int detailCode, String detail) throws RemoteException {
                Parcel data = start();
                data.writeString(suId);
                // detailCode is passed as a raw int between the two strings.
                data.writeInt(detailCode);
                data.writeString(detail);
                return call(TRANSACTION_onAuthenticatedFail, data);
            }

            @Override
            public boolean onAuthenticatedRelease() throws RemoteException {
                // The request carries only the token.
                return call(TRANSACTION_onAuthenticatedRelease, start());
            }

            @Override
            public boolean onAuthenticatedSuccess(String suId) throws RemoteException {
                Parcel data = start();
                data.writeString(suId);
                return call(TRANSACTION_onAuthenticatedSuccess, data);
            }

            @Override
            public boolean onEvent(PushInfo eventInfo) throws RemoteException {
                Parcel data = start();
                // Reuses IPushService.Stub.writeTyped, which is reachable because both types share
                // this package. It writes the null flag that the stub's inline read expects.
                IPushService.Stub.writeTyped(data, eventInfo);
                return call(TRANSACTION_onEvent, data);
            }

            @Override
            public boolean onReceivedBytes(byte[] bytes, String messageId) throws RemoteException {
                Parcel data = start();
                data.writeByteArray(bytes);
                data.writeString(messageId);
                return call(TRANSACTION_onReceivedBytes, data);
            }

            @Override
            public boolean onReceivedString(String text, String messageId) throws RemoteException {
                Parcel data = start();
                data.writeString(text);
                // The text comes first, then the message id, matching the stub's two readString
                // calls.
                data.writeString(messageId);
                return call(TRANSACTION_onReceivedString, data);
            }
        }
    }
}
