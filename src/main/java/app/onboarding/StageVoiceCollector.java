/*
 * Mirrors window focus into the shared visible state and, on losing focus, cancels the voice job
 * and releases the player through the same helper used for the home key.
 */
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
   public final MutableState jobState;
   public final MutableState playerState;

   public StageVoiceCollector(MutableState visibleState, MutableState jobState, MutableState playerState) {
      this.visibleState = visibleState;
      this.jobState = jobState;
      this.playerState = playerState;
   }

   @Override
   public Object emit(Object value, Continuation $completion) {
      WindowEvent.WindowFocusChanged event = (WindowEvent.WindowFocusChanged)value;
      // Visibility follows focus both ways, but regaining focus does not restart the voice; only
      // losing it touches the job and player.
      this.visibleState.setValue(event.getHasFocus());
      if (!event.getHasFocus()) {
         BoardingVisibilityCollector.stopAndClearStageVoice(this.jobState, this.playerState);
      }

      return Unit.INSTANCE;
   }
}
