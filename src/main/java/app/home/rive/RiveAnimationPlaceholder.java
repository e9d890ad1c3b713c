/*
 * A composable lambda that renders nothing. It opens and closes an empty replace group, emits
 * trace events only while tracing is active, and returns null.
 */
package app.home.rive;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

public final class RiveAnimationPlaceholder implements Function2 {

    /**
     * Holds no state, so the single instance can be shared by every caller.
     */
    public static final RiveAnimationPlaceholder INSTANCE = new RiveAnimationPlaceholder();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // changed is used only as an argument to the trace start call.
        int changed = ((Number) p2).intValue();
        composer.startReplaceGroup(-1312129749);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1312129749, changed, -1, "com.callelor.moment.home.page.zendario.uplift.chat.item.RiveAnimationItem.<anonymous>.<anonymous> (RiveAnimationItem.kt:56)");
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return null;
    }
}
