/*
 * Clears focus and the software keyboard through one of three helpers, picked by branch. Each
 * helper gets the same FocusManager and SoftwareKeyboardController, and invoke returns that
 * helper's result.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import app.feed.SearchScreenKt;

import kotlin.jvm.functions.Function0;

import traverse.CharacterTraverseKt;

public final class FocusClearAction implements Function0 {
    public final int branch;
    public final SoftwareKeyboardController keyboardController;
    public final FocusManager focusManager;

    /**
     * Fixes branch 1, so invoke calls CharacterTraverseKt.hideKeyboard.
     */
    public FocusClearAction(FocusManager focusManager, SoftwareKeyboardController softwareKeyboardController) {
        this.branch = 1;
        this.focusManager = focusManager;
        this.keyboardController = softwareKeyboardController;
    }

    /**
     * The caller chooses branch: 0 uses the role library page helper, 1 the character traverse
     * helper, and any other value falls to the search screen's dismissKeyboard.
     */
    public FocusClearAction(int i, FocusManager focusManager, SoftwareKeyboardController softwareKeyboardController) {
        this.branch = i;
        this.keyboardController = softwareKeyboardController;
        this.focusManager = focusManager;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.branch) {
            case 0:
                return RoleLibraryPage.clearFocus(this.focusManager, this.keyboardController);
            case 1:
                return CharacterTraverseKt.hideKeyboard(this.focusManager, this.keyboardController);
            default:
                return SearchScreenKt.dismissKeyboard(this.focusManager, this.keyboardController);
        }
    }
}
