/*
 * Draws a tappable tag chip: a row on a rounded secondary-colour background, holding an
 * async-loaded 20dp icon and a 13sp label, with every parameter optional. QuateVikTagItem follows
 * the Compose restart-group protocol. It packs per-parameter change state into densePass, skips
 * its body when nothing changed, and registers a ComposableDispatcher2 so the runtime can rerun
 * it. The click callback is remembered and rebuilt only when onClick changes. The static helpers
 * at the end expose the private click and restart routines as public methods.
 */
package mers;

import androidx.compose.animation.aalz_2;
import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.material3.eaj_2;
import androidx.compose.runtime.Applier;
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
import androidx.compose.ui.graphics.painter.ColorPainter;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.tooling.preview.Preview;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import quatevik.widget.UtilityDispatcher;

import app.compose2.ComposeUtils;
import app.compose2.DebounceUtils;

import coil3.compose.SingletonAsyncImageKt;

import com.callelor.moment.common.upload.OssUrlUtils;

import com.callelor.moment.home.page.zendario.rolelibrary.ComposableDispatcher2;

import kert.AppTheme;

import kotlin.Unit;
import kotlin.collections.aaod_2;
import kotlin.jvm.functions.Function0;

public abstract class QuateVikTagKt {

    /**
     * Bits 1, 2, 4 and 8 of defaultMask mark modifier, iconUrl, text and onClick as defaulted.
     * changed carries three bits per parameter starting at bit 1, and its bit 0 goes to
     * shouldExecute.
     */
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(endOffset = 2162, key = 189603701, startOffset = 1149)
    @Preview(showBackground = true)
    public static final void QuateVikTagItem(
            Modifier modifier,
            String iconUrl,
            String text,
            Function0<Unit> onClick,
            Composer composer,
            final int changed,
            final int defaultMask
    ) {
        // The group key matches the FunctionKeyMeta and trace keys and must stay stable so the
        // runtime can match this group across recompositions.
        Composer materialized = composer.startRestartGroup(189603701);

        // Each slot the caller left at zero is filled in. A defaulted parameter gets both slot
        // bits (6, 48, 384, 3072); otherwise the composer reports it as changed (4, 32, 256, 2048)
        // or the same (2, 16, 128, 1024).
        int densePass = changed;
        if ((defaultMask & 1) != 0) {
            densePass |= 6;
        } else if ((changed & 6) == 0) {
            densePass |= materialized.changed(modifier) ? 4 : 2;
        }

        if ((defaultMask & 2) != 0) {
            densePass |= 48;
        } else if ((changed & 48) == 0) {
            densePass |= materialized.changed(iconUrl) ? 32 : 16;
        }

        if ((defaultMask & 4) != 0) {
            densePass |= 384;
        } else if ((changed & 384) == 0) {
            densePass |= materialized.changed(text) ? 256 : 128;
        }

        if ((defaultMask & 8) != 0) {
            densePass |= 3072;
        } else if ((changed & 3072) == 0) {
            densePass |= materialized.changedInstance(onClick) ? 2048 : 1024;
        }

        // 1171 keeps the low bit of each slot plus bit 0, and the body may be skipped only when
        // the result is 1170. Example: modifier same, iconUrl changed, text and onClick defaulted
        // gives 2|32|384|3072 = 3490, which masks to 1154, so the body runs.
        if (materialized.shouldExecute((densePass & 1171) != 1170, densePass & 1)) {
            // defaultMask also goes to the restart lambda, so defaults are resolved again on every
            // rerun.
            if ((defaultMask & 1) != 0) {
                modifier = Modifier.Companion;
            }
            if ((defaultMask & 2) != 0) {
                iconUrl = null;
            }
            if ((defaultMask & 4) != 0) {
                text = null;
            }
            if ((defaultMask & 8) != 0) {
                onClick = null;
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                        189603701,
                        densePass,
                        -1,
                        "com.callelor.moment.home.page.zendario.widget.QuateVikTagItem (QuateVikTagItem.kt:35)"
                );
            }

            int themeMask = AppTheme.$stable;

            Modifier outer = ComposeUtils.debugTestTag(
                    BackgroundKt.background_bw27NRU(
                            modifier,
                            AppTheme.getColors(materialized, themeMask).backgroundSecondary,
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(
                                    Dp.constructor_impl(12)
                            )
                    ),
                    "story_character_edit_style_tag"
            );

            // 7168 covers onClick's slot. Only 2048 (reported changed) forces a new wrapper, so a
            // defaulted onClick (3072) keeps the cached one.
            boolean changedClick = (densePass & 7168) == 2048;
            // Composer.Companion.getEmpty() marks the first composition, when no wrapper has been
            // stored yet.
            Object cachedCallback = materialized.rememberedValue();
            if (changedClick || cachedCallback == Composer.Companion.getEmpty()) {
                // onClick is null when defaulted, so whatever the wrapper calls must tolerate
                // null, as runOnClick does.
                cachedCallback = new UtilityDispatcher(5, onClick);
                materialized.updateRememberedValue(cachedCallback);
            }

            Function0<Unit> clickHandler = (Function0<Unit>) cachedCallback;

            Modifier clickable = DebounceUtils.debounceClick(
                    outer,
                    0L,
                    false,
                    null,
                    null,
                    clickHandler,
                    materialized,
                    0,
                    15
            );

            // The padding is added after the click modifier, so the 6dp inset lies inside the
            // tappable area.
            Modifier padded = PaddingKt.padding_3ABfNKs(
                    clickable,
                    Dp.constructor_impl(6)
            );

            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(
                    Arrangement.INSTANCE.getStart(),
                    Alignment.Companion.getCenterVertically(),
                    materialized,
                    48
            );

            // fold the 64-bit composite key hash into an int
            long compositeKey = ComposablesKt.getCurrentCompositeKeyHashCode(materialized, 0);
            // Example: a hash of 0x0000000100000002 folds to 1 ^ 2 = 3.
            int rawKey = (int) (compositeKey ^ compositeKey >>> 32);

            CompositionLocalMap hostCompositionLocals = materialized.getCurrentCompositionLocalMap();
            Modifier composedModifier = ComposedModifierKt.materializeModifier(materialized, padded);

            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            Function0<ComposeUiNode> rowFactory = nodeCompanion.getConstructor();

            // A composer without an applier cannot emit UI nodes, so invalidApplier fails before
            // any node is started.
            Applier<?> currentApplier = materialized.getApplier();
            if (currentApplier == null) {
                ComposablesKt.invalidApplier();
            }
            materialized.startReusableNode();

            // During insertion a fresh row node is created from the ComposeUiNode constructor; on
            // recomposition the existing node is reused.
            if (materialized.getInserting()) {
                materialized.createNode(rowFactory);
            } else {
                materialized.useNode();
            }

            // The row node receives rowPolicy, hostCompositionLocals, rawKey and composedModifier
            // through these updater calls, all between startReusableNode and endNode.
            Composer rowComposer = Updater.constructor_impl(materialized);
            aalz_2.ao(
                    nodeCompanion,
                    rowComposer,
                    rowPolicy,
                    rowComposer,
                    hostCompositionLocals
            );
            Updater.set_impl_2(
                    rowComposer,
                    composedModifier,
                    aalz_2.am(nodeCompanion, rowComposer, rawKey, rowComposer)
            );
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;

            String normalizedIcon = iconUrl == null
                    ? null
                    : OssUrlUtils.toDownloadUrl(iconUrl);

            // A flat painter in the chip's own background colour is the placeholder while the icon
            // loads.
            ColorPainter colorPainter = new ColorPainter(
                    AppTheme.getColors(materialized, themeMask).backgroundSecondary,
                    null
            );

            SingletonAsyncImageKt.AsyncImage_x1rPTaM(
                    normalizedIcon,
                    null,
                    aaod_2.ab(
                            SizeKt.size_3ABfNKs(
                                    Modifier.Companion,
                                    Dp.constructor_impl(20)
                            ),
                            Dp.constructor_impl(6)
                    ),
                    colorPainter,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    0.0f,
                    null,
                    0,
                    false,
                    materialized,
                    ColorPainter.$stable << 9 | 48,
                    0,
                    32752
            );

            eaj_2.aop(
                    4,
                    Modifier.Companion,
                    materialized,
                    6
            );

            // A null text shows as an empty label.
            String labelText = text == null ? "" : text;

            TextKt.Text_Nvy7gAk(
                    labelText,
                    null,
                    AppTheme.getColors(materialized, themeMask).textPrimary,
                    null,
                    TextUnitKt.getSp(13),
                    null,
                    FontWeight.Companion.getW500(),
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    materialized,
                    1597440,
                    0,
                    262058
            );

            // Closes the row node opened by startReusableNode, so the icon and label emitted above
            // are its children.
            materialized.endNode();

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        } else {
            materialized.skipToGroupEnd();
        }

