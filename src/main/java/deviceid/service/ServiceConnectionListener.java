/*
 * Ties the remote service's connection lifecycle to its owning OpenDeviceIdClient. On connect, the
 * binder is wrapped by DeviceIdInterfaceStub.asInterface and stored as the owner's mService. On
 * disconnect, mService is reset to null. Each step is followed by a debug log.
 */
package deviceid.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import gnte.DeviceIdInterfaceStub;

public class ServiceConnectionListener implements ServiceConnection {
    public final OpenDeviceIdClient owner;

    public ServiceConnectionListener(OpenDeviceIdClient client) {
        this.owner = client;
    }

    public final synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        OpenDeviceIdClient.setService(this.owner, DeviceIdInterfaceStub.asInterface(binder));
        OpenDeviceIdClient.getCallback(this.owner);
        OpenDeviceIdClient.logInfo(this.owner, "Service onServiceConnected");
    }

    public final void onServiceDisconnected(ComponentName name) {
        OpenDeviceIdClient.setService(this.owner, null);
        OpenDeviceIdClient.logInfo(this.owner, "Service onServiceDisconnected");
    }
}
