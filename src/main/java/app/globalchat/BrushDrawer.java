/*
 * Adapts a Brush to a one-argument draw callback. invoke casts its argument to a DrawScope and
 * passes it, with the brush, to one of two drawing functions; the selector fixed at construction
 * picks which.
 */
package app.globalchat;

import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.drawscope.DrawScope;

import kotlin.jvm.functions.Function1;

import feed.widget.FenbeLixSwipeGuideKt;

public final class BrushDrawer implements Function1 {
    public final int selector;
    public final Brush brush;

    public BrushDrawer(Brush brush, int selector) {
        this.selector = selector;
        this.brush = brush;
    }

    @Override
    public final Object invoke(Object o) {
        switch (this.selector) {
            case 0:
                return GlobalChatAddStorySurfaceKt.GlobalChatAddStorySurface$lambda$7(this.brush, (DrawScope) o);
            // Any selector other than 0 lands here, so the trail drawing is the fallback.
            default:
                return FenbeLixSwipeGuideKt.SwipeGuideTrail$lambda$5(this.brush, (DrawScope) o);
        }
    }
}
