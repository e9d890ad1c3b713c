/*
 * Wraps an upstream Flow so that collecting it routes every emission through a
 * StringTaggedCollector. That collector is built from the downstream collector and the tag.
 */
package app.share.save;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class StringTaggedFlow implements Flow {
    public final Flow upstream;
    public final String tag;

    public StringTaggedFlow(Flow upstream, String tag) {
        this.upstream = upstream;
        this.tag = tag;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        StringTaggedCollector taggedCollector = new StringTaggedCollector(collector, tag);
        Object result = upstream.collect(taggedCollector, continuation);
        // A suspended upstream collect passes COROUTINE_SUSPENDED back to the caller. Otherwise
        // completion is reported as Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
