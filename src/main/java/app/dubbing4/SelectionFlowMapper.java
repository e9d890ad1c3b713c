package app.dubbing4;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Every collect wraps the downstream collector in a new TypeFilterCollector and collects source
 * again.
 */
public final class SelectionFlowMapper implements Flow {
   public final Flow source;

   public SelectionFlowMapper(Flow source) {
      this.source = source;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation cont) {
      TypeFilterCollector filter = new TypeFilterCollector(collector);
      Object result = this.source.collect(filter, cont);
      // The suspension marker is passed up unchanged so the caller suspends.
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         return result;
      }
      return Unit.INSTANCE;
   }
}
