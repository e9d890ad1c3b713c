/*
 * On invoke, opens the custom style detail screen for the stored item by sending a navigation
 * event to the AppNavigator. It attaches two callbacks that write rename and delete results back
 * through the panel view model. An item with a null style id causes nothing to be dispatched, and
 * Unit is still returned.
 */
package zendario.uplift;

import com.callelor.moment.common.bean.zendario.QuateVikItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.navigation2.AppNavigator;
import app.navigation2.NavigationEvent;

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
      if (styleId != null) {
         // Pushes the detail screen tagged style_panel; a rename or delete there goes back to the
         // panel's list.
         QuateVikPanelViewModel owner = this.owner;
         this.sink.dispatch(new NavigationEvent.NavigateToCustomStyleDetail(new CustomStyleDetailInitParam("style_panel", styleId,
               (id, name) -> {
                  owner.renameStyle(id, name);
                  return Unit.INSTANCE;
               },
               id -> {
                  // Removal goes through the shared view model returned by getSharedVm, with null
                  // as the second argument, and not through the panel view model's own method.
                  owner.getSharedVm().removeStyleFromList(id, null);
                  return Unit.INSTANCE;
               })));
      }

      return Unit.INSTANCE;
   }
}
