/*
 * Reacts to each home key event from a flow by marking the screen not visible and shutting down
 * the stage voice. The three MutableState holders are passed in, so writes here land in state held
 * by the caller. StageVoiceCollector reuses the static helper for focus loss.
 */
package app.onboarding;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowCollector;

import app.event2.WindowEvent;

/**
 * On a home key press, marks the screen hidden and stops the stage voice.
 */
public final class BoardingVisibilityCollector implements FlowCollector {
   public final MutableState visibleState;
   public final MutableState jobState;
   public final MutableState playerState;

   public BoardingVisibilityCollector(MutableState visibleState, MutableState jobState, MutableState playerState) {
      this.visibleState = visibleState;
      this.jobState = jobState;
      this.playerState = playerState;
   }

   @Override
   public final Object emit(Object value, Continuation $completion) {
      // The cast throws ClassCastException for anything but a HomeKeyPressed, so the upstream flow
      // must deliver only that type.
      WindowEvent.HomeKeyPressed event = (WindowEvent.HomeKeyPressed)value;
      this.visibleState.setValue(false);
      stopAndClearStageVoice(this.jobState, this.playerState);
      return Unit.INSTANCE;
   }

   /** Same steps as BraroTiaScreen's stopAndClearStageVoice: cancels the voice job, stops and frees the player. */
   static void stopAndClearStageVoice(MutableState jobState, MutableState playerState) {
      Job job = (Job) jobState.getValue();
      if (job != null) {
         job.cancel((CancellationException) null);
      }
      // Both holders are reset to null even when already empty, so a later call finds nothing to
      // cancel or release twice.
      jobState.setValue(null);
      MediaPlayer player = (MediaPlayer) playerState.getValue();
      if (player != null) {
         if (player.isPlaying()) {
            player.stop();
         }
         player.release();
      }
      playerState.setValue(null);
   }
}
