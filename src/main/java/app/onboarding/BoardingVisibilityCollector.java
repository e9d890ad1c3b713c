package app.onboarding;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.event2.WindowEvent;

/**
 * On a home key press, marks the screen hidden and stops the stage voice.
 */
public final class BoardingVisibilityCollector implements FlowCollector {
   public final MutableState visibleState;
   public final MutableState playingState;
   public final MutableState stageState;

   public BoardingVisibilityCollector(MutableState visibleState, MutableState playingState, MutableState stageState) {
      this.visibleState = visibleState;
      this.playingState = playingState;
      this.stageState = stageState;
   }

   @Override
   public final Object emit(Object value, Continuation $completion) {
      // Every emitted value must be a HomeKeyPressed or this cast throws; nothing in the event is
      // read.
      WindowEvent.HomeKeyPressed event = (WindowEvent.HomeKeyPressed)value;
      // Marks the screen hidden first, then stops and clears the stage voice.
      BraroTiaScreenKt.BraroTiaScreen$lambda$7(this.visibleState, false);
      BraroTiaScreenKt.BraroTiaScreen$stopAndClearStageVoice(this.playingState, this.stageState);
      return Unit.INSTANCE;
   }
}
