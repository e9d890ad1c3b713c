/*
 * Wraps an upstream Flow so that each collect sends its values through a new ChatMappingCollector,
 * which is given the downstream collector and the owner.
 */
package app.chat;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ChatMappingFlow implements Flow {
    public final Flow upstream;
    public final GlobalZenroBexInput owner;

    public ChatMappingFlow(Flow upstream, GlobalZenroBexInput owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        ChatMappingCollector collector = new ChatMappingCollector(flowCollector, this.owner);
        Object collect = this.upstream.collect(collector, continuation);
        // COROUTINE_SUSPENDED is passed back so the caller suspends; otherwise collection has
        // finished and Unit is returned.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
