/*
 * Keeps one process-wide flag for whether the notification guide should show, starting false.
 * showNotificationGuide and hideNotificationGuide write it, and observers collect the read-only
 * StateFlow view to see the latest value.
 */
package zendario.ui;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Notification Guide State Management
 */
public final class NotificationGuideState {

    public static final NotificationGuideState INSTANCE = new NotificationGuideState();

    /**
     * Only this class writes the flag; setting the same value again emits nothing, since StateFlow
     * skips equal values.
     */
    private static final MutableStateFlow _shouldShowNotificationGuide = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    /**
     * Wraps the mutable flow so callers can collect it but not set it.
     */
    private static final StateFlow shouldShowNotificationGuide = FlowKt.asStateFlow(_shouldShowNotificationGuide);

    public static void showNotificationGuide() {
        _shouldShowNotificationGuide.setValue(Boolean.TRUE);
    }

    public static void hideNotificationGuide() {
        _shouldShowNotificationGuide.setValue(Boolean.FALSE);
    }

    public static StateFlow getShouldShowNotificationGuide() {
        return shouldShowNotificationGuide;
    }
    
    public static final int $stable = 8;

}
