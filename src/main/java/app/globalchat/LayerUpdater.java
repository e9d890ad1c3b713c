/*
 * Applies graphics layer changes computed from a fixed float and a Compose State. When invoked
 * with a GraphicsLayerScope, it passes progress, state and scope to one of four layer functions.
 * Selectors 0 and 1 go to the image content layer and alpha functions, 2 to a fade alpha, and any
 * other value to a swipe offset.
 */
package app.globalchat;

import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import kotlin.jvm.functions.Function1;

import feed.widget.FenbeLixSwipeGuideKt;

public final class LayerUpdater implements Function1 {
    public final int selector;
    public final float progress;
    /**
     * Raw State type, so the type of the value it holds is not checked here; the target functions
     * read it.
     */
    public final State state;

    public LayerUpdater(float progress, State state, int selector) {
        this.selector = selector;
        this.progress = progress;
        this.state = state;
    }

    @Override
    public final Object invoke(Object o) {
        switch (this.selector) {
            case 0: {
                State state = this.state;
                GraphicsLayerScope scope = (GraphicsLayerScope) o;
                return GlobalChatAddStorySurfaceKt.drawImageContentLayer$lambda$3$lambda$2(this.progress, state, scope);
            }
            case 1: {
                State state = this.state;
                GraphicsLayerScope scope = (GraphicsLayerScope) o;
                return GlobalChatAddStorySurfaceKt.drawImageContentAlpha$lambda$5$lambda$4(this.progress, state, scope);
            }
            case 2: {
                State state = this.state;
                GraphicsLayerScope scope = (GraphicsLayerScope) o;
                return FenbeLixSwipeGuideKt.applyFadeAlpha$lambda$2$lambda$1(this.progress, state, scope);
            }
            default: {
                State state = this.state;
                GraphicsLayerScope scope = (GraphicsLayerScope) o;
                return FenbeLixSwipeGuideKt.applySwipeOffset$lambda$1$lambda$0(this.progress, state, scope);
            }
        }
    }
}
