/*
 * Wraps a no-argument action bound to one GlobalZenroBexViewModel2 so it can be passed around as a
 * Kotlin Function0. The integer chosen at construction decides which static helper invoke()
 * forwards to. Branches 0 to 12 go to GlobalZenroBexScreenKt handlers, and 13 to 20 go to static
 * methods on GlobalZenroBexViewModel2. Each target receives the same owner, and invoke() returns
 * whatever that target returns.
 */
package app.globalchat;

import kotlin.jvm.functions.Function0;

public final class ActionThunk0 implements Function0 {
   // selects which target invoke() calls
   public final int branch ;
   /**
    * The view model handed unchanged to every target; it is final, so one instance always acts on
    * the owner it was built with.
    */
   public final GlobalZenroBexViewModel2 owner ;

   public ActionThunk0(GlobalZenroBexViewModel2 owner, int branch) {
      this.branch  = branch;
      this.owner  = owner;
   }

   @Override
   public final Object invoke() {
      // There is no range check: any branch outside 0 to 20, negatives included, falls to the
      // default and calls getChatState rather than failing.
      switch(this.branch ) {
         case 0:
            return GlobalZenroBexScreenKt.onReset(this.owner);
         case 1:
            return GlobalZenroBexScreenKt.onStoryPublished(this.owner);
         case 2:
            return GlobalZenroBexScreenKt.onDeleteAction(this.owner);
         case 3:
            return GlobalZenroBexScreenKt.onConfirmClick(this.owner);
         case 4:
            return GlobalZenroBexScreenKt.onInputCleared(this.owner);
         case 5:
            return GlobalZenroBexScreenKt.onBackPressedInCreator(this.owner);
         case 6:
            return GlobalZenroBexScreenKt.onInputSubmit(this.owner);
         case 7:
            return GlobalZenroBexScreenKt.onClearAction(this.owner);
         case 8:
            return GlobalZenroBexScreenKt.onRetryLoad(this.owner);
         case 9:
            return GlobalZenroBexScreenKt.onDismissRequest(this.owner);
         case 10:
            return GlobalZenroBexScreenKt.onNavigateBack(this.owner);
         case 11:
            return GlobalZenroBexScreenKt.onPageExit(this.owner);
         case 12:
            return GlobalZenroBexScreenKt.onRoleConfirmed(this.owner);
         case 13:
            return GlobalZenroBexViewModel2.getRechargeImages(this.owner);
         case 14:
            return GlobalZenroBexViewModel2.createDraftState(this.owner);
         case 15:
            return GlobalZenroBexViewModel2.createInputState(this.owner);
         case 16:
            return GlobalZenroBexViewModel2.createEditState(this.owner);
         case 17:
            return GlobalZenroBexViewModel2.createPreviewState(this.owner);
         case 18:
            return GlobalZenroBexViewModel2.createRoleState(this.owner);
         case 19:
            return GlobalZenroBexViewModel2.createRechargeController(this.owner);
         case 20:
            return GlobalZenroBexViewModel2.buildTrackingState(this.owner);
         default:
            return GlobalZenroBexViewModel2.getChatState(this.owner);
      }
   }
}
