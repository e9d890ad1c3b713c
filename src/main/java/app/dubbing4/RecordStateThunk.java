/*
 * Zero-argument callback over a DubbingVoiceViewModel. Kind 0 calls VoicePageKt.refreshVoices, any
 * other kind calls VoicePageKt.onLoadMore, and invoke returns that call's result.
 */
package app.dubbing4;

import kotlin.jvm.functions.Function0;

public final class RecordStateThunk implements Function0 {
   public final DubbingVoiceViewModel recordState;
   public final int kind;

   public RecordStateThunk(DubbingVoiceViewModel recordState, int kind) {
      super();
      this.kind = kind;
      this.recordState = recordState;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch (this.kind) {
         case 0:
            result = VoicePageKt.refreshVoices(this.recordState);
            break;
         default:
            result = VoicePageKt.onLoadMore(this.recordState);
      }

      return result;
   }
}
