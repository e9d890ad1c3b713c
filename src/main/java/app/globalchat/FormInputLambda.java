/*
 * Adapts a two-string callback to one of two handlers that each take fifteen captured values
 * followed by the two strings. Kind 0 calls onSendMessage and any other kind calls
 * onStoryDraftSaved. The constructor stores the states, focus manager, view model and enabled flag
 * once, and invoke forwards them in the same fixed order to either handler, so both handlers must
 * share that parameter layout.
 */
package app.globalchat;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;

import kotlin.jvm.functions.Function2;

/**
 * Two-string callback that passes the captured form states and both strings to the handler chosen by kind.
 */
public final class FormInputLambda implements Function2 {
    /**
     * Captured by reference: the instance holds the very MutableState objects its creator passed
     * in, not copies of their values.
     */
    public final MutableState nameState;
    public final MutableState emailState;
    public final MutableState passwordState;
    public final MutableState confirmState;
    public final MutableState codeState;
    /**
     * A plain boolean fixed when the instance is built; unlike the State fields, it does not
     * follow later changes.
     */
    public final boolean enabled;
    public final GlobalZenroBexViewModel2 viewModel;
    public final FocusManager focusManager;
    public final State isValidState;
    public final MutableState hintState;
    public final MutableState cursorState;
    public final MutableState visibilityState;
    public final MutableIntState focusIndexState;
    public final MutableState inputTextState;
    public final MutableState submitState;
    /**
     * Only 0 is matched explicitly; any other value selects onStoryDraftSaved.
     */
    public final int kind;

    /**
     * Parameter order differs from forwarding order: focusIndexState is the second constructor
     * parameter but is passed thirteenth to the handler, after visibilityState.
     */
    public FormInputLambda(int kind, MutableIntState focusIndexState, MutableState nameState, MutableState emailState, MutableState passwordState, MutableState confirmState, MutableState codeState, MutableState hintState, MutableState cursorState, MutableState visibilityState, MutableState inputTextState, MutableState submitState, State isValidState, FocusManager focusManager, GlobalZenroBexViewModel2 viewModel, boolean enabled) {
        this.kind = kind;
        this.nameState = nameState;
        this.emailState = emailState;
        this.passwordState = passwordState;
        this.confirmState = confirmState;
        this.codeState = codeState;
        this.enabled = enabled;
        this.viewModel = viewModel;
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
    public final Object invoke(Object p1, Object p2) {
        // Both arguments are cast before the branch, so a non-String argument throws
        // ClassCastException whatever the kind; null passes the cast and reaches the handler.
        String name = (String) p1;
        String pwd = (String) p2;
        switch (this.kind) {
            case 0:
                return GlobalZenroBexScreenKt.onSendMessage(this.nameState, this.emailState, this.passwordState, this.confirmState, this.codeState, this.enabled, this.viewModel, this.focusManager, this.isValidState, this.hintState, this.cursorState, this.visibilityState, this.focusIndexState, this.inputTextState, this.submitState, name, pwd);
            default:
                return GlobalZenroBexScreenKt.onStoryDraftSaved(this.nameState, this.emailState, this.passwordState, this.confirmState, this.codeState, this.enabled, this.viewModel, this.focusManager, this.isValidState, this.hintState, this.cursorState, this.visibilityState, this.focusIndexState, this.inputTextState, this.submitState, name, pwd);
        }
    }
}