        // endRestartGroup returns null when nothing in this group can trigger a rerun. Otherwise
        // the scope gets a ComposableDispatcher2 with the current arguments and the original
        // changed and defaultMask.
        ScopeUpdateScope scope = materialized.endRestartGroup();
        if (scope != null) {
            scope.updateScope(
                    new ComposableDispatcher2(modifier, iconUrl, text, onClick, changed, defaultMask, 2)
            );
        }
    }


    /**
     * Invokes the callback only when present and always returns Unit, so a click with no callback
     * does nothing.
     */
    private static final Unit runOnClick(Function0<Unit> onClick) {
        if (onClick != null) {
            onClick.invoke();
        }
        return Unit.INSTANCE;
    }

    /**
     * Reruns QuateVikTagItem; updateChangedFlags($changed | 1) sets bit 0, which shouldExecute
     * receives on the rerun.
     */
    private static final Unit updateTagItemWithChangedFlags(
            Modifier modifier,
            String iconUrl,
            String text,
            Function0<Unit> onClick,
            int $changed,
            int $default,
            Composer $composer,
            int it
    ) {
        QuateVikTagKt.QuateVikTagItem(
                modifier,
                iconUrl,
                text,
                onClick,
                $composer,
                RecomposeScopeImplKt.updateChangedFlags($changed | 1),
                $default
        );
        return Unit.INSTANCE;
    }


    public static Unit invokeTagClick(Function0 onClick) {
        return runOnClick(onClick);
    }

    public static Unit updateQuateVikTagItem(Modifier modifier, String iconUrl, String text, Function0 onClick, int changed, int defaults, Composer composer, int flags) {
        return updateTagItemWithChangedFlags(modifier, iconUrl, text, onClick, changed, defaults, composer, flags);
    }
}
