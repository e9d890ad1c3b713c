/*
 * Captures everything the chat screen's send action needs so that a keyboard or IME action can
 * trigger sending through a no-argument Function0. That is twenty values: three flags, the view
 * model, a callback, focus and keyboard controllers, ten MutableStates, two States and a text.
 * Branch 0 forwards to onSendAction, and any other branch forwards to onImeSendAction. Both
 * targets take the identical argument list in the identical order. The object only stores and
 * forwards: it reads every field at call time and reassigns none.
 */
package app.globalchat;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.jvm.functions.Function0;

public final class KeyboardActionThunk implements Function0 {
   // selects which target invoke() calls
   public final int branch ;
   public final boolean flag ;
   public final GlobalZenroBexViewModel2 owner ;
   public final Function0 callback ;
   public final boolean flagB ;
   public final FocusManager focusManager ;
   public final SoftwareKeyboardController keyboardController ;
   public final MutableState state1 ;
   public final MutableState state2 ;
   public final MutableState state3 ;
   public final MutableState state4 ;
   public final MutableState state5 ;
   public final MutableState state6 ;
   /**
    * Passed between state6 and state7 as the thirteenth argument of both targets.
    */
   public final boolean flagC ;
   public final MutableState state7 ;
   public final MutableState state8 ;
   public final MutableState state9 ;
   public final MutableState state10 ;
   public final State state11 ;
   /**
    * The only String captured; it sits between state11 and state12 as the nineteenth argument.
    */
   public final String text ;
   public final State state12 ;

   /**
    * Arguments are stored one to one and must keep the order of the target signatures. flag, flagB
    * and flagC are all boolean and the ten MutableState parameters share one type, so swapping two
    * of them still compiles but hands the wrong value to the send handler.
    */
   public KeyboardActionThunk(boolean flag, GlobalZenroBexViewModel2 owner, Function0 callback, boolean flagB, FocusManager focusManager, SoftwareKeyboardController keyboardController, MutableState state1, MutableState state2, MutableState state3, MutableState state4, MutableState state5, MutableState state6, boolean flagC, MutableState state7, MutableState state8, MutableState state9, MutableState state10, State state11, String text, State state12, int branch) {
      this.branch  = branch;
      this.flag  = flag;
      this.owner  = owner;
      this.callback  = callback;
      this.flagB  = flagB;
      this.focusManager  = focusManager;
      this.keyboardController  = keyboardController;
      this.state1  = state1;
      this.state2  = state2;
      this.state3  = state3;
      this.state4  = state4;
      this.state5  = state5;
      this.state6  = state6;
      this.flagC  = flagC;
      this.state7  = state7;
      this.state8  = state8;
      this.state9  = state9;
      this.state10  = state10;
      this.state11  = state11;
      this.text  = text;
      this.state12  = state12;
   }

   @Override
   public final Object invoke() {
      // Both cases read the same fields in the same order, so an added field has to be read and
      // passed in both or the two send paths diverge.
      switch(this.branch ) {
         case 0: {
            boolean flag = this.flag ;
            GlobalZenroBexViewModel2 owner = this.owner ;
            Function0 callback = this.callback ;
            boolean flagB = this.flagB ;
            FocusManager focusManager = this.focusManager ;
            SoftwareKeyboardController keyboardController = this.keyboardController ;
            MutableState state1 = this.state1 ;
            MutableState state2 = this.state2 ;
            MutableState state3 = this.state3 ;
            MutableState state4 = this.state4 ;
            MutableState state5 = this.state5 ;
            MutableState state6 = this.state6 ;
            boolean flagC = this.flagC ;
            MutableState state7 = this.state7 ;
            MutableState state8 = this.state8 ;
            MutableState state9 = this.state9 ;
            MutableState state10 = this.state10 ;
            State state11 = this.state11 ;
            String text = this.text ;
            State state12 = this.state12 ;
            return GlobalZenroBexScreenKt.onSendAction(flag, owner, callback, flagB, focusManager, keyboardController, state1, state2, state3, state4, state5, state6, flagC, state7, state8, state9, state10, state11, text, state12);
         }
         // Any branch other than 0 takes the IME path.
         default: {
            boolean flag = this.flag ;
            GlobalZenroBexViewModel2 owner = this.owner ;
            Function0 callback = this.callback ;
            boolean flagB = this.flagB ;
            FocusManager focusManager = this.focusManager ;
            SoftwareKeyboardController keyboardController = this.keyboardController ;
            MutableState state1 = this.state1 ;
            MutableState state2 = this.state2 ;
            MutableState state3 = this.state3 ;
            MutableState state4 = this.state4 ;
            MutableState state5 = this.state5 ;
            MutableState state6 = this.state6 ;
            boolean flagC = this.flagC ;
            MutableState state7 = this.state7 ;
            MutableState state8 = this.state8 ;
            MutableState state9 = this.state9 ;
            MutableState state10 = this.state10 ;
            State state11 = this.state11 ;
            String text = this.text ;
            State state12 = this.state12 ;
            return GlobalZenroBexScreenKt.onImeSendAction(flag, owner, callback, flagB, focusManager, keyboardController, state1, state2, state3, state4, state5, state6, flagC, state7, state8, state9, state10, state11, text, state12);
         }
      }
   }
}
