package app.onboarding;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.event2.WindowEvent;

/**
 * Tracks window focus and stops the stage voice when focus is lost.
 */
public final class StageVoiceCollector implements FlowCollector {
   public final MutableState visibleState;
   public final MutableState playingState;
   public final MutableState stageState;

   public StageVoiceCollector(MutableState visibleState, MutableState playingState, MutableState stageState) {
      this.visibleState = visibleState;
      this.playingState = playingState;
      this.stageState = stageState;
   }

   @Override
   public Object emit(Object value, Continuation $completion) {
      // Every emitted value must be a WindowFocusChanged or this cast throws.
      WindowEvent.WindowFocusChanged event = (WindowEvent.WindowFocusChanged)value;
      // Visibility follows focus both ways, but the voice is only stopped on losing focus and
      // never restarted on regaining it.
      this.visibleState.setValue(event.getHasFocus());
      if (!event.getHasFocus()) {
         BoardingVisibilityCollector.stopAndClearStageVoice(this.playingState, this.stageState);
      }

      return Unit.INSTANCE;
   }
}
