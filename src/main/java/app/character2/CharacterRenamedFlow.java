/*
 * Flow that collects its upstream through a CharacterRenameFilter wrapped around each downstream
 * collector, so only what that filter forwards reaches the collector.
 */
package app.character2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CharacterRenamedFlow implements Flow {
    public final Flow upstream;

    public CharacterRenamedFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = this.upstream.collect(new CharacterRenameFilter(collector), continuation);
        // The suspension marker is passed through so the caller suspends; otherwise collection has
        // finished and Unit is returned.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
