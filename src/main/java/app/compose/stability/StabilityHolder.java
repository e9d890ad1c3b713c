/*
 * Holds one shared instance and a constant zero marker, with no behaviour.
 */
package app.compose.stability;

public final class StabilityHolder {
    public static final StabilityHolder INSTANCE = new StabilityHolder();
    public static final int $stable = 0;
}
