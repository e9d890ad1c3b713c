/*
 * Applies rename events to a DubbingVoiceViewModel. Each value is cast to VoiceEvent.VoiceRenamed,
 * and its id and new name reach updateVoiceName only when isSignedIn is true.
 */
package app.dubbing4;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.event2.FlowEvent;
import app.event2.VoiceEvent;

public final class VoiceNameUpdater implements FlowCollector {
   public final DubbingVoiceViewModel recordState;

   public VoiceNameUpdater(DubbingVoiceViewModel recordState) {
      this.recordState = recordState;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      VoiceEvent.VoiceRenamed event = (VoiceEvent.VoiceRenamed)(FlowEvent)value;
      DubbingVoiceViewModel viewModel = this.recordState;
      // Events that arrive while signed out are dropped, not saved for later.
      if (viewModel.isSignedIn()) {
         viewModel.updateVoiceName(event.getVoiceId(), event.getNewName());
      }
      return Unit.INSTANCE;
   }
}
