package analytics;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Every call returns an empty map, so no extra parameter is ever reported on enter, exit or capture.
 */
public final class EmptyScreenCaptureSource implements ScreenCaptureSource {

    public static final int $stable = 0;

    @Override
    public Map<String, Object> onEnterParams() {
        return MapsKt.emptyMap();
    }

    @Override
    public Map<String, Object> onExitParams() {
        return MapsKt.emptyMap();
    }

    @Override
    public Map<String, Object> onScreenCaptured() {
        return MapsKt.emptyMap();
    }
}
