/*
 * Defers one of two sticker composables inside a BoxScope until the runtime supplies a Composer
 * and change flags. Selector 0 calls restartStickerLayer and any other value calls
 * restartStickerOverlay. Both receive the same captured scope, drag state, layout params and int
 * f$3.
 */
package app.sticker;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import app.profile.OcLayoutParams;

import kotlin.jvm.functions.Function2;

public final class BoxContentLambda implements Function2 {
    public final int $r8$classId;
    public final StickerDragState f$0;
    public final OcLayoutParams f$1;
    public final BoxScope f$2;
    public final int f$3;

    /**
     * Argument order differs from field numbering: the scope lands in f$2, and the last int is the
     * selector, not f$3.
     */
    public BoxContentLambda(BoxScope boxScope, StickerDragState stickerDragState, OcLayoutParams ocLayoutParams, int i, int i2) {
        this.$r8$classId = i2;
        this.f$2 = boxScope;
        this.f$0 = stickerDragState;
        this.f$1 = ocLayoutParams;
        this.f$3 = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                return OcProfileLayerKt.restartStickerLayer(this.f$2, this.f$0, this.f$1, this.f$3, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return OcProfileLayerKt.restartStickerOverlay(this.f$2, this.f$0, this.f$1, this.f$3, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
