/*
 * Binds one glow bitmap to a one-argument callback that works either as a disposable-effect body
 * or as a draw block, with kind choosing which.
 */
package traverse;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.graphics.drawscope.DrawScope;

import kotlin.jvm.functions.Function1;

public final class EffectCallback implements Function1 {
    // 0 sets up the disposable effect, otherwise draws the bitmap
    public final int kind;
    public final TraverseGlowBitmap glowBitmap;

    public EffectCallback(TraverseGlowBitmap glowBitmap, int kind) {
        this.kind = kind;
        this.glowBitmap = glowBitmap;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p1) {
        // Only the chosen branch casts p1, so kind must match where the callback is installed; for
        // example, a DrawScope passed with kind 0 throws ClassCastException.
        switch (this.kind) {
            case 0:
                return CharacterTraverseKt.glowBitmapDisposableEffect(this.glowBitmap, (DisposableEffectScope) p1);
            default:
                return CharacterTraverseKt.drawGlowBitmap(this.glowBitmap, (DrawScope) p1);
        }
    }
}
