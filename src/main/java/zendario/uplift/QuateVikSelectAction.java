package zendario.uplift;

import com.callelor.moment.common.bean.zendario.QuateVikItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import zendario.audio.FunctionRefAdapter;

import app.globalchat.ReceiverRefDispatcher;

import app.navigation2.AppNavigator;
import app.navigation2.InitParamNavigation;

import app.content.type.CustomStyleDetailInitParam;

public final class QuateVikSelectAction implements Function0 {
   public final QuateVikItem style;
   public final AppNavigator sink;
   public final QuateVikPanelViewModel owner;

   public QuateVikSelectAction(QuateVikItem style, AppNavigator sink, QuateVikPanelViewModel owner) {
      this.style = style;
      this.sink = sink;
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      String styleId = this.style.getStyle_id();
      // Without a style id there is nothing to open, so the click does nothing; Unit is returned
      // either way.
      if (styleId != null) {
         // Pushes the detail screen tagged style_panel; both callback adapters wrap the same view
         // model.
         this.sink.dispatch(new InitParamNavigation.Push(new CustomStyleDetailInitParam("style_panel", styleId,
               new FunctionRefAdapter(this.owner, 25), new ReceiverRefDispatcher(this.owner, 15))));
      }

      return Unit.INSTANCE;
   }
}
