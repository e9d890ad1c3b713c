/*
 * Wraps an upstream flow so that each downstream collector is first wrapped in PrivacyFilterFlow,
 * and the upstream values go to that wrapper.
 */
package sytarex;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow 包装：收集上游 Flow，并把下游收集器包装为 PrivacyFilterFlow
 */
public final class MappedFlow implements Flow {

    public final Flow upstream;

    public MappedFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        Object result = upstream.collect(new PrivacyFilterFlow(collector), continuation);
        // Passes the coroutine suspension marker through so collection can resume later. Any other
        // completion is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
