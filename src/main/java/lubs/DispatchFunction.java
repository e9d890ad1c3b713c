/*
 * Serves as a single Function1 class for thirty lambdas. The constructor stores kind; invoke casts
 * its one argument to the type that kind expects, forwards it to one static helper and returns
 * that helper's result. Kinds 0 to 3 go to ChatDefaults, 4 and 5 to GlobalChatFormCards, and 6 to
 * 21 to GlobalChatMessageListKt. Kinds 22 to 26 go to request, card and bubble helpers, and 27
 * onward to InputBarCallback. Kind is the only state, so one instance per kind can be reused.
 */
package lubs;

import androidx.compose.ui.graphics.GraphicsLayerScope;

import zendario.input.InputBarCallback;

import chatui.BubbleImage;
import app.globalchat.ui.GlobalChatFormCards;
import app.globalchat.ui.GlobalChatMessageListKt;
import app.globalchat.ui.OCCharacterSaveGuideKt;
import chatui.PendingRequestKt;
import chatui.SingleChoiceCardKt;
import chatui.UserChatInputImageBubbleKt;
import app.globalchat.ui.UserReferImageBubbleKt;

import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.common.bean.wss.ReferImage;
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideOption;

import app.zendario.form.PressGesture;
import app.zendario.form.StoryboardCard;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

// Shared Function1 whose behaviour is picked by kind.
public final class DispatchFunction implements Function1 {
   /**
    * The expected range is 0 to 29. The constructor does not check it, so any value outside 0 to
    * 28, negatives included, behaves as 29.
    */
   public final int kind;

   public DispatchFunction(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object param) {
      // The cast happens before the helper call, so an argument of the wrong type for the kind
      // throws ClassCastException; for example, kind 21 needs a PressGesture.
      switch (this.kind) {
         case 0 -> {
            return ChatDefaults.ignoreString$lambda$0((String)param);
         }
         case 1 -> {
            return ChatDefaults.ignoreCallback$lambda$2((Function1)param);
         }
         // Kinds 2 and 3 both take a Map but reach different ChatDefaults lambdas, so type
         // checking cannot catch the two being swapped.
         case 2 -> {
            return ChatDefaults._init_$lambda$9((Map)param);
         }
         case 3 -> {
            return ChatDefaults._init_$lambda$10((Map)param);
         }
         case 4 -> {
            return GlobalChatFormCards._init_$lambda$6((String)param);
         }
         case 5 -> {
            return GlobalChatFormCards.LocalFormCardBackdropCutout$lambda$3((GraphicsLayerScope)param);
         }
         case 6 -> {
            return GlobalChatMessageListKt.LocalBubbleSnapshotMode$lambda$4((GraphicsLayerScope)param);
         }
         // Kinds 7, 8 and 11 through 20 all take a String, so for these only the kind value tells
         // the helpers apart.
         case 7 -> {
            return GlobalChatMessageListKt.defaultOCCharacterSaveHandler$lambda$7((String)param);
         }
         case 8 -> {
            return GlobalChatMessageListKt.NoopBubbleImageClick$lambda$8((String)param);
         }
         // Kinds 9 and 10 share a StoryboardCard argument but call different
         // EMPTY_STORYBOARD_CARD_CLICK lambdas.
         case 9 -> {
            return GlobalChatMessageListKt.EMPTY_STORYBOARD_CARD_CLICK$lambda$1((StoryboardCard)param);
         }
         case 10 -> {
            return GlobalChatMessageListKt.EMPTY_STORYBOARD_CARD_CLICK$lambda$2((StoryboardCard)param);
         }
         case 11 -> {
            return GlobalChatMessageListKt.EMPTY_BEARER_TOKEN$lambda$0((String)param);
         }
         case 12 -> {
            return GlobalChatMessageListKt.EMPTY_CLICK$lambda$0((String)param);
         }
         case 13 -> {
            return GlobalChatMessageListKt.NO_OP_CLICK$lambda$0((String)param);
         }
         case 14 -> {
            return GlobalChatMessageListKt.NoopOptionHandler$lambda$0((String)param);
         }
         case 15 -> {
            return GlobalChatMessageListKt.EmptyCutout$lambda$0((String)param);
         }
         case 16 -> {
            return GlobalChatMessageListKt.emptyReferImagesAdd$lambda$0((String)param);
         }
         case 17 -> {
            return GlobalChatMessageListKt.emptyCharacterRemoveClick$lambda$0((String)param);
         }
         case 18 -> {
            return GlobalChatMessageListKt.emptyReferImageRemoveClick$lambda$0((String)param);
         }
         case 19 -> {
            return GlobalChatMessageListKt.emptyReferImagesAdd$lambda$3((String)param);
         }
         case 20 -> {
            return GlobalChatMessageListKt.emptyTextChange$lambda$0((String)param);
         }
         case 21 -> {
            return GlobalChatMessageListKt.emptyPressGesture$lambda$0((PressGesture)param);
         }
         case 22 -> {
            // Kind 22 casts to Long, so an Integer argument fails even though it is numeric.
            return PendingRequestKt.onPendingRequest$lambda$0((Long)param);
         }
         case 23 -> {
            return SingleChoiceCardKt.SingleChoiceCard$lambda$1((String)param);
         }
         case 24 -> {
            return OCCharacterSaveGuideKt.NoopOptionHandler$lambda$0((OCCharacterSaveGuideOption)param);
         }
         case 25 -> {
            return UserChatInputImageBubbleKt.EMPTY_IMAGE_CLICK$lambda$0((BubbleImage)param);
         }
         case 26 -> {
            return UserReferImageBubbleKt.NO_OP_IMAGE_CLICK$lambda$0((BubbleImage)param);
         }
         case 27 -> {
            return InputBarCallback.emptyCharacterClick$lambda$0((CharacterItem)param);
         }
         case 28 -> {
            return InputBarCallback.emptyReferImageClick$lambda$0((ReferImage)param);
         }
         // Reached by kind 29 and by any unmatched value; the argument must be a List.
         default -> {
            return InputBarCallback.emptyReferImagesAdd$lambda$1((List)param);
         }
      }
   }
}
