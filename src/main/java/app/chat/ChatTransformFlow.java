/*
 * Wraps an upstream Flow so that each collect routes its values through a new
 * ChatTransformCollector, built from the downstream collector and the owner.
 */
package app.chat;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ChatTransformFlow implements Flow {
    public final Flow upstream;
    public final GlobalZenroBexInput owner;

    public ChatTransformFlow(Flow upstream, GlobalZenroBexInput owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        ChatTransformCollector collector = new ChatTransformCollector(flowCollector, this.owner);
        Object collect = this.upstream.collect(collector, continuation);
        // Returning COROUTINE_SUSPENDED lets the caller suspend; any other result means the
        // upstream completed, so Unit is returned.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
