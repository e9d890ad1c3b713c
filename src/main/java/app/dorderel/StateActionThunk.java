/*
 * Wraps a callback and a MutableState into one Function0 whose invoke picks a behaviour by kind.
 * Kinds 0 and 1 are handled inline; every other kind hands the same action and state pair to a
 * screen-level function and returns what that function returns.
 */
package app.dorderel;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.asr.AsrButtonKt;
import app.character.modify.CharacterModifyOverlayKt;
import app.comment.ui.CommentListKt;
import app.draft.widget.DraftCardKt;
import app.globalchat.GlobalZenroBexScreenKt;
import app.globalchat.ui.GlobalChatRoundActionsKt;
import app.rolesearch.ui.SearchUserItemKt;
import app.ui.state.StoryboardEditKt;
import animation.FenbeLixIntroScreenKt;
import follow.widget.FollowItemKt;
import loxs.StyleResultScreenKt;
import notification.widget.NotificationFollowItemKt;
import ogeb.SettingScreenKt;

public final class StateActionThunk implements Function0 {
   // 决定 invoke 调用哪一个目标函数
   public final int kind;
   public final Function0 action;
   public final MutableState state;

   /**
    * kind comes last and is not checked. Any value above 15, or any negative value, ends up in the
    * default branch, FollowItemKt.onCancelFollowConfirm.
    */
   public StateActionThunk(Function0 action, MutableState state, int kind) {
      this.kind = kind;
      this.action = action;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         // 0 and 1 are the dismiss requests of DeleteVoiceOverlay and ModifyVoiceNameOverlay: they
         // close the overlay unless its delete or rename (the state) is running.
         case 0:
         case 1:
            // The state must hold a Boolean; a null value makes the unboxing in the negation
            // throw. When the value is true the action is skipped, but Unit is still returned.
            if (!(Boolean) this.state.getValue()) this.action.invoke();
            return Unit.INSTANCE;
         case 2:
            // From kind 2 on, the state is passed along without being read here; each target
            // decides what to read or write.
            return StyleResultScreenKt.clearAndInvoke(this.action, this.state);
         case 3:
            return StoryboardEditKt.handleBackAction(this.action, this.state);
         case 4:
            return StoryboardEditKt.handleSaveAction(this.action, this.state);
         case 5:
            return GlobalZenroBexScreenKt.dismissDebugFeedbackOnSuccess(this.action, this.state);
         case 6:
            return GlobalZenroBexScreenKt.triggerDebugFeedbackSubmit(this.action, this.state);
         case 7:
            return AsrButtonKt.invokeIfRecording(this.action, this.state);
         case 8:
            return FenbeLixIntroScreenKt.dismissIntro(this.action, this.state);
         case 9:
            return DraftCardKt.handleDraftAction(this.action, this.state);
         case 10:
            return NotificationFollowItemKt.dismissAndInvoke(this.action, this.state);
         case 11:
            return CommentListKt.dismissAuthorMenuAction(this.action, this.state);
         case 12:
            return CharacterModifyOverlayKt.onDeleteDismissed(this.action, this.state);
         case 13:
            return GlobalChatRoundActionsKt.dismissUndoConfirm(this.action, this.state);
         case 14:
            return SearchUserItemKt.dismissAndInvoke(this.action, this.state);
         case 15:
            return SettingScreenKt.confirmLogout(this.action, this.state);
         default:
            return FollowItemKt.onCancelFollowConfirm(this.action, this.state);
      }
   }
}
