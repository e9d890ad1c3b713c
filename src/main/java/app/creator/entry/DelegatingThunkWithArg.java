/*
 * Turns a captured SelroToViewModel, a second Function0 and a fixed id into a no-argument
 * callback. When it runs, it hands the view model and that action to one of three SelroToScreenKt
 * functions and returns the result.
 */
package app.creator.entry;

import kotlin.jvm.functions.Function0;

/**
 * Like [DelegatingThunk], but forwards an extra thunk argument to the target.
 */
public final class DelegatingThunkWithArg implements Function0 {
    public final int id;
    public final SelroToViewModel viewModel;
    /**
     * This is passed on to the chosen target as is. This class never calls it directly.
     */
    public final Function0 action;

    public DelegatingThunkWithArg(SelroToViewModel selroToViewModel, Function0 function0, int i) {
        this.id = i;
        this.viewModel = selroToViewModel;
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Id 0 picks invokeAfterLogin and 1 picks invokeWhenReady. Id 2, or any other value, picks
        // registerLoginCallback.
        switch (this.id) {
            case 0:
                return SelroToScreenKt.invokeAfterLogin(this.viewModel, this.action);
            case 1:
                return SelroToScreenKt.invokeWhenReady(this.viewModel, this.action);
            default:
                return SelroToScreenKt.registerLoginCallback(this.viewModel, this.action);
        }
    }
}
