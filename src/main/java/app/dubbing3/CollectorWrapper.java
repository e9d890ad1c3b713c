/*
 * Adapts the upstream flow. Each collect call wraps the downstream collector in a new
 * FilteringCollector and collects the upstream into it, so nothing runs until something collects.
 */
package app.dubbing3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectorWrapper implements Flow {

    // 上层实例
    public final Flow upstream;

    public CollectorWrapper(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        FilteringCollector filteringCollector = new FilteringCollector(collector);
        Object result = upstream.collect(filteringCollector, continuation);
        // Passing COROUTINE_SUSPENDED back lets the caller suspend; any other result from the
        // upstream is replaced by Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
