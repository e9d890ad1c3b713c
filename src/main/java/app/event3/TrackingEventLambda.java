/*
 * Wraps a tracking event as a no-argument callback for the notification permission guide's
 * dialogs.
 */
package app.event3;

import kotlin.jvm.functions.Function0;

public final class TrackingEventLambda implements Function0 {
    public final int kind;
    public final TrackingEvent event;

    public TrackingEventLambda(TrackingEvent event, int kind) {
        this.kind = kind;
        this.event = event;
    }

    @Override
    public final Object invoke() {
        // Kind 0 confirms the status dialog; any other kind confirms the permission dialog, both
        // passing the stored event.
        switch (this.kind) {
            case 0:
                return NotificationPermissionGuideManager.onStatusDialogConfirmed(this.event);
            default:
                return NotificationPermissionGuideManager.onPermissionDialogConfirmed(this.event);
        }
    }
}
