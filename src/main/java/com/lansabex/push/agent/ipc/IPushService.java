/*
 * Defines the push agent service's cross-process contract and the Binder code that carries it. A
 * client turns an IBinder into an IPushService with Stub.asInterface. Its Proxy writes the
 * interface token and each argument into a Parcel in a fixed order and sends a numbered
 * transaction. On the service side, Stub.onTransact checks the token, reads the arguments back in
 * the same order and calls the abstract method a subclass implements. Results return as a presence
 * flag followed by the parcelable's fields, through the writeTyped/readTyped pair that
 * PushCallback's proxy also uses. The transaction numbers and the per-call argument order form the
 * wire format both sides must share.
 */
package com.lansabex.push.agent.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of the push agent's PushService: registration of an app with a push server,
 * sending, message status, watchdog and the agent's log. Every call answers with a PushInfo
 * (getDaLog with the log file), which may be null.
 */
public interface IPushService extends IInterface {

    /**
     * The four register calls share a leading run of six arguments, apId through callback.
     * Proxy.registration writes that run, and the combined case in onTransact reads it. The calls
     * differ only in what follows before packageName, which is always written and read last.
     */
    PushInfo registerPush(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, String packageName) throws RemoteException;

    PushInfo registerPushWithCert(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, PushCertInfo certInfo, String packageName) throws RemoteException;

    /**
     * isEncryption travels as an int, 1 or 0, placed between the callback and packageName; the
     * stub reads any nonzero value as true.
     */
    PushInfo registerPushWithForced(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, boolean isEncryption, String packageName) throws RemoteException;

    PushInfo registerPushWithOptions(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, boolean isEncryption, PushCertInfo certInfo, String packageName) throws RemoteException;

    PushInfo unregisterPush(PushCallback callback, String packageName) throws RemoteException;

    /**
     * isStopping is encoded the same way as an int, 1 or 0, between the callback binder and
     * packageName.
     */
    PushInfo unregisterPushWithForced(PushCallback callback, boolean isStopping, String packageName) throws RemoteException;

    PushInfo sendBytes(byte[] bytes) throws RemoteException;

    PushInfo sendBytesByApiId(byte[] bytes, String additionalOptions) throws RemoteException;

    /**
     * timeout is passed unchanged as an int, and append as 1 or 0; the order is bytes, apiId,
     * timeout, append.
     */
    PushInfo sendBytesWithOptions(byte[] bytes, String apiId, int timeout, boolean append) throws RemoteException;

    PushInfo sendString(String data) throws RemoteException;

    PushInfo sendStringByApiId(String data, String additionalOptions) throws RemoteException;

    PushInfo sendStringWithOptions(String data, String apiId, int timeout, boolean append) throws RemoteException;

    PushInfo getMessageStatus(String logId) throws RemoteException;

    PushInfo setWatchdog(String actionName, String packageName) throws RemoteException;

    PushInfo sendDaLog() throws RemoteException;

    PushInfo sendDaLogToServer(String hostName, int portNumber) throws RemoteException;

    /**
     * This is the only call whose answer is a ParcelFileDescriptor rather than a PushInfo. The
     * proxy decodes the reply with ParcelFileDescriptor.CREATOR, and onTransact holds the value in
     * its Parcelable-typed result.
     */
    ParcelFileDescriptor getDaLog() throws RemoteException;

    /**
     * The service extends this class and implements the interface methods. Incoming transactions
     * reach onTransact, which unpacks them into those methods.
     */
    abstract class Stub extends Binder implements IPushService {

