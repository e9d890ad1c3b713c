/*
 * Shared singleton ScreenProvider that declares no members of its own, plus a constant zero
 * marker.
 */
package navigation.overlay;

import app.ui.screens.ScreenProvider;

public final class DefaultProvider implements ScreenProvider {
    public static final DefaultProvider INSTANCE = new DefaultProvider();
    public static final int $stable = 0;
}
