package app.banner;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composable;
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
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

import coil3.compose.atax;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class BannerContentKt {

    /**
     * 通用首部图标容器，固定 48dp 并居中显示内容。
     * 整数视为本地 Drawable 资源，按 40dp 以 Fit 方式显示；其他图片按 48dp 以 Crop 方式显示。
     *
     * @param data 可为 Drawable 资源 ID 或图片模型，空值时不绘制任何内容
     */
    @Composable
    @FunctionKeyMeta(endOffset = 1385, key = 853188795, startOffset = 728)
    public static final void BannerLeadingIcon(final Object data, Modifier modifier, Composer $composer, final int $changed, final int $default) {
        // The group key matches the function key metadata and the trace key.
        Composer $composer2 = $composer.startRestartGroup(853188795);
        int $dirty = $changed;
        // Bits 1 to 3 of $changed describe data. When the caller left them unknown (0), the
        // instance is compared: 4 means changed and 2 means unchanged.
        if (($changed & 6) == 0) {
            $dirty |= $composer2.changedInstance(data) ? 4 : 2;
        }
        // Bit 2 of $default means modifier was omitted. Then 48 marks its slot static, so it is
        // never compared.
        int i = $default & 2;
        Modifier modifier3 = modifier;
        if (i != 0) {
            $dirty |= 48;
        } else {
            if (($changed & 48) == 0) {
                $dirty |= $composer2.changed(modifier3) ? 32 : 16;
            }
        }
        ScopeUpdateScope endRestartGroup;
        // ($dirty & 19) == 18 only when data is unchanged (2), modifier is unchanged or static
        // (16), and force bit 1 is clear. Any other combination runs the body.
        if ($composer2.shouldExecute(($dirty & 19) != 18, $dirty & 1)) {
            if (i != 0) {
                modifier3 = Modifier.Companion;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(853188795, $dirty, -1, "com.example.app.home.page.main.dialog.banner.content.BannerLeadingIcon (BannerLeadingIcon.kt:24)");
            }
            // Null data draws nothing, but the restart group still ends with a restart block. This
            // lets a later non-null value recompose this call.
            if (data == null) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                endRestartGroup = $composer2.endRestartGroup();
                if (endRestartGroup != null) {
                    Function2Holder.update(endRestartGroup, new BannerLeadingIconLambda(data, modifier3, $changed, $default, 0));
                }
                return;
            }
            // Integer data is drawn as a resource at 40dp with Fit. Anything else fills the 48dp
            // box with Crop.
            boolean isDrawable = data instanceof Integer;
            float size = 48;
            Modifier modifier2 = SizeKt.size_3ABfNKs(modifier3, Dp.constructor_impl(size));
            MeasurePolicy maybeCachedBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getCenter(), false);
            long compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode($composer2, 0);
            // The 64-bit hash is folded to an int by XOR of its halves. For example,
            // 0x0000000100000002 becomes 3.
            int compositeKeyHashInt = (int) (compositeKeyHash ^ (compositeKeyHash >>> 32));
            CompositionLocalMap currentCompositionLocalMap = $composer2.getCurrentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier($composer2, modifier2);
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            Function0<ComposeUiNode> factory = companion.getConstructor();
            // An applier is checked before any layout node is created or reused.
            if ($composer2.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            $composer2.startReusableNode();
            // A node is created only while inserting. On recomposition the existing node is
            // reused.
            if ($composer2.getInserting()) {
                $composer2.createNode(factory);
            } else {
                $composer2.useNode();
            }
            Composer updater = Updater.constructor_impl($composer2);
            androidx.compose.animation.aalz_2.ao(companion, updater, maybeCachedBoxMeasurePolicy, updater, currentCompositionLocalMap);
            Updater.set_impl_2(updater, materializedModifier,
                    androidx.compose.animation.aalz_2.am(companion, updater, compositeKeyHashInt, updater));
            BoxScopeInstance boxScopeInstance = BoxScopeInstance.INSTANCE;
            atax.AsyncImage_10Xjiaw(data, null,
                    isDrawable ? SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(40))
                            : kotlin.collections.aaod_2.ab(SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(size)), 8),
                    null, null, null, isDrawable ? ContentScale.Companion.getFit() : ContentScale.Companion.getCrop(), 0.0F,
                    null, 0, false, $composer2, $dirty & 14 | 48, 0, 1976);
            $composer2.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Nothing changed, so the previously emitted content is kept as is.
            $composer2.skipToGroupEnd();
        }
        endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            Function2Holder.update(endRestartGroup, new BannerLeadingIconLambda(data, modifier3, $changed, $default, 1));
        }
    }

    /**
     * ORing in 1 forces the body to run on restart instead of skipping. The composer's int
     * argument is ignored.
     */
    private static final Unit BannerLeadingIcon$lambda$0(Object $data, Modifier $modifier, int $changed, int $default, Composer $composer, int i) {
        BannerLeadingIcon($data, $modifier, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    /**
     * Same as the variant-0 entry; both recompose with identical captured arguments.
     */
    private static final Unit BannerLeadingIcon$lambda$2(Object $data, Modifier $modifier, int $changed, int $default, Composer $composer, int i) {
        BannerLeadingIcon($data, $modifier, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    public static Unit updateBannerLeadingIcon(Object data, Modifier modifier, int changed, int defaults, Composer composer, int changedArg) {
        Unit result = BannerLeadingIcon$lambda$0(data, modifier, changed, defaults, composer, changedArg);
        return result;
    }

    public static Unit restartBannerLeadingIcon(Object data, Modifier modifier, int changed, int defaults, Composer composer, int changedArg) {
        Unit result = BannerLeadingIcon$lambda$2(data, modifier, changed, defaults, composer, changedArg);
        return result;
    }

    private static final class Function2Holder {
        private Function2Holder() {
        }

        static void update(ScopeUpdateScope scope, BannerLeadingIconLambda block) {
            scope.updateScope(block);
        }
    }
}
