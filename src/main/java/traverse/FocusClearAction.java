/*
 * Stores a focus manager, a keyboard controller and a completion callback as a no-argument action.
 * When invoked, it hands all three to one of two helpers. The constructor that was used decides
 * which helper runs; kind records that choice and never changes afterwards.
 */
package traverse;

import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.jvm.functions.Function0;

import brarotia.stage.TextInputStageLayoutKt;

public final class FocusClearAction implements Function0 {
    // set by the constructor used: 0 for the traverse overlay, 1 for the onboarding stage
    public final int kind;
    public final FocusManager focusManager;
    public final SoftwareKeyboardController keyboardController;
    public final Function0 onDone;

    /**
     * The two constructors differ only in parameter order. If a caller swaps the first two
     * arguments, the call still compiles but selects the other constructor, and so the other
     * helper.
     */
    public FocusClearAction(FocusManager focusManager, SoftwareKeyboardController keyboardController, Function0 onDone) {
        this.kind = 0;
        this.focusManager = focusManager;
        this.keyboardController = keyboardController;
        this.onDone = onDone;
    }

    public FocusClearAction(SoftwareKeyboardController keyboardController, FocusManager focusManager, Function0 onDone) {
        this.kind = 1;
        this.keyboardController = keyboardController;
        this.focusManager = focusManager;
        this.onDone = onDone;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only kinds 0 and 1 can be set, so default handles exactly kind 1.
        switch (this.kind) {
            case 0:
                SoftwareKeyboardController softwareKeyboardController = this.keyboardController;
                Function0 onDone = this.onDone;
                return TraverseOverlays.clearFocusAndRun(this.focusManager, softwareKeyboardController, onDone);
            default:
                FocusManager focusManager = this.focusManager;
                Function0 onDone2 = this.onDone;
                // Both helpers receive the focus manager, the keyboard controller and onDone in
                // the same order, whatever the constructor order was.
                return TextInputStageLayoutKt.dismissKeyboardAndFocus(focusManager, this.keyboardController, onDone2);
        }
    }
}
