/*
 * Bundles a one-argument and a two-argument callback with three MutableStates into a no-argument
 * trigger. Variant 0 runs the comment item's state trigger and any other variant runs the reply
 * item's, both receiving the five values in constructor order. The three states are held by
 * reference, so any writes a handler makes land in the caller's state objects.
 */
package app.comment.ui;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StateTriggerThunk implements Function0 {
    public final int variant;
    public final Function1 onChange;
    public final Function2 onAction;
    public final MutableState inputState;
    public final MutableState selectionState;
    public final MutableState visibleState;

    /**
     * The variant is the last parameter; the rest are stored in the order the targets expect them.
     */
    public StateTriggerThunk(Function1 function1, Function2 function2, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.variant = i;
        this.onChange = function1;
        this.onAction = function2;
        this.inputState = mutableState;
        this.selectionState = mutableState2;
        this.visibleState = mutableState3;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CommentItemViewKt.invokeItemStateTrigger(this.onChange, this.onAction, this.inputState, this.selectionState, this.visibleState);
            default:
                return ReplyItemViewKt.updateReplyStateTrigger(this.onChange, this.onAction, this.inputState, this.selectionState, this.visibleState);
        }
    }
}
