/*
 * No-argument callback that pairs a change callback with a State holder and, on invoke, passes
 * both to a handler picked by selector. Selectors 0, 1 and 2 go to the owner-role label, secondary
 * and icon handlers, and every other value goes to the character-select confirmation.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.runtime.State;

import mlce.CharacterSelectOverlayKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RoleStateActionLambda implements Function0 {
   public final int selector;
   public final Function1 onChange;
   public final State stateHolder;

   public RoleStateActionLambda(Function1 onChange, State stateHolder, int selector) {
      this.selector = selector;
      this.onChange = onChange;
      this.stateHolder = stateHolder;
   }

   @Override
   public final Object invoke() {
      switch (this.selector) {
         case 0:
            return OwnerRolePanelKt.ownerRoleLabel(this.onChange, this.stateHolder);
         case 1:
            return OwnerRolePanelKt.ownerRoleSecondary(this.onChange, this.stateHolder);
         case 2:
            return OwnerRolePanelKt.ownerRoleIcon(this.onChange, this.stateHolder);
         default:
            return CharacterSelectOverlayKt.confirmSelection(this.onChange, this.stateHolder);
      }
   }
}
