/*
 * Supplies the theme accent color as a composable lambda. It reads the color inside its own
 * replace group and returns it boxed as a Color object.
 */
package app.home.rive;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.jvm.functions.Function2;

import kert.AppTheme;

public final class RiveAnimationColor implements Function2 {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final RiveAnimationColor INSTANCE = new RiveAnimationColor();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int changed = ((Number) p2).intValue();
        // This fixed group key must stay paired with the endReplaceGroup below. Skipping the end
        // would leave the composer's group stack unbalanced.
        composer.startReplaceGroup(-475334806);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-475334806, changed, -1, "com.callelor.moment.home.page.zendario.uplift.chat.item.RiveAnimationItem.<anonymous>.<anonymous> (RiveAnimationItem.kt:55)");
        }
        long color = AppTheme.getColors(composer, AppTheme.$stable).accent;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return Color.box_impl(color);
    }
}
