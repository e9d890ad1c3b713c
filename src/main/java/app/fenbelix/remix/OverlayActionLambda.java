/*
 * Wraps a RemixViewModel as a one-argument Kotlin function so that a role item can be passed to
 * the overlay's deselect or select handler. The handler is picked by the actionKind given at
 * construction.
 */
package app.fenbelix.remix;

import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary;

import kotlin.jvm.functions.Function1;

public final class OverlayActionLambda implements Function1 {
   public final int actionKind;
   /**
    * Passed unchanged as the first argument to whichever handler runs; invoke returns that
    * handler's result as is.
    */
   public final RemixViewModel overlayCallback;

   public OverlayActionLambda(RemixViewModel overlayCallback, int actionKind) {
      this.actionKind = actionKind;
      this.overlayCallback = overlayCallback;
   }

   @Override
   public final Object invoke(Object item) {
      // actionKind 0 deselects the item and every other value selects it. The argument must be a
      // RoleSummary.
      switch (this.actionKind) {
         case 0:
            return FenbeLixRemixOverlaysKt.onItemDeselected(this.overlayCallback, (RoleSummary)item);
         default:
            return FenbeLixRemixOverlaysKt.onItemSelected(this.overlayCallback, (RoleSummary)item);
      }
   }
}
