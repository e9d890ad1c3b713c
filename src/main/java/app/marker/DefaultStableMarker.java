/*
 * A memberless implementation of StableMarker that carries only a $stable constant of zero.
 */
package app.marker;

public final class DefaultStableMarker implements StableMarker {
   public static final int $stable = 0;
}
