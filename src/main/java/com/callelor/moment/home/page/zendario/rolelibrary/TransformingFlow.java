/*
 * Wraps an upstream flow so that every value it emits goes through a TransformingCollector, built
 * around the downstream collector, before it reaches that collector.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class TransformingFlow implements Flow {
   public final Flow upstream;

   public TransformingFlow(Flow upstream) {
      this.upstream = upstream;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation continuation) {
      // A fresh wrapper is built for every collect call, so separate collections share no
      // collector state.
      TransformingCollector transformingCollector = new TransformingCollector(collector);
      Object result = this.upstream.collect(transformingCollector, continuation);
      // COROUTINE_SUSPENDED is returned as is so the caller can resume later; otherwise Unit
      // signals that collection completed.
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         return result;
      }
      return Unit.INSTANCE;
   }
}
