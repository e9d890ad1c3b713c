/*
 * A flow that does nothing until collected; each collect call wraps the downstream collector in a
 * new TransformingCollector and collects upstream through it, so upstream values reach downstream
 * only by way of that collector.
 */
package app.character.modify;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class TransformingFlow implements Flow {
    public final Flow upstream;
    
    @Override
    public final Object collect(FlowCollector downstream, Continuation $completion) {
        final Object result = this.upstream.collect(new TransformingCollector(downstream), $completion);
        // A suspended upstream collection returns the suspension marker, which must be passed back
        // unchanged so the caller's coroutine suspends and resumes later; otherwise collection has
        // finished and Unit is returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
    
    public TransformingFlow(Flow upstream) {
        super();
        this.upstream = upstream;
    }
}
