/*
 * Flow adapter in which each collect wraps the downstream collector and collects the upstream
 * through that wrapper.
 */
package moment.comment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow that collects its upstream through a {@link CommentEventCollector} wrapping the
 * downstream collector.
 */
public final class MappedFlow implements Flow {
    public final Flow upstream;

    public MappedFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new CommentEventCollector(flowCollector), continuation);
        // A suspended upstream collection passes the marker back so the coroutine resumes later; a
        // finished one yields Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
