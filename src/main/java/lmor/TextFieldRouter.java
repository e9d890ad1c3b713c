/*
 * Routes input-field events for a captured view model to one of four CreationTabInputActions
 * handlers, casting the argument per kind: 0 a TextFieldValue, 1 a Boolean, 2 a Function1, any
 * other kind a DisposableEffectScope.
 */
package lmor;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.text.input.TextFieldValue;

import kotlin.jvm.functions.Function1;

// Shared callback class; kind selects which body runs.
public final class TextFieldRouter implements Function1 {
    public final int kind;
    public final GlobalZenroBexViewModel viewModel;

    public TextFieldRouter(GlobalZenroBexViewModel globalZenroBexViewModel, int i) {
        this.kind = i;
        this.viewModel = globalZenroBexViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {

        switch (this.kind) {
            case 0:
                TextFieldValue textFieldValue = (TextFieldValue) obj;
                return CreationTabInputActions.onInputValueChange(this.viewModel, textFieldValue);
            case 1:
                // Unboxing to boolean throws NullPointerException on a null argument, unlike the
                // other casts, which let null through.
                boolean booleanValue = (Boolean) obj;
                return CreationTabInputActions.onInputToggle(this.viewModel, booleanValue);
            case 2:

                return CreationTabInputActions.bindInputHandler(
                        this.viewModel,
                        (Function1) obj
                );
            // Covers kind 3 and any value outside 0 to 2.
            default:
                return CreationTabInputActions.setUpInputEffect(
                        this.viewModel,
                        (DisposableEffectScope)obj
                );
        }
    }
}
