/*
 * Binds a name and a Function1 into another Function1 whose argument type depends on the label.
 * The two card updaters get a UI state, the banner input handler gets a String, and the
 * WebPageState branch gets a Function1 to register.
 */
package app.jalrarel;

import kotlin.jvm.functions.Function1;

import app.compose5.TopBannerDialogHandler2;
import app.globalchat.GlobalZenroBexUiState;
import app.webview.WebPageState;

public final class NestedLambdaFunction implements Function1 {
   public final int label;
   public final String name;
   public final Function1 function;

   /**
    * This two-argument constructor always yields label 3, the WebPageState branch, which also runs
    * for any label outside 0 to 2.
    */
   public NestedLambdaFunction(final String name, final Function1 function) {
      this.label = 3;
      this.function = function;
      this.name = name;
   }

   public NestedLambdaFunction(final int label, final String name, final Function1 function) {
      this.label = label;
      this.name = name;
      this.function = function;
   }

   @Override
   public final Object invoke(Object p0) {
      switch (this.label) {
         case 0:
            return ZendaRioController.updateReferStoryCardState(this.name, this.function, (GlobalZenroBexUiState)p0);
         case 1:
            return ZendaRioController.updateFenbeLixCard(this.name, this.function, (GlobalZenroBexUiState)p0);
         case 2:
            return TopBannerDialogHandler2.handleInput(this.name, this.function, (String)p0);
         default:
            // Here the function comes before the name, the reverse of the other branches.
            return WebPageState.registerCallback(this.function, this.name, (Function1)p0);
      }
   }
}
