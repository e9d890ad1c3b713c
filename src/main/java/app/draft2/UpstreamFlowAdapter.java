/*
 * A Flow that wraps another flow. Each collection wraps the caller's collector in a
 * DownstreamCollector and collects the upstream flow into it.
 */
package app.draft2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class UpstreamFlowAdapter implements Flow {
   public final Flow upstream;

   public UpstreamFlowAdapter(Flow upstream) {
      this.upstream = upstream;
   }

   // Forwards collection to the upstream flow through a wrapping collector.
   @Override
   public final Object collect(FlowCollector collector, Continuation continuation) {
      DownstreamCollector downstream = new DownstreamCollector(collector);
      Object result = this.upstream.collect(downstream, continuation);
      // When upstream suspends, the suspension marker must be returned as is so the coroutine
      // resumes later. Otherwise collection finished without suspending and the result is Unit.
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         return result;
      }
      return Unit.INSTANCE;
   }
}
