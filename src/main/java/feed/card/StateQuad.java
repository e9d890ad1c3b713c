/*
 * Player-state listener that keeps four Compose State holders. Because it stores the holders and
 * not their values, anything reading them later sees the value current at that moment.
 */
package feed.card;

import androidx.compose.runtime.State;

import app.player.callback.PlayerStateListener;

public final class StateQuad implements PlayerStateListener {
   public final State pauseCallbackState;
   public final State storyItemState;
   public final State pageNameState;
   public final State sourceConfigState;

   public StateQuad(State pauseCallbackState, State storyItemState, State pageNameState, State sourceConfigState) {
      this.pauseCallbackState = pauseCallbackState;
      this.storyItemState = storyItemState;
      this.pageNameState = pageNameState;
      this.sourceConfigState = sourceConfigState;
   }
}
