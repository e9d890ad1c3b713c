/*
 * Holds a callback and a String label. When invoked, it passes both to one of six handlers chosen
 * by kind and returns whatever that handler returns.
 */
package app.dubbing4;

import kotlin.jvm.functions.Function0;

import app.draft.widget.DraftDeleteConfirmDialogKt;
import app.dubbing.widget.VoiceMenuKt;
import selroto.album.widget.OnThisDayEnableOverlayKt;
import feed.widget.GestureGuideKt;

public final class LabelledThunk implements Function0 {
   public final Function0 block;
   public final String label;
   public final int kind;

   /**
    * kind is stored without a check. Values 0 to 4 pick a specific handler, and any other value
    * falls through to GestureGuideKt.onTapPreClick.
    */
   public LabelledThunk(Function0 block, int kind, String label) {
      super();
      this.kind = kind;
      this.label = label;
      this.block = block;
   }

   /**
    * Shortcut for kind 5, which reaches the default branch.
    */
   public LabelledThunk(Function0 block, String label) {
      super();
      this.kind = 5;
      this.block = block;
      this.label = label;
   }

   @Override
   public final Object invoke() {
      Object f;
      // The argument order differs from the constructors: every handler receives label first, then
      // block.
      switch (this.kind) {
         case 0:
            f = VoicePageKt.runLabelledBlock(this.label, this.block);
            break;
         case 1:
            f = VoiceMenuKt.onConfirmAction(this.label, this.block);
            break;
         case 2:
            f = OnThisDayEnableOverlayKt.dismissNotNow(this.label, this.block);
            break;
         case 3:
            f = DraftDeleteConfirmDialogKt.onDeleteClicked(this.label, this.block);
            break;
         case 4:
            f = DraftDeleteConfirmDialogKt.onCancelClicked(this.label, this.block);
            break;
         default:
            f = GestureGuideKt.onTapPreClick(this.label, this.block);
      }

      return f;
   }
}
