/*
 * Click callback that pairs a label with a Function1 and, when invoked, returns the result of one
 * of eight handlers chosen by selector.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import app.globalchat.ui.GlobalChatMessageListKt;
import app.comment.ui.CommentItemViewKt;
import app.comment.ui.CommentOverlayKt;
import app.comment.ui.CopyStoryCardViewKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RoleImageClickLambda implements Function0 {
   public final int selector;
   public final Function1 onAction;
   public final String label;

   public RoleImageClickLambda(int selector, String label, Function1 onAction) {
      this.selector = selector;
      this.onAction = onAction;
      this.label = label;
   }

   /**
    * Convenience constructor fixing selector 5, so invoke always calls the comment overlay's
    * panel-close handler.
    */
   public RoleImageClickLambda(String label, Function1 onAction) {
      this.selector = 5;
      this.label = label;
      this.onAction = onAction;
   }

   @Override
   public final Object invoke() {
      // Every case returns, so nothing falls through. Although default is written in the middle,
      // Java uses it only for values outside 0 to 6, which go to notifyOption.
      switch (this.selector) {
         case 0:
             return OwnerRolePanelKt.selectRoleItem(this.label, this.onAction);
         case 6:
             return CopyStoryCardViewKt.handleCopyStoryClick(this.label, this.onAction);
         default:
             return CopyStoryCardViewKt.notifyOption(this.label, this.onAction);
         case 5:
             return CommentOverlayKt.handlePanelClose(this.label, this.onAction);
         case 4:
             return CommentItemViewKt.emitAvatarId(this.label, this.onAction);
         case 3:
             return CommentItemViewKt.invokeReplyWithId(this.label, this.onAction);
         case 2:
             return CommentItemViewKt.onTextClick(this.label, this.onAction);
         case 1:
             return GlobalChatMessageListKt.bindTextMessageAction(this.label, this.onAction);
      }
   }
}
