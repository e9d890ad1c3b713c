package app.dispatch;

import android.view.View;
import android.view.Window;

/** Applies status and navigation bar styling to a window. */
public interface WindowStyler {
    /**
     * Status and navigation bar styles arrive as a pair, each with its own dark flag.
     */
    void applyEdgeToEdge(AlphaAnimator statusBarStyle,
                         AlphaAnimator navigationBarStyle,
                         Window window,
                         View root,
                         boolean statusBarDark,
                         boolean navigationBarDark);

    void applyWindow(Window window);
}
