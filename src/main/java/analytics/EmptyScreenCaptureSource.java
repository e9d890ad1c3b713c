package analytics;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Every call returns an empty map, so nothing is ever reported as visible, hidden or captured.
 */
public final class EmptyScreenCaptureSource implements ScreenCaptureSource {

    public static final int $stable = 0;

    @Override
    public Map getVisibleViews() {
        return MapsKt.emptyMap();
    }

    @Override
    public Map getHiddenViews() {
        return MapsKt.emptyMap();
    }

    @Override
    public Map onScreenCaptured() {
        return MapsKt.emptyMap();
    }
}
