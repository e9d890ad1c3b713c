/*
 * Adapts a one-string callback to one of two handlers that take the view model, fourteen captured
 * values and the string. Kind 0 calls onTextFieldChanged and any other kind calls onFieldChanged.
 * Both branches pass the same argument list, so the two handlers share one parameter layout.
 * Compared with FormInputLambda, it captures an enabledState but no confirmation state, and it
 * passes the view model first.
 */
package app.globalchat;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;

import kotlin.jvm.functions.Function1;

/**
 * One-string callback that passes the view model, the captured form states and the string to the handler chosen by kind.
 */
public final class FormSubmitLambda implements Function1 {
    public final GlobalZenroBexViewModel2 viewModel;
    public final MutableState nameState;
    public final MutableState emailState;
    public final MutableState passwordState;
    public final MutableState codeState;
    public final MutableState enabledState;
    /**
     * A boolean fixed at construction; the enabledState beside it is a mutable state whose current
     * value a handler can read at call time.
     */
    public final boolean enabled;
    public final FocusManager focusManager;
    public final State isValidState;
    public final MutableState hintState;
    public final MutableState cursorState;
    public final MutableState visibilityState;
    public final MutableIntState focusIndexState;
    public final MutableState inputTextState;
    public final MutableState submitState;
    /**
     * Any value other than 0 selects onFieldChanged.
     */
    public final int kind;

    /**
     * focusIndexState is the second constructor parameter but is forwarded thirteenth to the
     * handler, after the view model and eleven other captured values.
     */
    public FormSubmitLambda(int kind, MutableIntState focusIndexState, MutableState nameState, MutableState emailState, MutableState passwordState, MutableState codeState, MutableState enabledState, MutableState hintState, MutableState cursorState, MutableState visibilityState, MutableState inputTextState, MutableState submitState, State isValidState, FocusManager focusManager, GlobalZenroBexViewModel2 viewModel, boolean enabled) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.nameState = nameState;
        this.emailState = emailState;
        this.passwordState = passwordState;
        this.codeState = codeState;
        this.enabledState = enabledState;
        this.enabled = enabled;
        this.focusManager = focusManager;
        this.isValidState = isValidState;
        this.hintState = hintState;
        this.cursorState = cursorState;
        this.visibilityState = visibilityState;
        this.focusIndexState = focusIndexState;
        this.inputTextState = inputTextState;
        this.submitState = submitState;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                // The argument is cast inside each branch; a non-String throws ClassCastException,
                // while null passes the cast and reaches the handler.
                return GlobalZenroBexScreenKt.onTextFieldChanged(this.viewModel, this.nameState, this.emailState, this.passwordState, this.codeState, this.enabledState, this.enabled, this.focusManager, this.isValidState, this.hintState, this.cursorState, this.visibilityState, this.focusIndexState, this.inputTextState, this.submitState, (String) p1);
            default:
                return GlobalZenroBexScreenKt.onFieldChanged(this.viewModel, this.nameState, this.emailState, this.passwordState, this.codeState, this.enabledState, this.enabled, this.focusManager, this.isValidState, this.hintState, this.cursorState, this.visibilityState, this.focusIndexState, this.inputTextState, this.submitState, (String) p1);
        }
    }
}
