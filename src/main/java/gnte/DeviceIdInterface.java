/*
 * Binder interface for a device id service answering status, support and identifier queries.
 */
package gnte;

import android.os.IInterface;
import android.os.RemoteException;

public interface DeviceIdInterface extends IInterface {
    boolean checkStatus();

    String getAaid();

    String getId() throws RemoteException;

    String getOaid();

    String getVaid();

    boolean isSupported() throws RemoteException;
}
