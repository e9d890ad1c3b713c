/*
 * Delays a call that takes an action, a mapper and a State, and the parameter order of the
 * constructor used sets the id. The (action, mapper) order gives 0, which calls closeAndConfirm in
 * QuateVikPanelScreenKt. The (mapper, action) order gives 1, which calls overlayAction in
 * CharacterModifyOverlayKt. Both targets receive action, mapper and state in that order.
 */
package zendario.uplift;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.character.modify.CharacterModifyOverlayKt;

public final class StateLambda implements Function0 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final Function0 action;
   public final Function1 mapper;
   public final State state;

   public StateLambda(Function0 action, Function1 mapper, State state) {
      this.id = 0;
      this.action = action;
      this.mapper = mapper;
      this.state = state;
   }

   public StateLambda(Function1 mapper, Function0 action, State state) {
      this.id = 1;
      this.mapper = mapper;
      this.action = action;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.id) {
         case 0:
            return QuateVikPanelScreenKt.closeAndConfirm(this.action, this.mapper, this.state);
         default:
            return CharacterModifyOverlayKt.overlayAction(this.action, this.mapper, this.state);
      }
   }
}
