/*
 * Wraps an upstream flow so each collection routes its values through a fresh
 * TypeFilterFlowCollector that forwards to the downstream collector.
 */
package app.onboarding;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects the upstream flow through a TypeFilterFlowCollector.
 */
public final class MappedFlow implements Flow {
   public final Flow upstream;

   public MappedFlow(Flow upstream) {
      this.upstream = upstream;
   }

   @Override
   public Object collect( FlowCollector downstream, Continuation continuation) {
      TypeFilterFlowCollector collector = new TypeFilterFlowCollector(downstream);
      Object result = this.upstream.collect(collector,continuation);

      // A suspended result is passed back unchanged so the coroutine can resume; any finished
      // result becomes Unit.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
