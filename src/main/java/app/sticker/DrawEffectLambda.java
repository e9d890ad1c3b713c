/*
 * Binds a BackdropEllipseBitmap to a one-argument callback that serves either as a draw block or
 * as a disposable-effect body.
 */
package app.sticker;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.graphics.drawscope.DrawScope;

import kotlin.jvm.functions.Function1;

public final class DrawEffectLambda implements Function1 {
    public final int $r8$classId;
    public final BackdropEllipseBitmap f$0;

    public DrawEffectLambda(BackdropEllipseBitmap backdropEllipseBitmap, int i) {
        this.$r8$classId = i;
        this.f$0 = backdropEllipseBitmap;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Selector 0 casts the argument to DrawScope and any other value casts it to
        // DisposableEffectScope. Passing the wrong scope for the chosen selector throws
        // ClassCastException.
        switch (this.$r8$classId) {
            case 0:
                return OcProfileLayerKt.drawBackdropEllipse(this.f$0, (DrawScope) obj);
            default:
                return OcProfileLayerKt.invoke(this.f$0, (DisposableEffectScope) obj);
        }
    }
}
