/*
 * Listens to route stack emissions and, when the top page is an allowed route, asks the draft
 * completion dialog manager to show its next pending dialog. It reads the manager's shared pending
 * queue and showing flag on each emission.
 */
package app.draft;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import lacp.LogUtils;

/**
 * 路由变化监听器
 */
public final class RouteChangeCollector implements FlowCollector {
    public static final RouteChangeCollector INSTANCE = new RouteChangeCollector();

    @Override
    public final Object emit(Object routeStack, Continuation $completion) {
        List stack = (List) routeStack;
        // The last element is the top route; an empty stack yields null, which skips any show
        // attempt.
        String topRoute = (String) CollectionsKt.lastOrNull(stack);
        LogUtils.debug("DraftCompletionDialogManager",
                "Route changed: topRoute=" + topRoute + ", pendingSize="
                        + DraftCompletionDialogManager.pendingQueue.size());
        // All three checks must hold: an allowed top route with an empty queue, or with a dialog
        // already showing, does nothing.
        if (topRoute != null && DraftCompletionDialogManager.ALLOWED_ROUTES.contains(topRoute)
                && !DraftCompletionDialogManager.pendingQueue.isEmpty()
                && !DraftCompletionDialogManager.isShowing) {
            LogUtils.debug("DraftCompletionDialogManager",
                    "Route entered allowed page, trying to show pending dialog");
            DraftCompletionDialogManager.access$tryShowNext(DraftCompletionDialogManager.INSTANCE);
        }

        return Unit.INSTANCE;
    }
}
