/*
 * Defers one of three list actions on the notification view model until invoke() runs. Kind 0
 * handles a load-more trigger and kind 1 handles swipe-to-refresh. Any other kind handles a scroll
 * to the bottom, and each result is returned unchanged.
 */
package app.notification3;

import kotlin.jvm.functions.Function0;

public final class NotificationListAction implements Function0 {
    // Selects which action invoke() runs.
    public final int kind;
    public final NotificationViewModel viewModel;


    public NotificationListAction(NotificationViewModel notificationViewModel, int i) {
        this.viewModel = notificationViewModel;
        this.kind = i;
    }

    @Override
    public final Object invoke() {
    	int switching_field = this.kind;
        switch (switching_field) {
            case 0:
                return NotificationCenterScreenKt.onLoadMoreTriggered(this.viewModel);
            case 1:
                return NotificationCenterScreenKt.onSwipeToRefresh(this.viewModel);
            // Reached for every kind except 0 and 1, for example 2 or -1.
            default:
                return NotificationCenterScreenKt.onScrollToBottom(this.viewModel);
        }
    }
}
