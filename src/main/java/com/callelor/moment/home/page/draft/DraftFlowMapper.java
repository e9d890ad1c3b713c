/*
 * Wraps an upstream flow so that each collector receives values through a NonEmptyListCollector,
 * which decides what is passed on.
 */
package com.callelor.moment.home.page.draft;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class DraftFlowMapper implements Flow {
   public final Flow upstream;

   public DraftFlowMapper(Flow upstream) {
      this.upstream = upstream;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation continuation) {
      // A new wrapping collector is built for every collect call, so no state is shared between
      // collections.
      Object result = this.upstream.collect(new NonEmptyListCollector(collector), continuation);
      // Returning COROUTINE_SUSPENDED lets the caller resume later; any other result means
      // collection finished, so Unit is returned.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
