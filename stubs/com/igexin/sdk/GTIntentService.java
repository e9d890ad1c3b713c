/*
 * Stand-in for Getui's message service, written for this project from its callers (not the vendor's
 * code). The app's subclass receives push events here; with no push connection none arrive, so the
 * service stops as soon as it is started.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTPopupMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);

    /** Optional: told the vendor-channel token of the device. */
    public void onReceiveDeviceToken(Context context, String deviceToken) {
    }

    /** Optional: told whether the user allows notifications. */
    public void areNotificationsEnabled(Context context, boolean enabled) {
    }

    /** Optional: an in-app pop-up was shown. */
    public void onPopupMessageShow(Context context, GTPopupMessage message) {
    }

    /** Optional: an in-app pop-up was tapped. */
    public void onPopupMessageClicked(Context context, GTPopupMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
