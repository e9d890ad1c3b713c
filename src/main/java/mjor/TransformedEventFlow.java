package mjor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class TransformedEventFlow implements Flow {
    public final Flow upstream;

    public TransformedEventFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // A new ChatStateOnlyCollector is built per collect call. The suspension marker passes
        // through unchanged so the caller can resume; otherwise Unit marks completion.
        ChatStateOnlyCollector transformedCollector = new ChatStateOnlyCollector(flowCollector);
        Object result = this.upstream.collect(transformedCollector, continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
