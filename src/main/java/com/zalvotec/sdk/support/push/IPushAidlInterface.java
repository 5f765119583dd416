/*
 * Carries five calls between the app and the push service over a Binder. On the calling side
 * Stub.asInterface hands out either the local Stub itself or a Proxy; each Proxy method writes the
 * interface token and its argument into a parcel and sends it under its transaction code. On the
 * receiving side Stub.onTransact checks the token, reads the argument back in the same form and
 * calls the implementation of the abstract methods. Both processes must use the same descriptor,
 * codes and argument encodings, or calls are rejected or misread.
 */
package com.zalvotec.sdk.support.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalvotec.sdk.support.push.model.PushSnackEvent;

/**
 * The push service's interface for the app: show an in-app push, tell it the user and the push
 * status, and register screens for its callbacks. Binder interface in the form AIDL generates;
 * the event travels serialized.
 */
public interface IPushAidlInterface extends IInterface {

    void dispatchSnackEvent(PushSnackEvent snackEvent) throws RemoteException;

    void setUserId(String uid) throws RemoteException;

    void setStatus(int status) throws RemoteException;

    void registerCallback(IPushServiceCallBack cb) throws RemoteException;

    void unregisterCallback(IPushServiceCallBack cb) throws RemoteException;

    abstract class Stub extends Binder implements IPushAidlInterface {

        /**
         * Interface token: the Proxy writes it at the head of every request and enforceInterface
         * rejects a request whose token differs.
         */
        private static final String DESCRIPTOR = "com.zalvotec.sdk.support.push.IPushAidlInterface";
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION; renumbering them on one side
         * only sends calls to the wrong method.
         */
        static final int TRANSACTION_dispatchSnackEvent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setUserId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Attaching lets queryLocalInterface find this object, which asInterface relies on for
         * calls within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder living in this process returns the Stub directly, so
         * calls skip parceling; any other binder is wrapped in a Proxy.
         */
        public static IPushAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushAidlInterface) {
                return (IPushAidlInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each known case reads its argument in the order the Proxy wrote it, then writes "no
         * exception" so the Proxy's readException returns normally; unknown codes go to Binder's
         * default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_dispatchSnackEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // The event crosses as Java serialization, so both processes need a compatible
                    // PushSnackEvent class.
                    dispatchSnackEvent((PushSnackEvent) data.readSerializable());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setUserId:
                    data.enforceInterface(DESCRIPTOR);
                    setUserId(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setStatus:
                    data.enforceInterface(DESCRIPTOR);
                    setStatus(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The strong binder is turned back into a callback interface through which the
                    // service can call into the registering client.
                    registerCallback(IPushServiceCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IPushServiceCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPushAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private interface Writer {
                void write(Parcel in);
            }

            /**
             * Flags 0 makes transact synchronous: the caller blocks until the remote method
             * returns, and readException rethrows an exception the remote side reported. Both
             * parcels are recycled even when transact throws.
             */
            private void call(int code, Writer writer) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    writer.write(in);
                    remote.transact(code, in, out, 0);
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }

            @Override
            public void dispatchSnackEvent(final PushSnackEvent snackEvent) throws RemoteException {
                call(TRANSACTION_dispatchSnackEvent, new Writer() {
                    @Override
                    public void write(Parcel in) {
                        in.writeSerializable(snackEvent);
                    }
                });
            }

            @Override
            public void setUserId(final String uid) throws RemoteException {
                call(TRANSACTION_setUserId, new Writer() {
                    @Override
                    public void write(Parcel in) {
                        in.writeString(uid);
                    }
                });
            }

            @Override
            public void setStatus(final int status) throws RemoteException {
                call(TRANSACTION_setStatus, new Writer() {
                    @Override
                    public void write(Parcel in) {
                        in.writeInt(status);
                    }
                });
            }

            @Override
            public void registerCallback(final IPushServiceCallBack cb) throws RemoteException {
                call(TRANSACTION_registerCallback, new Writer() {
                    @Override
                    public void write(Parcel in) {
                        // A null callback travels as a null binder.
                        in.writeStrongBinder(cb == null ? null : cb.asBinder());
                    }
                });
            }

            @Override
            public void unregisterCallback(final IPushServiceCallBack cb) throws RemoteException {
                call(TRANSACTION_unregisterCallback, new Writer() {
                    @Override
                    public void write(Parcel in) {
                        in.writeStrongBinder(cb == null ? null : cb.asBinder());
                    }
                });
            }
        }
    }
}
