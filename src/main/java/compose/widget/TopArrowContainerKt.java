package compose.widget;

import androidx.compose.animation.aalz_2;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableInferredTarget;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

import ErrorReporting.AnalyticsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kert.AppTheme;

/**
 * Holds the TopArrowContainer composable, which lays out a column containing one rounded, themed
 * box that hosts the arrow content.
 */
public abstract class TopArrowContainerKt {

    /**
     * Bit 1 of defaultsParam means modifier was omitted and bit 2 means topArrowContent was
     * omitted; each then falls back to its default.
     */
    @Composable
    @ComposableInferredTarget(scheme = "[androidx.compose.ui.UiComposable[androidx.compose.ui.UiComposable]]")
    @FunctionKeyMeta(endOffset = 955, key = -316617364, startOffset = 525)
    public static final void TopArrowContainer(
            Modifier modifier,
            Function3<? super BoxScope, ? super Composer, ? super Integer, Unit> topArrowContent,
            Composer composer, int changed, int defaultsParam
    ) {
        final int defaults = defaultsParam;
        Composer composerImpl = composer.startRestartGroup(-316617364);
        // An omitted modifier gets flags 6 (static), so it is never compared. Otherwise, 4 means
        // changed and 2 means unchanged, checked only if the caller left that slot unknown.
        int realChanged = defaults & 1;
        int updatedChanged;
        if (realChanged != 0) {
            updatedChanged = changed | 6;
        } else if ((changed & 6) == 0) {
            updatedChanged = (composerImpl.changed(modifier) ? 4 : 2) | changed;
        } else {
            updatedChanged = changed;
        }
        int defaultArrow = defaults & 2;
        if (defaultArrow != 0) {
            // The content slot uses bits 0x30: 32 means changed and 16 means unchanged. Omitted
            // content is marked static.
            updatedChanged |= 0x30;
        } else if ((changed & 0x30) == 0) {
            updatedChanged |= composerImpl.changedInstance(topArrowContent) ? 32 : 16;
        }
        // Skips only when both slots read as unchanged and bit 0 (forced run) is clear. For
        // example, 2|16 = 18 skips, but 18|1 still runs.
        if (composerImpl.shouldExecute((updatedChanged & 0x13) != 18, updatedChanged & 1)) {
            if (realChanged != 0) {
                // Defaults are resolved after the skip check, so skipped passes keep the stored
                // values.
                modifier = Modifier.Companion;
            }
            if (defaultArrow != 0) {
                TopArrowContainerSingletons.INSTANCE.getClass();
                topArrowContent = TopArrowContainerSingletons.getTopArrowContentLambda();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                        -316617364,
                        updatedChanged,
                        -1,
                        "com.callelor.moment.common.compose.widget.TopArrowContainer (TopArrowContainer.kt:18)"
                );
            }

            // Outer column node
            MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composerImpl, 0);
            long currentCompositeKeyHashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composerImpl, 0);
            // Folds the 64-bit key hash into an int by XOR-ing its high and low halves.
            int columnKey = (int) (currentCompositeKeyHashCode ^ (currentCompositeKeyHashCode >>> 32));
            CompositionLocalMap columnCurrentCompositionLocalMap = composerImpl.getCurrentCompositionLocalMap();
            Modifier columnModifier = ComposedModifierKt.materializeModifier(composerImpl, modifier);
            ComposeUiNode.Companion columnCompanion = ComposeUiNode.Companion;
            Function0 columnFactory = columnCompanion.getConstructor();

            // Nodes can only be emitted with an applier present.
            if (composerImpl.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }

            composerImpl.startReusableNode();
            // A new node is created on first insertion; later passes reuse the node already in
            // this slot.
            if (composerImpl.getInserting()) {
                composerImpl.createNode(columnFactory);
            } else {
                composerImpl.useNode();
            }
            Composer columnComposer = Updater.constructor_impl(composerImpl);
            aalz_2.ao(columnCompanion, columnComposer, columnMeasurePolicy, columnComposer, columnCurrentCompositionLocalMap);
            Updater.set_impl_2(columnComposer, columnModifier, aalz_2.am(columnCompanion, columnComposer, columnKey, columnComposer));

            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;

            // Inner box: rounded corners with the theme's background
            Modifier baseModifier = Modifier.Companion;
            // The content is clipped to 12 dp rounded corners.
            Modifier arrowModifier = ClipKt.clip(baseModifier, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12)));

            AppTheme appTheme = AppTheme.INSTANCE;
            appTheme.getClass();
            // The argument 6 marks this call's inputs as static for the theme lookup.
            long background = AppTheme.getColors(composerImpl, 6).background;

            Modifier arrowResult = AnalyticsKt.withBackground(12, arrowModifier, background);

            Alignment topStart = Alignment.Companion.getTopStart();
            // Passing false leaves min constraints unpropagated, so the content may be smaller
            // than the box.
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false);
            long boxCompositeKeyHashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composerImpl, 0);
            final int boxKey = (int) ((boxCompositeKeyHashCode >>> 32) ^ boxCompositeKeyHashCode);
            CompositionLocalMap boxCurrentCompositionLocalMap = composerImpl.getCurrentCompositionLocalMap();
            Modifier boxModifier = ComposedModifierKt.materializeModifier(composerImpl, arrowResult);
            ComposeUiNode.Companion boxCompanion = ComposeUiNode.Companion;
            Function0 boxFactory = boxCompanion.getConstructor();

            if (composerImpl.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }

            composerImpl.startReusableNode();
            if (composerImpl.getInserting()) {
                composerImpl.createNode(boxFactory);
            } else {
                composerImpl.useNode();
            }
            Composer boxComposer = Updater.constructor_impl(composerImpl);
            aalz_2.ao(boxCompanion, boxComposer, measurePolicy, boxComposer, boxCurrentCompositionLocalMap);
            Updater.set_impl_2(boxComposer, boxModifier, aalz_2.am(boxCompanion, boxComposer, boxKey, boxComposer));

            // BoxScopeInstance is a singleton, so its slot is passed as static (6). The 0x70 bits
            // forward this call's own content flags.
            topArrowContent.invoke(BoxScopeInstance.INSTANCE, composerImpl, (updatedChanged & 0x70) | 6);

            // The first endNode closes the box and the second closes the column. Their order must
            // mirror the starts.
            composerImpl.endNode();
            composerImpl.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // All inputs are unchanged, so the previous output is kept as is.
            composerImpl.skipToGroupEnd();
        }

        // The scope is null when nothing read here can trigger a restart.
        ScopeUpdateScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            // Captures the resolved values, so a restart reuses the defaults chosen in this pass.
            Modifier modifier3 = modifier;
            Function3 function32 = topArrowContent;
            endRestartGroup.updateScope((nextComposer, flags) -> TopArrowContainer$lambda$1(modifier3, function32, changed, defaults, nextComposer, flags));
        }
    }

    private static final Unit TopArrowContainer$lambda$1(Modifier $modifier, Function3 $topArrowContent, int $changed, int $defaults, Composer composer, int flags) {
        // OR-ing in 1 forces the restarted call to execute rather than skip.
        TopArrowContainer($modifier, $topArrowContent, composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $defaults);
        return Unit.INSTANCE;
    }
}
