/*
 * Binder plumbing for DeviceIdInterface: transaction codes 1 through 6 name its methods, and
 * asInterface turns an IBinder into a usable interface. A proxy call writes the descriptor token,
 * transacts with the method's code and reads the reply. On the service side, onTransact checks the
 * token, runs the matching method and writes the result back. Both sides must agree on the
 * descriptor and the codes.
 */
package gnte;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DeviceIdInterfaceStub extends Binder implements DeviceIdInterface {
    public static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
    public static final int TRANSACTION_checkStatus = 6;
    public static final int TRANSACTION_getAaid = 5;
    public static final int TRANSACTION_getId = 1;
    public static final int TRANSACTION_getOaid = 2;
    public static final int TRANSACTION_getVaid = 4;
    public static final int TRANSACTION_isSupported = 3;

    /**
     * Client-side view of a service in another process, routing every call through the remote
     * binder.
     */
    public static class DeviceIdInterfaceProxy implements DeviceIdInterface {
        public final IBinder remote;

        public DeviceIdInterfaceProxy(IBinder remote) {
            this.remote = remote;
        }

        public final IBinder asBinder() {
            return this.remote;
        }

        public final String getId() throws RemoteException {
            Parcel _parcel = Parcel.obtain();
            Parcel _parcel1 = Parcel.obtain();
            try {
                // The service side's enforceInterface uses this token to reject calls meant for
                // another interface.
                _parcel.writeInterfaceToken(DeviceIdInterfaceStub.DESCRIPTOR);
                this.remote.transact(1, _parcel, _parcel1, 0);
                // Rethrows any exception the service recorded before a result is read.
                _parcel1.readException();
                String _result = _parcel1.readString();
                return _result;
            } finally {
                // Recycling in finally returns both parcels to the pool even when transact or
                // readException throws.
                _parcel1.recycle();
                _parcel.recycle();
            }
        }

        public final String getOaid() {
            throw null;
        }

        public final boolean isSupported() throws RemoteException {
            boolean _result = false;
            Parcel _parcel = Parcel.obtain();
            Parcel _parcel1 = Parcel.obtain();
            try {
                _parcel.writeInterfaceToken(DeviceIdInterfaceStub.DESCRIPTOR);
                this.remote.transact(3, _parcel, _parcel1, 0);
                _parcel1.readException();
                // The reply carries the boolean as an int, and any nonzero value counts as true.
                if (_parcel1.readInt() != 0) {
                    _result = true;
                }
                boolean _result2 = _result;
                return _result2;
            } finally {
                _parcel1.recycle();
                _parcel.recycle();
            }
        }

        public final String getVaid() {
            throw null;
        }

        public final String getAaid() {
            throw null;
        }

        public final boolean checkStatus() {
            throw null;
        }
    }

    /**
     * A null binder gives null. A same-process binder registered under this descriptor is cast
     * directly, and any other binder is wrapped in a proxy.
     */
    public static DeviceIdInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null || !(iin instanceof DeviceIdInterface)) {
            return new DeviceIdInterfaceProxy(obj);
        }
        return (DeviceIdInterface) iin;
    }

    public DeviceIdInterfaceStub() {
        // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds
        // it within the same process.
        attachInterface(this, DESCRIPTOR);
    }

    public final IBinder asBinder() {
        return this;
    }

    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean _result;
        switch (code) {
            // Answers the framework's interface query with the descriptor, without a token check.
            case INTERFACE_TRANSACTION /*1598968902*/:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getId /*1*/:
                // enforceInterface throws a SecurityException when the caller's token differs from
                // DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                String _result2 = getId();
                reply.writeNoException();
                reply.writeString(_result2);
                return true;
            case TRANSACTION_getOaid /*2*/:
                data.enforceInterface(DESCRIPTOR);
                getOaid();
                throw null;
            case TRANSACTION_isSupported /*3*/:
                data.enforceInterface(DESCRIPTOR);
                _result = isSupported();
                reply.writeNoException();
                // TRANSACTION_getId equals 1, so true is written as 1 and false as 0, matching the
                // proxy's nonzero test.
                reply.writeInt(_result ? TRANSACTION_getId : 0);
                return true;
            case TRANSACTION_getVaid /*4*/:
                data.enforceInterface(DESCRIPTOR);
                data.readString();
                getVaid();
                throw null;
            case TRANSACTION_getAaid /*5*/:
                data.enforceInterface(DESCRIPTOR);
                data.readString();
                getAaid();
                throw null;
            case TRANSACTION_checkStatus /*6*/:
                data.enforceInterface(DESCRIPTOR);
                data.readString();
                checkStatus();
                throw null;
            default:
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
