/*
 * Adapts a text-layout callback to Function1. When a TextLayoutResult arrives, invoke() hands it,
 * the two stored strings and the MutableState to a layout handler. Kind 0 chooses the follow-item
 * handler and any other kind the general notification handler. The state is the caller's own
 * object, held by reference.
 */
package notification.widget;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.TextLayoutResult;

import kotlin.jvm.functions.Function1;

public final class TextLayoutHandler implements Function1 {
    // Selects which layout callback invoke() calls.
    public final int kind;
    public final String firstText;
    public final String secondText;
    public final MutableState state;


    public TextLayoutHandler(String str, String str2, MutableState mutableState, int i) {
        this.firstText = str;
        this.secondText = str2;
        this.state = mutableState;
        this.kind = i;
    }

    @Override
    public final Object invoke(Object p0) {
    	int switching_field = this.kind;
        switch (switching_field) {
            case 0:
                // p0 is cast to TextLayoutResult, so any other argument type throws
                // ClassCastException.
                return NotificationFollowItemKt.onTextLayoutMeasured(this.firstText, this.secondText, this.state, (TextLayoutResult) p0);
            default:
                return NotificationItemKt.onNotificationTextLayout(this.firstText, this.secondText, this.state, (TextLayoutResult) p0);
        }
    }
}
