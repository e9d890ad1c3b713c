/*
 * On each collect, wraps the downstream collector in a MappingCollector and collects upstream
 * through it, so every upstream value passes through that wrapper first.
 */
package orfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappingFlow implements Flow {

    public final Flow upstream;

    public MappingFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation $completion) {
        Object suspended;
        Flow source = this.upstream;
        FlowCollector mapping = new MappingCollector(collector);
        Object result = source.collect(mapping, $completion);
        suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // COROUTINE_SUSPENDED is passed back so the caller suspends. A completed result is
        // reported as Unit, which drops upstream's own return value.
        return result == suspended ? result : Unit.INSTANCE;
    }
}
