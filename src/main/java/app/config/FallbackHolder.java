/*
 * Holds one shared INSTANCE and a zero $stable field, with no other state.
 */
package app.config;

public final class FallbackHolder {
    public static final FallbackHolder INSTANCE = new FallbackHolder();
    public static final int $stable = 0;
}
