/*
 * Wraps an upstream flow so that each collection runs through a MusicTrialConditionFilter wrapped
 * around the downstream collector. That filter decides which values reach the downstream
 * collector.
 */
package app.music2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ForwardingFlow implements Flow {
    public final Flow upstream;

    public ForwardingFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        MusicTrialConditionFilter musicTrialConditionFilter = new MusicTrialConditionFilter(flowCollector);
        Object result = this.upstream.collect(musicTrialConditionFilter, continuation);
        // When the upstream suspends, the COROUTINE_SUSPENDED marker must be returned unchanged so
        // the caller suspends too. Any other result means collection finished.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
