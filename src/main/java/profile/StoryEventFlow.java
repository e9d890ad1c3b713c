/*
 * Wraps an upstream flow and sends its values through a UserBlockedFilterCollector, so collectors
 * get only what that filter forwards.
 */
package profile;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class StoryEventFlow implements Flow
{
    public final Flow upstream;

    public StoryEventFlow( Flow flow )
    {
        this.upstream = flow;
    }

    @Override
    public Object collect( FlowCollector collector, Continuation continuation )
    {
        // Each collection wraps the downstream collector in a new UserBlockedFilterCollector.
        Object result = this.upstream.collect( new UserBlockedFilterCollector( collector ), continuation );
        // A suspended upstream gives back the suspension marker so the caller suspends. A
        // completed one returns Unit.
        if ( result == IntrinsicsKt.getCOROUTINE_SUSPENDED() )
        {
            return result;
        }
        return Unit.INSTANCE;
    }
}
