/*
 * Adapts the upstream flow. Every collect builds a fresh PlaybackFilter around the downstream
 * collector and collects the upstream into that wrapper instead.
 */
package app.voice.playback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectorWrapper2 implements Flow {


    // 上游实例
    public final Flow upstream;

    public CollectorWrapper2(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        PlaybackFilter playbackFilter = new PlaybackFilter(collector);
        Object result = upstream.collect(playbackFilter, continuation);
        // COROUTINE_SUSPENDED is handed back so the caller suspends with the upstream; every other
        // upstream result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
