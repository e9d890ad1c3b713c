/*
 * Forwards each onChange call to the static TransformedTextFieldState.aaod helper, together with
 * the stored delegate listener and transformed state. The adapter keeps no other state.
 */
package androidx.compose.foundation.text.input.internal;

import androidx.compose.foundation.text.input.TextFieldCharSequence;
import androidx.compose.foundation.text.input.TextFieldState;

public final class apn implements TextFieldState.NotifyImeListener {
   public final TextFieldState.NotifyImeListener a;
   public final TransformedTextFieldState aalz;

   public apn(TransformedTextFieldState transformedState, TextFieldState.NotifyImeListener delegate) {
      super();
      this.a = delegate;
      this.aalz = transformedState;
   }

   @Override   // androidx.compose.foundation.text.input.TextFieldState$NotifyImeListener
   public final void onChange(TextFieldCharSequence oldValue, TextFieldCharSequence newValue, boolean restartImeIfContentChanges) {
      // Passes the delegate first, then the transformed state, then the old value, new value and
      // restart flag unchanged.
      TransformedTextFieldState.aaod(this.a, this.aalz, oldValue, newValue, restartImeIfContentChanges);
   }
}
