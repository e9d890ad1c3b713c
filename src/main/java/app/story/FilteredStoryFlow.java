/*
 * Wraps each downstream collector in a FilteringCollector2 and collects the upstream flow into it,
 * so upstream emissions go to that wrapper rather than to the caller's collector.
 */
package app.story;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FilteredStoryFlow implements Flow {
    public final Flow upstream;

    public FilteredStoryFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        FilteringCollector2 filteringCollector = new FilteringCollector2(collector);
        Object result = upstream.collect(filteringCollector, continuation);
        // When upstream suspends, its marker is returned unchanged so the coroutine can resume
        // later; otherwise collection has finished and Unit is returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
