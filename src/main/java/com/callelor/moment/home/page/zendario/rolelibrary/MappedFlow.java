/*
 * Wraps an upstream flow. Collecting it subscribes to that upstream with a FirstVariantCollector
 * built around the downstream collector, so each upstream value passes through that collector
 * first.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlow implements Flow {
    public final Flow innerFirst;

    public MappedFlow(Flow upstream) {
        this.innerFirst = upstream;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector downstream, Continuation continuation) {
        Object collect = this.innerFirst.collect(new FirstVariantCollector(downstream), continuation);
        // Returns the suspension marker when the upstream suspends, and Unit otherwise.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
