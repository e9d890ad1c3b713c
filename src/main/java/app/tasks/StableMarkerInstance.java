/*
 * Stateless StableMarker implementation shared through INSTANCE; $stable is always zero.
 */
package app.tasks;

import app.marker.StableMarker;

public final class StableMarkerInstance implements StableMarker {
    public static final int $stable = 0;

    public static final StableMarkerInstance INSTANCE = new StableMarkerInstance();
}