        /**
         * Every proxy call writes this token first, and onTransact checks it with
         * enforceInterface, so both processes must use exactly this string. PushCallback has its
         * own token, which keeps the two interfaces' parcels apart.
         */
        private static final String DESCRIPTOR = "com.lansabex.push.agent.ipc.IPushService";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order, so getDaLog is
         * FIRST_CALL_TRANSACTION + 16. Inserting or reordering one entry shifts every later code.
         * A client and a service built with different orders would then dispatch to the wrong
         * method and read the wrong arguments.
         */
        private static final int TRANSACTION_registerPush = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_registerPushWithCert = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_registerPushWithForced = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_registerPushWithOptions = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_unregisterPush = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_unregisterPushWithForced = IBinder.FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_sendBytes = IBinder.FIRST_CALL_TRANSACTION + 6;
        private static final int TRANSACTION_sendBytesByApiId = IBinder.FIRST_CALL_TRANSACTION + 7;
        private static final int TRANSACTION_sendBytesWithOptions = IBinder.FIRST_CALL_TRANSACTION + 8;
        private static final int TRANSACTION_sendString = IBinder.FIRST_CALL_TRANSACTION + 9;
        private static final int TRANSACTION_sendStringByApiId = IBinder.FIRST_CALL_TRANSACTION + 10;
        private static final int TRANSACTION_sendStringWithOptions = IBinder.FIRST_CALL_TRANSACTION + 11;
        private static final int TRANSACTION_getMessageStatus = IBinder.FIRST_CALL_TRANSACTION + 12;
        private static final int TRANSACTION_setWatchdog = IBinder.FIRST_CALL_TRANSACTION + 13;
        private static final int TRANSACTION_sendDaLog = IBinder.FIRST_CALL_TRANSACTION + 14;
        private static final int TRANSACTION_sendDaLogToServer = IBinder.FIRST_CALL_TRANSACTION + 15;
        private static final int TRANSACTION_getDaLog = IBinder.FIRST_CALL_TRANSACTION + 16;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it. asInterface relies on that to skip the proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy.
         */
        public static IPushService asInterface(IBinder binder) {
            // A null binder gives a null interface, so callers must check the result before using
            // it.
            if (binder == null) {
                return null;
            }
            // Within the service's own process, the binder answers with the Stub object itself.
            // Calls then stay plain Java calls with no parceling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushService) {
                return (IPushService) local;
            }
            // In any other process the binder is remote, and each call to asInterface wraps it in
            // a new Proxy.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A nullable parcelable travels as a presence flag followed by its fields.
         */
        static void writeTyped(Parcel out, Parcelable value) {
            // Writes 0 for null; otherwise writes 1 followed by the object's fields with flags 0.
            // The proxies use it for PushServerInfo, PushCertInfo and PushInfo arguments.
            if (value == null) {
                out.writeInt(0);
            } else {
                out.writeInt(1);
                value.writeToParcel(out, 0);
            }
        }

