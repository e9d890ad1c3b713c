/*
 * Supplies a DisposableEffect body that hands a focus manager and a shared focused state to one of
 * two SafeBasicTextFieldKt focus-effect builders, picked by the mode.
 */
package compose.widget;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;

import kotlin.jvm.functions.Function1;

public final class FocusDisposableEffect implements Function1 {
    // Selects which focus effect this callback forwards to
    public final int mode;
    public final FocusManager focusManager;
    public final MutableState focused;
    public FocusDisposableEffect(FocusManager focusManager, MutableState focused, int mode) {
        this.mode = mode;
        this.focusManager = focusManager;
        this.focused = focused;
    }

    @Override
    public final Object invoke(Object scope) {
        // Only mode 0 takes the primary builder; 1 and every other value reach the secondary one.
        switch (this.mode) {
            default:
                break;
            case 0:
                return SafeBasicTextFieldKt.createFocusEffect(this.focusManager, this.focused, (DisposableEffectScope)scope);
            case 1:
                break;
        }
        return SafeBasicTextFieldKt.createSecondaryFocusEffect(this.focusManager, this.focused, (DisposableEffectScope)scope);
    }
}
