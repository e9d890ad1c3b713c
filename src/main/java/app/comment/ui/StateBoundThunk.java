/*
 * Binds a two-argument callback, a MutableState and a MutableIntState into a no-argument click
 * action for the comment author block. Variant 0 runs the collapse handler and any other variant
 * runs the expand handler, each receiving the same three values.
 */
package app.comment.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StateBoundThunk implements Function0 {
    public final int variant;
    public final Function2 callback;
    public final MutableState state;
    public final MutableIntState intState;

    /**
     * The last parameter is the variant; the three state and callback references are stored as
     * given, so both handlers work on the caller's objects.
     */
    public StateBoundThunk(Function2 function2, MutableState mutableState, MutableIntState mutableIntState, int i) {
        this.variant = i;
        this.callback = function2;
        this.state = mutableState;
        this.intState = mutableIntState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CommentAuthorBlockKt.onCollapseClicked(this.callback, this.state, this.intState);
            default:
                return CommentAuthorBlockKt.onExpandClicked(this.callback, this.state, this.intState);
        }
    }
}
