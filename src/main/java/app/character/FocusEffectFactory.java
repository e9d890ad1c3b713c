/*
 * Builds the focus-clearing disposable effect for one of three screens when handed a
 * DisposableEffectScope, passing along the stored FocusManager and SoftwareKeyboardController. The
 * kind fixed at construction decides which screen-level builder every call reaches.
 */
package app.character;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.jvm.functions.Function1;

import brarotia.stage.ConfirmStageLayoutKt;

import app.profile.edit.ProfileEditKt;

public final class FocusEffectFactory implements Function1 {
    // Selects which screen's focus effect this instance creates.
    public final int kind;
    public final FocusManager focusManager;
    public final SoftwareKeyboardController keyboardController;
    @Override
    public final Object invoke(Object scope) {
        // Kind 0 goes to the character name overlay builder and 1 to the confirm stage builder;
        // any other value, not only 2, falls through to the profile edit builder.
        switch (this.kind) {
            case 0:
                // The scope is cast unchecked, so an argument that is not a DisposableEffectScope
                // makes invoke throw ClassCastException.
                return CharacterNameModifyOverlayKt.createClearFocusEffect(focusManager, keyboardController, (DisposableEffectScope)scope);
            case 1:
                return ConfirmStageLayoutKt.createFocusDisposableEffect(focusManager, keyboardController, (DisposableEffectScope)scope);
            default:
                return ProfileEditKt.createFocusDisposable(focusManager, keyboardController, (DisposableEffectScope)scope);
        }
    }

    public FocusEffectFactory(int kind, FocusManager focusManager, SoftwareKeyboardController softwareKeyboardController) {
        this.kind = kind;
        this.focusManager = focusManager;
        this.keyboardController = softwareKeyboardController;
    }
}
