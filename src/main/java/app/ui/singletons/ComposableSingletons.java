/*
 * Exposes a single shared INSTANCE, with a Compose $stable value of 0.
 */
package app.ui.singletons;

public final class ComposableSingletons {
    public static final int $stable = 0;
    public static final ComposableSingletons INSTANCE = new ComposableSingletons();
}
