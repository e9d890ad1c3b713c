/*
 * Stores the full state and callbacks of an input bar and supplies them as layout content with
 * three arguments: the scope, the composer and the changed bits. Kind 0 expects a
 * BoxWithConstraintsScope and calls updateBoxWithConstraintsContent. Any other kind expects a
 * BoxScope and calls updateBaseOverlayContent. Both helpers receive the same eighteen stored
 * values in the same order, followed by the scope, composer and changed value. Nothing is computed
 * here.
 */
package traverse;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxWithConstraintsScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class InputBarContent implements Function3 {
    // 0 renders inside a BoxWithConstraints, otherwise inside a Box
    public final int kind;
    public final InputState inputState;
    public final String title;
    public final String subtitle;
    public final String placeholder;
    public final String inputText;
    public final boolean enabled;
    public final boolean focused;
    public final boolean loading;
    /**
     * A plain float that is passed on without any range check.
     */
    public final float progress;
    public final boolean expanded;
    public final Function0 onClick;
    public final Function1 onValueChange;
    public final Function1 onSelect;
    public final Function0 onDismiss;
    public final boolean editable;
    public final FocusManager focusManager;
    public final SoftwareKeyboardController keyboardController;
    /**
     * Passed by reference, so a write made through it by either helper changes the same state
     * object that this instance holds.
     */
    public final MutableState textState;

    /**
     * Kind comes last, after the eighteen stored values. Every value is stored exactly as given,
     * with no null or range checks.
     */
    public InputBarContent(InputState inputState, String title, String subtitle, String placeholder, String inputText, boolean enabled, boolean focused, boolean loading, float progress, boolean expanded, Function0 onClick, Function1 onValueChange, Function1 onSelect, Function0 onDismiss, boolean editable, FocusManager focusManager, SoftwareKeyboardController keyboardController, MutableState textState, int kind) {
        this.kind = kind;
        this.inputState = inputState;
        this.title = title;
        this.subtitle = subtitle;
        this.placeholder = placeholder;
        this.inputText = inputText;
        this.enabled = enabled;
        this.focused = focused;
        this.loading = loading;
        this.progress = progress;
        this.expanded = expanded;
        this.onClick = onClick;
        this.onValueChange = onValueChange;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.editable = editable;
        this.focusManager = focusManager;
        this.keyboardController = keyboardController;
        this.textState = textState;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object p1, Object p2, Object p3) {
        // p3 must be a boxed Integer, or the unboxing throws in either branch.
        switch (this.kind) {
            case 0:
                BoxWithConstraintsScope boxWithConstraintsScope = (BoxWithConstraintsScope) p1;
                return CharacterTraverseKt.updateBoxWithConstraintsContent(this.inputState, this.title, this.subtitle, this.placeholder, this.inputText, this.enabled, this.focused, this.loading, this.progress, this.expanded, this.onClick, this.onValueChange, this.onSelect, this.onDismiss, this.editable, this.focusManager, this.keyboardController, this.textState, boxWithConstraintsScope, (Composer) p2, ((Integer) p3).intValue());
            default:
                // BoxWithConstraintsScope extends BoxScope, so a constraints scope also passes
                // this cast; a plain BoxScope with kind 0 throws instead.
                BoxScope boxScope = (BoxScope) p1;
                return CharacterTraverseKt.updateBaseOverlayContent(this.inputState, this.title, this.subtitle, this.placeholder, this.inputText, this.enabled, this.focused, this.loading, this.progress, this.expanded, this.onClick, this.onValueChange, this.onSelect, this.onDismiss, this.editable, this.focusManager, this.keyboardController, this.textState, boxScope, (Composer) p2, ((Integer) p3).intValue());
        }
    }
}
