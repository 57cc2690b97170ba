/*
 * Defines a one-method Binder interface that carries an int event code, with the Stub/Proxy pair
 * in the AIDL layout. A sender wraps the peer's IBinder with Stub.asInterface. In the same process
 * it gets the Stub object itself; otherwise it gets a Proxy that writes the code into a Parcel.
 * The receiving Stub.onTransact reads the code and calls receivedMessage. Both ends must agree on
 * DESCRIPTOR and the transaction code, or enforceInterface rejects the call.
 */
package com.lansabex.emm.sdk.core.local.clientservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a managed app registers with the EMM client: receivedMessage gets the client's event
 * code (logon, screen lock ...). Binder interface written by hand in the AIDL layout.
 */
public interface IEMMClientServiceCallback extends IInterface {

    void receivedMessage(int what) throws RemoteException;

    abstract class Stub extends Binder implements IEMMClientServiceCallback {
        /**
         * Interface token the Proxy writes first and onTransact checks; it is also the reply to
         * INTERFACE_TRANSACTION queries.
         */
        private static final String DESCRIPTOR = "com.lansabex.emm.sdk.core.local.clientservice.IEMMClientServiceCallback";
        /**
         * The only call code; it starts at FIRST_CALL_TRANSACTION, so it never collides with
         * system codes such as INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_receivedMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, so
            // same-process callers skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEMMClientServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEMMClientServiceCallback) {
                return (IEMMClientServiceCallback) local;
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
            if (code == TRANSACTION_receivedMessage) {
                // Throws SecurityException when the token does not match DESCRIPTOR, before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                receivedMessage(data.readInt());
                // Marks success; the Proxy's readException passes through an empty reply.
                reply.writeNoException();
                return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEMMClientServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void receivedMessage(int what) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(what);
                    // Flags 0 make this a blocking two-way call: it returns only after the peer's
                    // receivedMessage finishes.
                    remote.transact(TRANSACTION_receivedMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels come from a pool, so both are recycled even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
