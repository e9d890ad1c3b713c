package splash.widget;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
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
import androidx.compose.ui.draw.AlphaKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.tooling.preview.Preview;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.callelor.moment.common.StringResIds;
import com.callelor.moment.home.page.onboarding.interest.InterestComposeDispatcher;

import app.widget.LiquidGlassIconKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class SplashSkipIconKt {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(endOffset = 1228, key = 2098616654, startOffset = 752)
    @Preview
    public static final void SkipIcon(Modifier modifier, float alpha, Composer composer, int changed, int defaults) {
        Modifier modifier2;
        int dirty;
        // This group key must equal the key in FunctionKeyMeta and in the trace call.
        composer = composer.startRestartGroup(2098616654);
        // Defaults bit 1 means the caller left modifier out. Its changed slot is then set to 6 and
        // treated as static, so it is never compared.
        int modifierDefault = defaults & 1;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            modifier2 = modifier;
        } else if ((changed & 6) == 0) {
            modifier2 = modifier;
            dirty = changed | (composer.changed(modifier2) ? 4 : 2);
        } else {
            modifier2 = modifier;
            dirty = changed;
        }
        // Alpha uses the next slot, shifted left by 3. So 48 marks it as static, 32 as changed and
        // 16 as unchanged.
        int alphaDefault = defaults & 2;
        if (alphaDefault != 0) {
            dirty |= 48;
        } else if ((changed & 48) == 0) {
            dirty |= composer.changed(alpha) ? 32 : 16;
        }
        // 18 is 2 | 16, meaning both parameters are unchanged and bit 1 is clear. For example,
        // dirty 18 skips, while dirty 19 (bit 1 forced) or 22 (modifier changed) runs the body.
        if (!composer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            composer.skipToGroupEnd();
        } else {
            // Defaults are resolved only when the body runs. A skipped run keeps the values passed
            // in.
            modifier2 = modifierDefault != 0 ? Modifier.Companion : modifier2;
            alpha = alphaDefault != 0 ? 1.0f : alpha;
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2098616654, dirty, -1, "com.callelor.moment.home.page.splash.widget.SkipIcon (SkipIcon.kt:20)");
            }
            Modifier paddedModifier = PaddingKt.padding_VpY3zN4(LiquidGlassIconKt.liquidGlassStyle(AlphaKt.alpha(modifier2, alpha), composer, 0), Dp.constructor_impl(16), Dp.constructor_impl(12));
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getTopStart(), false);
            long compositeKeyHashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0);
            // Folds the 64-bit hash into an int by XOR-ing its halves. For example,
            // 0x0000000100000002 becomes 3.
            int compositeKeyHash = (int) (compositeKeyHashCode ^ compositeKeyHashCode >>> 32);
            CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(composer, paddedModifier);
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            Function0<ComposeUiNode> constructor = companion.getConstructor();
            // Nodes can only be emitted through an applier. Without one, this reports an invalid
            // applier.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            composer.startReusableNode();
            // A fresh composition creates the layout node, and a recomposition reuses the existing
            // one. The node must be closed by endNode.
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Composer nodeComposer = Updater.constructor_impl(composer);
            androidx.compose.animation.aalz_2.ao(companion, nodeComposer, measurePolicy, nodeComposer, currentCompositionLocalMap);
            Updater.set_impl_2(nodeComposer, materializedModifier, androidx.compose.animation.aalz_2.am(companion, nodeComposer, compositeKeyHash, nodeComposer));
            BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
            String skipText = StringResources_androidKt.stringResource(StringResIds.common_skip, composer, 0);
            long white = kert.AppTheme.getColors(composer, kert.AppTheme.$stable).text;
            TextKt.Text_Nvy7gAk(skipText, null, white, null, TextUnitKt.getSp(15), null, FontWeight.Companion.getW500(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262058);
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // The result is null when no restart scope was recorded, and then there is nothing to
        // re-register.
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }
        // The original changed and defaults bits are passed on, so defaults are applied again on
        // restart.
        endRestartGroup.updateScope(new InterestComposeDispatcher(modifier2, alpha, changed, defaults, 7));
    }

    private static final Unit SkipIcon$lambda$1(Modifier modifier, float alpha, int changed, int defaults, Composer composer, int flags) {
        // OR-ing in 1 sets the force bit, so dirty & 19 can never equal 18 and the restarted call
        // always runs its body.
        SkipIcon(modifier, alpha, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    // Called from the restart scope to recompose SkipIcon.
    public static Unit restartSkipIcon(float alpha, Modifier modifier, int changed, int defaults, Composer composer, int flags) {
        return SkipIcon$lambda$1(modifier, alpha, changed, defaults, composer, flags);
    }
}
