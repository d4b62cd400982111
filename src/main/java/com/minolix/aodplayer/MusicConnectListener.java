/*
 * Defines the callback contract that a music player uses across a Binder to report play state,
 * file changes, completion, errors, loop stops and floating-view clicks. Stub is the receiving
 * side: it unpacks each incoming transaction and calls the matching method on its subclass. Proxy
 * is the sending side: it packs the arguments into a Parcel, makes a blocking transact call and
 * unpacks any result. asInterface chooses between the two. Both sides must agree on the
 * descriptor, on the transaction codes and on the exact order of every write and read.
 */
package com.minolix.aodplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MusicConnectListener extends IInterface {
    void onPlayStateChanged(int state) throws RemoteException;

    void onFileChanged(String apath) throws RemoteException;

    boolean onCompletion() throws RemoteException;

    boolean onError(int what, int extra) throws RemoteException;

    void onLoopStop(int nLoopNum, String strErrorFile) throws RemoteException;

    void onClickFloatingView() throws RemoteException;

    public static abstract class Stub extends Binder implements MusicConnectListener {
        /**
         * Every Proxy call writes this string as its interface token, and enforceInterface checks
         * it in onTransact. A caller that sends another descriptor is rejected rather than having
         * its parcel read with the wrong layout.
         */
        private static final String DESCRIPTOR = "com.minolix.aodplayer.MusicConnectListener";

        /**
         * Each code selects one case in onTransact and is sent by the matching Proxy method. If
         * one side is renumbered and the other is not, calls are dispatched to the wrong method.
         */
        static final int TRANSACTION_onPlayStateChanged = 1;
        static final int TRANSACTION_onFileChanged = 2;
        static final int TRANSACTION_onCompletion = 3;
        static final int TRANSACTION_onError = 4;
        static final int TRANSACTION_onLoopStop = 5;
        static final int TRANSACTION_onClickFloatingView = 6;

        /**
         * attachInterface registers this object under DESCRIPTOR, which lets queryLocalInterface
         * in asInterface return it when the caller is in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder that lives in this process gives back the Stub object itself, so calls become
         * plain method calls with no parceling. Any other binder is wrapped in a new Proxy. A null
         * binder gives null.
         */
        public static MusicConnectListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof MusicConnectListener) {
                return (MusicConnectListener) iin;
            }
            return new MusicConnectListener.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and answering with
                // DESCRIPTOR lets remote code check what it is bound to.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Each case reads its arguments right after the token, in the order the Proxy
                // wrote them. For example, onError reads what before extra because Proxy writes
                // what first.
                case TRANSACTION_onPlayStateChanged:
                    data.enforceInterface(DESCRIPTOR);
                    int isPlaying = data.readInt();
                    this.onPlayStateChanged(isPlaying);
                    // The status goes in before any result value, because Proxy calls
                    // readException before it reads anything else.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFileChanged:
                    data.enforceInterface(DESCRIPTOR);
                    String apath = data.readString();
                    this.onFileChanged(apath);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCompletion:
                    data.enforceInterface(DESCRIPTOR);
                    boolean success1 = this.onCompletion();
                    reply.writeNoException();
                    // Booleans travel as ints, with true as 1 and false as 0. Proxy turns any
                    // non-zero value back into true.
                    reply.writeInt(success1?1:0);
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    int what = data.readInt();
                    int extra = data.readInt();
                    boolean success = this.onError(what, extra);
                    reply.writeNoException();
                    reply.writeInt(success?1:0);
                    return true;
                case TRANSACTION_onLoopStop:
                    data.enforceInterface(DESCRIPTOR);
                    int index = data.readInt();
                    String sUrl = data.readString();
                    this.onLoopStop(index,sUrl);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onClickFloatingView:
                    data.enforceInterface(DESCRIPTOR);
                    this.onClickFloatingView();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Holds only the remote binder and turns each interface call into one synchronous
         * transaction on it.
         */
        private static class Proxy implements MusicConnectListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onPlayStateChanged(int state) throws RemoteException {
                // Both parcels come from the shared pool and go back to it in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    // Flag 0 makes the call synchronous, so the calling thread blocks until the
                    // remote onTransact returns.
                    this.mRemote.transact(Stub.TRANSACTION_onPlayStateChanged, _data, _reply, 0);
                    // readException rethrows an exception that the remote side wrote into the
                    // reply. Void methods read nothing after it.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onFileChanged(String apath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(apath);
                    this.mRemote.transact(Stub.TRANSACTION_onFileChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean onCompletion() throws RemoteException {
                boolean rtn = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_onCompletion, _data, _reply, 0);
                    _reply.readException();
                    // The result is read after the status, which matches Stub writing
                    // writeNoException and then writeInt.
                    rtn = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return rtn;
            }

            public boolean onError(int what, int extra) throws RemoteException {
                boolean rtn = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    _data.writeInt(extra);
                    this.mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                    rtn = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return rtn;
            }

            public void onLoopStop(int nLoopNum,String strErrorFile) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The loop number goes first and the string second, the same order in which
                    // Stub reads them.
                    _data.writeInt(nLoopNum);
                    _data.writeString(strErrorFile);
                    this.mRemote.transact(Stub.TRANSACTION_onLoopStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onClickFloatingView()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_onClickFloatingView, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
