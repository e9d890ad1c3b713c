/*
 * Hands a captured Function1 callback and MutableState to one of five handlers chosen by kind: 0
 * QuestionCardContent.dispatchToggle, 1 and 2 the previous and next handlers of
 * GlobalChatTopComponents, 3 CustomStyleManageDialogs.promptInputChanged, any other kind the
 * name-modify overlay submit.
 */
package zenrobex.ui;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.character.CharacterNameModifyOverlayKt;
import app.globalchat.GlobalChatTopComponents;
import mdis.CustomStyleManageDialogs;

// Shared callback class; kind selects which body runs.
public final class DispatchAction implements Function0 {
    public final int kind;
    public final Function1 onAction;
    public final MutableState state;

    /**
     * Constructor order is kind, state, callback, while every handler takes the callback first and
     * the state second.
     */
    public DispatchAction(int i, MutableState mutableState, Function1 function1) {
        this.kind = i;
        this.onAction = function1;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {

        switch (this.kind) {
            case 0:
                return QuestionCardContent.dispatchToggle(this.onAction, this.state);
            case 1:
                return GlobalChatTopComponents.dispatchPrev(this.onAction, this.state);
            case 2:
                return GlobalChatTopComponents.dispatchNext(this.onAction, this.state);
            case 3:
                return CustomStyleManageDialogs.promptInputChanged(this.onAction, this.state);
            // Kind 4 and any value outside 0 to 3 land here.
            default:
                return CharacterNameModifyOverlayKt.handleSubmitRequested(this.onAction, this.state);
        }
    }
}
