/*
 * Supplies the theme's primary color as a composable lambda taking a Composer and change flags.
 * The theme lookup is wrapped in a replace group with a fixed key, with tracing around it only
 * while a trace is in progress.
 */
package home.points.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.jvm.functions.Function2;

import kert.AppTheme;

public final class ThemeColorPrimary implements Function2<Composer, Integer, Color> {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final ThemeColorPrimary INSTANCE = new ThemeColorPrimary();

    public final long invoke(Composer $composer, int $changed) {
        // startReplaceGroup and endReplaceGroup must stay paired; an early return between them
        // would unbalance the Composer's group stack.
        $composer.startReplaceGroup(-209112984);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-209112984, $changed, -1, "com.callelor.moment.home.page.userprofile.points.recharge.widget.RechargeItem.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RechargeItem.kt:88)");
        }
        // The color comes back as a packed long; AppTheme.$stable is passed as the change flags.
        long primaryColor = AppTheme.getColors($composer, AppTheme.$stable).primary;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.endReplaceGroup();
        return primaryColor;
    }

    @Override // kotlin.jvm.functions.Function2
    public Color invoke(Composer composer, Integer num) {
        // Adapter for the generic signature: it unboxes the flags, calls the primitive overload
        // and wraps the long in a Color.
        return Color.box_impl(invoke(composer, num.intValue()));
    }
}
