/*
 * A stateless collector shared through INSTANCE; it receives route lists and may start the next
 * queued dialog.
 */
package quatevik;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class RouteShowTrigger implements FlowCollector {
    public static final RouteShowTrigger INSTANCE = new RouteShowTrigger();

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object list, Continuation continuation) {
        // 当前路由允许显示、队列非空且没有弹窗正在显示时，尝试显示下一个
        String str = (String) CollectionsKt.lastOrNull((List) list);
        // Only the last route counts, and an empty list gives null, so nothing happens. All four
        // checks must pass: a non-null route, a route in the allowed set, a nonempty pending queue
        // and no dialog showing; otherwise the emission is ignored.
        if (str != null && QuateVikDialogManager.ALLOWED_ROUTES.contains(str) && !QuateVikDialogManager.pendingQueue.isEmpty() && !QuateVikDialogManager.isShowing) {
            QuateVikDialogManager.access$tryShowNext(QuateVikDialogManager.INSTANCE);
        }
        // Returns Unit without suspending, so each emission is handled before emit returns.
        return Unit.INSTANCE;
    }
}
