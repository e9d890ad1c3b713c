/*
 * Singleton with no methods or instance state, shared through INSTANCE.
 */
package app.state;

public final class EmptyHolder {
    public static final int $stable = 0;
    public static final app.state.EmptyHolder INSTANCE = new EmptyHolder();
}
