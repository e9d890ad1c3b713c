/*
 * Renders one of two text-input bodies that share a focus requester and a state, as a composable
 * Function2 over the Composer and the changed-flags integer.
 */
package loxs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.jvm.functions.Function2;

import mdis.CustomStyleManageDialogs;

// Shared composable lambda; the selector picks which focused input is rendered.
public final class FocusRequestComposable implements Function2 {
    /**
     * 0 selects the name input section, and every other value selects the rename dialog content.
     */
    public final int selector;
    public final FocusRequester focusRequester;
    public final MutableState state;

    public FocusRequestComposable(FocusRequester focusRequester, MutableState state, int selector) {
        this.selector = selector;
        this.focusRequester = focusRequester;
        this.state = state;
    }

	@Override
    public final Object invoke(Object composer, Object arg) {
        switch (selector) {
            case 0:
                // arg must be a non-null Integer, because it is unboxed before the call and a null
                // throws NullPointerException.
                return StyleInfoEditWidgets.NameInputSection(focusRequester, state, (Composer) composer, ((Integer) arg).intValue());
            default:
                return CustomStyleManageDialogs.renameStyleDialogContent(focusRequester, state, (Composer) composer, ((Integer) arg).intValue());
        }
    }
}
