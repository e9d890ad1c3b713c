/*
 * Function2 that renders a titled element with a click handler. It forwards a captured title,
 * callback and changed mask, plus the Composer and changed value from invoke, to one of seven
 * composable functions picked by selector. The constructor stores all four values unchanged, and
 * invoke reads them without modification.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.runtime.Composer;

import com.callelor.moment.home.page.onboarding.interest.InterestSelectionScreenKt;
import comment.CommentAuthorViewKt;
import app.globalchat.GlobalZenroBexScreenKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import mers.PublishSettingsDialogKt;
import loxs.StyleResultScreenKt;

// Composable content shared by several screens; the selector picks the target.
public final class RoleContentLambda implements Function2 {
   public final int selector;
   public final Function0 onClick;
   public final int changedBits;
   public final String title;

   /**
    * Argument order is title, onClick, changedBits, selector, whereas every target receives
    * changedBits first, then title and onClick.
    */
   public RoleContentLambda(String title, Function0 onClick, int changedBits, int selector) {
      this.selector = selector;
      this.onClick = onClick;
      this.changedBits = changedBits;
      this.title = title;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int localSelector = this.selector;
      // The Composer and changed casts run before the switch, so a wrong argument type fails the
      // same way for every selector.
      Composer localComposer = (Composer)composerArg;
      int localChanged = ((Number)changedArg).intValue();
      Object result;
      switch (localSelector) {
         case 0:
             result = OwnerRolePanelKt.ownerRolePanelContent(this.changedBits, this.title, this.onClick, localComposer, localChanged);
             break;
         case 1:
             result = InterestSelectionScreenKt.invokeErrorContent(this.changedBits, this.title, this.onClick, localComposer, localChanged);
             break;
         case 2:
             result = StyleResultScreenKt.renderForceExitDialog(this.changedBits, this.title, this.onClick, localComposer, localChanged);
             break;
         case 3:
             result = GlobalZenroBexScreenKt.DebugFeedbackDialogTitle(this.changedBits, this.title, this.onClick, localComposer, localChanged);
             break;
         case 4:
             result = PublishSettingsDialogKt.headerRowContentUpdate(this.changedBits, this.title, this.onClick, localComposer, localChanged);
             break;
         case 5:
             result = CommentAuthorViewKt.renderAuthorAvatar(this.changedBits, this.title, this.onClick, localComposer, localChanged);
             break;
         // Selectors 0 through 5 have their own targets; 6 and any other value, including
         // negatives, render the comment author header.
         default:
             result = CommentAuthorViewKt.renderCommentAuthorHeader(this.changedBits, this.title, this.onClick, localComposer, localChanged);
      }
      return result;
   }
}
