/*
 * Turns a character-item callback into a Function1 bound to one view model and one State. Branch 0
 * reports the item as removed, and any other branch reports it as selected. invoke() casts its
 * argument to CharacterItem and passes owner, state and item in that order.
 */
package app.globalchat;

import androidx.compose.runtime.State;

import com.callelor.moment.common.bean.character.CharacterItem;

import kotlin.jvm.functions.Function1;

public final class ItemHandler implements Function1 {
   // selects which target invoke() calls
   public final int branch ;
   public final GlobalZenroBexViewModel2 owner ;
   public final State state ;

   public ItemHandler(GlobalZenroBexViewModel2 owner, State state, int branch) {
      this.branch  = branch;
      this.owner  = owner;
      this.state  = state;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.branch ) {
         case 0: {
            State state = this.state;
            CharacterItem item = (CharacterItem)value;
            return GlobalZenroBexScreenKt.onCharacterRemoved(this.owner, state, item);
         }
         default: {
            State state = this.state;
            CharacterItem item = (CharacterItem)value;
            return GlobalZenroBexScreenKt.onCharacterItemSelected(this.owner, state, item);
         }
      }
   }
}
