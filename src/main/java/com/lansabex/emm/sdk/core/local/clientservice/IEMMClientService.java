/*
 * Defines one Binder interface with two ends. Stub receives transactions and dispatches them to
 * the methods a service implements, while Proxy turns each method call into a transaction on a
 * remote IBinder. Every transaction starts with the descriptor token, then the arguments in
 * parameter order. The reply starts with the exception header and then the result, with a 1/0
 * marker in front of a parcelable that may be null. Transaction codes count up from
 * FIRST_CALL_TRANSACTION in the order the methods are declared, and both ends must use the same
 * numbering and argument order or calls reach the wrong method.
 */
package com.lansabex.emm.sdk.core.local.clientservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Service of the EMM client that managed apps bind to (SSO data, policy, licence, screen lock,
 * seeds and HTTP requests through the client). The client implements Stub
 * (app/clientservice/ClientServiceStub); the SDK uses asInterface. Binder interface written by hand
 * in the AIDL layout.
 */
public interface IEMMClientService extends IInterface {

    /**
     * Takes no arguments and returns nothing; the reply carries only the exception header.
     */
    void extendScreenLockTimeout() throws RemoteException;

    /**
     * The SeedData result may be null; across a process boundary this is sent as a 0 marker with
     * no parcel data.
     */
    SeedData getAppSeed(String packageName) throws RemoteException;

    String getClientVersion() throws RemoteException;

    SeedData getCommunicationSeed() throws RemoteException;

    int getDeviceLockStatus() throws RemoteException;

    /**
     * The key and the result are plain strings; the interface places no limits on which keys
     * exist.
     */
    String getEMMInfo(String key) throws RemoteException;

    String getINIFile(String fileName) throws RemoteException;

    int getLogonStatus() throws RemoteException;

    int getScreenLockStatus() throws RemoteException;

    StorageInfo getStorageInfo() throws RemoteException;

    /**
     * Sends four values in this order: string, int, string, string. Nothing comes back but the
     * exception header, so any result has to reach the caller some other way.
     */
    void performHttpRequest(String serviceName, int tag, String sendData, String requestTime) throws RemoteException;

    String queryDeviceLicense() throws RemoteException;

    String queryPolicy() throws RemoteException;

    /**
     * Uses raw Map and List types: the keys travel through Parcel.writeList and the result through
     * writeMap/readHashMap, so only values that Parcel can write survive the trip.
     */
    Map querySSO(List keys) throws RemoteException;

    String queryServerInfo() throws RemoteException;

    /**
     * Passes the callback's binder, so the implementation receives a proxy to the caller's object,
     * not a copy of it.
     */
    void registerCallback(IEMMClientServiceCallback callback) throws RemoteException;

    void registerLocalCallback(IEMMClientServiceLocalCallback callback) throws RemoteException;

    void unRegisterCallback(IEMMClientServiceCallback callback) throws RemoteException;

    void unRegisterLocalCallback(IEMMClientServiceLocalCallback callback) throws RemoteException;

    /**
     * The password is sent as a Parcel string and the answer comes back as an int.
     */
    int verifyScreenLockPassword(String password) throws RemoteException;

    /**
     * Server end, and also the local end: a service object extends this class and implements the
     * interface methods, and Binder delivers incoming calls to onTransact.
     */
    abstract class Stub extends Binder implements IEMMClientService {
        /**
         * The same descriptor identifies the interface in attachInterface, in the
         * INTERFACE_TRANSACTION reply and in the token that Proxy writes and onTransact enforces.
         */
        private static final String DESCRIPTOR = "com.lansabex.emm.sdk.core.local.clientservice.IEMMClientService";
        /**
         * The codes are consecutive and follow the declaration order. onTransact treats everything
         * from the first to the last as its own, so a new method needs a code past the last one
         * and a wider range check, or its calls go to Binder.onTransact.
         */
        static final int TRANSACTION_extendScreenLockTimeout = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getAppSeed = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getClientVersion = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getCommunicationSeed = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getDeviceLockStatus = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getEMMInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getINIFile = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getLogonStatus = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getScreenLockStatus = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getStorageInfo = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_performHttpRequest = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_queryDeviceLicense = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_queryPolicy = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_querySSO = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_queryServerInfo = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_registerLocalCallback = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_unRegisterCallback = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_unRegisterLocalCallback = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_verifyScreenLockPassword = IBinder.FIRST_CALL_TRANSACTION + 19;

