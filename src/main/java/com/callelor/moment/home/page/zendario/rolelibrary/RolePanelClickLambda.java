/*
 * Click callback for the owner role panel that passes the captured panel state and action to the
 * open handler when selector is 0, and to the close handler for any other value.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.jvm.functions.Function0;

public final class RolePanelClickLambda implements Function0 {
   public final int selector;
   public final RolePanelUiState state;
   public final Function0 onAction;

   public RolePanelClickLambda(RolePanelUiState state, Function0 onAction, int selector) {
      this.selector = selector;
      this.state = state;
      this.onAction = onAction;
   }

   @Override
   public final Object invoke() {
      switch (this.selector) {
         case 0:
            return OwnerRolePanelKt.openRolePanel(this.state, this.onAction);
         default:
            return OwnerRolePanelKt.closeRolePanel(this.state, this.onAction);
      }
   }
}
