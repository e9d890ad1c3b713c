package app.dispatch3;

import kotlin.jvm.functions.Function0;

import brarotia.stage.WelcomeStageKt;

import quatevik.QuateVikCompletionDialogs;

/**
 * Zero-argument callback that passes two strings and an action to one of the dialog click
 * handlers, chosen by {@code selector}.
 */
public final class StyleDialogInvoker implements Function0 {
    /**
     * Selectors 0 to 3 pick the named handlers. Any other value, including a negative one, reaches
     * onAgreeClick.
     */
    public final int selector;
    public final String firstArg;
    public final String secondArg;
    public final Function0 action;

    public StyleDialogInvoker(String firstArg, String secondArg, Function0 action, int selector) {
        this.selector = selector;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Every branch receives the same three captured values, in the order they were given to
        // the constructor.
        switch (selector) {
            case 0: return StyleConfirmDialogKt.onCancelClick(firstArg, secondArg, action);
            case 1: return StyleConfirmDialogKt.onCreateClick(firstArg, secondArg, action);
            case 2: return WelcomeStageKt.trackStartNowClick(firstArg, secondArg, action);
            case 3: return QuateVikCompletionDialogs.onDisagreeClick(firstArg, secondArg, action);
            default: return QuateVikCompletionDialogs.onAgreeClick(firstArg, secondArg, action);
        }
    }
}
