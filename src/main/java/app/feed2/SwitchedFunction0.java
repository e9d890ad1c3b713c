/*
 * Packages one of four no-argument StoryListScreen lambdas over a shared UserFeedViewModel as a
 * single Function0, chosen by an integer kind fixed at construction.
 */
package app.feed2;

import kotlin.jvm.functions.Function0;

public final class SwitchedFunction0 implements Function0 {
    public final int kind;
    public final UserFeedViewModel viewModel;

    public SwitchedFunction0(UserFeedViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return StoryListScreenKt.StoryListScreen_qmY5o_k$lambda$0(this.viewModel);
            case 1:
                return StoryListScreenKt.StoryListScreen_qmY5o_k$lambda$1(this.viewModel);
            case 2:
                return StoryListScreenKt.StoryListScreen_qmY5o_k$lambda$2(this.viewModel);
            // Any kind other than 0, 1 or 2, including negative values, falls through to the
            // fourth lambda.
            default:
                return StoryListScreenKt.StoryListScreen_qmY5o_k$lambda$3(this.viewModel);
        }
    }
}
