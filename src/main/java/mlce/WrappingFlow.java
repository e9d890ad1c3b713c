/*
 * A flow that does nothing until collected; each collect call wraps the downstream collector in a
 * new RenameFilteringCollector and collects upstream through it, so upstream values reach
 * downstream only via that collector.
 */
package mlce;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class WrappingFlow implements Flow {
    public final Flow upstream;
    
    @Override
    public final Object collect(FlowCollector downstream, Continuation $completion) {
        final Object result = this.upstream.collect(new RenameFilteringCollector(downstream), $completion);
        // The suspension marker is handed back as is so the caller suspends; any other result
        // means upstream finished, and Unit is returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
    
    public WrappingFlow(Flow upstream) {
        super();
        this.upstream = upstream;
    }
}
