/*
 * Holds only a public constant $stable set to zero, with no behavior.
 */
package app.zendario;

public final class StabilityHolder {
    public static final int $stable = 0;
}
