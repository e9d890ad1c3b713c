/*
 * A shared, stateless composable lambda that reads the theme's secondary color inside a replace
 * group and returns it boxed as a Color. Tracing calls run only when a trace is in progress.
 */
package app.points;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kert.AppTheme;

import kotlin.jvm.functions.Function2;

/* compiled from: PointDetailItem.kt */
public final class PointsSecondaryColor implements Function2 {
    public static final PointsSecondaryColor INSTANCE = new PointsSecondaryColor();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Every path must reach endReplaceGroup, or the Composer's group structure becomes
        // unbalanced.
        composer.startReplaceGroup(-474734077);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-474734077, intValue, -1,
                    "com.callelor.moment.home.page.userprofile.points.detail.widget.PointDetailItem.<anonymous>.<anonymous> (PointDetailItem.kt:86)");
        }
        int stable = AppTheme.$stable;
        long secondaryColor = AppTheme.getColors(composer, stable).secondaryColor;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return Color.box_impl(secondaryColor);
    }
}
