/*
 * Pairs StoryFeedChromeCallbacks with a Compose MutableState under the PlayerEventListener type.
 * It only keeps both references and declares no behaviour of its own.
 */
package app.story;

import androidx.compose.runtime.MutableState;

import app.player.callback.PlayerEventListener;

public final class CallbackHolder implements PlayerEventListener {
   public final StoryFeedChromeCallbacks callbackTarget;
   public final MutableState callbackState;

   public CallbackHolder(StoryFeedChromeCallbacks callbackTarget, MutableState callbackState) {
      this.callbackTarget = callbackTarget;
      this.callbackState = callbackState;
   }
}
