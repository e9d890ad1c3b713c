/*
 * Adapts the upstream flow. Each collect call wraps the downstream collector in a fresh
 * TrialTypeFilterFlow and collects the upstream into that wrapper instead.
 */
package app.dubbing3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectorWrapper2 implements Flow {

    // 上层实例
    public final Flow upstream;

    public CollectorWrapper2(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        TrialTypeFilterFlow trialTypeFilterFlow = new TrialTypeFilterFlow(collector);
        Object result = upstream.collect(trialTypeFilterFlow, continuation);
        // COROUTINE_SUSPENDED is handed back so the caller suspends with the upstream; every other
        // upstream result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
