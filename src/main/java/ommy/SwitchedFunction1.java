/*
 * Exposes one of two single-argument SingleFeedScreen lambdas bound to a SingleFeedViewModel as a
 * Function1, with the kind given at construction picking the target.
 */
package ommy;

import app.state.model.UserInitParam;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class SwitchedFunction1 implements Function1 {
    public final int kind;
    public final SingleFeedViewModel viewModel;

    public SwitchedFunction1(SingleFeedViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        // Kind 0 expects a UserInitParam and any other kind a Pair; an argument of the wrong type
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                return SingleFeedScreenKt.SingleFeedScreen$lambda$1(this.viewModel, (UserInitParam) argument);
            default:
                return SingleFeedScreenKt.SingleFeedScreen$lambda$4$lambda$3(this.viewModel, (Pair) argument);
        }
    }
}
