/*
 * Pairs a two-argument content function with a MutableState as a no-argument action. invoke passes
 * both to one of two GenderSelectionBottomSheetKt functions: the first for selector 0 and the
 * second for any other value.
 */
package app.zendario.dialog;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StateAction implements Function0 {
    public final int selector;
    public final Function2 content;
    public final MutableState state;

    public StateAction(Function2 content, MutableState state, int selector) {
        this.selector = selector;
        this.content = content;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return GenderSelectionBottomSheetKt._init_$lambda$1(this.content, this.state);
            default:
                return GenderSelectionBottomSheetKt._init_$lambda$2(this.content, this.state);
        }
    }
}
