/*
 * Thin static wrappers over Window and RenderNode calls, so callers reach these platform methods
 * through one class.
 */
package app.dispatch;

import android.graphics.RenderNode;
import android.view.Window;

import androidx.annotation.NonNull;

/** Static wrappers for RenderNode and Window calls. */
public abstract class EdgeEffectHelper {
    public static void disableStatusBarContrastEnforcement(@NonNull Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void setNodePosition(@NonNull RenderNode node, int width, int height) {
        // The node is anchored at the origin, so width and height become its right and bottom
        // bounds.
        node.setPosition(0, 0, width, height);
    }

    @NonNull
    public static RenderNode createOverscrollNode() {
        return new RenderNode("AndroidEdgeEffectOverscrollEffect");
    }
}
