/*
 * Routes one callback value to a HomeScreenKt handler, passing along the captured HomeViewModel
 * and returning that handler's result. The caller must supply a value of the type its mode
 * expects, or the cast throws ClassCastException.
 */
package app.home;

import app.state.model.UserInitParam;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * 首页回调处理Lambda
 *
 * <p>捕获 HomeViewModel 的单参数回调，mode 决定参数类型与处理函数：
 * <ul>
 *   <li>Mode 0: 参数为 Pair，交给 HomeScreenKt.handleStoryRefreshPair</li>
 *   <li>Mode 1: 参数为 UserInitParam，交给 HomeScreenKt.handleUserInitParam</li>
 *   <li>其余: 参数为 Boolean，交给 HomeScreenKt.updateFlowValue</li>
 * </ul>
 */
public final class HomeCallbackHandler implements Function1 {
   public final int mode;
   public final HomeViewModel host;

   public HomeCallbackHandler(HomeViewModel host, int mark) {
      super();
      this.mode = mark;
      this.host = host;
   }

   @Override
   public Object invoke(Object value) {
      switch (this.mode) {
         case 0: {
            Pair pair = (Pair)value;
            HomeViewModel host = this.host;
            return HomeScreenKt.handleStoryRefreshPair(host, pair);
         }
         case 1: {
            UserInitParam initParam = (UserInitParam)value;
            HomeViewModel host = this.host;
            return HomeScreenKt.handleUserInitParam(host, initParam);
         }
         default: {
            // Any mode other than 0 or 1 lands here, so mode 5 also expects a Boolean. A null
            // value throws NullPointerException on unboxing.
            boolean flag = ((Boolean)value).booleanValue();
            HomeViewModel host = this.host;
            return HomeScreenKt.updateFlowValue(host, flag);
         }
      }
   }
}
