/*
 * Packs one of four composable restart calls into a single Function2. The arguments stored at
 * construction are forwarded, together with the Composer and the Integer flags supplied when it is
 * invoked, to the target chosen by kind.
 */
package app.compose;

import androidx.compose.material3.internal.BackHandler_androidKt;
import androidx.compose.runtime.Composer;

import app.ui.compose.MainTabScreenKt;
import navigation.overlay.OverlayComposables;

import kotlin.jvm.functions.Function2;

/** Restart lambda that re-invokes the composable selected by {@code kind}. */
public final class ComposableLambda2 implements Function2 {

    public final int kind;
    public final boolean flag;
    public final Function2 content;
    public final int changed, changedBits;

    public ComposableLambda2(boolean flag, Function2 content, int changed, int changedBits, int kind) {
        this.kind = kind; this.flag = flag; this.content = content;
        this.changed = changed; this.changedBits = changedBits;
    }

    @Override public final Object invoke(Object p1, Object p2) {
        // Kinds 0, 1 and 2 each select a fixed target. Any other value, not just 3, falls through
        // to the main tab screen call.
        switch (kind) {
            case 0:  return EffectHelpers.effectContent(flag, content, changed, changedBits, (Composer) p1, (Integer) p2);
            case 1:  return BackHandler_androidKt.a(flag, content, changed, changedBits, (Composer) p1, (Integer) p2);
            case 2:  return OverlayComposables.recomposeOverlay(flag, content, changed, changedBits, (Composer) p1, (Integer) p2);
            default: return MainTabScreenKt.recomposeMainTabScreen(flag, content, changed, changedBits, (Composer) p1, (Integer) p2);
        }
    }
}
