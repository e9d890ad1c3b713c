/*
 * A single shared instance with no state, reached through INSTANCE.
 */
package analytics;

public final class DefaultHolder {

    public static final DefaultHolder INSTANCE = new DefaultHolder();
    public static final int $stable = 0;
}
