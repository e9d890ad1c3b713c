/*
 * Routes every source value through a ClonedTypeFilterCollector that wraps the downstream
 * collector, creating a new one for each collect call.
 */
package app.dubbing4;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ClonedTypeFlowMapper implements Flow {
   public final Flow source;

   public ClonedTypeFlowMapper(Flow source) {
      this.source = source;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation cont) {
      ClonedTypeFilterCollector filter = new ClonedTypeFilterCollector(collector);
      Object result = this.source.collect(filter, cont);
      // Passing the marker up keeps the caller suspended. Any other result means the source has
      // completed, and that is reported as Unit.
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         return result;
      }
      return Unit.INSTANCE;
   }
}
