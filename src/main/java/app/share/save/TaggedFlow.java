/*
 * Wraps an upstream Flow so that collecting it routes emissions through a TaggedCollector. That
 * collector holds the downstream collector and the tag.
 */
package app.share.save;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class TaggedFlow implements Flow {
    public final Flow upstream;
    public final String tag;

    public TaggedFlow(Flow upstream, String tag) {
        this.upstream = upstream;
        this.tag = tag;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        TaggedCollector taggedCollector = new TaggedCollector(collector, tag);
        Object result = upstream.collect(taggedCollector, continuation);
        // Returning COROUTINE_SUSPENDED lets the caller resume later. Any other upstream result is
        // replaced by Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
