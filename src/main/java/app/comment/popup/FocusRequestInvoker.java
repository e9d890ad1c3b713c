/*
 * Zero-argument callback that passes a captured focus requester and keyboard controller to one of
 * two requestFocusAndShowKeyboard helpers and returns that helper's result.
 */
package app.comment.popup;

import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.jvm.functions.Function0;

import brarotia.stage.ConfirmStageLayoutKt;

public final class FocusRequestInvoker implements Function0 {
    public final int selector;
    public final FocusRequester focusRequester;
    public final SoftwareKeyboardController keyboardController;

    /**
     * Selector is the last argument here, unlike AboutActionInvoker, where it comes first; 0 picks
     * the comment input bar helper and any other value picks the confirm-stage one.
     */
    public FocusRequestInvoker(FocusRequester focusRequester, SoftwareKeyboardController keyboardController, int selector) {
        this.selector = selector;
        this.focusRequester = focusRequester;
        this.keyboardController = keyboardController;
    }

    @Override public final Object invoke() {
        switch (selector) {
            case 0: return CommentInputBarKt.requestFocusAndShowKeyboard(focusRequester, keyboardController);
            default: return ConfirmStageLayoutKt.requestFocusAndShowKeyboard(focusRequester, keyboardController);
        }
    }
}
