/*
 * Turns a single changed value into an update of one captured MutableState plus a caller callback,
 * with the handler chosen by kind. Case 0 trims a style name itself; the other cases forward the
 * callback, the state and the cast value to a screen-specific handler.
 */
package loxs;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.text.input.TextFieldValue;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import asr.AsrRequestState;
import app.zendario.customstyle.StyleNameKtKt;
import app.globalchat.GlobalChatConversationCardKt;
import app.globalchat.GlobalChatTopComponents;
import app.globalchat.ui.GlobalChatRoundActionsKt;
import app.fenbelix.VerticalStoryPlayerKt;
import app.report.ReportDialogKt;
import app.ui.state.StoryboardEditKt;
import app.ui.state.TextFieldSyncLambda;
import selroto.album.widget.FenviBexFooterKt;
import brarotia.stage.ConfirmStageLayoutKt;

// Value-change lambda whose body is selected by kind; every body receives the captured callback and state.
public final class StateChangeLambda implements Function1 { public final int kind; public final Function1 callback; public final MutableState state; public Object invoke(Object value) {
      switch (this.kind) {
         case 0: {
            // NameInputField's edit: the text is cut to the style name limit, a cut value is
            // replaced by the cut text with the caret at its end, and the cut text is reported.
            TextFieldValue newValue = (TextFieldValue)value;
            String limited = StyleNameKtKt.takeStyleName(newValue.getText(), StyleNameKtKt.MAX_STYLE_NAME_LENGTH);
            // The raw edit is stored before the sync step runs, so for an over-long input the
            // state briefly holds the full text and the sync step then replaces it; reversing
            // these lines would let the raw value overwrite the cut one.
            this.state.setValue(newValue);
            new TextFieldSyncLambda(limited, this.state, 2).invoke$moment();
            // The callback is given the limited text rather than the raw input.
            this.callback.invoke(limited);
            return Unit.INSTANCE;
         }
         case 1:
            return GlobalChatConversationCardKt.cardTextFieldChange(this.callback, this.state, (TextFieldValue)value);
         case 2:
            return GlobalChatConversationCardKt.cardBoundsChange(this.callback, this.state, (Rect)value);
         case 3:
            return GlobalChatTopComponents.checkedChange(this.callback, this.state, (Boolean)value);
         case 4:
            return GlobalChatTopComponents.expandedChange(this.callback, this.state, (Boolean)value);
         case 5:
            return StoryboardEditKt.textChange(this.callback, this.state, (TextFieldValue)value);
         case 6:
            // Case 6 takes the value first and casts it to String, unlike the other handlers,
            // which take callback and state first.
            return GlobalChatRoundActionsKt.textChange((String)value, this.callback, this.state);
         case 7:
            // Cases 7 and 8 both cast to AsrRequestState but call separate footer handlers.
            return FenviBexFooterKt.asrStateChange(this.callback, this.state, (AsrRequestState)value);
         case 8:
            return FenviBexFooterKt.asrStateUpdate(this.callback, this.state, (AsrRequestState)value);
         case 9:
            return VerticalStoryPlayerKt.toggleChange(this.callback, this.state, (Boolean)value);
         case 10:
            return ReportDialogKt.reasonFieldChange(this.callback, this.state, (TextFieldValue)value);
         case 11:
            return ReportDialogKt.descriptionFieldChange(this.callback, this.state, (TextFieldValue)value);
         case 12:
            return ReportDialogKt.contactFieldChange(this.callback, this.state, (TextFieldValue)value);
         // Kind 13 and any unmatched value reach this handler, since kind is not range-checked.
         default:
            return ConfirmStageLayoutKt.textChange(this.callback, this.state, (TextFieldValue)value);
      }
   }

   /**
    * Parameters arrive as kind, state, callback, whereas most handlers receive callback before
    * state.
    */
   public StateChangeLambda(int kind, MutableState state, Function1 callback) {
      this.kind = kind;
      this.callback = callback;
      this.state = state;
   }
}
