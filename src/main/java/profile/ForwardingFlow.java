/*
 * On each collect, wraps the downstream collector in a FilteringCollector and collects upstream
 * through it, so values reach the caller only through that wrapper.
 */
package profile;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ForwardingFlow implements Flow {

    public final Flow upstream;

    public ForwardingFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation $completion) {
        Object suspended;
        Flow source = this.upstream;
        FlowCollector filtered = new FilteringCollector(collector);
        Object result = source.collect(filtered, $completion);
        suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A suspended upstream collect is returned as COROUTINE_SUSPENDED. Otherwise Unit replaces
        // whatever upstream returned.
        return result == suspended ? result : Unit.INSTANCE;
    }
}
