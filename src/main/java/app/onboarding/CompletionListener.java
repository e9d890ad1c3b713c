/*
 * Serves as a MediaPlayer completion callback that hands the finished player to a release helper;
 * kind 0 treats target as a MutableState, any other kind as a MediaPlayer array.
 */
package app.onboarding;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableState;

import oags.BoardingVideoLoader;

/**
 * Releases a finished media player; kind selects where it is held.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
   public final Object target;
   public final int kind;

   public CompletionListener(Object target,int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onCompletion(MediaPlayer player) {
      switch (kind){
         case 0:
            VoicePlaybackJob.releaseAndClear((MutableState) this.target, player);
            break;
          default:
              BoardingVideoLoader.releaseAndClear((MediaPlayer[]) this.target, player);
   }
}
}
