/*
 * Exposes an upstream Flow whose collection hands each upstream value to a new
 * StateFilterCollector wrapping the downstream collector.
 */
package follow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FollowStatusCollector implements Flow {
    public final Flow $this_unsafeTransform$inlined;

    public FollowStatusCollector(Flow flow) {
        this.$this_unsafeTransform$inlined = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.$this_unsafeTransform$inlined.collect(new StateFilterCollector(flowCollector), continuation);
        // The suspended marker must be passed back so the coroutine can resume later; otherwise
        // collection is complete and Unit is returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
