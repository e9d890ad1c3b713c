package app.globalchat;

import android.content.Context;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.gmy_2;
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
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.callelor.moment.home.page.onboarding.interest.InterestComposeDispatcher;

import compose.widget.IconLambda;

import feature.config.IconResources;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class GlobalChatRiveComponentsKt {

    /**
     * Picks a random song icon once for this call site and keeps it across recompositions, so the
     * icon does not change every frame.
     */
    @Composable
    @FunctionKeyMeta(endOffset = 856, key = -1584115843, startOffset = 758)
    public static final int rememberRandomSongIconRes(Composer $composer, int $changed) {
        Object it;
        int selectedSongIconRes;
        if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(-1584115843, $changed, -1, "com.callelor.moment.home.page.zendario.globalchatcreator.rememberRandomSongIconRes (GlobalChatRiveComponents.kt:20)");

        Object it2 = $composer.rememberedValue();
        // The slot holds Empty only on first composition; only then is a new random icon drawn and
        // stored.
        if (it2 != Composer.Companion.getEmpty()) {
            it = it2;
        } else {
            IconResources.INSTANCE.getClass();
            it = IconResources.getRandomSongIconRes();
            $composer.updateRememberedValue(it);
        }

        // The slot keeps the id boxed, so it is unboxed through Number before returning.
        selectedSongIconRes = ((Number) it).intValue();
        if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
        return selectedSongIconRes;
    }

    /**
     * Draws a square box of the given size with the icon centred at two thirds of it. For example,
     * size 48dp gives a 32dp icon.
     */
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(endOffset = 1280, key = -1757237914, startOffset = 879)
    public static final void ScaledMakeSameSongIcon_uFdPcIQ(int resId, float size, Modifier modifier, Composer $composer, int $changed1, int $default) {
        int i;
        Modifier modifier2;

        Composer $composer2 = $composer.startRestartGroup(-1757237914);
        // Each parameter has a change state in $changed1: bits 1-2 for resId, 4-5 for size and 7-8
        // for modifier. When the state is unknown (0), it is compared with the stored value: 4
        // means changed and 2 means unchanged.
        if (($changed1 & 6) == 0) {
            i = ($composer2.changed(resId) ? 4 : 2) | $changed1;
        } else {
            i = $changed1;
        }
        if (($changed1 & 48) == 0) {
            i |= $composer2.changed(size) ? 32 : 16;
        }
        // Bit 4 of $default means modifier was omitted. It is then marked static (384), so it
        // never counts as changed.
        if (($default & 4) != 0) {
            i |= 384;
        } else if (($changed1 & 384) == 0) {
            i |= $composer2.changed(modifier) ? 256 : 128;
        }
        // 147 masks the force bit plus the low state bit of each parameter. 146 means all three
        // are unchanged and nothing is forced, so the body may be skipped.
        if ($composer2.shouldExecute((i & 147) != 146, i & 1)) {
            // The default is applied only when the body runs. On skip, the caller's own argument
            // goes back into the restart lambda.
            Modifier modifier3 = ($default & 4) != 0 ? Modifier.Companion : modifier;
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(-1757237914, i, -1, "com.callelor.moment.home.page.zendario.globalchatcreator.ScaledMakeSameSongIcon (GlobalChatRiveComponents.kt:29)");

            // The inner icon takes two thirds of the box size.
            float iconDamping = Dp.constructor_impl((size * 2) / 3);
            Modifier modifier$iv = SizeKt.size_3ABfNKs(modifier3, size);
            Alignment center = Alignment.Companion.getCenter();
            long compositeKeyHashCode$iv$iv$iv = ComposablesKt.getCurrentCompositeKeyHashCode($composer2, 0);
            // Folds the 64-bit key hash into 32 bits by xoring its high and low halves.
            int compositeKeyHash$iv$iv$iv = (int) (compositeKeyHashCode$iv$iv$iv ^ compositeKeyHashCode$iv$iv$iv >>> 32);
            Composer $composer4 = $composer2;
            CompositionLocalMap localMap$iv$iv$iv = $composer4.getCurrentCompositionLocalMap();
            MeasurePolicy measurePolicy$iv$iv$iv = BoxKt.maybeCachedBoxMeasurePolicy(center, false);
            Modifier materialized$iv$iv$iv = ComposedModifierKt.materializeModifier($composer4, modifier$iv);
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            Function0 factory$iv$iv$iv = companion.getConstructor();
            // A layout node can only be emitted under a UI applier. invalidApplier is reached
            // otherwise.
            if ($composer4.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            $composer4.startReusableNode();
            // A new node is created only while inserting. On recomposition the existing node at
            // this position is reused.
            if ($composer4.getInserting()) {
                $composer4.createNode(factory$iv$iv$iv);
            } else {
                $composer4.useNode();
            }
            Composer $this$Box_u2daTjIIUQ_u24lambda_u2d0$iv$iv = Updater.constructor_impl($composer4);
            androidx.compose.animation.aalz_2.ao(companion, $this$Box_u2daTjIIUQ_u24lambda_u2d0$iv$iv, measurePolicy$iv$iv$iv, $this$Box_u2daTjIIUQ_u24lambda_u2d0$iv$iv, localMap$iv$iv$iv);
            Updater.set_impl_2($this$Box_u2daTjIIUQ_u24lambda_u2d0$iv$iv, materialized$iv$iv$iv,
                    androidx.compose.animation.aalz_2.am(companion, $this$Box_u2daTjIIUQ_u24lambda_u2d0$iv$iv, compositeKeyHash$iv$iv$iv, $this$Box_u2daTjIIUQ_u24lambda_u2d0$iv$iv));
            BoxScopeInstance instance = BoxScopeInstance.INSTANCE;
            // i & 14 forwards only resId's change state, because resId is also the first parameter
            // of MakeSameSongIcon. Default mask 4 leaves contentScale at Fit.
            MakeSameSongIcon(resId, SizeKt.size_3ABfNKs(Modifier.Companion, iconDamping), null, $composer4, i & 14, 4);
            $composer4.endNode();
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
            modifier2 = modifier3;
        } else {
            $composer2.skipToGroupEnd();
            modifier2 = modifier;
        }
        // A null scope means nothing needs restarting. Otherwise the lambda re-invokes this
        // function with the same arguments.
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new IconLambda(resId, size, modifier2, $changed1, $default));
        }
    }

    /**
     * Restart entry point. OR-ing in 1 sets the force bit so the body runs instead of skipping.
     */
    private static final Unit scaledMakeSameSongIconRecompose(int resId, float size, Modifier modifier, int $changed, int $default, Composer it, int xi) {
        ScaledMakeSameSongIcon_uFdPcIQ(resId, size, modifier, it, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    /**
     * Draws drawable resId with Image and no content description. Modifier defaults to Modifier
     * and contentScale to Fit.
     */
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(endOffset = 1609, key = 18594875, startOffset = 1303)
    public static final void MakeSameSongIcon(int resId, Modifier modifier, ContentScale contentScale, Composer $composer, int $changed1, int $default) {
        int i;
        Composer $composer2 = $composer.startRestartGroup(18594875);
        if (($changed1 & 6) == 0) {
            i = ($composer2.changed(resId) ? 4 : 2) | $changed1;
        } else {
            i = $changed1;
        }
        // Bit 2 of $default means modifier was omitted, bit 4 that contentScale was.
        if (($default & 2) != 0) {
            i |= 48;
        } else if (($changed1 & 48) == 0) {
            i |= $composer2.changed(modifier) ? 32 : 16;
        }
        if (($default & 4) != 0) {
            i |= 384;
        } else if (($changed1 & 384) == 0) {
            i |= $composer2.changed(contentScale) ? 256 : 128;
        }
        Modifier modifier2 = modifier;
        ContentScale contentScale2 = contentScale;
        if ($composer2.shouldExecute((i & 147) != 146, i & 1)) {
            if (($default & 2) != 0) {
                modifier2 = Modifier.Companion;
            }
            if (($default & 4) != 0) {
                contentScale2 = ContentScale.Companion.getFit();
            }
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(18594875, i, -1, "com.callelor.moment.home.page.zendario.globalchatcreator.MakeSameSongIcon (GlobalChatRiveComponents.kt:47)");

            int $dirty2 = i;
            // $dirty2 & 14 hands resId's change state to painterResource as its first parameter.
            Painter painter = PainterResources_androidKt.painterResource(resId, $composer2, $dirty2 & 14);
            // Shifts move each state to its slot in Image: modifier from bits 4-5 to 7-8,
            // contentScale from 7-8 to 13-14. 48 marks the null description as static. Default
            // mask 104 leaves alignment, alpha and colorFilter at their defaults.
            int $dirty0 = $dirty2 << 3;
            int i3 = $dirty0 & 896;
            int $dirty = $dirty2 << 6;
            ImageKt.Image(painter, (String) null, modifier2, (Alignment) null, contentScale2, 0.0f, (ColorFilter) null, $composer2, Painter.$stable | 48 | i3 | ($dirty & 57344), 104);
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
        } else {
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new gmy_2(resId, modifier2, contentScale2, $changed1, $default));
        }
    }

    private static final Unit makeSameSongIconRecompose(int resId, Modifier modifier, ContentScale contentScale, int $changed, int $default, Composer it, int xi) {
        MakeSameSongIcon(resId, modifier, contentScale, it, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    /**
     * Shows the input animation resource through a coil request, sized to size and scaled with
     * Fit.
     */
    @Composable
    @FunctionKeyMeta(endOffset = 2102, key = -971468857, startOffset = 1632)
    public static final void GlobalChatInputSongAnimation__orJrPs(float size, Modifier modifier, Composer $composer, int $changed1, int $default) {
        int i;
        Modifier modifier2 = modifier;

        Composer $composer2 = $composer.startRestartGroup(-971468857);
        if (($changed1 & 6) == 0) {
            i = $changed1 | ($composer2.changed(size) ? 4 : 2);
        } else {
            i = $changed1;
        }
        if (($default & 2) != 0) {
            i |= 48;
        } else if (($changed1 & 48) == 0) {
            i |= $composer2.changed(modifier) ? 32 : 16;
        }
        // 19 masks the force bit and both parameters' low state bits. 18 means both are unchanged.
        if ($composer2.shouldExecute((i & 19) != 18, i & 1)) {
            if (($default & 2) != 0) {
                modifier2 = Modifier.Companion;
            }
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(-971468857, i, -1, "com.callelor.moment.home.page.zendario.globalchatcreator.GlobalChatInputSongAnimation (GlobalChatRiveComponents.kt:60)");

            Context context = $composer2.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            // The request is rebuilt only on first composition or when LocalContext changes.
            // Otherwise the same request instance is kept across recompositions.
            boolean invalid$iv$iv$iv = $composer2.changed(context);
            Object it$iv$iv$iv = $composer2.rememberedValue();
            if (invalid$iv$iv$iv || it$iv$iv$iv == Composer.Companion.getEmpty()) {
                fvv.adm_2.a_2 builder = new fvv.adm_2.a_2(context);
                IconResources.INSTANCE.getClass();
                builder.aaod_4 = IconResources.getInputAnimationRes();
                it$iv$iv$iv = builder.aay();
                $composer2.updateRememberedValue(it$iv$iv$iv);
            }
            fvv.adm_2 request = (fvv.adm_2) it$iv$iv$iv;

            ContentScale contentScale = ContentScale.Companion.getFit();
            // The flag value marks the null description and the fixed Fit scale as static
            // arguments.
            coil3.compose.atax.AsyncImage_10Xjiaw(request, null, SizeKt.size_3ABfNKs(modifier2, size), null, null, null, contentScale, 0.0f, null, 0, false, $composer2, 1572912, 0, 1976);
            if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
        } else {
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new InterestComposeDispatcher(size, modifier2, $changed1, $default, 1));
        }
    }

    private static final Unit globalChatInputSongAnimationRecompose(float size, Modifier modifier, int $changed, int $default, Composer it, int xi) {
        GlobalChatInputSongAnimation__orJrPs(size, modifier, it, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    /**
     * Public entry points that forward to the private recompose helpers with unchanged arguments.
     */
    public static Unit makeSameSongIconContent(int resId, Modifier modifier, ContentScale contentScale, int $changed, int $default, Composer it, int xi) {
        return makeSameSongIconRecompose(resId, modifier, contentScale, $changed, $default, it, xi);
    }

    public static Unit scaledMakeSameSongIconContent(int resId, float size, Modifier modifier, int $changed, int $default, Composer it, int xi) {
        return scaledMakeSameSongIconRecompose(resId, size, modifier, $changed, $default, it, xi);
    }

    public static Unit globalChatInputSongAnimationContent(float size, Modifier modifier, int $changed, int $default, Composer it, int xi) {
        return globalChatInputSongAnimationRecompose(size, modifier, $changed, $default, it, xi);
    }
}