        /**
         * Attaching the descriptor makes queryLocalInterface return this object to callers in the
         * same process, which lets asInterface skip the Proxy there.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. In the same process it returns the stub itself, so calls
         * are direct Java calls with no parceling. Otherwise it wraps the binder in a Proxy that
         * marshals every call.
         */
        public static IEMMClientService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEMMClientService) {
                return (IEMMClientService) local;
            }
            return new Proxy(obj);
        }

        /**
         * The stub is its own Binder.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true once a call is handled. After a method returns, the reply always holds the
         * exception header first and then the result, the order Proxy.call reads it in.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Interface queries get the descriptor string with no token check, as Binder's
            // protocol expects.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling, so these are
            // checked before the token is enforced.
            if (code < TRANSACTION_extendScreenLockTimeout || code > TRANSACTION_verifyScreenLockPassword) {
                return super.onTransact(code, data, reply, flags);
            }
            // A caller whose token does not match the descriptor is rejected with a
            // SecurityException before any method runs.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_extendScreenLockTimeout:
                    extendScreenLockTimeout();
                    reply.writeNoException();
                    break;
                // Arguments are read in the order the Proxy wrote them; for these methods that is
                // one string.
                case TRANSACTION_getAppSeed:
                    writeSeed(reply, getAppSeed(data.readString()));
                    break;
                case TRANSACTION_getClientVersion:
                    writeString(reply, getClientVersion());
                    break;
                case TRANSACTION_getCommunicationSeed:
                    writeSeed(reply, getCommunicationSeed());
                    break;
                case TRANSACTION_getDeviceLockStatus:
                    writeInt(reply, getDeviceLockStatus());
                    break;
                case TRANSACTION_getEMMInfo:
                    writeString(reply, getEMMInfo(data.readString()));
                    break;
                case TRANSACTION_getINIFile:
                    writeString(reply, getINIFile(data.readString()));
                    break;
                case TRANSACTION_getLogonStatus:
                    writeInt(reply, getLogonStatus());
                    break;
                case TRANSACTION_getScreenLockStatus:
                    writeInt(reply, getScreenLockStatus());
                    break;
                // The 1/0 marker tells the Proxy whether a StorageInfo follows, so a null result
                // needs no parcel data.
                case TRANSACTION_getStorageInfo: {
                    StorageInfo info = getStorageInfo();
                    reply.writeNoException();
                    reply.writeInt(info != null ? 1 : 0);
                    if (info != null) {
                        info.writeToParcel(reply, 0);
                    }
                    break;
                }
                case TRANSACTION_performHttpRequest:
                    // Java evaluates the arguments left to right, so the reads happen as string,
                    // int, string, string. This must match the Proxy's write order exactly.
                    performHttpRequest(data.readString(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_queryDeviceLicense:
                    writeString(reply, queryDeviceLicense());
                    break;
                case TRANSACTION_queryPolicy:
                    writeString(reply, queryPolicy());
                    break;
                case TRANSACTION_querySSO: {
                    // The list is read with the stub class's loader, and the result map is written
                    // so that the Proxy's readHashMap can read it.
                    Map result = querySSO(data.readArrayList(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeMap(result);
                    break;
                }
                case TRANSACTION_queryServerInfo:
                    writeString(reply, queryServerInfo());
                    break;
                case TRANSACTION_registerCallback:
                    // The incoming strong binder is wrapped by the callback's own Stub.asInterface
                    // before it is handed to the implementation.
                    registerCallback(IEMMClientServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerLocalCallback:
                    registerLocalCallback(IEMMClientServiceLocalCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_unRegisterCallback:
                    unRegisterCallback(IEMMClientServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_unRegisterLocalCallback:
                    unRegisterLocalCallback(IEMMClientServiceLocalCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                // The range check has already excluded every other code, so
                // verifyScreenLockPassword is the only code left for this branch.
                default:
                    writeInt(reply, verifyScreenLockPassword(data.readString()));
                    break;
            }
            return true;
        }

        /**
         * Writes the exception header and then the value, the layout that Proxy's callString
         * reads.
         */
        private static void writeString(Parcel reply, String value) {
            reply.writeNoException();
            reply.writeString(value);
        }

        /**
         * Same layout as writeString, but for int results read by callInt.
         */
        private static void writeInt(Parcel reply, int value) {
            reply.writeNoException();
            reply.writeInt(value);
        }

        /**
         * The marker comes first: 1 followed by the parcel, or a lone 0 for null, which callSeed
         * reads.
         */
        private static void writeSeed(Parcel reply, SeedData seed) {
            reply.writeNoException();
            reply.writeInt(seed != null ? 1 : 0);
            if (seed != null) {
                seed.writeToParcel(reply, 0);
            }
        }

        /**
         * Client end, used when the service lives in another process. Each method forwards to call
         * with its code and arguments in parameter order.
         */
        private static class Proxy implements IEMMClientService {
            /**
             * The remote binder is the only state, and asBinder returns it.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call with its arguments and returns the reply, exception already read. */
            private Parcel call(int code, Object... args) throws RemoteException {
                // Both parcels come from the Parcel pool. Whatever happens, data is recycled in
                // finally. On success the caller owns reply and must recycle it; on a
                // RemoteException or RuntimeException, reply is recycled here before the exception
                // is rethrown.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Each argument is written by its runtime type: Integer as int, List as list,
                    // IInterface as its binder. Anything else is cast to String, so an argument of
                    // another type fails with ClassCastException, which the catch handles after
                    // recycling.
                    for (Object arg : args) {
                        if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else if (arg instanceof List) {
                            data.writeList((List) arg);
                        } else if (arg instanceof IInterface) {
                            data.writeStrongBinder(((IInterface) arg).asBinder());
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    // Flag 0 makes the call synchronous, so transact returns only after the stub
                    // has filled the reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception reported by the remote side. Otherwise the reply is
                    // left positioned at the result.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Reads the single string result, and the finally block recycles the reply even if the
             * read throws.
             */
            private String callString(int code, Object... args) throws RemoteException {
                Parcel reply = call(code, args);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Reads the single int result with the same recycle-in-finally pattern.
             */
            private int callInt(int code, Object... args) throws RemoteException {
                Parcel reply = call(code, args);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * The void methods have nothing to read after the exception header, so the reply is
             * recycled at once.
             */
            private void callVoid(int code, Object... args) throws RemoteException {
                call(code, args).recycle();
            }

            /**
             * A 0 marker means the service returned null; otherwise SeedData.CREATOR reads the
             * parcel that follows.
             */
            private SeedData callSeed(int code, Object... args) throws RemoteException {
                Parcel reply = call(code, args);
                try {
                    return reply.readInt() != 0 ? SeedData.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void extendScreenLockTimeout() throws RemoteException {
                callVoid(TRANSACTION_extendScreenLockTimeout);
            }

            @Override
            public SeedData getAppSeed(String packageName) throws RemoteException {
                // The package name is the only argument and is sent as a string.
                return callSeed(TRANSACTION_getAppSeed, packageName);
            }

            @Override
            public String getClientVersion() throws RemoteException {
                return callString(TRANSACTION_getClientVersion);
            }

            @Override
            public SeedData getCommunicationSeed() throws RemoteException {
                return callSeed(TRANSACTION_getCommunicationSeed);
            }

            @Override
            public int getDeviceLockStatus() throws RemoteException {
                return callInt(TRANSACTION_getDeviceLockStatus);
            }

            @Override
            public String getEMMInfo(String key) throws RemoteException {
                return callString(TRANSACTION_getEMMInfo, key);
            }

            @Override
            public String getINIFile(String fileName) throws RemoteException {
                return callString(TRANSACTION_getINIFile, fileName);
            }

            @Override
            public int getLogonStatus() throws RemoteException {
                return callInt(TRANSACTION_getLogonStatus);
            }

            @Override
            public int getScreenLockStatus() throws RemoteException {
                return callInt(TRANSACTION_getScreenLockStatus);
            }

            @Override
            public StorageInfo getStorageInfo() throws RemoteException {
                // Uses the same 1/0 marker scheme as callSeed, with StorageInfo.CREATOR reading
                // the parcel.
                Parcel reply = call(TRANSACTION_getStorageInfo);
                try {
                    return reply.readInt() != 0 ? StorageInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void performHttpRequest(String serviceName, int tag, String sendData, String requestTime)
                    throws RemoteException {
                // The int tag is boxed to Integer and therefore written with writeInt. The four
                // values go out in the order the stub reads them.
                callVoid(TRANSACTION_performHttpRequest, serviceName, tag, sendData, requestTime);
            }

            @Override
            public String queryDeviceLicense() throws RemoteException {
                return callString(TRANSACTION_queryDeviceLicense);
            }

            @Override
            public String queryPolicy() throws RemoteException {
                return callString(TRANSACTION_queryPolicy);
            }

            @Override
            public Map querySSO(List keys) throws RemoteException {
                // The keys go out through writeList because the argument is a List.
                Parcel reply = call(TRANSACTION_querySSO, keys);
                try {
                    // The map is read with this Proxy class's loader, the counterpart of writeMap
                    // on the stub side.
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String queryServerInfo() throws RemoteException {
                return callString(TRANSACTION_queryServerInfo);
            }

            @Override
            public void registerCallback(IEMMClientServiceCallback callback) throws RemoteException {
                // The callback is an IInterface, so call sends its binder for the stub to read
                // back with readStrongBinder.
                callVoid(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void registerLocalCallback(IEMMClientServiceLocalCallback callback) throws RemoteException {
                callVoid(TRANSACTION_registerLocalCallback, callback);
            }

            @Override
            public void unRegisterCallback(IEMMClientServiceCallback callback) throws RemoteException {
                callVoid(TRANSACTION_unRegisterCallback, callback);
            }

            @Override
            public void unRegisterLocalCallback(IEMMClientServiceLocalCallback callback) throws RemoteException {
                callVoid(TRANSACTION_unRegisterLocalCallback, callback);
            }

            @Override
            public int verifyScreenLockPassword(String password) throws RemoteException {
                // The password goes out as a string and the int the stub wrote comes back.
                return callInt(TRANSACTION_verifyScreenLockPassword, password);
            }
        }
    }
}
