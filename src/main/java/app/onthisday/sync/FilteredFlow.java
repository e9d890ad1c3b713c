/*
 * Wraps a Flow so that each collect call collects the upstream through an OnThisDayEnabledMapper
 * built around the caller's collector.
 */
package app.onthisday.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FilteredFlow implements Flow {
    public final Flow upstream;

    public FilteredFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new OnThisDayEnabledMapper(flowCollector), continuation);
        // Returns the suspension marker unchanged so the coroutine can resume later; a completed
        // collection is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
