/*
 * A no-argument callback that runs either the delete-image or the clear-image click handler of the
 * character modify overlay, passing the stored label, State and MutableState. The kind given at
 * construction decides which handler every call runs.
 */
package app.character.modify;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

public final class MutableStateThunk implements Function0 {
    public final String label;
    // Selects which of the two callbacks this instance runs.
    public final int kind;
    public final State state;
    public final MutableState mutableState;
    @Override
    public final Object invoke() {
        // Kind 0 runs the delete handler; every other value runs the clear handler.
        switch (this.kind) {
            case 0:
                return CharacterModifyOverlayKt.onDeleteImageClick(label, state, mutableState);
            default:
                return CharacterModifyOverlayKt.onClearImageClick(label, state, mutableState);
        }
    }

    public MutableStateThunk(String label, State state, MutableState mutableState, int kind) {
        this.kind = kind;
        this.label = label;
        this.state = state;
        this.mutableState = mutableState;
    }
}
