/*
 * Keeps one shared composable lambda for the panel header and exposes the body that draws the
 * header icon. The lambda is built once, when the class loads, and getLambda returns that same
 * instance on every call rather than allocating a new one per composition.
 */
package app.comment.popup;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.unit.Dp;

import drawable.CommonIcons;

import resources.IconPainters;

import app.globalchat.ui.IndexedItemLambda;

import kert.AppTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holder for the panel header's composable lambda singletons.
 */
public final class PanelHeaderLambdas {
    public static final PanelHeaderLambdas INSTANCE = new PanelHeaderLambdas();

    /**
     * Built with the same key that panelHeaderIconContent passes to traceEventStart.
     */
    private static Function2<Composer, Integer, Unit> panelHeaderIconLambda =
            (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-442063375, false, new IndexedItemLambda(28));

    public static Function2 getLambda() { return panelHeaderIconLambda; }

    /**
     * Draws the 16 dp header icon tinted with the theme's icon color.
     */
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -442063375, startOffset = 2445, endOffset = 2757)
    private static final Unit panelHeaderIconContent(Composer $composer, int $changed) {
        // When the low two bits of $changed equal 2, the first argument is false and the composer
        // may skip the body: $changed 2 gives 2 & 3 = 2 and so false, while 0 or 1 gives true.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Trace start and end are each behind the same check, so an event is only opened and
            // closed while tracing is running.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-442063375, $changed, -1, "com.callelor.moment.home.page.home.comment.ui.widget.ComposableSingletons$PanelHeaderKt.lambda$-442063375.<anonymous> (PanelHeader.kt:59)");
            }
            Painter painterLoadPainter = IconPainters.loadPainter(CommonIcons.INSTANCE, $composer, 0);
            AppTheme appTheme = AppTheme.INSTANCE;
            int $changed$iv = AppTheme.$stable;
            // The tint comes from the current theme's colors, read through this composer.
            long jGetIconTint = appTheme.getColors($composer, $changed$iv).iconTint;
            IconKt.Icon_ww6aTOc_3(painterLoadPainter, null, SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(16)), jGetIconTint, $composer, Painter.$stable | 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping still moves the composer past this group, keeping its slot positions in
            // step with the tree.
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit panelHeaderIcon(Composer composer, int i) { return panelHeaderIconContent(composer, i); }
}
