package zenrobex.ui;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ReadOnlyComposable;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import app.color.AppColorPalette;

import kert.AppTheme;

/**
 * Theme-dependent colors for the chat creator; each getter picks a dark or light color from the
 * current theme.
 */
public abstract class ZenroBexColors {
    @Composable
    @ReadOnlyComposable
    @FunctionKeyMeta(endOffset = 772, key = -647018742, startOffset = 594)
    public static final long zenroBexCardBackgroundColor(Composer composer, int i) {
        long color;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-647018742, i, -1, "com.callelor.moment.home.page.zendario.zenrobex.ui.zenroBexCardBackgroundColor (ZenroBexColors.kt:20)");
        }
        int stable = AppTheme.$stable;
        
        // Each branch opens its own replace group with a distinct key, so switching between dark
        // and light replaces the group rather than reusing it.
        if (AppTheme.getColors(composer, stable).isDark) {
            composer.startReplaceGroup(477968328);
            color = AppTheme.getColors(composer,stable).darkCardBackground;
            composer.endReplaceGroup();
        } else {
            composer.startReplaceGroup(478021524);
            color = AppTheme.getColors(composer,stable).lightCardBackground;
            composer.endReplaceGroup();
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }
    @Composable
    @ReadOnlyComposable
    @FunctionKeyMeta(endOffset = 551, key = -1112636851, startOffset = 368)
    public static final long zenroBexContentBackgroundColor(Composer composer, int i) {
        long color;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1112636851, i, -1, "com.callelor.moment.home.page.zendario.zenrobex.ui.zenroBexContentBackgroundColor (ZenroBexColors.kt:10)");
        }
        int stable = AppTheme.$stable;
        
        // The dark color comes from a fixed palette, not the theme, so its group closes before the
        // read; only the light branch reads the theme inside its group.
        if (AppTheme.getColors(composer, stable).isDark) {
            composer.startReplaceGroup(1993252227);
            composer.endReplaceGroup();
            color = AppColorPalette.getZenroBexContentBg();
        } else {
            composer.startReplaceGroup(1993307345);
            color = AppTheme.getColors(composer,stable).lightContentBackground;
            composer.endReplaceGroup();
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return color;
    }
}
