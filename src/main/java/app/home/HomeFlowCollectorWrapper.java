/*
 * A Flow that, on each collect, wraps the downstream collector in a ChangeFilterCollector and lets
 * the stored upstream emit into it, so every upstream value goes to that collector first.
 */
package app.home;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * 包装上游 Flow：收集时先用 ChangeFilterCollector 包装下游收集器，
 * 再交给上游收集；挂起时原样返回挂起标记。
 */
public final class HomeFlowCollectorWrapper implements Flow {
   public final Flow upstream;

   public HomeFlowCollectorWrapper(Flow upstream) {
      super();
      this.upstream = upstream;
   }

   @Override
   public Object collect(FlowCollector collector, Continuation continuation) {
      ChangeFilterCollector filtered = new ChangeFilterCollector(collector);
      Object result = upstream.collect(filtered, continuation);
      // Passing the suspension marker through lets the caller suspend; any other result means
      // collection ended and is reported as Unit.
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         return result;
      }
      return Unit.INSTANCE;
   }
}
