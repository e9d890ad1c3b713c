package topic.detail;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ForwardingFlow implements Flow
{
    public final Flow upstream;

    public ForwardingFlow( Flow flow )
    {
        this.upstream = flow;
    }

    @Override
    public Object collect( FlowCollector collector, Continuation continuation )
    {
        // Each collection wraps the downstream collector in a new ReportedItemFilter, which passes on only ItemReported events.
        Object result = this.upstream.collect( new ReportedItemFilter( collector ), continuation );
        // The suspension marker must go back unchanged so the caller suspends. Any other result
        // means collection finished, so it returns Unit.
        if ( result == IntrinsicsKt.getCOROUTINE_SUSPENDED() )
        {
            return result;
        }
        return Unit.INSTANCE;
    }
}
