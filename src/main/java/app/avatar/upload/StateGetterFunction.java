/*
 * Wraps one Compose MutableState and an integer id as a no-argument Kotlin function: each invoke
 * passes that same state to one of nine static handlers chosen by the id and returns whatever that
 * handler returns.
 */
package app.avatar.upload;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import app.webview.WebViewStateHandlers;
import app.webview.WebViewScreenKt;

import share.ShareDialogContentKt;

public final class StateGetterFunction implements Function0 {

   // Selects which target this shared lambda dispatches to.
   public final int classId;
   public final MutableState state;

   public StateGetterFunction(MutableState state, int i) {
      super();
      this.classId = i;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      // Ids 0 to 7 each match one case; any other value, negative ones included, falls to
      // showDialog, so ids 8 and 99 behave alike.
      return switch(classId){
         case 0 -> HeaderOcBottomCardKt.onStickerOverlayClick(state);
         case 1 -> HeaderOcBottomCardKt.onStickerCloseClick(state);
         case 2 -> WebViewScreenKt.resetFlag(state);
         case 3 -> WebViewScreenKt.hideSheet(state);
         case 4 -> WebViewStateHandlers.close(state);
         case 5 -> WebViewStateHandlers.resetLoading(state);
         case 6 -> ShareDialogContentKt.markVisible(state);
         case 7 -> ShareDialogContentKt.markVisibleFromRow(state);
         default -> ShareDialogContentKt.showDialog(state);
      };
   }
}
