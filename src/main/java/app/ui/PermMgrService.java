/*
 * Defines a Binder interface with six calls (enable, query a value, grant, revoke, check grant,
 * read state) and its hand-written marshalling. Stub.onTransact unpacks an incoming transaction by
 * its code and calls the matching method, and Stub.Proxy packs the same arguments into a Parcel
 * and sends them under that code. Both sides must agree on the codes 1 to 6, the descriptor, and
 * the order in which fields are written and read, or calls fail the interface check or read wrong
 * values.
 */
package app.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 *  service提供的接口
 */
public interface PermMgrService extends IInterface {
    /**
     * Service-side base: a service subclasses this and implements the six methods, and Binder
     * routes incoming calls to onTransact.
     */
    abstract class Stub extends Binder implements PermMgrService {
        /**
         * Interface token written by Proxy and checked by enforceInterface; both sides must use
         * the identical string.
         */
        private static final String DESCRIPTOR = "com.velvatra.android.permmgrservice.service.IESPermMgrService";

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's interface query with the descriptor, before any token
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1: {
                    // A parcel whose token does not match DESCRIPTOR makes enforceInterface throw
                    // a SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, nonzero meaning true, mirroring
                    // Proxy.setEnabled.
                    boolean enabled = setEnabled(data.readInt() != 0);
                    // The no-exception header goes before the result so that Proxy's readException
                    // consumes it first.
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1 : 0);
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readString is the group
                    // and the second the name, matching the order Proxy writes them.
                    String result = this.queryValue(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    this.grantPermission(data.readString(),data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    this.revokePermission(data.readString(),data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isGranted = isGranted();
                    reply.writeNoException();
                    reply.writeInt(isGranted ? 1 : 0);
                    return true;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    int state = getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                default:
                    // Other codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }

        }

        /**
         * Client side of the interface, wrapping a remote IBinder; each call blocks until the
         * service replies, since transact is called with flags 0.
         */
        public static class Proxy implements PermMgrService {
            private IBinder remote;

            public Proxy(IBinder remote){
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean setEnabled(boolean enable) throws RemoteException {
                // Parcels come from a pool, so both are recycled in finally even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    remote.transact(1, data, reply, 0);
                    // Rethrows an exception the service reported in its reply, before the result
                    // is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String queryValue(String group, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(group);
                    data.writeString(name);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void grantPermission(String group, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(group);
                    data.writeString(name);
                    // No result is read back; the reply is used only for its exception status.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void revokePermission(String group,String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(group);
                    data.writeString(name);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isGranted() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token, matching case 5, which reads none.
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                    // The raw state int is returned unchanged; PermServiceClient decides what the
                    // values mean.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

    }

    /**
     * Arguments are passed by position only, so the parameter names here need not match those in
     * Proxy.
     */
    void revokePermission(String path, String permission) throws RemoteException;

    void grantPermission(String path, String permission) throws RemoteException;

    boolean setEnabled(boolean enable) throws RemoteException;

    String queryValue(String category, String key) throws RemoteException;

    boolean isGranted() throws RemoteException;

    int getState() throws RemoteException;

}
