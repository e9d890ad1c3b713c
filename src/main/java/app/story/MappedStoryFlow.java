/*
 * Wraps each downstream collector in a FilteringCollector and collects the upstream flow into it,
 * so upstream emissions reach that wrapper first.
 */
package app.story;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedStoryFlow implements Flow {
    public final Flow upstream;

    public MappedStoryFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        FilteringCollector filteringCollector = new FilteringCollector(collector);
        Object result = upstream.collect(filteringCollector, continuation);
        // When upstream suspends, its marker passes straight back so the caller's coroutine can
        // resume later; otherwise Unit signals that collection has finished.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
