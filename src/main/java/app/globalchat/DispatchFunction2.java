/*
 * Provides one two-argument Function2 shape for thirty unrelated callbacks across the chat screen,
 * the input controls, generation, queue dialogs, story publishing and the message list. The branch
 * fixed at construction picks the target. invoke() casts both untyped arguments to that target's
 * parameter types and returns its result. The instance holds nothing but the branch, so every
 * value the target sees comes from the caller's two arguments.
 */
package app.globalchat;

import com.callelor.moment.common.bean.feed.InteractiveComicItem;
import com.callelor.moment.common.bean.user.BaseStory;
import com.callelor.moment.common.bean.user.DraftItem;
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo;
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideOption;
import com.callelor.moment.home.page.zendario.data.RoleItem;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary;

import app.zendario.form.ContentItem;
import app.zendario.form.Identifiable;
import app.zendario.form.PressGesture;
import app.zendario.form.RoleMentionSubmission;
import app.zendario.keys.InputMethod;
import app.zendario.keys.ShareChannel;
import app.jalrarel.ZendaRioController;
import app.chat.GlobalZenroBexInput;
import app.dispatch2.StoryPublishController;
import app.globalchat.ui.GlobalChatFormCards;
import app.globalchat.ui.GlobalChatMessageListKt;
import app.home.generation.GenerationFeature;
import app.overlay.queue.QueueDialogs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DispatchFunction2 implements Function2 {
   // selects which target invoke() calls
   public final int branch ;

   public DispatchFunction2(int branch) {
      this.branch  = branch;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // First-argument types by branch: an Integer for 2, 3, 14, 17 and the default; a BaseStory
      // for 0 and an InteractiveComicItem for 1; an InputMethod for 4 and 6; a ContentItem for 8
      // and 9; a DraftItem for 15 and 16; and a String for the rest. A mismatched argument throws
      // ClassCastException at the cast, before the target runs.
      switch(this.branch ) {
         case 0:
            return GlobalZenroBexScreenKt.onStoryAction((BaseStory)first, (ShareChannel)second);
         case 1:
            return GlobalZenroBexScreenKt.onComicItemClick((InteractiveComicItem)first, (ShareChannel)second);
         case 2:
            return GlobalChatRoleQuickRailKt.roleItemKey((Integer)first, (RoleSummary)second);
         case 3:
            return GlobalChatTopComponents.noOpIntPair((Integer)first, (Integer)second);
         case 4:
            return ZendaRioController.clearModifyCharacterFlag((InputMethod)first, (Boolean)second);
         // Branches 5, 7, 8, 9, 10 and 12 receive a Function0 as the second argument, and invoke()
         // passes it on without calling it.
         case 5:
            return ZendaRioController.prepareSessionAction((String)first, (Function0)second);
         case 6:
            return ZendaRioController.switchChatButtonType((InputMethod)first, (Boolean)second);
         case 7:
            return ZendaRioController.clearCardState((String)first, (Function0)second);
         case 8:
            return GenerationFeature.ignoreRoundEditCallback((ContentItem)first, (Function0)second);
         case 9:
            return GenerationFeature.ignoreClearCallback((ContentItem)first, (Function0)second);
         case 10:
            return GlobalZenroBexInput.registerActionCallback((String)first, (Function0)second);
         case 11:
            return GlobalZenroBexInput.submitRoleMention((String)first, (RoleMentionSubmission)second);
         case 12:
            return GlobalZenroBexInput.registerDismissCallback((String)first, (Function0)second);
         case 13:
            return GlobalZenroBexInput.onRoleMentionSubmitted((String)first, (RoleMentionSubmission)second);
         case 14:
            return QueueDialogs.ignoreIntAndString((Integer)first, (String)second);
         case 15:
            // FenbeLixBillingState has no import, so it resolves to the type in this
            // package.
            return StoryPublishController.applyFenbeLixUnlock((DraftItem)first, (FenbeLixBillingState)second);
         case 16:
            // Takes the same DraftItem and billing-state pair as branch 15, but routes it to
            // clearDraftItem instead.
            return StoryPublishController.clearDraftItem((DraftItem)first, (FenbeLixBillingState)second);
         case 17:
            return GlobalChatFormCards.roleCardKey((Integer)first, (RoleItem)second);
         case 18:
            // Branches 18 to 28 all take a String first and go to GlobalChatMessageListKt. The
            // second argument is a String, a Boolean (19), a CharacterFullInfo (20, 21), an
            // OCCharacterSaveGuideOption (22) or a PressGesture (26).
            return GlobalChatMessageListKt.onSubtitleChange((String)first, (String)second);
         case 19:
            return GlobalChatMessageListKt.onToggleChange((String)first, (Boolean)second);
         case 20:
            return GlobalChatMessageListKt.onCharacterSelected((String)first, (CharacterFullInfo)second);
         case 21:
            return GlobalChatMessageListKt.onCharacterInfoUpdate((String)first, (CharacterFullInfo)second);
         case 22:
            return GlobalChatMessageListKt.onSaveGuideOption((String)first, (OCCharacterSaveGuideOption)second);
         case 23:
            return GlobalChatMessageListKt.onDescriptionChange((String)first, (String)second);
         case 24:
            return GlobalChatMessageListKt.onTitleChange((String)first, (String)second);
         case 25:
            return GlobalChatMessageListKt.onReplyDraftChange((String)first, (String)second);
         case 26:
            return GlobalChatMessageListKt.onServiceAction((String)first, (PressGesture)second);
         case 27:
            return GlobalChatMessageListKt.onPromptSubmit((String)first, (String)second);
         case 28:
            return GlobalChatMessageListKt.onSessionSwitch((String)first, (String)second);
         // Any branch above 28 or below 0 lands here and casts the first argument to Integer, so
         // an out-of-range code called with a String first fails at that cast.
         default:
            return GlobalChatMessageListKt.awaitMessageAt((Integer)first, (Identifiable)second);
      }
   }
}
