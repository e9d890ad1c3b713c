package compose.widget;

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
import androidx.compose.ui.tooling.preview.Preview;
import androidx.compose.ui.unit.Dp;

import util.StringFormatter;
import kert.AppTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public abstract class BottomArrowWidget {
    /**
     * A column holding a Box that is clipped to 12 dp rounded corners and filled with the theme
     * background. The content runs inside that Box. i carries the caller's changed flags; i2 is a
     * mask of omitted parameters: bit 0 for modifier, bit 1 for content.
     */
    @Composable
    @ComposableInferredTarget(scheme = "[androidx.compose.ui.UiComposable[androidx.compose.ui.UiComposable]]")
    @FunctionKeyMeta(endOffset = 1017, key = 1751499552, startOffset = 584)
    @Preview
    public static final void BottomArrowContainer(Modifier modifier, Function3<? super BoxScope, ? super Composer, ? super Integer, Unit> function3, Composer composer, int i, int i2) {
        final Modifier modifier2;
        final Function3<? super BoxScope, ? super Composer, ? super Integer, Unit> function32;
        Composer startRestartGroup = composer.startRestartGroup(1751499552);
        int i3 = i2 & 1;
        // Change flags for this call; the original flags are kept for the restart
        int dirty;
        // Omitted modifier: 6 marks it static, so it is never compared. Otherwise, unless the
        // caller already set these bits, 4 means changed and 2 means unchanged.
        if (i3 != 0) {
            dirty = i | 6;
        } else if ((i & 6) == 0) {
            dirty = (startRestartGroup.changed(modifier) ? 4 : 2) | i;
        } else {
            dirty = i;
        }
        // The same scheme for content, three bits higher: 48 static, 32 changed, 16 unchanged.
        int i4 = i2 & 2;
        if (i4 != 0) {
            dirty |= 48;
        } else if ((i & 48) == 0) {
            dirty |= startRestartGroup.changedInstance(function3) ? 32 : 16;
        }
        // Skips only when both parameters are unchanged or static and bit 0 is clear. For example,
        // 18 & 19 == 18 skips, and 34 & 19 == 2 executes.
        if (startRestartGroup.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            // Defaults are filled in only when the body runs. The skip branch keeps the caller's
            // values, and those are what the restart lambda captures.
            if (i3 != 0) {
                modifier = Modifier.Companion;
            }
            if (i4 != 0) {
                BottomArrowContainerComposables.INSTANCE.getClass();
                function3 = BottomArrowContainerComposables.getDefaultContent();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1751499552, dirty, -1, "com.example.app.common.compose.widget.BottomArrowContainer (BottomArrowContainer.kt:19)");
            }
            Arrangement.Vertical top = Arrangement.INSTANCE.getTop();
            Alignment.Companion companion = Alignment.Companion;
            MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(top, companion.getStart(), startRestartGroup, 0);
            long currentCompositeKeyHashCode = ComposablesKt.getCurrentCompositeKeyHashCode(startRestartGroup, 0);
            // Folds the 64-bit key hash into an int by XORing its halves. For example,
            // 0x0000000100000002 becomes 3.
            int currentCompositeKeyHash = (int) (currentCompositeKeyHashCode ^ currentCompositeKeyHashCode >>> 32);
            CompositionLocalMap currentCompositionLocalMap = startRestartGroup.getCurrentCompositionLocalMap();
            Modifier materializeModifier = ComposedModifierKt.materializeModifier(startRestartGroup, modifier);
            ComposeUiNode.Companion companion2 = ComposeUiNode.Companion;
            Function0<ComposeUiNode> constructor = companion2.getConstructor();
            // Node creation needs an applier. Without one, invalidApplier reports the error before
            // any node is touched.
            if (startRestartGroup.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            startRestartGroup.startReusableNode();
            // Creates the layout node on first composition and reuses the existing node on
            // recomposition.
            if (startRestartGroup.getInserting()) {
                startRestartGroup.createNode(constructor);
            } else {
                startRestartGroup.useNode();
            }
            Composer composer2 = Updater.constructor_impl(startRestartGroup);
            androidx.compose.animation.aalz_2.ao(companion2, composer2, columnMeasurePolicy, composer2, currentCompositionLocalMap);
            Updater.set_impl_2(composer2, materializeModifier, androidx.compose.animation.aalz_2.am(companion2, composer2, currentCompositeKeyHash, composer2));
            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
            Modifier.Companion companion3 = Modifier.Companion;
            // The same 12 is used both as the corner radius in dp and as the first argument to
            // withBackground.
            float f = 12;
            Modifier clip = ClipKt.clip(companion3, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(f)));
            AppTheme.INSTANCE.getClass();
            Modifier backgroundModifier = StringFormatter.withBackground(f, clip, AppTheme.getColors(startRestartGroup, 6).background);
            MeasurePolicy maybeCachedBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(companion.getTopStart(), false);
            long currentCompositeKeyHashCode2 = ComposablesKt.getCurrentCompositeKeyHashCode(startRestartGroup, 0);
            int currentCompositeKeyHash2 = (int) (currentCompositeKeyHashCode2 >>> 32 ^ currentCompositeKeyHashCode2);
            CompositionLocalMap currentCompositionLocalMap2 = startRestartGroup.getCurrentCompositionLocalMap();
            Modifier materializeModifier2 = ComposedModifierKt.materializeModifier(startRestartGroup, backgroundModifier);
            Function0<ComposeUiNode> constructor2 = companion2.getConstructor();
            if (startRestartGroup.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            startRestartGroup.startReusableNode();
            if (startRestartGroup.getInserting()) {
                startRestartGroup.createNode(constructor2);
            } else {
                startRestartGroup.useNode();
            }
            Composer composer3 = Updater.constructor_impl(startRestartGroup);
            androidx.compose.animation.aalz_2.ao(companion2, composer3, maybeCachedBoxMeasurePolicy, composer3, currentCompositionLocalMap2);
            Updater.set_impl_2(composer3, materializeModifier2, androidx.compose.animation.aalz_2.am(companion2, composer3, currentCompositeKeyHash2, composer3));
            // Content gets dirty's content bits (mask 0x70, for example 32 stays 32) plus 6 to
            // mark the BoxScope receiver as static.
            function3.invoke(BoxScopeInstance.INSTANCE, startRestartGroup, dirty & 0x70 | 6);
            // The first endNode closes the Box and the second closes the Column, in reverse order
            // of opening.
            startRestartGroup.endNode();
            startRestartGroup.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            function32 = function3;
            modifier2 = modifier;
        } else {
            startRestartGroup.skipToGroupEnd();
            modifier2 = modifier;
            function32 = function3;
        }
        // A null scope means no restart is registered. Otherwise the restart reuses the resolved
        // modifier and content but the original i and i2.
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new BottomArrowContentLambda(modifier2, function32, i, i2, 0));
        }
    }

    private static final Unit BottomArrowContainer$lambda$1(Modifier modifier, Function3 function3, int i, int i2, Composer composer, int i3) {
        // Setting bit 0 forces the restarted call to execute (see shouldExecute above).
        // updateChangedFlags adjusts the remaining bits.
        BottomArrowContainer(modifier, function3, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1), i2);
        return Unit.INSTANCE;
    }

    /**
     * Called by BottomArrowContentLambda for id 0.
     */
    public static Unit invokeBottomArrowContainer(Modifier modifier, Function3 function3, int i, int i2, Composer composer, int i3) {
        return BottomArrowContainer$lambda$1(modifier, function3, i, i2, composer, i3);
    }
}
