/*
 * Zero-argument function over a captured Context whose action is chosen by kind. 0 and 1 call
 * ImageLoaderHolder.memoryCache and diskCache, 2 and 3 call the MainDialogLayerKt app store
 * helpers, 4 calls NotificationPermissionGuideManager.onStatusSettingsConfirmed, and any other
 * value calls requestNotificationPermission. invoke returns whatever the chosen call returns, so
 * the result type differs by kind.
 */
package app.image;

import android.content.Context;

import app.dialog3.MainDialogLayerKt;
import app.event3.NotificationPermissionGuideManager;
import app.notification3.NotificationCenterScreenKt;

import kotlin.jvm.functions.Function0;

public final class ContextSupplier implements Function0 {
    public final int kind;

    /**
     * kind is fixed here, so a given instance makes the same call every time it is invoked.
     */
    public ContextSupplier(Context context1, int kind1) {
        this.kind = kind1;
        this.context = context1;
    }
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ImageLoaderHolder.memoryCache(this.context);
            case 1:
                return ImageLoaderHolder.diskCache(this.context);
            case 2:
                return MainDialogLayerKt.openAppStore(this.context);
            case 3:
                return MainDialogLayerKt.openAppStoreAndRate(this.context);
            case 4:
                return NotificationPermissionGuideManager.onStatusSettingsConfirmed(this.context);
            default:
                return NotificationCenterScreenKt.requestNotificationPermission(this.context);
        }
    }
    public final Context context;
}
