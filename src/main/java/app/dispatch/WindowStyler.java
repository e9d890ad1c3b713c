/*
 * Declares the two window-styling calls an implementation must supply. One applies system bar
 * styles and their dark flags to a window and root view, and the other configures a window alone.
 */
package app.dispatch;

import android.view.View;
import android.view.Window;

import androidx.activity.SystemBarStyle;

/** Applies status and navigation bar styling to a window. */
public interface WindowStyler {
    void applyEdgeToEdge(SystemBarStyle statusBarStyle,
                         SystemBarStyle navigationBarStyle,
                         Window window,
                         View root,
                         boolean statusBarDark,
                         boolean navigationBarDark);

    void applyWindow(Window window);
}
