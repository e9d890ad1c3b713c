package mjor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class RenameEventFlow implements Flow {
    public final Flow upstream;

    public RenameEventFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Each collect call wraps the given collector in a new RenameEventCollector and collects
        // upstream once for it.
        RenameEventCollector renameCollector = new RenameEventCollector(flowCollector);
        Object objCollect = this.upstream.collect(renameCollector, continuation);
        if (objCollect == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return objCollect;
        }
        return Unit.INSTANCE;
    }
}
