/*
 * A Flow that, on every collect call, wraps the caller's collector in a new VoiceListMapper and
 * collects the source into it, so separate collections share no mapper. It returns the suspension
 * marker while the source is suspended, and otherwise Unit.
 */
package app.dubbing4;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class AnimationFlowMapper implements Flow {
   public final Flow source;

   public AnimationFlowMapper(Flow source) {
      this.source = source;
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation cont) {
      VoiceListMapper mapper = new VoiceListMapper(collector);
      Object result = this.source.collect(mapper, cont);
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         return result;
      }
      return Unit.INSTANCE;
   }
}
