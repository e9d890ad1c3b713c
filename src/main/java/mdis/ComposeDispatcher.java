/*
 * Fits five composable calls to a two-argument Function2 that receives a Composer and a change
 * mask. The target field is typed Object so that it can hold either a Function0 action or an
 * OcLayoutParams. The constructor used decides both the id and how invoke casts target back. Ids 0
 * to 3 pass the two flags, the action and flags to a switch row, a switch header, a drag layer or
 * a confirm stage. The OcLayoutParams constructor fixes id at 4, which falls into the default
 * branch.
 */
package mdis;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.profile.OcLayoutParams;
import app.sticker.StickerDragLayerKt;
import brarotia.stage.ConfirmStageLayoutKt;
import traverse.TraverseOverlays;

public final class ComposeDispatcher implements Function2 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final Object target;
   public final boolean firstFlag;
   public final boolean secondFlag;
   public final int flags;

   /**
    * Always sets id to 4, and invoke serves that value in its default branch by casting target
    * back to OcLayoutParams.
    */
   public ComposeDispatcher(OcLayoutParams target, boolean firstFlag, boolean secondFlag, int flags) {
      this.id = 4;
      this.target = target;
      this.firstFlag = firstFlag;
      this.secondFlag = secondFlag;
      this.flags = flags;
   }

   /**
    * The caller supplies the id as the last argument. It must be 0 to 3 here, because any other
    * value reaches the default branch, which casts target to OcLayoutParams and would throw
    * ClassCastException for a Function0.
    */
   public ComposeDispatcher(boolean z, boolean z1, Function0 function, int i, int i1) {
      this.id = i1;
      this.firstFlag = z;
      this.secondFlag = z1;
      this.target = function;
      this.flags = i;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      switch (this.id) {
         case 0: {
            Function0 action = (Function0) this.target;
            Composer composer = (Composer) var1;
            int changed = (Integer) var2;
            return RoleEditorScreenKt.switchRow(this.firstFlag, this.secondFlag, action, this.flags, composer, changed);
         }
         case 1: {
            Function0 action = (Function0) this.target;
            Composer composer = (Composer) var1;
            int changed = (Integer) var2;
            return RoleEditorScreenKt.switchHeader(this.firstFlag, this.secondFlag, action, this.flags, composer, changed);
         }
         case 2: {
            Function0 action = (Function0) this.target;
            Composer composer = (Composer) var1;
            int changed = (Integer) var2;
            return StickerDragLayerKt.dragLayer(this.firstFlag, this.secondFlag, action, this.flags, composer, changed);
         }
         case 3: {
            Function0 action = (Function0) this.target;
            Composer composer = (Composer) var1;
            int changed = (Integer) var2;
            return ConfirmStageLayoutKt.confirmStage(this.firstFlag, this.secondFlag, action, this.flags, composer, changed);
         }
         default: {
            // The overlay call takes params first and the two flags after it, which is the reverse
            // of the other branches, where the flags come before the action.
            OcLayoutParams params = (OcLayoutParams) this.target;
            Composer composer = (Composer) var1;
            int changed = (Integer) var2;
            return TraverseOverlays.overlay(params, this.firstFlag, this.secondFlag, this.flags, composer, changed);
         }
      }
   }
}
