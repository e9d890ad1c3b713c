/*
 * Wraps a draft view model as a no-argument callback that runs one of the completion dialog's
 * click handlers, picked by an integer fixed at construction.
 */
package app.draft;

import kotlin.jvm.functions.Function0;

public final class DraftCompletionLambda implements Function0 {
    public final int mode;
    public final DraftCompletionViewModel owner;

    public DraftCompletionLambda(DraftCompletionViewModel viewModel, int kind) {
        this.mode = kind;
        this.owner = viewModel;
    }

    @Override
    public final Object invoke() {
        // Mode 0 runs the disagree handler; any other value, such as 1, runs the agree handler.
        switch (this.mode) {
            case 0:
                return DraftCompletionDialogKt.onDisagreeClick(this.owner);
            default:
                return DraftCompletionDialogKt.onAgreeClick(this.owner);
        }
    }
}
