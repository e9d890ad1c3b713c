/*
 * Wraps an upstream flow. Collecting it collects the upstream through a SecondVariantCollector
 * built around the given downstream collector.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class DistinctFlow implements Flow {
    public final Flow innerSecond;

    public DistinctFlow(Flow upstream) {
        this.innerSecond = upstream;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector downstream, Continuation continuation) {
        Object collect = this.innerSecond.collect(new SecondVariantCollector(downstream), continuation);
        // Hands the suspension marker back unchanged so the caller suspends; otherwise it reports
        // completion as Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
