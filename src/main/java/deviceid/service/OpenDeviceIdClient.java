/*
 * Holds the bound device id service for a client. ServiceConnectionListener stores or clears
 * mService through setService, and logInfo writes to Log only while the static DEBUG flag is set.
 */
package deviceid.service;

import android.content.Context;
import android.util.Log;

import gnte.DeviceIdInterface;

public class OpenDeviceIdClient {
    public static boolean DEBUG;
    public static String TAG = "OpenDeviceId library";
    public Context context = null;
    public ServiceConnectionListener mConnection;
    public DeviceIdInterface mService;

    public static void logInfo(OpenDeviceIdClient client, String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static DeviceIdInterface setService(OpenDeviceIdClient client, DeviceIdInterface service) {
        client.mService = service;
        return service;
    }

    /**
     * Always returns null.
     */
    public static ServiceCallback getCallback(OpenDeviceIdClient client) {
        return null;
    }
}
