/*
 * Adapts a one-argument chat-screen callback into a Function1 that also carries a view model and
 * two MutableStates. Branch 0 expects a CharacterItem, branch 3 a TextFieldValue, and branches 1,
 * 2 and any other value a String. invoke() casts the argument to that type and calls the matching
 * GlobalZenroBexScreenKt handler with owner, state1, state2 and the value, in that order.
 */
package app.globalchat;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.input.TextFieldValue;

import com.callelor.moment.common.bean.character.CharacterItem;

import kotlin.jvm.functions.Function1;

public final class StateHandler implements Function1 {
   // selects which target invoke() calls
   public final int branch ;
   public final GlobalZenroBexViewModel2 owner ;
   public final MutableState state1 ;
   public final MutableState state2 ;

   public StateHandler(GlobalZenroBexViewModel2 owner, MutableState state1, MutableState state2, int branch) {
      this.branch  = branch;
      this.owner  = owner;
      this.state1  = state1;
      this.state2  = state2;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.branch ) {
         case 0: {
            MutableState state2 = this.state2;
            CharacterItem item = (CharacterItem)value;
            return GlobalZenroBexScreenKt.onCharacterSelected(this.owner, this.state1, state2, item);
         }
         case 1: {
            MutableState state2 = this.state2;
            String text = (String)value;
            return GlobalZenroBexScreenKt.updateConversationTitle(this.owner, this.state1, state2, text);
         }
         case 2: {
            MutableState state2 = this.state2;
            String text = (String)value;
            return GlobalZenroBexScreenKt.onShareAction(this.owner, this.state1, state2, text);
         }
         case 3: {
            MutableState state2 = this.state2;
            TextFieldValue fieldValue = (TextFieldValue)value;
            return GlobalZenroBexScreenKt.onTextFieldValueChanged(this.owner, this.state1, state2, fieldValue);
         }
         // Reached for branch 4 and any other unlisted value; the argument must then be a String
         // or the cast fails.
         default: {
            MutableState state2 = this.state2;
            String text = (String)value;
            return GlobalZenroBexScreenKt.onTextSubmitted(this.owner, this.state1, state2, text);
         }
      }
   }
}
