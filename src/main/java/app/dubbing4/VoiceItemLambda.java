/*
 * Captures the page init parameters, a volume, a VoiceItem, the dubbing and trial view models, a
 * set of selected ids, a dismiss callback and three ints. When called with a Composer and an
 * Integer, it passes all of them to VoicePageKt.voiceItemCard for kind 0, or to voiceItemRow for
 * any other kind. Both targets take the same arguments in the same order, so one set of captured
 * fields serves either kind.
 */
package app.dubbing4;

import androidx.compose.runtime.Composer;

import com.callelor.moment.common.bean.dubbing.VoiceItem;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.dubbing.voicepage.VoicePageInitParam;
import app.dubbing3.VoiceTrialViewModel;

public final class VoiceItemLambda implements Function2 {
   public final VoicePageInitParam state;
   public final float volume;
   public final VoiceItem voice;
   public final DubbingVoiceViewModel recordState;
   public final VoiceTrialViewModel voiceTrial;
   public final Set selectedIds;
   public final Function0 onDismiss;
   /**
    * width, height and modifierFlags are passed through unchanged, in this order. All three are
    * ints, so swapping two of them at a call site still compiles; keep them aligned with the
    * target's parameters.
    */
   public final int width;
   public final int height;
   public final int modifierFlags;
   public final int kind;

   public VoiceItemLambda(VoicePageInitParam state, float volume, VoiceItem voice, DubbingVoiceViewModel recordState, VoiceTrialViewModel voiceTrial, Set selectedIds, Function0 onDismiss, int width, int height, int modifierFlags, int kind) {
      super();
      this.kind = kind;
      this.state = state;
      this.volume = volume;
      this.voice = voice;
      this.recordState = recordState;
      this.voiceTrial = voiceTrial;
      this.selectedIds = selectedIds;
      this.onDismiss = onDismiss;
      this.width = width;
      this.height = height;
      this.modifierFlags = modifierFlags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Object f;
      switch (this.kind) {
         case 0:
            f = VoicePageKt.voiceItemCard(
               this.state,
               this.volume,
               this.voice,
               this.recordState,
               this.voiceTrial,
               this.selectedIds,
               this.onDismiss,
               this.width,
               this.height,
               this.modifierFlags,
               (Composer)composer,
               (Integer)changed
            );
            break;
         default:
            f = VoicePageKt.voiceItemRow(
               this.state,
               this.volume,
               this.voice,
               this.recordState,
               this.voiceTrial,
               this.selectedIds,
               this.onDismiss,
               this.width,
               this.height,
               this.modifierFlags,
               (Composer)composer,
               (Integer)changed
            );
      }

      return f;
   }
}
