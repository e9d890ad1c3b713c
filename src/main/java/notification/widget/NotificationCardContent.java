/*
 * Holds everything a notification row composable needs and replays it into Compose on invoke():
 * text, notification data, two actions, modifier, colour and two flag ints. Kind 0 renders the
 * follow-item variant and any other kind renders the general notification item. Both get the same
 * arguments plus the Composer and int passed in.
 */
package notification.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.callelor.moment.common.bean.push.NotificationData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NotificationCardContent implements Function2 {
    // Selects which composable invoke() calls.
    public final int kind;
    public final String text;
    public final NotificationData notificationData;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final Modifier modifier;
    public final long color;
    public final int changed;
    public final int defaults;


    public NotificationCardContent(String str, NotificationData notificationData, Function0 function0, Function0 function02, Modifier modifier, long j, int i, int i2, int i3) {
        this.text = str;
        this.notificationData = notificationData;
        this.primaryAction = function0;
        this.secondaryAction = function02;
        this.modifier = modifier;
        this.color = j;
        this.changed = i;
        this.defaults = i2;
        // kind comes last, after changed and defaults, so a call ending in (0, 0, 1) builds the
        // general item and not the follow item.
        this.kind = i3;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // p0 must be a Composer and p1 an Integer; any other types fail the casts.
        switch (this.kind) {
            case 0:
                return NotificationFollowItemKt.RecomposeFollowItem(this.text, this.notificationData, this.primaryAction, this.secondaryAction, this.modifier, this.color, this.changed, this.defaults, (Composer) p0, ((Integer) p1).intValue());
            default:
                return NotificationItemKt.UpdateNotificationItem(this.text, this.notificationData, this.primaryAction, this.secondaryAction, this.modifier, this.color, this.changed, this.defaults, (Composer) p0, ((Integer) p1).intValue());
        }
    }
}
