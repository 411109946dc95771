/*
 * Binder interface with a single call, wakeUp, which carries a title, a description and an icon
 * resource id between processes. Stub is the receiving side: onTransact unpacks the parcel and
 * calls the subclass's wakeUp. asInterface returns the local object when it lives in the same
 * process, and otherwise a Proxy that writes the three values in the same order and sends them
 * through transact. Default is a no-op implementation.
 */
package com.pelbelix.keeplive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 对外暴露唤醒方法的aidl
 */

public interface KeepAliveAidl extends IInterface {
    public void wakeUp(String title, String discription, int iconRes) throws RemoteException;

    public static abstract class Stub extends Binder implements KeepAliveAidl {
        private static final String DESCRIPTOR = "com.pelbelix.keeplive.KeepAliveAidl";
        /**
         * Transaction code shared by Proxy.wakeUp and onTransact; both sides must agree on it.
         */
        static final int TRANSACTION_wakeUp = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.pelbelix.keeplive.KeepAliveAidl interface,
         * generating a proxy if needed.
         */
        public static KeepAliveAidl asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match skips parceling entirely and calls the implementation directly.
            if (((iin != null) && (iin instanceof KeepAliveAidl))) {
                return ((KeepAliveAidl) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_wakeUp: {
                    // Checks the token written by writeInterfaceToken; a mismatched token makes it
                    // throw before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the title, then the description, then the icon id, which is the exact
                    // order Proxy.wakeUp writes them.
                    this.wakeUp(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements KeepAliveAidl {
            public static KeepAliveAidl sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void wakeUp(String title, String discription, int iconRes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(title);
                    _data.writeString(discription);
                    _data.writeInt(iconRes);
                    // Flags of 0 make this a blocking two-way call that waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_wakeUp, _data, _reply, 0);
                    // transact returns false when the remote side does not handle the code; only
                    // then is the registered default used instead.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().wakeUp(title, discription, iconRes);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(KeepAliveAidl impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                // The default can be set only once; a null impl is rejected by returning false.
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static KeepAliveAidl getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    class Default implements KeepAliveAidl {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void wakeUp(String title, String discription, int iconRes) throws RemoteException {

        }
    }
}
