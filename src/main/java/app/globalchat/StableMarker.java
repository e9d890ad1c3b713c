/*
 * Exposes one shared instance and a constant $stable value of zero.
 */
package app.globalchat;

public final class StableMarker {
    public static final StableMarker INSTANCE = new StableMarker();
    public static final int $stable = 0;
}
