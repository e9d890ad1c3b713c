/*
 * Stores a no-argument action and, when invoked, forwards it together with the two invoke
 * arguments to one of three handlers, chosen by kind.
 */
package traverse;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.navigation2.NavDisplayHostKt;

import app.creator2.CreatorTabGuideBubbleKt;

public final class GestureCallback implements Function2 {
    // selects which handler the action is forwarded to
    public final int kind;
    public final Function0 action;

    /**
     * Kind comes first here, which is the reverse of ActionThunk.
     */
    public GestureCallback(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        // Each branch casts the arguments to different types: (PointerInputChange, Float),
        // (Boolean, Boolean) or (Composer, Integer). Kind must match the caller's argument types,
        // or a cast throws.
        switch (this.kind) {
            case 0:
                return VerticalDragHandler.handleVerticalDrag(this.action, (PointerInputChange) p1, ((Float) p2).floatValue());
            case 1:
                return NavDisplayHostKt.onToggleFlags(this.action, ((Boolean) p1).booleanValue(), ((Boolean) p2).booleanValue());
            // Any kind other than 0 or 1 ends up here and is treated as composable content.
            default:
                return CreatorTabGuideBubbleKt.guideBubblePopupContent(this.action, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
