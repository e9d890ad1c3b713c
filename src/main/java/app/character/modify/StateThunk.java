/*
 * A no-argument callback that runs either the select-image or the edit-image click handler of the
 * character modify overlay, passing the stored label, State and Function1 block. The kind given at
 * construction picks the handler.
 */
package app.character.modify;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateThunk implements Function0 {
    public final String label;
    // Selects which of the two callbacks this instance runs.
    public final int kind;
    public final State state;
    public final Function1 block;
    @Override
    public final Object invoke() {
        // Kind 0 runs the select handler; any other value runs the edit handler.
        switch (this.kind) {
            case 0:
                return CharacterModifyOverlayKt.onSelectImageClick(label, state, block);
            default:
                return CharacterModifyOverlayKt.onEditImageClick(label, state, block);
        }
    }

    public StateThunk(String label, State state, Function1 block, int kind) {
        this.kind = kind;
        this.label = label;
        this.state = state;
        this.block = block;
    }
}
