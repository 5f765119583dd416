/*
 * Binder plumbing that lets one process call onEvent and onRoomUpdate on a callback object that
 * lives in another process. The calling side wraps the remote binder in Proxy, which writes the
 * interface token and the arguments into a parcel and sends them under a transaction code. The
 * receiving side's Stub.onTransact checks the token, reads the arguments back in the same order
 * and calls the implementation. In the same process, asInterface returns the object itself, so no
 * parcel is built.
 */
package com.zalvotec.sdk.support.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback from the push service process to a screen: a push event (type and data) and a changed
 * room. Binder interface in the form AIDL generates.
 */
public interface IPushServiceCallBack extends IInterface {

    void onEvent(String type, String data) throws RemoteException;

    void onRoomUpdate(String roomId) throws RemoteException;

    abstract class Stub extends Binder implements IPushServiceCallBack {

        /**
         * Written first by every Proxy call and checked by enforceInterface, so both processes
         * must be built with the same string.
         */
        private static final String DESCRIPTOR = "com.zalvotec.sdk.support.push.IPushServiceCallBack";
        /**
         * The codes are the wire contract: reordering or inserting methods changes the numbers,
         * and both ends must agree.
         */
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onRoomUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object so that queryLocalInterface in the same process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushServiceCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushServiceCallBack) {
                return (IPushServiceCallBack) local;
            }
            // The binder belongs to another process, so calls must go through parcels.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's query for the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first read becomes type,
                    // matching the Proxy's write order.
                    onEvent(data.readString(), data.readString());
                    // Marks success, so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRoomUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    onRoomUpdate(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPushServiceCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onEvent(String type, String data) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeString(type);
                    in.writeString(data);
                    // Flag 0 makes the call two-way, so the caller blocks until the other
                    // process's onEvent returns.
                    remote.transact(TRANSACTION_onEvent, in, out, 0);
                    // Rethrows on this side an exception that the remote side recorded in the
                    // reply.
                    out.readException();
                } finally {
                    // Runs even when transact throws, for example when the other process has died,
                    // so both pooled parcels are always returned.
                    out.recycle();
                    in.recycle();
                }
            }

            @Override
            public void onRoomUpdate(String roomId) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(DESCRIPTOR);
                    in.writeString(roomId);
                    remote.transact(TRANSACTION_onRoomUpdate, in, out, 0);
                    out.readException();
                } finally {
                    out.recycle();
                    in.recycle();
                }
            }
        }
    }
}
