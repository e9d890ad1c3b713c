/*
 * Wraps an upstream Flow so that each collector sees the values as passed through a
 * FirstVariantCollector.
 */
package mjor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import com.callelor.moment.home.page.zendario.rolelibrary.FirstVariantCollector;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedEventFlow implements Flow {
    public final Flow upstream;

    public MappedEventFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // A new wrapper is made for each collect call, so separate collectors never share one.
        FirstVariantCollector mappedCollector = new FirstVariantCollector(flowCollector);
        Object result = this.upstream.collect(mappedCollector, continuation);
        // The suspension marker is returned as is so the coroutine machinery can resume collection
        // later. Any other result is turned into Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
