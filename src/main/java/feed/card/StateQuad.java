package feed.card;

import androidx.compose.runtime.State;

import interaction.InteractionStates;

/**
 * Holds four State holders, not their values. Readers calling getValue later see current values,
 * not those at construction.
 */
public final class StateQuad implements InteractionStates {
   public final State firstState;
   public final State secondState;
   public final State thirdState;
   public final State fourthState;

   public StateQuad(State firstState, State secondState, State thirdState, State fourthState) {
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
   }
}
