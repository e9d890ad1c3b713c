/*
 * Lets a suspending function act as a flow collector. Each emitted value is cast to FlowEvent,
 * which throws ClassCastException for other types, then handed to the function along with the
 * continuation.
 */
package app.event2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

public final class EventCollector implements FlowCollector {
   public final Function2 action;

   public EventCollector(Function2<Object, ? super Continuation<? super Unit>, ? extends Object> action) {
     this.action = action;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
     Function2 function = this.action;
      FlowEvent event = (FlowEvent)value;
      Object result = function.invoke(event, continuation);
      // Return the suspension marker unchanged so emit can suspend; otherwise report completion as
      // Unit.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
