/*
 * Defers one of two handlers, each given the captured view model and callback: kind 0 calls
 * runWithCreatorCallback and any other kind calls onDialogDismiss. Nothing runs until invoke is
 * called, and the handler's result is returned as is.
 */
package app.globalchat;

import kotlin.jvm.functions.Function0;

/**
 * No-argument callback that passes the view model and a callback to the handler chosen by kind.
 */
public final class CreatorCallbackLambda implements Function0 {
    public final GlobalZenroBexViewModel2 viewModel;
    public final Function0 callback;
    public final int kind;

    public CreatorCallbackLambda(GlobalZenroBexViewModel2 viewModel, Function0 callback, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 is matched explicitly, so every other value, negative ones included, takes
        // the onDialogDismiss path.
        switch (this.kind) {
            case 0:
                GlobalZenroBexViewModel2 viewModel1 = this.viewModel;
                Function0 cb1 = this.callback;
                return GlobalZenroBexScreenKt.runWithCreatorCallback(viewModel1, cb1);
            default:
                GlobalZenroBexViewModel2 viewModel2 = this.viewModel;
                Function0 cb2 = this.callback;
                return GlobalZenroBexScreenKt.onDialogDismiss(viewModel2, cb2);
        }
    }
}
