/*
 * Flow wrapper: each collect call builds a fresh wrapper around the given downstream collector and
 * collects upstream into it, so downstream sees values only through that wrapper.
 */
package app.lazylist;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

// Collects the upstream flow through a FilteredCollector wrapping the downstream collector.
public final class FlowCollectAdapter implements Flow {
  public final Flow upstream;

  public FlowCollectAdapter(Flow upstream) {
    this.upstream = upstream;
  }

  @Override
  public Object collect(FlowCollector collector, Continuation continuation) {
    Object object = upstream.collect(new FilteredCollector(collector), continuation);
    // If upstream suspended, the marker is passed up so the caller suspends too; any other result
    // becomes Unit.
    return object == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? object : Unit.INSTANCE;
  }
}
