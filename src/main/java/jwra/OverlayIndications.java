package jwra;

import androidx.compose.foundation.IndicationNodeFactory;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import kert.AppTheme;

public abstract class OverlayIndications {

    /**
     * Returns a remembered PressIndicationFactory for the overlay color and builds a new one only
     * when the color changes.
     */
    @Composable
    @FunctionKeyMeta(endOffset = 2915, key = 1528711901, startOffset = 2763)
    public static final IndicationNodeFactory rememberOverlayIndication_Iv8Zu3U(
            long overlayColor,
            Composer composer,
            final int i,
            final int i2) {
        long overlayColor2;
        // If bit 0 of i2 is set, the color argument was omitted and the theme's overlayColor is
        // used.
        if ((i2 & 1) != 0) {
            overlayColor2 = AppTheme.getColors(composer, 6).overlayColor;
        } else {
            overlayColor2 = overlayColor;
        }
        // Trace start and end must stay balanced on both return paths below.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1528711901, i, -1, "com.callelor.moment.common.compose.rememberOverlayIndication (OverlayIndication.kt:89)");
        }
        // Rebuild the factory only when the color argument is known or found to have changed
        boolean changed = (((i & 0xe) ^ 6) > 4 && composer.changed(overlayColor2)) || (i & 6) == 4;
        // When (i & 0xe) is 0, composer.changed decides; when it is 4, a rebuild is forced; when
        // it is 2 or 6, neither check applies.
        Object objRememberedValue = composer.rememberedValue();
        if (!changed) {
            Composer.Companion companion = Composer.Companion;
            // An Empty slot means first composition, so a factory is built even when nothing
            // changed.
            if (objRememberedValue != companion.getEmpty()) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return (IndicationNodeFactory) objRememberedValue;
            }
        }
        // Storing the factory in the slot lets later recompositions reuse the same instance.
        Object obj = new PressIndicationFactory(overlayColor2, null);
        composer.updateRememberedValue(obj);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return (IndicationNodeFactory) obj;
    }
}
