/*
 * Defers a notification click: invoke() passes the stored notification data and action to a click
 * handler. Kind 0 selects the follow-item handler in NotificationFollowItemKt and any other kind
 * selects the general item handler in NotificationItemKt. Results are returned unchanged.
 */
package notification.widget;

import com.callelor.moment.common.bean.push.NotificationData;

import kotlin.jvm.functions.Function0;

public final class NotificationActionThunk implements Function0 {
    // Selects which click handler invoke() calls.
    public final int kind;
    public final NotificationData notificationData;
    public final Function0 action;


    public NotificationActionThunk(NotificationData notificationData, Function0 function0, int i) {
        this.notificationData = notificationData;
        this.action = function0;
        this.kind = i;
    }

    @Override
    public final Object invoke() {
    	int switching_field = this.kind;
        switch (switching_field) {
            case 0:
                return NotificationFollowItemKt.trackClickAndInvoke(this.notificationData, this.action);
            default:
                return NotificationItemKt.onNotificationClick(this.notificationData, this.action);
        }
    }
}
