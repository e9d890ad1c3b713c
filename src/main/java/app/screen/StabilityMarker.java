/*
 * Holds only a constant $stable value of zero, with no other members.
 */
package app.screen;

public final class StabilityMarker {
    public static final int $stable = 0;
}
