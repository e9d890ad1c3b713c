/*
 * Two-argument callback that carries a voice id. Kind 0 sends it with an Integer and a VoiceItem
 * to VoicePageKt.handleVoiceItem; any other kind sends it with a Composer and an Integer to one of
 * two dialog content functions.
 */
package app.dubbing4;

import androidx.compose.runtime.Composer;

import com.callelor.moment.common.bean.dubbing.VoiceItem;

import kotlin.jvm.functions.Function2;

import app.overlay.queue.QueueDialogs;
import quatevik.dialog.QuateVikQueueDialogKt;

public final class VoiceIdLambda implements Function2 {
   public final String voiceId;
   public final int kind;

   public VoiceIdLambda(String voiceId, int kind) {
      super();
      this.kind = kind;
      this.voiceId = voiceId;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      Object f;
      switch (this.kind) {
         case 0:
            // The argument types depend on kind: kind 0 expects (Integer, VoiceItem) and the
            // others expect (Composer, Integer). A mismatched call throws ClassCastException.
            f = VoicePageKt.handleVoiceItem(this.voiceId, (Integer)first, (VoiceItem)second);
            break;
         case 1:
            f = QuateVikQueueDialogKt.content(this.voiceId, (Composer)first, (Integer)second);
            break;
         default:
            f = QueueDialogs.content(this.voiceId, (Composer)first, (Integer)second);
      }

      return f;
   }
}
