/*
 * Captures the arguments of one of two settings composables so Compose can call it again as a
 * Function2 taking a Composer and an int of flags. The first constructor targets the settings
 * group lambda with a List of content, the second the settings layout lambda with a Function1. In
 * both cases invoke forwards every captured value unchanged, followed by the two call arguments.
 */
package feed.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeLambda2 implements Function2 {
    /**
     * Set only by the constructors: 0 for the List form, 1 for the Function1 form; invoke relies
     * on it to cast content to the right type.
     */
    public final int kind;
    public final float itemSpacing;
    public final boolean showDivider;
    public final long backgroundColor;
    public final float cornerRadius;
    public final long dividerColor;
    public final float dividerThickness;
    public final Modifier modifier;
    /**
     * Holds either a List or a Function1 depending on kind, so its declared type is Object.
     */
    public final Object content;
    public final int changed;
    public final int defaults;

    public ComposeLambda2(List content, float itemSpacing, boolean showDivider, long backgroundColor, float cornerRadius, long dividerColor, float dividerThickness, Modifier modifier, int changed, int defaults) {
        this.kind = 0;
        this.content = content;
        this.itemSpacing = itemSpacing;
        this.showDivider = showDivider;
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        this.dividerColor = dividerColor;
        this.dividerThickness = dividerThickness;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    public ComposeLambda2(float itemSpacing, boolean showDivider, long backgroundColor, float cornerRadius, long dividerColor, float dividerThickness, Modifier modifier, Function1 content, int changed, int defaults) {
        this.kind = 1;
        this.itemSpacing = itemSpacing;
        this.showDivider = showDivider;
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        this.dividerColor = dividerColor;
        this.dividerThickness = dividerThickness;
        this.modifier = modifier;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedFlags) {
        // Any kind other than 0 takes the layout branch; the flags argument must be a non-null
        // Integer, since unboxing null throws NullPointerException and another type throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return SettingsKt.settingsGroup$lambda$26$lambda$25((List) this.content, this.itemSpacing, this.showDivider, this.backgroundColor, this.cornerRadius, this.dividerColor, this.dividerThickness, this.modifier, this.changed, this.defaults, (Composer) composer, ((Integer) changedFlags).intValue());
            default:
                return SettingsKt.settingsLayout$lambda$27$lambda$26(this.itemSpacing, this.showDivider, this.backgroundColor, this.cornerRadius, this.dividerColor, this.dividerThickness, this.modifier, (Function1) this.content, this.changed, this.defaults, (Composer) composer, ((Integer) changedFlags).intValue());
        }
    }
}
