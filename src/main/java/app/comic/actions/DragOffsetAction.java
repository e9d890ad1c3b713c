/*
 * Function object that shares one screen height and one MutableState vertical offset between two
 * callbacks. One is a pointer-input handler that passes each PointerInputChange to
 * DragGestureHandler.onDragDismiss. The other is a graphics-layer block that passes its
 * GraphicsLayerScope to OcProfileLayerKt.applyDragOffset.
 */
package app.comic.actions;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.input.pointer.PointerInputChange;

import app.sticker.OcProfileLayerKt;

import kotlin.jvm.functions.Function1;

public final class DragOffsetAction implements Function1 {
    // 0 handles pointer drags, otherwise the offset is applied to a graphics layer.
    public final int variant;
    public final float screenHeightPx;
    /**
     * The same MutableState instance is handed to both calls, so any change one side makes to it
     * is seen by the other.
     */
    public final MutableState totalOffsetY;

    public DragOffsetAction(float screenHeightPx, MutableState totalOffsetY, int variant) {
        this.variant = variant;
        this.screenHeightPx = screenHeightPx;
        this.totalOffsetY = totalOffsetY;
    }

    @Override
    public final Object invoke(Object o) {
        // The argument is cast to the type its variant expects; pairing a variant with the other
        // argument type throws ClassCastException.
        switch (variant) {
            case 0:
                {
                    MutableState totalOffsetY = this.totalOffsetY;
                    PointerInputChange change = (PointerInputChange) o;
                    return DragGestureHandler.onDragDismiss(screenHeightPx, totalOffsetY, change);
                }
            default:
                {
                    MutableState totalOffsetY = this.totalOffsetY;
                    GraphicsLayerScope scope = (GraphicsLayerScope) o;
                    return OcProfileLayerKt.applyDragOffset(screenHeightPx, totalOffsetY, scope);
                }
        }
    }
}