        static <T> T readTyped(Parcel in, Parcelable.Creator<T> creator) {
            // Mirrors writeTyped: a nonzero flag means fields follow and the creator decodes them;
            // 0 yields null. The read must line up exactly with a flag written by writeTyped or by
            // onTransact's reply code.
            return in.readInt() != 0 ? creator.createFromParcel(in) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user call range must carry the token. System codes such as
            // INTERFACE_TRANSACTION skip the check. A mismatched token makes enforceInterface
            // throw a SecurityException before any argument is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Typed as Parcelable because a case may store either a PushInfo or getDaLog's
            // ParcelFileDescriptor. One reply writer after the switch then serves every case.
            Parcelable result;
            switch (code) {
                // Answers with the descriptor and returns before writeNoException, so this reply
                // carries only the string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerPush:
                case TRANSACTION_registerPushWithCert:
                case TRANSACTION_registerPushWithForced:
                // The four register variants read their shared prefix once, then branch on the
                // code to read their differing tails.
                case TRANSACTION_registerPushWithOptions: {
                    String apId = data.readString();
                    PushServerInfo serverInfo = readTyped(data, PushServerInfo.CREATOR);
                    String actionName = data.readString();
                    String authId = data.readString();
                    String authPw = data.readString();
                    // The callback arrives as a raw binder. asInterface turns it into a
                    // PushCallback proxy, the local object, or null when the client wrote a null
                    // binder.
                    PushCallback callback = PushCallback.Stub.asInterface(data.readStrongBinder());
                    if (code == TRANSACTION_registerPush) {
                        // After the prefix, registerPush reads only packageName, matching the
                        // proxy's single trailing writeString.
                        result = registerPush(apId, serverInfo, actionName, authId, authPw, callback, data.readString());
                    } else if (code == TRANSACTION_registerPushWithCert) {
                        // Java evaluates arguments left to right, so the cert info's flag and
                        // fields are read before packageName. This is the order the proxy writes
                        // them.
                        result = registerPushWithCert(apId, serverInfo, actionName, authId, authPw, callback, readTyped(data, PushCertInfo.CREATOR), data.readString());
                    } else if (code == TRANSACTION_registerPushWithForced) {
                        result = registerPushWithForced(apId, serverInfo, actionName, authId, authPw, callback, data.readInt() != 0, data.readString());
                    } else {
                        // Read first so the order stays flag, then cert info, then packageName, as
                        // the proxy writes them.
                        boolean isEncryption = data.readInt() != 0;
                        result = registerPushWithOptions(apId, serverInfo, actionName, authId, authPw, callback, isEncryption, readTyped(data, PushCertInfo.CREATOR), data.readString());
                    }
                    break;
                }
                case TRANSACTION_unregisterPush:
                    // Left-to-right evaluation reads the callback binder first and packageName
                    // second, in the proxy's order.
                    result = unregisterPush(PushCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
                    break;
                case TRANSACTION_unregisterPushWithForced:
                    result = unregisterPushWithForced(PushCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0, data.readString());
                    break;
                case TRANSACTION_sendBytes:
                    // createByteArray returns null when the proxy wrote a null array, so
                    // implementations may receive null bytes.
                    result = sendBytes(data.createByteArray());
                    break;
                case TRANSACTION_sendBytesByApiId:
                    result = sendBytesByApiId(data.createByteArray(), data.readString());
                    break;
                case TRANSACTION_sendBytesWithOptions:
                    // Reads bytes, apiId, timeout, then the append flag; any nonzero int counts as
                    // true.
                    result = sendBytesWithOptions(data.createByteArray(), data.readString(), data.readInt(), data.readInt() != 0);
                    break;
                case TRANSACTION_sendString:
                    result = sendString(data.readString());
                    break;
                case TRANSACTION_sendStringByApiId:
                    result = sendStringByApiId(data.readString(), data.readString());
                    break;
                case TRANSACTION_sendStringWithOptions:
                    // Same layout as sendBytesWithOptions, with a string in place of the byte
                    // array.
                    result = sendStringWithOptions(data.readString(), data.readString(), data.readInt(), data.readInt() != 0);
                    break;
                case TRANSACTION_getMessageStatus:
                    result = getMessageStatus(data.readString());
                    break;
                case TRANSACTION_setWatchdog:
                    result = setWatchdog(data.readString(), data.readString());
                    break;
                case TRANSACTION_sendDaLog:
                    result = sendDaLog();
                    break;
                case TRANSACTION_sendDaLogToServer:
                    // Reads the host name and then the port as a plain int.
                    result = sendDaLogToServer(data.readString(), data.readInt());
                    break;
                case TRANSACTION_getDaLog:
                    result = getDaLog();
                    break;
                default:
                    // Unknown codes go to Binder.onTransact, which handles the remaining system
                    // transactions.
                    return super.onTransact(code, data, reply, flags);
            }
            // The reply layout is a no-exception header, then a presence flag, then the fields.
            // The proxy's call consumes it with readException followed by readTyped, in that
            // order.
            reply.writeNoException();
            if (result == null) {
                reply.writeInt(0);
            } else {
                reply.writeInt(1);
                // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value. For getDaLog's
                // ParcelFileDescriptor, this lets the descriptor be closed in this process once it
                // is written.
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
            return true;
        }

        /**
         * Client side of the interface. Each method obtains a parcel from start(), appends its
         * arguments in the stub's read order, and hands it to call.
         */
        private static final class Proxy implements IPushService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static Parcel start() {
                // Parcel.obtain takes a pooled parcel, which call later recycles.
                Parcel data = Parcel.obtain();
                // The token must come first in every request, or the service's enforceInterface
                // rejects it.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Sends a synchronous transaction and blocks for the reply, since flags 0 is not
             * one-way. readException rethrows an exception the service recorded, then readTyped
             * decodes the result. The finally block recycles the caller's data parcel too, so it
             * must not be touched after this returns.
             */
            private <T> T call(int code, Parcel data, Parcelable.Creator<T> creator) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return readTyped(reply, creator);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private PushInfo call(int code, Parcel data) throws RemoteException {
                // Shorthand used by every method except getDaLog, which passes its own creator.
                return call(code, data, PushInfo.CREATOR);
            }

            /**
             * Builds the six-argument prefix shared by the register calls. Callers then append
             * their own tail and finally packageName.
             */
            private static Parcel registration(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback) {
                Parcel data = start();
                data.writeString(apId);
                writeTyped(data, serverInfo);
                data.writeString(actionName);
                data.writeString(authId);
                data.writeString(authPw);
                // A null callback is sent as a null binder, which the stub turns back into a null
                // PushCallback. Otherwise the service receives a binder it can call into this app
                // through.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return data;
            }

            @Override
            public PushInfo registerPush(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, String packageName) throws RemoteException {
                Parcel data = registration(apId, serverInfo, actionName, authId, authPw, callback);
                data.writeString(packageName);
                return call(TRANSACTION_registerPush, data);
            }

            @Override
            public PushInfo registerPushWithCert(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, PushCertInfo certInfo, String packageName) throws RemoteException {
                Parcel data = registration(apId, serverInfo, actionName, authId, authPw, callback);
                // The cert info goes after the prefix and before packageName, where onTransact
                // reads it back with readTyped.
                writeTyped(data, certInfo);
                data.writeString(packageName);
                return call(TRANSACTION_registerPushWithCert, data);
            }

            @Override
            public PushInfo registerPushWithForced(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, boolean isEncryption, String packageName) throws RemoteException {
                Parcel data = registration(apId, serverInfo, actionName, authId, authPw, callback);
                // The boolean is written as an int, 1 or 0, because the stub reads it back with
                // readInt.
                data.writeInt(isEncryption ? 1 : 0);
                data.writeString(packageName);
                return call(TRANSACTION_registerPushWithForced, data);
            }

            @Override
            public PushInfo registerPushWithOptions(String apId, PushServerInfo serverInfo, String actionName, String authId, String authPw, PushCallback callback, boolean isEncryption, PushCertInfo certInfo, String packageName) throws RemoteException {
                Parcel data = registration(apId, serverInfo, actionName, authId, authPw, callback);
                // The flag goes before the cert info; the stub reads them in exactly this order.
                data.writeInt(isEncryption ? 1 : 0);
                writeTyped(data, certInfo);
                data.writeString(packageName);
                return call(TRANSACTION_registerPushWithOptions, data);
            }

            @Override
            public PushInfo unregisterPush(PushCallback callback, String packageName) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                data.writeString(packageName);
                return call(TRANSACTION_unregisterPush, data);
            }

            @Override
            public PushInfo unregisterPushWithForced(PushCallback callback, boolean isStopping, String packageName) throws RemoteException {
                Parcel data = start();
                // The callback binder, then the stopping flag as 1 or 0, then packageName,
                // matching the stub's left-to-right reads.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                data.writeInt(isStopping ? 1 : 0);
                data.writeString(packageName);
                return call(TRANSACTION_unregisterPushWithForced, data);
            }

            @Override
            public PushInfo sendBytes(byte[] bytes) throws RemoteException {
                Parcel data = start();
                data.writeByteArray(bytes);
                return call(TRANSACTION_sendBytes, data);
            }

            @Override
            public PushInfo sendBytesByApiId(byte[] bytes, String additionalOptions) throws RemoteException {
                Parcel data = start();
                data.writeByteArray(bytes);
                data.writeString(additionalOptions);
                return call(TRANSACTION_sendBytesByApiId, data);
            }

            @Override
            public PushInfo sendBytesWithOptions(byte[] bytes, String apiId, int timeout, boolean append) throws RemoteException {
                Parcel data = start();
                data.writeByteArray(bytes);
                data.writeString(apiId);
                data.writeInt(timeout);
                // The append flag is encoded as 1 or 0 after the raw timeout int.
                data.writeInt(append ? 1 : 0);
                return call(TRANSACTION_sendBytesWithOptions, data);
            }

            @Override
            public PushInfo sendString(String text) throws RemoteException {
                Parcel data = start();
                data.writeString(text);
                return call(TRANSACTION_sendString, data);
            }

            @Override
            public PushInfo sendStringByApiId(String text, String additionalOptions) throws RemoteException {
                Parcel data = start();
                data.writeString(text);
                data.writeString(additionalOptions);
                return call(TRANSACTION_sendStringByApiId, data);
            }

            @Override
            public PushInfo sendStringWithOptions(String text, String apiId, int timeout, boolean append) throws RemoteException {
                Parcel data = start();
                data.writeString(text);
                data.writeString(apiId);
                data.writeInt(timeout);
                // Same tail layout as sendBytesWithOptions: apiId, timeout, then the append flag.
                data.writeInt(append ? 1 : 0);
                return call(TRANSACTION_sendStringWithOptions, data);
            }

            @Override
            public PushInfo getMessageStatus(String logId) throws RemoteException {
                Parcel data = start();
                data.writeString(logId);
                return call(TRANSACTION_getMessageStatus, data);
            }

            @Override
            public PushInfo setWatchdog(String actionName, String packageName) throws RemoteException {
                Parcel data = start();
                data.writeString(actionName);
                data.writeString(packageName);
                return call(TRANSACTION_setWatchdog, data);
            }

            @Override
            public PushInfo sendDaLog() throws RemoteException {
                // The request carries only the interface token.
                return call(TRANSACTION_sendDaLog, start());
            }

            @Override
            public PushInfo sendDaLogToServer(String hostName, int portNumber) throws RemoteException {
                Parcel data = start();
                data.writeString(hostName);
                data.writeInt(portNumber);
                return call(TRANSACTION_sendDaLogToServer, data);
            }

            @Override
            public ParcelFileDescriptor getDaLog() throws RemoteException {
                // Uses the generic call with ParcelFileDescriptor.CREATOR, so a null result from
                // the service arrives as null here.
                return call(TRANSACTION_getDaLog, start(), ParcelFileDescriptor.CREATOR);
            }
        }
    }
}
