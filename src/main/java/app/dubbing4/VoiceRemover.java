/*
 * Collector that removes deleted voices from a DubbingVoiceViewModel. It handles only
 * VoiceEvent.VoiceDeleted values and acts only while the view model reports isSignedIn.
 */
package app.dubbing4;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.event2.FlowEvent;
import app.event2.VoiceEvent;

public final class VoiceRemover implements FlowCollector {
   public final DubbingVoiceViewModel recordState;

   public VoiceRemover(DubbingVoiceViewModel recordState) {
      this.recordState = recordState;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      // Any other value type throws ClassCastException at this cast and ends the collection.
      VoiceEvent.VoiceDeleted event = (VoiceEvent.VoiceDeleted)(FlowEvent)value;
      DubbingVoiceViewModel viewModel = this.recordState;
      if (viewModel.isSignedIn()) {
         DubbingVoiceViewModel._access$removeVoice(viewModel, event.voiceId);
      }
      return Unit.INSTANCE;
   }
}
