/*
 * Exposes one of two no-argument SingleFeedScreen lambdas over a shared SingleFeedViewModel as a
 * Function0, picked by the kind given at construction.
 */
package ommy;

import kotlin.jvm.functions.Function0;

public final class SwitchedFunction0Adapter implements Function0 {
    public final int kind;
    public final SingleFeedViewModel viewModel;

    public SwitchedFunction0Adapter(SingleFeedViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SingleFeedScreenKt.SingleFeedScreen$lambda$2(this.viewModel);
            // Every kind except 0, including negative values, runs the lambda numbered 7.
            default:
                return SingleFeedScreenKt.SingleFeedScreen$lambda$7(this.viewModel);
        }
    }
}
