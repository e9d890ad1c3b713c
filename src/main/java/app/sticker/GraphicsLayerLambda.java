/*
 * Binds a StickerDragState to one of four one-argument callbacks in OcProfileLayerKt. Selectors 0
 * and 2 expect a Density and return what stickerOffset or overlayOffset computes. Selector 1 and
 * any other value expect a GraphicsLayerScope.
 */
package app.sticker;

import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function1;

public final class GraphicsLayerLambda implements Function1 {
    public final int $r8$classId;
    public final StickerDragState f$0;

    public GraphicsLayerLambda(StickerDragState stickerDragState, int i) {
        this.$r8$classId = i;
        this.f$0 = stickerDragState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Only selectors 0 and 2 may be paired with a Density argument. A mismatch fails at the
        // cast.
        switch (this.$r8$classId) {
            case 0:
                return OcProfileLayerKt.stickerOffset(this.f$0, (Density) obj);
            case 1:
                return OcProfileLayerKt.applyStickerGraphicsLayer(this.f$0, (GraphicsLayerScope) obj);
            case 2:
                return OcProfileLayerKt.overlayOffset(this.f$0, (Density) obj);
            default:
                return OcProfileLayerKt.applyOverlayGraphicsLayer(this.f$0, (GraphicsLayerScope) obj);
        }
    }
}
