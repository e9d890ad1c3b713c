/*
 * Captures a label, a modifier, a float and two ints, and replays them as a composable call. Kind
 * 0 draws ReasonFeedbackKt.renderLabelText, and any other kind draws renderLabelBadge.
 */
package app.compose.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class TextFunction2 implements Function2 {
    public final int kind;
    public final String label;
    public final Modifier modifier;
    public final float elevation;
    public final int count;
    public final int spacing;

    public TextFunction2(String str, Modifier modifier, float f, int i, int i2, int i3) {
        // The kind comes from the final constructor argument, i3. Every other argument is stored
        // as given.
        this.kind = i3;
        this.label = str;
        this.modifier = modifier;
        this.elevation = f;
        this.count = i;
        this.spacing = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // The boxed Integer from Compose is unboxed and passed last, after the Composer.
                int intValue = ((Integer) obj2).intValue();
                return ReasonFeedbackKt.renderLabelText(this.label, this.modifier, this.elevation, this.count, this.spacing, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return ReasonFeedbackKt.renderLabelBadge(this.label, this.modifier, this.elevation, this.count, this.spacing, composer2, intValue2);
        }
    }
}
