/*
 * Wraps an upstream Flow so that each collector sees the values as passed through a
 * SecondVariantCollector.
 */
package mjor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import com.callelor.moment.home.page.zendario.rolelibrary.SecondVariantCollector;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class RenameEventFlow implements Flow {
    public final Flow upstream;

    public RenameEventFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Each collect call wraps the given collector in a new SecondVariantCollector and collects
        // upstream once for it.
        SecondVariantCollector renameCollector = new SecondVariantCollector(flowCollector);
        Object result = this.upstream.collect(renameCollector, continuation);
        // Returning the suspension marker lets the caller resume collection later. A finished
        // collection reports Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
