/*
 * Captures an enabled flag, a Function1 and a MutableState. On each call it passes them, with the
 * incoming value, to one of four change handlers chosen by kind. Kinds 0 and 1 expect a Boolean.
 * Kind 2 and every other kind expect a TextFieldValue.
 */
package app.globalchat;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.input.TextFieldValue;

import kotlin.jvm.functions.Function1;

import app.fenbelix.VerticalStoryPlayerKt;
import traverse.CharacterTraverseKt;
import traverse.TraverseOverlays;

public final class ToggleHandler implements Function1 {
    public final boolean                    enabled;
    public final Function1 onChange;
    public final MutableState     state;
    public final int                           kind;

    public ToggleHandler(boolean enabled,
                  Function1 onChange,
                  MutableState state,
                  int kind) {
        this.kind     = kind;
        this.enabled  = enabled;
        this.onChange = onChange;
        this.state    = state;
    }

    @Override
    public Object invoke(Object argument) {
        switch (this.kind) {
            case 0: {
                // Unboxing here means a null argument throws NullPointerException instead of
                // reaching the handler.
                final boolean togglePressed = (Boolean) argument;
                return GlobalChatConversationCardKt.onToggleChanged(this.enabled, this.onChange, this.state,
                        togglePressed);
            }
            case 1: {
                final boolean togglePressed = (Boolean) argument;
                return VerticalStoryPlayerKt.setAndNotifyState(this.enabled, this.onChange,
                        this.state, togglePressed);
            }
            case 2: {
                return CharacterTraverseKt.onTextFieldValueChange(this.enabled, this.onChange, this.state, (TextFieldValue) argument);
            }
            // Covers kind 3 and any other value, so an unexpected kind is handled as a traverse
            // text change.
            default: {
                return TraverseOverlays.onTraverseTextChange(this.enabled, this.onChange, this.state, (TextFieldValue) argument);
            }
        }
    }
}
