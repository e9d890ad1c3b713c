/*
 * Reads the last_page_traverse boolean from the traverse config group, passing false as the
 * default.
 */
package app.config;

public final class LastPageTraverse {
    public static final LastPageTraverse INSTANCE = new LastPageTraverse();
    public static final int $stable = 0;

    public static final boolean isLastPageTraverse() {
        return ConfigExtensionsKt.getBoolean(ConfigManager.INSTANCE.getConfigGroup("traverse"), "last_page_traverse", false);
    }
}
