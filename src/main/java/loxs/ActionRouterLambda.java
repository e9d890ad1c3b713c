/*
 * Adapts two arguments to one of thirty targets chosen by a fixed branch number: each invoke casts
 * both arguments to the types that branch's target expects and returns the target's result
 * unchanged. Composable, key, gender-selection, drag and text-change callbacks of several screens
 * share this one class, so a caller picks behaviour only through the constructor value.
 * CustomStyleDetailSingletons builds branch 0 to draw its load-failed text.
 */
package loxs;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.text.input.TextFieldValue;

import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo;
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideOption;
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem;

import kotlin.jvm.functions.Function2;

import app.zendario.dialog.GenderSelectionSingletons;
import app.zendario.dialog.VerticalDragHandler;
import app.zendario.keys.Gender;
import app.globalchat.GlobalChatAddStorySurfaceKt;
import app.globalchat.GlobalChatConversationCardKt;

// Two-argument lambda whose body is selected by branch.
public final class ActionRouterLambda implements Function2 { public final int branch; public ActionRouterLambda(int branch) {
      // The branch is fixed here and never changes, so one instance always forwards to the same
      // target; no range check is made.
      this.branch = branch;
   }

   public Object invoke(Object first, Object second) {
      // Any branch outside 0 to 28, negative values included, falls through to the default target
      // rather than failing.
      switch (this.branch) {
         case 0:
            // The Integer is unboxed into loadFailedContent's int parameter, so a null second
            // argument throws NullPointerException; a wrong argument type throws
            // ClassCastException at the cast in every branch.
            return CustomStyleDetailSingletons.loadFailedContent((Composer)first, (Integer)second);
         case 1:
            return ReferenceScreensKt.referenceItemKey((Integer)first, (ReferenceImageItem)second);
         case 2:
            return StyleResultScreenKt.itemKey((Integer)first, (ReferenceImageItem)second);
         case 3:
            return GenderSelectionSingletons.ignoreSelection((String)first, (Gender)second);
         case 4:
            return GenderSelectionSingletons.Content((Composer)first, (Integer)second);
         case 5:
            return VerticalDragHandler.ignoreDrag((PointerInputChange)first, (Float)second);
         case 6: {
            // In branches 6 to 10, 23, 26 and 27 the text arrives first and the index second, but
            // those targets take the index first, so the order is swapped here and the swap must
            // stay if either side changes.
            String text = (String)first;
            return GlobalChatAddStorySurfaceKt.storySurfaceNameChange((Integer)second, text);
         }
         case 7: {
            String text = (String)first;
            return GlobalChatAddStorySurfaceKt.storySurfaceTextChange((Integer)second, text);
         }
         case 8: {
            String text = (String)first;
            return GlobalChatAddStorySurfaceKt.inputBarEventHandler((Integer)second, text);
         }
         case 9: {
            String text = (String)first;
            return GlobalChatAddStorySurfaceKt.storySurfaceTitleChange((Integer)second, text);
         }
         case 10: {
            String text = (String)first;
            return GlobalChatConversationCardKt.cardIndexTextAction((Integer)second, text);
         }
         case 11:
            // Branches 11, 12, 21, 22, 28 and the default all take a text field value and a
            // character item in the same order and differ only in which target receives them.
            return GlobalChatConversationCardKt.cardNameUpdate((TextFieldValue)first, (CharacterItem)second);
         case 12:
            return GlobalChatConversationCardKt.cardDescriptionUpdate((TextFieldValue)first, (CharacterItem)second);
         case 13:
            return GlobalChatConversationCardKt.cardTagUpdate((String)first, (String)second);
         case 14:
            return GlobalChatConversationCardKt.cardNameAction((String)first, (String)second);
         case 15:
            return GlobalChatConversationCardKt.cardPairAction((String)first, (String)second);
         case 16:
            return GlobalChatConversationCardKt.cardFlagAction((String)first, (Boolean)second);
         case 17:
            return GlobalChatConversationCardKt.cardCharacterInfo((String)first, (CharacterFullInfo)second);
         case 18:
            return GlobalChatConversationCardKt.cardInfoAction((String)first, (CharacterFullInfo)second);
         case 19:
            return GlobalChatConversationCardKt.cardSaveGuideAction((String)first, (OCCharacterSaveGuideOption)second);
         case 20:
            return GlobalChatConversationCardKt.cardTextPairAction((String)first, (String)second);
         case 21:
            return GlobalChatConversationCardKt.cardTextValueUpdate((TextFieldValue)first, (CharacterItem)second);
         case 22:
            return GlobalChatConversationCardKt.cardValueUpdate((TextFieldValue)first, (CharacterItem)second);
         case 23: {
            String text = (String)first;
            return GlobalChatConversationCardKt.cardIndexNameUpdate((Integer)second, text);
         }
         case 24:
            return GlobalChatConversationCardKt.cardPairUpdate((String)first, (String)second);
         case 25:
            return GlobalChatConversationCardKt.cardSecondaryAction((String)first, (String)second);
         case 26: {
            String text = (String)first;
            return GlobalChatConversationCardKt.cardIndexAction((Integer)second, text);
         }
         case 27: {
            String text = (String)first;
            return GlobalChatConversationCardKt.cardIndexStringUpdate((Integer)second, text);
         }
         case 28:
            return GlobalChatConversationCardKt.cardFieldValueUpdate((TextFieldValue)first, (CharacterItem)second);
         // Also the fallback for every unmatched branch, so a mistyped branch number silently
         // lands here instead of throwing.
         default:
            return GlobalChatConversationCardKt.cardFieldInputUpdate((TextFieldValue)first, (CharacterItem)second);
      }
   }
}
