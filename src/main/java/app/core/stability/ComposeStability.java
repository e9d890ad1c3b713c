/*
 * Holds only a stability marker constant, $stable, fixed at 0.
 */
package app.core.stability;

public final class ComposeStability {
    public static final int $stable = 0;
}
